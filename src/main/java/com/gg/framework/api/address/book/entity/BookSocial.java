package com.gg.framework.api.address.book.entity;

/**
 * 社交平台
 *  QQ、微信、其他
 */

public class BookSocial {
    /**
     * Account names are plain strings. socialOther holds any account not covered by the first two
     * fields.
     */
    private String socialQQ;
    private String socialWeiChat;
    private String socialOther;

    public String getSocialQQ() {
        return socialQQ;
    }

    public void setSocialQQ(String socialQQ) {
        this.socialQQ = socialQQ;
    }

    public String getSocialWeiChat() {
        return socialWeiChat;
    }

    public void setSocialWeiChat(String socialWeiChat) {
        this.socialWeiChat = socialWeiChat;
    }

    public String getSocialOther() {
        return socialOther;
    }

    public void setSocialOther(String socialOther) {
        this.socialOther = socialOther;
    }
}
