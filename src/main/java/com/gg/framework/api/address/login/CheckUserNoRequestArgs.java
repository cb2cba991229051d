/*
 * Carries the single user number to check, null until setUserNo is called.
 */
package com.gg.framework.api.address.login;

/**
 * 检测用户号码是否可用请求参数
 */
public class CheckUserNoRequestArgs {
    private String userNo; //用户号码

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getUserNo() {
        return userNo;
    }
}
