/*
 * Request holder with the user's mobile as a string, unlike the long used by the pay request.
 */
package com.gg.framework.api.address.sms;

/**
 * 查询手机号已购买的号码请求参数
 *
 */
public class GetAlreadyBuyRequestArgs {
	// 用户手机号
	private String userMobile;

	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}
}
