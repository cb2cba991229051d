/*
 * Request holder for a wallet password check: user number, password string and mobile as a long.
 * There are only setters, so nothing here reads the values back. The mobile stays 0 if its setter
 * is never called.
 */
package com.gg.framework.api.address.wallet;

/**
 * @Title: WalletValidatePassWordRequestArgs.java
 * @Description: 钱包密码验证请求参数结构
 */
public class WalletValidatePassWordRequestArgs {
    private String userNo; //用户号码
    private String password; //密码(MD5)
    private long userMobile; //用户手机

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserMobile(long userMobile) {
        this.userMobile = userMobile;
    }
}
