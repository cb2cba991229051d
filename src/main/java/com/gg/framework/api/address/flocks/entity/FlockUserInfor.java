/*
 * Combines a flock id, a user number, a validation text and an agree flag; the flag is false and
 * the id 0 until their setters are called.
 */
package com.gg.framework.api.address.flocks.entity;

public class FlockUserInfor {
	private long flockId;
	private String validateContent;
	private boolean isAgree;
	private String userNo;

	public String getUserNo() {
		return userNo;
	}

	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}

	public long getFlockId() {
		return flockId;
	}

	public void setFlockId(long flockId) {
		this.flockId = flockId;
	}

	/**
	 * The accessors follow the boolean isX/setX bean pattern, so bean tools see this flag as the
	 * property agree, not isAgree.
	 */
	public boolean isAgree() {
		return isAgree;
	}

	public void setAgree(boolean isAgree) {
		this.isAgree = isAgree;
	}

	public String getValidateContent() {
		return validateContent;
	}

	public void setValidateContent(String validateContent) {
		this.validateContent = validateContent;
	}

}
