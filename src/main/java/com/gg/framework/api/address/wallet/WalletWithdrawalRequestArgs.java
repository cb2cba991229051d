/*
 * Withdrawal request: card holder name, card number and bank name as strings, the mobile as a long
 * and the amount as a float. Only the amount has a getter. The card number stays a string, so
 * leading zeros are kept as typed.
 */
package com.gg.framework.api.address.wallet;

/**
 * @Title: WalletWithdrawalRequestArgs.java
 * @Description: 钱包提现请求参数结构
 */
public class WalletWithdrawalRequestArgs {
    private String username; //持卡人姓名
    private String bankCardNo; //银行卡号
    private float drawMoney; //提现金额
    private long mobile; //手机号
    private String bankName; //银行名称

    public void setUsername(String username) {
        this.username = username;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public float getDrawMoney() {
        return drawMoney;
    }

    public void setDrawMoney(float drawMoney) {
        this.drawMoney = drawMoney;
    }

    public void setMobile(long mobile) {
        this.mobile = mobile;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
