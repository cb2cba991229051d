/*
 * Request holder that can name another user in three ways: mobile as a long, user number, or IM
 * user name. Strings left unset stay null and the mobile stays 0.
 */
package com.gg.framework.api.address.user.base;

/**
 * 查询其它用户基础信息请求参数
 *
 */
public class GetOtherUserBaseInfoRequestArgs {
	// 手机号码
	private long userMobile;

	// 用户号码
	private String userNo;

	// IM用户名
	private String imUsername;

	public void setUserMobile(long userMobile) {
		this.userMobile = userMobile;
	}

	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}

	public void setImUsername(String imUsername) {
		this.imUsername = imUsername;
	}
}
