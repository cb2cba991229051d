/*
 * List entry describing one number with its price, creation time and status, all kept as Strings.
 * The price here is a String, while the single-number state response uses an Integer. Code that
 * moves data between the two has to convert the price, for example by parsing "100" to the number
 * 100.
 */
package com.gg.framework.api.address.user_no.Entity;

/**
 * 号码列表项实体
 */
public class UserNoListGet {

    //号码
    private String userNo;
    //价格
    private String price;
    //记录创建时间
    private String recordCreateTime;
    //状态
    private String status;

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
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
