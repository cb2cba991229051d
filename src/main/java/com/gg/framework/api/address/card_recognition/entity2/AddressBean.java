/*
 * One recognized address, nested as item.street, so reading the street takes
 * getItem().getStreet().
 */
package com.gg.framework.api.address.card_recognition.entity2;

/**
 * 识别结果中的一条地址
 */
public class AddressBean {
    private ItemBean item;

    public ItemBean getItem() {
        return item;
    }

    public static class ItemBean {
        private String street;  //街道地址

        public String getStreet() {
            return street;
        }
    }
}
