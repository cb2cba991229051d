package com.gg.framework.api.address.book.entity;

/**
 * Address book entry. It holds ids, flock and group names, and the user, contact, email, social
 * and job sections as separate objects, each null until set.
 */
public class Book {
    private String nameHead;
    private String customFlock;     //群组自定义名称
    /**
     * Ids are primitive ints, so an unset id reads as 0, never null.
     */
    private int flockId;            //群组ID
    private int bookId;
    private int bookUserId;
    private int groupId;            //分组ID
    private String customGroup;     //分组自定义名称

    /**
     * Getters return the held section objects themselves, so changes made through them show up in
     * this Book.
     */
    private BookUser user;
    private BookContact contact;
    private BookEmail email;
    private BookSocial social;
    private BookJob job;

    public String getNameHead() {
        return nameHead;
    }

    public void setNameHead(String nameHead) {
        this.nameHead = nameHead;
    }

    public String getCustomFlock() {
        return customFlock;
    }

    public void setCustomFlock(String customFlock) {
        this.customFlock = customFlock;
    }

    public int getFlockId() {
        return flockId;
    }

    public void setFlockId(int flockId) {
        this.flockId = flockId;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getBookUserId() {
        return bookUserId;
    }

    public void setBookUserId(int bookUserId) {
        this.bookUserId = bookUserId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getCustomGroup() {
        return customGroup;
    }

    public void setCustomGroup(String customGroup) {
        this.customGroup = customGroup;
    }

    public BookUser getUser() {
        return user;
    }

    public void setUser(BookUser user) {
        this.user = user;
    }

    public BookContact getContact() {
        return contact;
    }

    public void setContact(BookContact contact) {
        this.contact = contact;
    }

    public BookEmail getEmail() {
        return email;
    }

    public void setEmail(BookEmail email) {
        this.email = email;
    }

    public BookSocial getSocial() {
        return social;
    }

    public void setSocial(BookSocial social) {
        this.social = social;
    }

    public BookJob getJob() {
        return job;
    }

    public void setJob(BookJob job) {
        this.job = job;
    }
}
