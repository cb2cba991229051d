/*
 * Groups the six section holders of a user's privacy settings: user, contact, email, social, job
 * and studying. The get response and the update request each carry one of these, so this holder is
 * the unit that is both read and sent. Each section is an object reference that is null until its
 * setter runs, so a reader must check it before a chained call such as getUser().getUserName().
 */
package com.gg.framework.api.address.user.base.permission.entity;

// 用户基本资料隐私权限类
public class UserBaseInfo_Permission {
    /**
     * The setters store the given section object itself, so changes made to it afterwards show
     * through this holder.
     */
    private UserBaseInfoUser_Permission user;                   // 用户信息权限
    private UserBaseInfoContact_Permission contact;             // 联系信息权限
    private UserBaseInfoEmail_Permission email;                 // 电子邮箱权限
    private UserBaseInfoSocial_Permission social;               // 社交信息权限
    private UserBaseInfoJob_Permission job;                     // 工作信息权限
    private UserBaseInfoStudying_Permission studying;           // 教育信息权限

    public UserBaseInfoUser_Permission getUser() {
        return user;
    }

    public void setUser(UserBaseInfoUser_Permission user) {
        this.user = user;
    }

    public UserBaseInfoContact_Permission getContact() {
        return contact;
    }

    public void setContact(UserBaseInfoContact_Permission contact) {
        this.contact = contact;
    }

    public UserBaseInfoEmail_Permission getEmail() {
        return email;
    }

    public void setEmail(UserBaseInfoEmail_Permission email) {
        this.email = email;
    }

    public UserBaseInfoSocial_Permission getSocial() {
        return social;
    }

    public void setSocial(UserBaseInfoSocial_Permission social) {
        this.social = social;
    }

    public UserBaseInfoJob_Permission getJob() {
        return job;
    }

    public void setJob(UserBaseInfoJob_Permission job) {
        this.job = job;
    }

    public UserBaseInfoStudying_Permission getStudying() {
        return studying;
    }

    public void setStudying(UserBaseInfoStudying_Permission studying) {
        this.studying = studying;
    }
}
