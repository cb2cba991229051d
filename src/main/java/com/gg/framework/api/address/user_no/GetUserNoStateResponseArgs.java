/*
 * Response describing the state of one number: the number itself, its price, its status and its
 * creation time. The price uses the Integer wrapper, so it can be null, unlike the String prices
 * in the list entry.
 */
package com.gg.framework.api.address.user_no;

/**
 * 获取号码状态响应参数
 */
public class GetUserNoStateResponseArgs {
    //号码
    private String userNo;
    //价格
    private Integer price;
    //状态
    private String status;
    //记录创建时间
    private String recordCreateTime;

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    /**
     * May return null. Unboxing the result into an int throws NullPointerException when no price
     * was set.
     */
    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public String getRecordCreateTime() {
        return recordCreateTime;
    }

    public void setRecordCreateTime(String recordCreateTime) {
        this.recordCreateTime = recordCreateTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
