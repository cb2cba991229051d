/*
 * Aggregates three parts of a user's state, user info, version info and login info, as separate
 * objects held by reference.
 */
package com.gg.framework.api.address.login.entity;

public class UserStatus {
    /**
     * All three parts start as null and each setter stores the given object itself, so reading
     * into a part before it is set fails.
     */
    private UserStatusUserInfo userInfo;
    private UserStatusVersionInfo versionInfo;
    private UserStatusLoginInfo loginInfo;

    public UserStatusUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserStatusUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserStatusVersionInfo getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(UserStatusVersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    public UserStatusLoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(UserStatusLoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }
}
