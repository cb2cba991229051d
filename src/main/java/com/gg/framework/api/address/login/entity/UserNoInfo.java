/*
 * Pairs a user number string with an integer status code, the same two fields that
 * CheckUserNoResponseArgs carries.
 */
package com.gg.framework.api.address.login.entity;

public class UserNoInfo {
    private String userNo;
    private int userNoStatus;

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public int getUserNoStatus() {
        return userNoStatus;
    }

    public void setUserNoStatus(int userNoStatus) {
        this.userNoStatus = userNoStatus;
    }
}
