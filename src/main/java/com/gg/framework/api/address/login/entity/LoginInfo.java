package com.gg.framework.api.address.login.entity;

import java.util.Date;

/**
 * 登录信息
 *
 * stateCode is not part of the server's answer: the client puts the HTTP status of the SMS login
 * there.
 */
public class LoginInfo {
    private String loginNo; //登录号码
    private String password; //密码
    private String loginIdentity; //登录令牌
    private Date loginTime; //登录时间
    private int stateCode; //响应状态码

    public String getLoginNo() {
        return loginNo;
    }

    public void setLoginNo(String loginNo) {
        this.loginNo = loginNo;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLoginIdentity() {
        return loginIdentity;
    }

    public void setLoginIdentity(String loginIdentity) {
        this.loginIdentity = loginIdentity;
    }

    public Date getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(Date loginTime) {
        this.loginTime = loginTime;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }
}
