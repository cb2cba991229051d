package com.gg.framework.api.address.book.entity;

/**
 *  电子邮件：私人邮箱、工作邮箱、其他邮箱
 */
public class BookEmail {
    /**
     * Three independent address slots, stored as given. Unset ones stay null, and nothing here
     * checks format.
     */
    private String emailWork;       //工作
    private String emailPerson;     //私人
    private String emailOther;      //其他

    public String getEmailWork() {
        return emailWork;
    }

    public void setEmailWork(String emailWork) {
        this.emailWork = emailWork;
    }

    public String getEmailPerson() {
        return emailPerson;
    }

    public void setEmailPerson(String emailPerson) {
        this.emailPerson = emailPerson;
    }

    public String getEmailOther() {
        return emailOther;
    }

    public void setEmailOther(String emailOther) {
        this.emailOther = emailOther;
    }
}
