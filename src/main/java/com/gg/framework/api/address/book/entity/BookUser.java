/*
 * Holds a contact's own details as a plain bean: names and the user number, sex and birthday, city
 * and address, and extra card fields such as website, business, second numbers and chat accounts.
 * Every field has a getter and a setter that store the value as given, with no checks, so an unset
 * field stays null.
 */
package com.gg.framework.api.address.book.entity;

import java.util.Date;

/**
 * 联系人基本信息
 *  姓名、备注名、用户号、性别、生日、城市、地址，以及名片上的补充信息。
 */
public class BookUser {
    private String userName;         //姓名
    private String userComment;      //备注名
    private String userNo;           //用户号
    /**
     * Sex is free text; no set of allowed values is enforced here.
     */
    private String userSex;          //性别
    /**
     * The birthday is a java.util.Date, which is mutable, while every other field is a string.
     */
    private Date userBirthday;       //生日
    private String userCity;         //城市（界面上作备注说明）
    private String userCityAddress;  //详细地址
    private String place;            //地区
    private String keyword;          //关键词
    private String description;      //描述
    private String companySite;      //公司网址
    private String companyBusiness;  //公司业务
    /**
     * A second mobile and a second phone are kept here as plain strings, apart from the numbers
     * held in BookContact.
     */
    private String mobile2;          //第二手机
    private String telephone2;       //第二电话
    private String wechat;           //微信
    private String qq;               //QQ
    /**
     * The creation time is a string, unlike the Date birthday, so it is kept exactly as received
     * and never parsed here.
     */
    private String recordCreateTime; //创建时间

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserComment() {
        return userComment;
    }

    public void setUserComment(String userComment) {
        this.userComment = userComment;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    /**
     * Returns the stored Date object itself, so changing the returned Date changes this bean too.
     */
    public Date getUserBirthday() {
        return userBirthday;
    }

    /**
     * Stores the reference passed in, not a copy; passing null clears the birthday.
     */
    public void setUserBirthday(Date userBirthday) {
        this.userBirthday = userBirthday;
    }

    public String getUserCity() {
        return userCity;
    }

    public void setUserCity(String userCity) {
        this.userCity = userCity;
    }

    public String getUserCityAddress() {
        return userCityAddress;
    }

    public void setUserCityAddress(String userCityAddress) {
        this.userCityAddress = userCityAddress;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCompanySite() {
        return companySite;
    }

    public void setCompanySite(String companySite) {
        this.companySite = companySite;
    }

    public String getCompanyBusiness() {
        return companyBusiness;
    }

    public void setCompanyBusiness(String companyBusiness) {
        this.companyBusiness = companyBusiness;
    }

    public String getMobile2() {
        return mobile2;
    }

    public void setMobile2(String mobile2) {
        this.mobile2 = mobile2;
    }

    public String getTelephone2() {
        return telephone2;
    }

    public void setTelephone2(String telephone2) {
        this.telephone2 = telephone2;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getRecordCreateTime() {
        return recordCreateTime;
    }

    public void setRecordCreateTime(String recordCreateTime) {
        this.recordCreateTime = recordCreateTime;
    }
}
