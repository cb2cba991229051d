/*
 * One read-only list element holding a user number and a mobile number, the mobile kept as a
 * string.
 */
package com.gg.framework.api.address.businesscard;

/**
 * 名片公开列表中的一项：对其公开名片的用户号与手机号。服务器返回这些项组成的 JSON 数组。
 */
public class GetUserCardPublicListResponseArgs {
    private String userNo;
    private String userMobile;

    public String getUserNo() {
        return userNo;
    }

    public String getUserMobile() {
        return userMobile;
    }
}
