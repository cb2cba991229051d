/*
 * Holds one int setting each for the user's QQ, socialWeiChat and other social entries. Unset
 * fields read 0 and the setters store any int as given, and an instance sits under the social
 * field of UserBaseInfo_Permission.
 */
package com.gg.framework.api.address.user.base.permission.entity;

// 社交信息权限
public class UserBaseInfoSocial_Permission {
    private int socialQQ;            // QQ号
    private int socialWeiChat;       // 微  信
    private int socialOther;         // 其  他

    public int getSocialQQ() {
        return socialQQ;
    }

    public void setSocialQQ(int socialQQ) {
        this.socialQQ = socialQQ;
    }

    public int getSocialWeiChat() {
        return socialWeiChat;
    }

    public void setSocialWeiChat(int socialWeiChat) {
        this.socialWeiChat = socialWeiChat;
    }

    public int getSocialOther() {
        return socialOther;
    }

    public void setSocialOther(int socialOther) {
        this.socialOther = socialOther;
    }
}
