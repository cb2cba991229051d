package com.gg.framework.api.address.card_recognition.entity2;

/**
 * 识别结果中的一条职务，内容为文字
 */
public class TitleBean {
    private String item;

    public String getItem() {
        return item;
    }
}
