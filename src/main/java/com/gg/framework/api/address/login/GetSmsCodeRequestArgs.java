/*
 * Request holder carrying one mobile number, stored as a long that reads 0 until set.
 */
package com.gg.framework.api.address.login;

public class GetSmsCodeRequestArgs {
    private long smsMobile;//验证码短信手机,需要验证码的手机号码

    public long getSmsMobile() {
        return smsMobile;
    }

    public void setSmsMobile(long smsMobile) {
        this.smsMobile = smsMobile;
    }
}
