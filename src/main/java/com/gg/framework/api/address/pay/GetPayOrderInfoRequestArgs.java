/*
 * Carries the number to buy as a string and the user's mobile as a long; WXPayEntryActivity fills
 * both from its intent extras before asking for an order.
 */
package com.gg.framework.api.address.pay;

/**
 * 获取支付订单信息请求参数
 */
public class GetPayOrderInfoRequestArgs {
    private String userNo; //要购买的号码
    private long userMobile; //用户手机

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public void setUserMobile(long userMobile) {
        this.userMobile = userMobile;
    }

    public String getUserNo() {
        return userNo;
    }

    public long getUserMobile() {
        return userMobile;
    }
}
