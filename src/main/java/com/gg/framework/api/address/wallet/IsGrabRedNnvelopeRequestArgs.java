/*
 * Request holder pairing a red-packet token with a user number string for an already-grabbed
 * check; both stay null until set.
 */
package com.gg.framework.api.address.wallet;

/**
 * @Title: IsGrabRedNnvelopeRequestArgs.java
 * @Description: 是否已抢红包请求参数结构
 */
public class IsGrabRedNnvelopeRequestArgs {
    private String token; //红包标识
    private String userNo; //用户号码

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }
}
