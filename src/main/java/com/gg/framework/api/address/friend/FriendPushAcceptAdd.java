/*
 * Holds a user number and a validation text, the same two strings as FriendApplyRequestArgs and
 * ApplyForFriend but with private fields; both are null until their setters are called.
 */
package com.gg.framework.api.address.friend;

/**
 * SubModule: Friend Push and Accept Validation and Add Friend
 *
 */
public class FriendPushAcceptAdd {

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
