/*
 * Holds the seven ways to reach one contact: mobile, phone and fax for work, the same three for
 * private use, and one free-form other entry. Each is a plain string with a getter and a setter,
 * and nothing checks it, so an unset field stays null and an empty or badly formed number is kept
 * as given.
 */
package com.gg.framework.api.address.book.entity;

/**
 * 联系方式
 *  工作手机、工作电话、工作传真、个人手机、个人电话、个人传真、其他
 */
public class BookContact {
    /**
     * Work and personal numbers are told apart by which field holds them, not by a type tag, so
     * each kind has room for exactly one value.
     */
    private String contactWorkMobile;   //工作手机
    private String contactWorkPhone;    //工作电话
    private String contactWorkFax;      //工作传真
    private String contactPersonMobile; //个人手机
    private String contactPersonPhone;  //个人电话
    private String contactPersonFax;    //个人传真
    private String contactOther;        //其他

    public String getContactWorkMobile() {
        return contactWorkMobile;
    }

    public void setContactWorkMobile(String contactWorkMobile) {
        this.contactWorkMobile = contactWorkMobile;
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

    public String getContactPersonMobile() {
        return contactPersonMobile;
    }

    public void setContactPersonMobile(String contactPersonMobile) {
        this.contactPersonMobile = contactPersonMobile;
    }

    public String getContactPersonPhone() {
        return contactPersonPhone;
    }

    public void setContactPersonPhone(String contactPersonPhone) {
        this.contactPersonPhone = contactPersonPhone;
    }

    public String getContactPersonFax() {
        return contactPersonFax;
    }

    public void setContactPersonFax(String contactPersonFax) {
        this.contactPersonFax = contactPersonFax;
    }

    public String getContactOther() {
        return contactOther;
    }

    public void setContactOther(String contactOther) {
        this.contactOther = contactOther;
    }
}
