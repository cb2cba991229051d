/*
 * Request holder wrapping a single RegisterInfo object, stored by reference and null until
 * setRegisterInfo is called.
 */
package com.gg.framework.api.address.login;

import com.gg.framework.api.address.login.entity.RegisterInfo;

public class RegisterRequestArgs {
    private RegisterInfo registerInfo; //注册信息

    public RegisterInfo getRegisterInfo() {
        return registerInfo;
    }

    public void setRegisterInfo(RegisterInfo registerInfo) {
        this.registerInfo = registerInfo;
    }
}
