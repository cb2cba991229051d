/*
 * Status of a recognition result: a numeric code and its text, both read-only.
 */
package com.gg.framework.api.address.card_recognition.entity;

/**
 * 识别结果的状态信息
 */
public class CardMessage {
    private int status;     //状态码
    private String value;   //状态说明

    public int getStatus() {
        return status;
    }

    public String getValue() {
        return value;
    }
}
