/*
 * Carries a user number, a numeric flock id and a validation text, the same three values
 * FlockUserInfor holds apart from its agree flag. flockId defaults to 0 and both strings to null
 * until set.
 */
package com.gg.framework.api.address.flocks;

public class validationJoinFlockRequestArgs {
	private String userNo;
	private long flockId;
	private String validateContent;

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

	public String getValidateContent() {
		return validateContent;
	}

	public void setValidateContent(String validateContent) {
		this.validateContent = validateContent;
	}

}
