/*
 * Response holder with a single check flag that reads false unless the field is filled.
 */
package com.gg.framework.api.address.wallet;

/**
 * @Title: WalletValidatePassWordResponseArgs.java
 * @Description: 钱包密码验证返回参数结构
 */
public class WalletValidatePassWordResponseArgs {
    private boolean result; //验证结果

    public boolean isResult() {
        return result;
    }
}
