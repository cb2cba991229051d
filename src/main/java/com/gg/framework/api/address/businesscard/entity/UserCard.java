/*
 * Holds one stored business card for a user: the owner's numeric id and name, personal and work
 * contact details, company information, a photo URL, a permission string and a creation time. Each
 * field is plain state behind a getter and setter with no checks, so the object holds whatever
 * combination a caller assembles, including nulls.
 */
package com.gg.framework.api.address.businesscard.entity;

import java.util.Date;

/**
 * Shares seventeen string fields with UpdateUserCardRequestArgs by name and type, so copying
 * between the two goes field by field. The photo differs: it is stored here as a URL string, while
 * the request carries bytes.
 */
public class UserCard {
    /**
     * A primitive int, so an unset card reads 0 rather than null; code that must tell a missing id
     * from a real one cannot rely on this field alone.
     */
    private int userId;
    private String userName;
    private String emailPerson;
    private String jobCompany;
    private String jobDuty;
    private String contactWorkPhone;
    private String contactWorkFax;
    private String jobCompanyDesc;
    private String jobAddress;
    private String place;
    private String keyword;
    private String description;
    private String companySite;
    private String companyBusiness;
    private String mobile2;
    private String telephone2;
    private String wechat;
    private String qq;
    /**
     * A string location for the photo; nothing here checks that it is well formed or that anything
     * exists at it.
     */
    private String cardHeaderPhotoUrl;
    private String cardPermission;
    /**
     * Has no field of the same name in UpdateUserCardRequestArgs, so an update request cannot
     * supply it.
     */
    private String contactPersonMobile;
    /**
     * java.util.Date is mutable and both accessors pass the same reference through, so a caller
     * that changes a returned or supplied Date also changes this card's creation time.
     */
    private Date recordCreateTime;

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

    public String getCardPermission() {
        return cardPermission;
    }

    public void setCardPermission(String cardPermission) {
        this.cardPermission = cardPermission;
    }

    public String getCardHeaderPhotoUrl() {
        return cardHeaderPhotoUrl;
    }

    public void setCardHeaderPhotoUrl(String cardHeaderPhotoUrl) {
        this.cardHeaderPhotoUrl = cardHeaderPhotoUrl;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Accepts any int, including zero and negatives; no range is enforced.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getJobAddress() {
        return jobAddress;
    }

    public void setJobAddress(String jobAddress) {
        this.jobAddress = jobAddress;
    }

    public String getEmailPerson() {
        return emailPerson;
    }

    public void setEmailPerson(String emailPerson) {
        this.emailPerson = emailPerson;
    }

    public String getContactPersonMobile() {
        return contactPersonMobile;
    }

    public void setContactPersonMobile(String contactPersonMobile) {
        this.contactPersonMobile = contactPersonMobile;
    }

    public String getJobCompany() {
        return jobCompany;
    }

    public void setJobCompany(String jobCompany) {
        this.jobCompany = jobCompany;
    }

    public String getJobDuty() {
        return jobDuty;
    }

    public void setJobDuty(String jobDuty) {
        this.jobDuty = jobDuty;
    }

    public String getContactWorkPhone() {
        return contactWorkPhone;
    }

    public void setContactWorkPhone(String contactWorkPhone) {
        this.contactWorkPhone = contactWorkPhone;
    }

    public String getContactWorkFax() {
        return contactWorkFax;
    }

    public void setContactWorkFax(String contactWorkFax) {
        this.contactWorkFax = contactWorkFax;
    }

    public String getJobCompanyDesc() {
        return jobCompanyDesc;
    }

    public void setJobCompanyDesc(String jobCompanyDesc) {
        this.jobCompanyDesc = jobCompanyDesc;
    }

    public Date getRecordCreateTime() {
        return recordCreateTime;
    }

    public void setRecordCreateTime(Date recordCreateTime) {
        this.recordCreateTime = recordCreateTime;
    }
}
