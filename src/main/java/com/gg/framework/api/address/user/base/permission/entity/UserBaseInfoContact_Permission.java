/*
 * Holds one int setting for each way of reaching the user: work and personal mobile, phone and
 * fax, plus one catch-all entry. Each field starts at 0 when the object is built and changes only
 * through its own setter. No setter checks a range, so any int is stored as given. An instance
 * sits under the contact field of UserBaseInfo_Permission.
 */
package com.gg.framework.api.address.user.base.permission.entity;

// 联系信息权限
public class UserBaseInfoContact_Permission {
    /**
     * The seven fields are independent of one another, and setting one never touches the rest.
     */
    private int contactWorkMobile;       // 工作手机
    private int contactWorkPhone;        // 工作电话
    private int contactWorkFax;          // 工作传真
    private int contactPersonMobile;     // 个人手机
    private int contactPersonPhone;      // 个人电话
    private int contactPersonFax;        // 个人传真
    /**
     * Covers any contact channel not named by the six fields above.
     */
    private int contactOther;            // 其他

    public int getContactWorkMobile() {
        return contactWorkMobile;
    }

    public void setContactWorkMobile(int contactWorkMobile) {
        this.contactWorkMobile = contactWorkMobile;
    }

    public int getContactWorkPhone() {
        return contactWorkPhone;
    }

    public void setContactWorkPhone(int contactWorkPhone) {
        this.contactWorkPhone = contactWorkPhone;
    }

    public int getContactWorkFax() {
        return contactWorkFax;
    }

    public void setContactWorkFax(int contactWorkFax) {
        this.contactWorkFax = contactWorkFax;
    }

    public int getContactPersonMobile() {
        return contactPersonMobile;
    }

    public void setContactPersonMobile(int contactPersonMobile) {
        this.contactPersonMobile = contactPersonMobile;
    }

    public int getContactPersonPhone() {
        return contactPersonPhone;
    }

    public void setContactPersonPhone(int contactPersonPhone) {
        this.contactPersonPhone = contactPersonPhone;
    }

    public int getContactPersonFax() {
        return contactPersonFax;
    }

    public void setContactPersonFax(int contactPersonFax) {
        this.contactPersonFax = contactPersonFax;
    }

    public int getContactOther() {
        return contactOther;
    }

    public void setContactOther(int contactOther) {
        this.contactOther = contactOther;
    }
}
