/*
 * Holds a user number and a validation text; the fields have package access, so classes in this
 * package can read them without the getters.
 */
package com.gg.framework.api.address.friend;

public class ApplyForFriend {
	String userNo;
	String validateContent;

	public String getUserNo() {
		return userNo;
	}

	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}

	public String getValidateContent() {
		return validateContent;
	}

	public void setValidateContent(String validateContent) {
		this.validateContent = validateContent;
	}

}
