/*
 * Both strings are stored as given, with no check of the address format or the code length, and
 * stay null until set.
 */
package com.gg.framework.api.address.email;

/**
 * 绑定邮箱：邮箱地址与邮件中的验证码
 */
public class BindEmailRequestArgs {
    private String email;
    private String emailCode;   //验证码

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailCode(String emailCode) {
        this.emailCode = emailCode;
    }

    public String getEmailCode() {
        return emailCode;
    }
}
