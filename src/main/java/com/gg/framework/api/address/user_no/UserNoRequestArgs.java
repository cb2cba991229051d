/*
 * Request holder for one number string, readable and writable, null until set.
 */
package com.gg.framework.api.address.user_no;

/**
 * 号码请求参数
 */
public class UserNoRequestArgs {
    private String userNo; //号码

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getUserNo() {
        return userNo;
    }
}
