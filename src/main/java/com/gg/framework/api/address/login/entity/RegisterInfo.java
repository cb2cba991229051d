/*
 * Collects the values a registration sends: the user number, names, the hashed password, the
 * mobile with its SMS code and a referrer code. Each field is set through a setter and read back
 * through a getter, with no checks, so an unset string stays null and an unset mobile stays 0.
 */
package com.gg.framework.api.address.login.entity;

/**
 * 注册信息
 */
public class RegisterInfo {
    private String userNo; //用户号码
    private String userName; //用户名称
    private String userNickName; //用户昵称
    private String userPassword; //用户密码(MD5)
    /**
     * A long holds digits only, so a leading zero or plus sign is lost; the SMS code stays a
     * string so its leading zeros survive.
     */
    private long userMobile; //用户手机
    private String userMobileSmsContent; //手机短信验证码
    private String refereeCode; //推荐人编码

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public void setUserMobile(long userMobile) {
        this.userMobile = userMobile;
    }

    public void setUserMobileSmsContent(String userMobileSmsContent) {
        this.userMobileSmsContent = userMobileSmsContent;
    }

    public void setRefereeCode(String refereeCode) {
        this.refereeCode = refereeCode;
    }

    public String getUserNo() {
        return userNo;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public long getUserMobile() {
        return userMobile;
    }

    public String getUserMobileSmsContent() {
        return userMobileSmsContent;
    }

    public String getRefereeCode() {
        return refereeCode;
    }
}
