/*
 * Holds home and work contact details: a landline, a family phone, two email addresses and three
 * social account strings. The first four are public fields with accessors; the social fields are
 * private and reachable only through their getters and setters.
 */
package com.galtaren.data;

public class PersonWindow {
    public String zhuji;// 住宅电话
    public String familyphone;// 家庭手机
    public String lifeemail;// 常用邮箱
    public String workemail;// 工作邮箱

    /**
     * These three can be read or written only through their accessors, and the setters store the
     * argument as given, null included.
     */
    private String socialQQ;// 社交号
    private String socialWeiChat;//家庭微信
    private String socialOther;//家庭其他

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

    public void setZhuji(String str) {
        this.zhuji = str;
    }

    public String getZhuji() {
        return zhuji;
    }

    public void setFamilyphone(String str) {
        this.familyphone = str;
    }

    public String getFamilyphone() {
        return familyphone;
    }

    public void setLifeemail(String str) {
        this.lifeemail = str;
    }

    public String getLifeemail() {
        return lifeemail;
    }

    public void setWorkemail(String str) {
        this.workemail = str;
    }

    public String getWorkemail() {
        return workemail;
    }
}
