/*
 * One recognized telephone, nested as item with the number and a list of type strings, since one
 * number can carry several types at once.
 */
package com.gg.framework.api.address.card_recognition.entity2;

import java.util.List;

/**
 * 识别结果中的一条电话：号码与类型（例如 "cellular"、"facsimile"）
 */
public class TelephoneBean {
    private ItemBeanXXXX item;

    public ItemBeanXXXX getItem() {
        return item;
    }

    public static class ItemBeanXXXX {
        private String number;
        private List<String> type;

        public String getNumber() {
            return number;
        }

        public List<String> getType() {
            return type;
        }
    }
}
