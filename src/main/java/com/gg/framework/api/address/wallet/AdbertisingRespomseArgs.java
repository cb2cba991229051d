/*
 * Holds the company link and five image links of an advertisement response as plain bean fields.
 * Each getter turns a null field into an empty string, so callers never read null, even for a
 * field whose setter was never called or was given null.
 */
package com.gg.framework.api.address.wallet;

/**
 * @Title: AdbertisingRespomseArgs.java
 * @Description: 广告返回参数结构
 */
public class AdbertisingRespomseArgs {
    /**
     * Fields stay null until set; only the getters substitute the empty string, so the stored
     * value itself is never rewritten.
     */
    private String companyUrl;
    private String imageUrl1;
    private String imageUrl2;
    private String imageUrl3;
    private String imageUrl4;
    private String imageUrl5;

    public String getImageUrl1() {
        return null == imageUrl1 ? "" : imageUrl1;
    }

    public void setImageUrl1(String imageUrl1) {
        this.imageUrl1 = imageUrl1;
    }

    public String getImageUrl2() {
        return null == imageUrl2 ? "" : imageUrl2;
    }

    public void setImageUrl2(String imageUrl2) {
        this.imageUrl2 = imageUrl2;
    }

    public String getImageUrl3() {
        return null == imageUrl3 ? "" : imageUrl3;
    }

    public void setImageUrl3(String imageUrl3) {
        this.imageUrl3 = imageUrl3;
    }

    public String getImageUrl4() {
        return null == imageUrl4 ? "" : imageUrl4;
    }

    public void setImageUrl4(String imageUrl4) {
        this.imageUrl4 = imageUrl4;
    }

    public String getImageUrl5() {
        return null == imageUrl5 ? "" : imageUrl5;
    }

    public void setImageUrl5(String imageUrl5) {
        this.imageUrl5 = imageUrl5;
    }

    public String getCompanyUrl() {
        return null == companyUrl ? "" : companyUrl;
    }

    public void setCompanyUrl(String companyUrl) {
        this.companyUrl = companyUrl;
    }
}
