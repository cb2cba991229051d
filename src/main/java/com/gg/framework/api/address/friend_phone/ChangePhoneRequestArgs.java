/*
 * Mutable argument holder pairing a user number with an old and a new mobile number, each read and
 * set through plain accessors.
 */
package com.gg.framework.api.address.friend_phone;

public class ChangePhoneRequestArgs {
    private String userNo;
    /**
     * Mobile numbers are primitive longs, so an unset value reads as 0 rather than null, and any
     * leading zeros are lost.
     */
    private long newMobile;//新手机号码
    private long oldMobile;//旧手机号码

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public long getNewMobile() {
        return newMobile;
    }

    public void setNewMobile(long newMobile) {
        this.newMobile = newMobile;
    }

    public long getOldMobile() {
        return oldMobile;
    }

    public void setOldMobile(long oldMobile) {
        this.oldMobile = oldMobile;
    }
}
