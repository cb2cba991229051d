/*
 * The whole name as one item string, not split into parts.
 */
package com.gg.framework.api.address.card_recognition.entity2;

/**
 * 识别结果中的一条完整姓名，内容为文字
 */
public class FormattedNameBean {
    private String item;

    public String getItem() {
        return item;
    }
}
