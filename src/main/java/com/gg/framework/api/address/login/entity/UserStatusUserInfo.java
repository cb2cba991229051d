/*
 * Holds the user part of a synced user status: number, names, a numeric current status and the
 * list of the user's mobiles. Every field has a plain getter and setter, with no checks or copies.
 */
package com.gg.framework.api.address.login.entity;

import java.util.List;

/**
 * 用户状态中的用户信息
 */
public class UserStatusUserInfo {
    private String userNo; //用户号码
    private String userName; //用户名称
    private String userNickName; //用户昵称
    private int userCurrentStatus; //用户当前状态
    /**
     * getUserMobileList returns the stored list itself, so changes to it change this object; it
     * stays null, not empty, when unset.
     */
    private List<UserStatusUserInfoMobile> userMobileList; //用户手机列表

    public String getUserNo() {
        return userNo;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public int getUserCurrentStatus() {
        return userCurrentStatus;
    }

    public List<UserStatusUserInfoMobile> getUserMobileList() {
        return userMobileList;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public void setUserCurrentStatus(int userCurrentStatus) {
        this.userCurrentStatus = userCurrentStatus;
    }

    public void setUserMobileList(List<UserStatusUserInfoMobile> userMobileList) {
        this.userMobileList = userMobileList;
    }
}
