/*
 * Response holder giving a user's number, every mobile as a list of Long, and a UserBaseInfo. It
 * has getters only; each returns the stored object itself, or null when that field was never
 * filled.
 */
package com.gg.framework.api.address.user.base;

import com.gg.framework.api.address.user.base.entity.UserBaseInfo;

import java.util.List;

/**
 * 查询其它用户基础信息响应参数
 *
 */
public class GetOtherUserBaseInfoResponseArgs {
	// 用户号码
	private String userNo;

	// 用户手机列表
	private List<Long> userMobileList;

	// 用户基础信息
	private UserBaseInfo userBaseInfo;

	public String getUserNo() {
		return userNo;
	}

	public List<Long> getUserMobileList() {
		return userMobileList;
	}

	public UserBaseInfo getUserBaseInfo() {
		return userBaseInfo;
	}
}
