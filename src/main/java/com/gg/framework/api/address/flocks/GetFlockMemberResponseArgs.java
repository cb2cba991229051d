/*
 * Read-only; the list holds user numbers only and stays null if none arrive.
 */
package com.gg.framework.api.address.flocks;

import java.util.List;

/**
 * 群成员的用户号列表。
 */
public class GetFlockMemberResponseArgs {
	private List<String> userNoList;

	public List<String> getUserNoList() {
		return userNoList;
	}

}
