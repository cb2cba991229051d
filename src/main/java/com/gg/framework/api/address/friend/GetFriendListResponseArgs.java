/*
 * Holds friend user numbers as a plain string array rather than a list; the array is shared with
 * callers, not copied.
 */
package com.gg.framework.api.address.friend;

public class GetFriendListResponseArgs {
	private String[] friendUserNoList;

	public String[] getFriendUserNoList() {
		return friendUserNoList;
	}

	public void setFriendUserNoList(String[] friendUserNoList) {
		this.friendUserNoList = friendUserNoList;
	}

}
