/*
 * Any response without a status leaves it false, which reads as a failed binding.
 */
package com.gg.framework.api.address.email;

/**
 * 邮箱验证码校验结果，true 表示绑定成功
 */
public class BindEmailStatusResponseArgs {
    private boolean status;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
