package com.gg.framework.api.address.sms;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: GetAlreadyBuyResponseArgs
 * @Description: TODO(响应参数)
 * 
 */
public class GetAlreadyBuyResponseArgs {
	private List<String> userNoList;

	/**
	 * @Title: GetAlreadyBuyResponseArgs
	 * @Description: TODO(无参构造函数)
	 */
	public GetAlreadyBuyResponseArgs() {
	}

	/**
	 * @Title: getUserNoList
	 * @Description: TODO(获取用户编号列表)
	 * @return 用户编号列表
	 */
	public List<String> getUserNoList() {
		// This never returns null. When no list was set, each call returns a new empty list, so
		// anything added to that list is lost. Only a list passed to the setter is kept and
		// shared.
		return userNoList == null ? new ArrayList<>() : userNoList;
	}

	/**
	 * @Title: setUserNoList
	 * @Description: TODO(设置用户编号列表)
	 * @param userNoList
	 *            用户编号列表
	 */
	public void setUserNoList(List<String> userNoList) {
		// The list is stored by reference, and null is allowed. The getter hides null from
		// callers.
		this.userNoList = userNoList;
	}
}
