/*
 * Pairs one mobile number with an integer tag; both are primitives, so an unset entity reads as
 * number 0 with tag 0.
 */
package com.gg.framework.api.address.login.entity;

public class UserStatusUserInfoMobile {
    private long userMobile; //用户手机
    private int userMobileTag; //手机状态标记

    public long getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(long userMobile) {
        this.userMobile = userMobile;
    }

    public int getUserMobileTag() {
        return userMobileTag;
    }

    public void setUserMobileTag(int userMobileTag) {
        this.userMobileTag = userMobileTag;
    }
}
