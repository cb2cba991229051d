/*
 * Carries a user number and a validation text as two strings, both null until set; nothing here
 * checks that either is present or non-empty.
 */
package com.gg.framework.api.address.friend;

public class FriendApplyRequestArgs {

    private String userNo;
    private String validateContent;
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
