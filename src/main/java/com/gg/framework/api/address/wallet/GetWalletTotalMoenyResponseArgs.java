/*
 * Carries one float total-income figure for a wallet response; it reads 0.0 until a setter call
 * replaces it.
 */
package com.gg.framework.api.address.wallet;

/**
 * @Title: GetWalletTotalMoenyResponseArgs.java
 * @Description: 钱包总收入返回参数结构
 */
public class GetWalletTotalMoenyResponseArgs {
    private float totalMoney;   //总收入

    public float getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(float totalMoney) {
        this.totalMoney = totalMoney;
    }
}
