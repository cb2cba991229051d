/*
 * Carries the values a caller supplies to change a user's business card: a photo as raw bytes plus
 * seventeen text fields, each held as given and read back through a matching getter and setter.
 * Nothing here validates, trims or converts a value, so empty strings, oversized text or a null
 * photo pass through unchanged to whatever reads the object.
 */
package com.gg.framework.api.address.businesscard;

/**
 * Every field except the photo has a field of the same name and type in UserCard. UserCard's
 * userId, userName, contactPersonMobile and recordCreateTime have no counterpart here, so this
 * request cannot set them. A field that is never set stays null, and a reader cannot tell it apart
 * from one explicitly set to null.
 */
public class UpdateUserCardRequestArgs {
    /**
     * Raw image bytes rather than the URL string that UserCard keeps. The setter stores the
     * caller's array reference and the getter hands back that same array, so changing its contents
     * after the call changes what this request holds.
     */
    private byte[] cardHeaderPhoto;
    private String wechat;
    private String qq;
    private String place;
    private String keyword;
    private String description;
    private String companySite;
    private String companyBusiness;
    private String mobile2;
    private String telephone2;
    private String emailPerson;
    private String jobCompany;
    private String jobDuty;
    private String contactWorkPhone;
    private String contactWorkFax;
    private String jobAddress;
    private String jobCompanyDesc;
    /**
     * A free-form string with no checked set of values. BusinessCardPermissionSettingRequest
     * carries a field of the same name and type.
     */
    private String cardPermission;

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

    public String getEmailPerson() {
        return emailPerson;
    }

    public void setEmailPerson(String emailPerson) {
        this.emailPerson = emailPerson;
    }

    public String getJobCompany() {
        return jobCompany;
    }

    public void setJobCompany(String jobCompany) {
        this.jobCompany = jobCompany;
    }

    public String getCardPermission() {
        return cardPermission;
    }

    public void setCardPermission(String cardPermission) {
        this.cardPermission = cardPermission;
    }

    public byte[] getCardHeaderPhoto() {
        return cardHeaderPhoto;
    }

    public void setCardHeaderPhoto(byte[] cardHeaderPhoto) {
        this.cardHeaderPhoto = cardHeaderPhoto;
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

    public String getJobAddress() {
        return jobAddress;
    }

    public void setJobAddress(String jobAddress) {
        this.jobAddress = jobAddress;
    }

    public String getJobCompanyDesc() {
        return jobCompanyDesc;
    }

    public void setJobCompanyDesc(String jobCompanyDesc) {
        this.jobCompanyDesc = jobCompanyDesc;
    }
}
