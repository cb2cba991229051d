/*
 * Read-only pair; an unset mobile reads 0 and an unset user number null.
 */
package com.gg.framework.api.address.friend;

/**
 * 通讯录中已注册的联系人：手机号与其用户号。手机号为 long，所以不带前导零或 "+"。
 */
public class OurUserMobileList {
	private long mobile;
	private String userNo;

	public long getMobile() {
		return mobile;
	}

	public String getUserNo() {
		return userNo;
	}

}
