/*
 * Response holder for the login phone's IMEI, kept as a string rather than a number.
 */
package com.gg.framework.api.address.user.imei;

/**
 * 获取登录手机IMEI响应参数
 *
 */
public class GetLoginPhoneIMEIResponseArgs {
	// 登录手机的IMEI
	private String imei;

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}
}
