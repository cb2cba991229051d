/*
 * Carries a numeric flock id and a user number string; flockId reads 0 and userNo null until their
 * setters run.
 */
package com.gg.framework.api.address.flocks;

public class ApplyUserJoinFlockRequestrArgs {
	private long flockId;
	private String userNo;

	public long getFlockId() {
		return flockId;
	}

	public void setFlockId(long flockId) {
		this.flockId = flockId;
	}

	public String getUserNo() {
		return userNo;
	}

	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
}
