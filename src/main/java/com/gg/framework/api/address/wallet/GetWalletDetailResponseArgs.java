/*
 * One page of wallet history: the total page count, a flag for an earlier page, and the entries as
 * ListBean items. The outer fields have getters only. Each ListBean holds an id, text, a creation
 * time kept as a string, an amount, ad image and company addresses and a red-packet token; every
 * one of these except the amount also has a setter.
 */
package com.gg.framework.api.address.wallet;

import java.util.List;

/**
 * @Title: GetWalletDetailResponseArgs.java
 * @Description: 钱包明细返回参数结构
 */
public class GetWalletDetailResponseArgs {
    private int pages; //总页数
    /**
     * Only a previous-page flag is carried; whether a later page exists has to come from pages and
     * the page number that was asked for, for example page 3 of pages 3 is the last one.
     */
    private boolean hasPreviousPage; //是否有上一页
    private List<ListBean> list; //明细列表

    public int getPages() {
        return pages;
    }

    public boolean isHasPreviousPage() {
        return hasPreviousPage;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Static nested, so entries can be built without an enclosing response object.
     */
    public static class ListBean {
        private int id; //id
        private String content; //内容
        /**
         * Kept as text, so sorting entries by this field compares strings, not times.
         */
        private String createdDate; //创建时间
        private float money; //金额
        private String imageUrl; //广告图片地址
        private String compayUrl; //公司网址
        private String token; //红包标识

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public void setCreatedDate(String createdDate) {
            this.createdDate = createdDate;
        }

        public float getMoney() {
            return money;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getCompayUrl() {
            return compayUrl;
        }

        public void setCompayUrl(String compayUrl) {
            this.compayUrl = compayUrl;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
