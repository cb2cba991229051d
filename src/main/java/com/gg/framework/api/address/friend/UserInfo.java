/*
 * Holds one user's record: a numeric id and user number, two password strings, a registration
 * time, a numeric status and fourteen version strings named after data areas such as base info,
 * address book, files, pictures and friend relations. Every field is set and read through a plain
 * accessor with no validation or conversion, so the class keeps no link between fields. The int
 * fields default to 0 and the Date and string fields to null until set.
 */
package com.gg.framework.api.address.friend;

import java.util.Date;

/**
 * Module: Friend
 * SubModule:User Info
 *
 */
public class UserInfo {
    /**
     * The numeric id is an int, unlike the long flock ids, while the request classes shown here
     * identify users by the userNo string instead.
     */
    private int userId;
    private String userNo;
    /**
     * Both password strings are stored and returned exactly as given; no transformation happens in
     * this class.
     */
    private String userPassword;
    private String userSafePassword;
    /**
     * Date is mutable and kept by reference, so changing the object passed to setUserRegisterTime
     * or returned by getUserRegisterTime also changes this record.
     */
    private Date userRegisterTime;
    /**
     * Plain int with no range check; when never set it reads as 0.
     */
    private int userCurrentStatus;
    /**
     * Each version field is an independent string; nothing here compares, orders or parses them,
     * so any format they follow has to be kept by the code that sets and reads them.
     */
    private String versionBaseInfo;
    private String versionStudyInfo;
    private String versionJobInfo;
    private String versionAddressBook;
    private String versionAddressGroup;
    private String versionPhoto;
    private String versionBaseInfoPermission;
    private String versionStudyInfoPermission;
    private String versionJobInfoPermission;
    private String versionFileGroup;
    private String versionFileList;
    private String versionPictureGroup;
    private String versionPictureList;
	/**
	 * Its accessors sit at the top of the class rather than after the others, but it behaves like
	 * every other version string.
	 */
	private String versionFriendRelation;
    
	
    public String getVersionFriendRelation() {
		return versionFriendRelation;
	}

	public void setVersionFriendRelation(String versionFriendRelation) {
		this.versionFriendRelation = versionFriendRelation;
	}

	public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getUserSafePassword() {
        return userSafePassword;
    }

    public void setUserSafePassword(String userSafePassword) {
        this.userSafePassword = userSafePassword;
    }

    public Date getUserRegisterTime() {
        return userRegisterTime;
    }

    public void setUserRegisterTime(Date userRegisterTime) {
        this.userRegisterTime = userRegisterTime;
    }

    public int getUserCurrentStatus() {
        return userCurrentStatus;
    }

    public void setUserCurrentStatus(int userCurrentStatus) {
        this.userCurrentStatus = userCurrentStatus;
    }

    public String getVersionBaseInfo() {
        return versionBaseInfo;
    }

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
