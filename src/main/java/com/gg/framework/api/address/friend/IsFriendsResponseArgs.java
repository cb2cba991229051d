/*
 * The result defaults to false, so a missing value reads as not friends.
 */
package com.gg.framework.api.address.friend;

/**
 * 是否为好友的查询结果。
 */
public class IsFriendsResponseArgs {
	private boolean result;

	public boolean isResult() {
		return result;
	}

}
