/*
 * One recognized card: its document type and the list of recognized fields, each an Items entry.
 */
package com.gg.framework.api.address.card_recognition.entity;

import java.util.List;

/**
 * 一张名片的识别结果：证件类型与识别出的各项
 */
public class CardsInfo {
    private String type;
    private List<Items> items;

    public String getType() {
        return type;
    }

    public List<Items> getItems() {
        return items;
    }
}
