/*
 * Response holder for the user number tied to the login phone, kept as a string.
 */
package com.gg.framework.api.address.user;

/**
 * 根据登录手机号获取用户号码响应参数
 *
 */
public class GetLoginPhoneUserNoResponseArgs {
	// 用户号码
	private String userNo;

	public String getUserNo() {
		return userNo;
	}

	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
}
