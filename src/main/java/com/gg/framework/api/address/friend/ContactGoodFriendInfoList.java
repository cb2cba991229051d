/*
 * Wraps a list of OurUserMobileList entries, stored and returned by reference.
 */
package com.gg.framework.api.address.friend;

import java.util.List;

public class ContactGoodFriendInfoList {
	private List<OurUserMobileList> MyContactGoodFriendInfoList;


	public List<OurUserMobileList> getMyContactGoodFriendInfoList() {
		return MyContactGoodFriendInfoList;
	}

	/**
	 * Field and parameter differ only in letter case, so the assignment reaches the field without
	 * this.
	 */
	public void setMyContactGoodFriendInfoList(List<OurUserMobileList> myContactGoodFriendInfoList) {
		MyContactGoodFriendInfoList = myContactGoodFriendInfoList;
	}
	
}
