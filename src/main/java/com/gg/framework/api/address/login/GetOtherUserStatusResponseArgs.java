/*
 * Response holder carrying one integer status value, which reads 0 when it is never set.
 */
package com.gg.framework.api.address.login;

public class GetOtherUserStatusResponseArgs {
    private int userCurrentStatus;//用户状态

    public int getUserCurrentStatus() {
        return userCurrentStatus;
    }

    public void setUserCurrentStatus(int userCurrentStatus) {
        this.userCurrentStatus = userCurrentStatus;
    }
}
