/*
 * One recognized name nested as item, whose family and given names are read separately; joining
 * them is left to the caller.
 */
package com.gg.framework.api.address.card_recognition.entity2;

/**
 * 识别结果中的一条姓名，分为姓与名
 */
public class NameBean {
    private ItemBeanXX item;

    public ItemBeanXX getItem() {
        return item;
    }

    public static class ItemBeanXX {
        private String family_name; //姓
        private String given_name;  //名

        public String getFamily_name() {
            return family_name;
        }

        public String getGiven_name() {
            return given_name;
        }
    }
}
