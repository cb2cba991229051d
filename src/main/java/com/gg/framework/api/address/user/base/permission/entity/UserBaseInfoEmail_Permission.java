/*
 * Holds one int setting each for the work, personal and other email addresses. Each reads 0 until
 * set and is stored by its setter without any check, and an instance sits under the email field of
 * UserBaseInfo_Permission.
 */
package com.gg.framework.api.address.user.base.permission.entity;

// 电子邮箱权限
public class UserBaseInfoEmail_Permission {
    private int emailWork;     // 工作邮箱
    private int emailPerson;   // 个人邮箱
    private int emailOther;    // 其他

    public int getEmailWork() {
        return emailWork;
    }

    public void setEmailWork(int emailWork) {
        this.emailWork = emailWork;
    }

    public int getEmailPerson() {
        return emailPerson;
    }

    public void setEmailPerson(int emailPerson) {
        this.emailPerson = emailPerson;
    }

    public int getEmailOther() {
        return emailOther;
    }

    public void setEmailOther(int emailOther) {
        this.emailOther = emailOther;
    }
}
