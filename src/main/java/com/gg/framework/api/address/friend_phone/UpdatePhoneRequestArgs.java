/*
 * The mobile is a boxed Long, so unlike the long mobiles elsewhere it can be null; unboxing a null
 * into a long throws NullPointerException.
 */
package com.gg.framework.api.address.friend_phone;

/**
 * 好友换号后更新其手机号；"push_register_in_my_user" 推送的内容也是这个形式。
 */
public class UpdatePhoneRequestArgs {
    private String userNo;
    private Long userMobile;    //手机号码

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public Long getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(Long userMobile) {
        this.userMobile = userMobile;
    }
}
