/*
 * Groups a mobile number, an SMS verification code and a password into one mutable entity, which
 * ResetPasswordRequestArgs wraps as its only field.
 */
package com.gg.framework.api.address.login.entity;

public class ResetPassword {
    /**
     * Stored as a long, so an unset number reads as 0; the verification code beside it is a String
     * and keeps any leading zeros.
     */
    private long userMobile;//用户手机
    private String userMobileSmsContent;//手机短信验证码
    private String userPassword;//用户密码

    public long getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(long userMobile) {
        this.userMobile = userMobile;
    }

    public String getUserMobileSmsContent() {
        return userMobileSmsContent;
    }

    public void setUserMobileSmsContent(String userMobileSmsContent) {
        this.userMobileSmsContent = userMobileSmsContent;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }
}
