/*
 * Carries only a user number, which stays null until setUserNo is called.
 */
package com.gg.framework.api.address.businesscard;

/**
 * 获取他人名片（以及名片公开列表）时的请求体，只带用户号。名字叫 Response，实际用作请求体。
 */
public class GetOtherUserCardResponseArgs {
    private String userNo;

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }
}
