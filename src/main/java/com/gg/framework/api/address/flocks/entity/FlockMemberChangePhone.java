/*
 * Records one user number together with an old and a new mobile number. The mobile numbers are
 * primitive long values, so an unset number reads as 0 rather than null, while userNo stays null
 * until set.
 */
package com.gg.framework.api.address.flocks.entity;

public class FlockMemberChangePhone {
    private String  userNo;
    private long oldMobile;
    private long   newMobile;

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
