/*
 * Request body for binding or changing the phone number, set field by field before sending and
 * read back through getters. The numbers are longs, so a leading zero or plus sign cannot be kept,
 * while the SMS code stays a string and keeps its digits as typed.
 */
package com.gg.framework.api.address.login;

/**
 * 绑定(换绑)用户手机请求参数
 */
public class BindUserMobileRequestArgs {
    private long newMobile; //新手机号
    private long oldMobile; //原手机号,没有时为0
    private int newMobileTag; //新手机号标记
    private String newMobileSmsContent; //新手机短信验证码

    public void setNewMobile(long newMobile) {
        this.newMobile = newMobile;
    }

    public void setOldMobile(long oldMobile) {
        this.oldMobile = oldMobile;
    }

    public void setNewMobileTag(int newMobileTag) {
        this.newMobileTag = newMobileTag;
    }

    public void setNewMobileSmsContent(String newMobileSmsContent) {
        this.newMobileSmsContent = newMobileSmsContent;
    }

    public long getNewMobile() {
        return newMobile;
    }

    public long getOldMobile() {
        return oldMobile;
    }

    public int getNewMobileTag() {
        return newMobileTag;
    }

    public String getNewMobileSmsContent() {
        return newMobileSmsContent;
    }
}
