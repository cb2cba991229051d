/*
 * Request holder carrying one integer status field, userCurrentStatus, which reads 0 if it is
 * never set.
 */
package com.gg.framework.api.address.login;

public class SyncUserStatusRequestArgs {
    private int userCurrentStatus; //用户当前状态

    public int getUserCurrentStatus() {
        return userCurrentStatus;
    }

    public void setUserCurrentStatus(int userCurrentStatus) {
        this.userCurrentStatus = userCurrentStatus;
    }
}
