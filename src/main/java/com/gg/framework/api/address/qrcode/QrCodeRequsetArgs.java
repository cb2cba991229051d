/*
 * Request payload for a QR code login, holding the code text, its creation timestamp as a boxed
 * Long that may be null, and a user number.
 */
package com.gg.framework.api.address.qrcode;

/**
 * 以二维码方式登录系统
 *
 */
public class QrCodeRequsetArgs {

	private String qrCode;//二维码信息
	private Long timestamp;//时间戳：二维码产生时间
	
	private String userNo;//用户编号

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public Long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Returns an empty string instead of null when no user number was set, so callers need no null
	 * check.
	 */
	public String getUserNo() {
		return userNo == null ? "" : userNo;
	}

	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
	
}
