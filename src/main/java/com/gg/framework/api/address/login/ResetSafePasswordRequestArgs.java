/*
 * Request holder carrying a single string field, userSafePassword, which stays null until its
 * setter is called.
 */
package com.gg.framework.api.address.login;

public class ResetSafePasswordRequestArgs {
    private String userSafePassword;//用户安全密码

    public String getUserSafePassword() {
        return userSafePassword;
    }

    public void setUserSafePassword(String userSafePassword) {
        this.userSafePassword = userSafePassword;
    }
}
