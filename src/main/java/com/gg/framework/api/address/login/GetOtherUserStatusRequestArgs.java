/*
 * Request holder carrying one mobile number as a primitive long, which reads 0 when unset.
 */
package com.gg.framework.api.address.login;

public class GetOtherUserStatusRequestArgs {
    private long userMobile; //用户手机

    public long getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(long userMobile) {
        this.userMobile = userMobile;
    }
}
