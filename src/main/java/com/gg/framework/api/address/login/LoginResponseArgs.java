/*
 * Wraps one LoginInfo, which stays null until filled; both a getter and a setter are provided.
 */
package com.gg.framework.api.address.login;

import com.gg.framework.api.address.login.entity.LoginInfo;

/**
 * 登录响应参数
 */
public class LoginResponseArgs {
    private LoginInfo loginInfo; //登录信息

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }
}
