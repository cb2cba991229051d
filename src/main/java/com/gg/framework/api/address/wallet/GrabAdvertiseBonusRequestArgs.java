/*
 * Request holder carrying the one red-packet token to grab, readable and writable, null until set.
 */
package com.gg.framework.api.address.wallet;

/**
 * @Title: GrabAdvertiseBonusRequestArgs.java
 * @Description: 抢广告红包请求参数结构
 */
public class GrabAdvertiseBonusRequestArgs {
    private String token; //红包标识

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
