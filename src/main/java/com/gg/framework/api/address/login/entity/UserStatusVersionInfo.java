/*
 * Holds thirteen version strings, one per data area: base info, study and job history, address
 * book, address group, photos, three permission sets, and file and picture groups and lists. Each
 * is an independent String field with its own getter and setter and no check that links one to
 * another. Fields stay null until set, so a freshly built object reports no version for any area.
 */
package com.gg.framework.api.address.login.entity;

public class UserStatusVersionInfo {
    /**
     * Versions are kept as Strings; nothing in this class parses, compares or orders them.
     */
    private String  versionBaseInfo; // 基本信息版本
    private String versionStudyInfo; // 人生学习经历信息版本
    private String versionJobInfo; // 人生工作经历信息版本
    private String versionAddressBook; // 个人通讯录信息版本
    private String versionAddressGroup; // 通讯组信息版本
    private String versionPhoto; // 个人相片信息版本
    /**
     * The three permission versions are separate fields from the data versions above, so a data
     * area and its permission set can change version independently.
     */
    private String versionBaseInfoPermission; // 基本信息权限版本
    private String versionStudyInfoPermission; // 人生学习经历权限版本
    private String versionJobInfoPermission; // 人生工作经历权限版本
    /**
     * File and picture areas each split into a group version and a list version, set independently
     * of one another.
     */
    private String versionFileGroup; // 文件组信息版本
    private String versionFileList; // 文件列表信息版本
    private String versionPictureGroup; // 图片组信息版本
    private String versionPictureList; // 图片列表信息版本

    public String getVersionBaseInfo() {
        return versionBaseInfo;
    }

    /**
     * Each setter overwrites only its own field, so updating one area leaves the other twelve
     * unchanged.
     */
    public void setVersionBaseInfo(String versionBaseInfo) {
        this.versionBaseInfo = versionBaseInfo;
    }

    public String getVersionStudyInfo() {
        return versionStudyInfo;
    }

    public void setVersionStudyInfo(String versionStudyInfo) {
        this.versionStudyInfo = versionStudyInfo;
    }

    public String getVersionJobInfo() {
        return versionJobInfo;
    }

    public void setVersionJobInfo(String versionJobInfo) {
        this.versionJobInfo = versionJobInfo;
    }

    /**
     * The address group accessors come before the address book ones, the reverse of the field
     * order; they pair with fields by name, not position.
     */
    public String getVersionAddressGroup() {
        return versionAddressGroup;
    }

    public void setVersionAddressGroup(String versionAddressGroup) {
        this.versionAddressGroup = versionAddressGroup;
    }

    public String getVersionAddressBook() {
        return versionAddressBook;
    }

    public void setVersionAddressBook(String versionAddressBook) {
        this.versionAddressBook = versionAddressBook;
    }

    public String getVersionPhoto() {
        return versionPhoto;
    }

    public void setVersionPhoto(String versionPhoto) {
        this.versionPhoto = versionPhoto;
    }

    public String getVersionBaseInfoPermission() {
        return versionBaseInfoPermission;
    }

    public void setVersionBaseInfoPermission(String versionBaseInfoPermission) {
        this.versionBaseInfoPermission = versionBaseInfoPermission;
    }

    public String getVersionStudyInfoPermission() {
        return versionStudyInfoPermission;
    }

    public void setVersionStudyInfoPermission(String versionStudyInfoPermission) {
        this.versionStudyInfoPermission = versionStudyInfoPermission;
    }

    public String getVersionJobInfoPermission() {
        return versionJobInfoPermission;
    }

    public void setVersionJobInfoPermission(String versionJobInfoPermission) {
        this.versionJobInfoPermission = versionJobInfoPermission;
    }

    public String getVersionFileGroup() {
        return versionFileGroup;
    }

    public void setVersionFileGroup(String versionFileGroup) {
        this.versionFileGroup = versionFileGroup;
    }

    public String getVersionFileList() {
        return versionFileList;
    }

    public void setVersionFileList(String versionFileList) {
        this.versionFileList = versionFileList;
    }

    public String getVersionPictureGroup() {
        return versionPictureGroup;
    }

    public void setVersionPictureGroup(String versionPictureGroup) {
        this.versionPictureGroup = versionPictureGroup;
    }

    public String getVersionPictureList() {
        return versionPictureList;
    }

    public void setVersionPictureList(String versionPictureList) {
        this.versionPictureList = versionPictureList;
    }
}
