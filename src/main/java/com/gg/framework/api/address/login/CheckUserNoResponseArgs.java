/*
 * Mutable holder returning a user number together with an integer status code, both read and set
 * through plain accessors.
 */
package com.gg.framework.api.address.login;

public class CheckUserNoResponseArgs {
    private String userNo;//用户号码
    /**
     * A primitive int, so an unset status reads as 0.
     */
    private int userNoStatus;//状态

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
