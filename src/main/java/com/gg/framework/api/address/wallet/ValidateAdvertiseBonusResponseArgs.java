/*
 * Response holder for a red-packet check or grab: a success flag and the grabbed amount as a
 * float, reading false and 0 until filled.
 */
package com.gg.framework.api.address.wallet;

/**
 * @Title: ValidateAdvertiseBonusResponseArgs.java
 * @Description: 广告红包验证/抢红包返回参数结构
 */
public class ValidateAdvertiseBonusResponseArgs {
    private boolean result; //结果
    private float grabMoney; //抢到的金额

    public boolean isResult() {
        return result;
    }

    public float getGrabMoney() {
        return grabMoney;
    }
}
