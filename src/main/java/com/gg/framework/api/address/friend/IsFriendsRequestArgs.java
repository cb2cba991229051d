/*
 * Carries one string field that stays null until setUserNo is called.
 */
package com.gg.framework.api.address.friend;

/**
 * 查询是否为好友，userNo 为对方的用户号。
 */
public class IsFriendsRequestArgs {
	private String userNo;

	public String getUserNo() {
		return userNo;
	}

	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}

}
