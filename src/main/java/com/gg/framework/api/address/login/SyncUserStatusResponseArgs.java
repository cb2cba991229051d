/*
 * Wraps one UserStatus, which stays null until it is filled or set, so callers must check it
 * before reading it.
 */
package com.gg.framework.api.address.login;

import com.gg.framework.api.address.login.entity.UserStatus;

/**
 * 同步用户状态响应参数
 */
public class SyncUserStatusResponseArgs {
    private UserStatus userStatus; //用户状态

    public UserStatus getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(UserStatus userStatus) {
        this.userStatus = userStatus;
    }
}
