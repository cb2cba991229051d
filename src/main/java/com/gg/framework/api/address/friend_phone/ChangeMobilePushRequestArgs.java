/*
 * Mutable argument holder with a single string field, desUserNo, exposed through a plain getter
 * and setter.
 */
package com.gg.framework.api.address.friend_phone;

public class ChangeMobilePushRequestArgs {
    private String desUserNo;//Des用户号码

    public String getDesUserNo() {
        return desUserNo;
    }

    public void setDesUserNo(String desUserNo) {
        this.desUserNo = desUserNo;
    }
}
