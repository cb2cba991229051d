/*
 * The token is a string, not a number, so callers pass the literal codes; the address is stored as
 * given, unchecked.
 */
package com.gg.framework.api.address.email;

/**
 * 发送邮箱验证码。token 为 "0" 表示新绑定邮箱，"2" 表示已绑定过工作邮箱。
 */
public class CreateEmailRequestArgs {
    private String email;
    private String token;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEmail() {
        return email;
    }

    public String getToken() {
        return token;
    }
}
