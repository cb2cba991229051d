/*
 * Request holder wrapping one ResetPassword entity; the setter stores the given reference as it
 * is, without copying the object.
 */
package com.gg.framework.api.address.login;

import com.gg.framework.api.address.login.entity.ResetPassword;

public class ResetPasswordRequestArgs {
    private ResetPassword resetPassword;//重置密码

    public ResetPassword getResetPassword() {
        return resetPassword;
    }

    public void setResetPassword(ResetPassword resetPassword) {
        this.resetPassword = resetPassword;
    }
}
