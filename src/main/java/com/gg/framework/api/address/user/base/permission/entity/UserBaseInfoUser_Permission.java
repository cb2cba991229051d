/*
 * Holds one int setting per personal detail of the user: name, nickname, signature, sex, birthday,
 * zodiac animal, constellation, love status, birthplace, city and home address. Each of the eleven
 * fields is a primitive, so a fresh object reports 0 for every detail until the matching setter
 * runs, and no setter checks its range. It is the user section of UserBaseInfo_Permission, reached
 * through getUser, and the other five section holders share this shape of one int per field.
 */
package com.gg.framework.api.address.user.base.permission.entity;

// 用户信息权限
public class UserBaseInfoUser_Permission {
    /**
     * userName holds an int setting for the name entry, not the name as text.
     */
    private int userName;                // 姓  名
    private int userNickName;            // 昵  称
    private int userSignature;           // 签  名
    private int userSex;                 // 性  别
    private int userBirthday;            // 生  日
    private int userAnimals;             // 生  肖
    private int userConstellation;       // 星  座
    private int userLoveStatus;          // 感情状态
    private int userBirthplace;          // 籍  贯
    /**
     * userCity and userCityAddress are separate fields, so the city and the home address each keep
     * their own setting.
     */
    private int userCity;                // 城  市
    private int userCityAddress;         // 家庭地址

    public int getUserName() {
        return userName;
    }

    public void setUserName(int userName) {
        this.userName = userName;
    }

    public int getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(int userNickName) {
        this.userNickName = userNickName;
    }

    public int getUserSignature() {
        return userSignature;
    }

    public void setUserSignature(int userSignature) {
        this.userSignature = userSignature;
    }

    public int getUserSex() {
        return userSex;
    }

    public void setUserSex(int userSex) {
        this.userSex = userSex;
    }

    public int getUserBirthday() {
        return userBirthday;
    }

    public void setUserBirthday(int userBirthday) {
        this.userBirthday = userBirthday;
    }

    public int getUserAnimals() {
        return userAnimals;
    }

    public void setUserAnimals(int userAnimals) {
        this.userAnimals = userAnimals;
    }

    public int getUserConstellation() {
        return userConstellation;
    }

    public void setUserConstellation(int userConstellation) {
        this.userConstellation = userConstellation;
    }

    public int getUserLoveStatus() {
        return userLoveStatus;
    }

    public void setUserLoveStatus(int userLoveStatus) {
        this.userLoveStatus = userLoveStatus;
    }

    public int getUserBirthplace() {
        return userBirthplace;
    }

    public void setUserBirthplace(int userBirthplace) {
        this.userBirthplace = userBirthplace;
    }

    public int getUserCity() {
        return userCity;
    }

    public void setUserCity(int userCity) {
        this.userCity = userCity;
    }

    public int getUserCityAddress() {
        return userCityAddress;
    }

    public void setUserCityAddress(int userCityAddress) {
        this.userCityAddress = userCityAddress;
    }
}
