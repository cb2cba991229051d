/*
 * Response holder for a list of ad red packets, each an AdvertiseBonusListBean with an int id, a
 * token, image and company addresses and a company name. The outer list can be read and replaced
 * as a whole. In each bean only id and token have setters; the two addresses and the name can only
 * be read here, and each is null until filled.
 */
package com.gg.framework.api.address.wallet;

import java.util.List;

/**
 * @Title: GetAdbertisingBonusResponseArgs.java
 * @Description: 广告红包返回参数结构
 */
public class GetAdbertisingBonusResponseArgs {
    private List<AdvertiseBonusListBean> advertiseBonusList; //广告红包列表

    public List<AdvertiseBonusListBean> getAdvertiseBonusList() {
        return advertiseBonusList;
    }

    public void setAdvertiseBonusList(List<AdvertiseBonusListBean> advertiseBonusList) {
        this.advertiseBonusList = advertiseBonusList;
    }

    /**
     * Static nested, so beans can be created without an enclosing response object.
     */
    public static class AdvertiseBonusListBean {
        private int id; //红包id
        private String token; //红包标识
        private String imageUrl; //广告图片地址
        private String compayUrl; //公司网址
        private String companyName; //公司名称

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getCompayUrl() {
            return compayUrl;
        }

        public String getCompanyName() {
            return companyName;
        }
    }
}
