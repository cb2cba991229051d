/*
 * One recognized organization, nested as item, of which only the company name is kept.
 */
package com.gg.framework.api.address.card_recognition.entity2;

/**
 * 识别结果中的一条单位信息
 */
public class OrganizationBean {
    private ItemBeanXXX item;

    public ItemBeanXXX getItem() {
        return item;
    }

    public static class ItemBeanXXX {
        private String name;    //公司名称

        public String getName() {
            return name;
        }
    }
}
