/*
 * Response holder carrying one string field, userSafePassword, which stays null until its setter
 * is called.
 */
package com.gg.framework.api.address.login;

public class GetSafePasswordResponseArgs {
    private String userSafePassword;//用户安全码

    public String getUserSafePassword() {
        return userSafePassword;
    }

    public void setUserSafePassword(String userSafePassword) {
        this.userSafePassword = userSafePassword;
    }
}
