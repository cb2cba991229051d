package com.gg.framework.api.address.card_recognition.entity;

/**
 * 识别出的一项，例如 desc 为 "姓名"，content 为识别到的姓名
 */
public class Items {
    private String nID;
    private String index;   //同类项的序号 "0"、"1"…
    private String desc;    //项目名称
    private String content; //识别内容

    /**
     * For the field nID the bean accessor is getnID, not getNID.
     */
    public String getnID() {
        return nID;
    }

    public String getIndex() {
        return index;
    }

    public String getDesc() {
        return desc;
    }

    public String getContent() {
        return content;
    }
}
