/*
 * Groups the permission settings for the five study stages into one object: primary school, junior
 * high, senior high, secondary school and university. Each stage is a separate object reference
 * that stays null until its setter is called. Code that reads a stage must handle null before
 * calling that stage's getters. The class has no constructor of its own and makes no copies, so it
 * shares whatever stage objects it is given.
 */
package com.gg.framework.api.address.user.study.permission.entity;

/**
 * 用户学籍各栏的权限设置
 */
public class UserStudyInfo_Permission {

    //小学
    private UserStudyInfoPrimarySchool_Permission  primarySchool;
    //初中
    private UserStudyInfoJuniorHighSchool_Permission  juniorHighSchool;
    //高中
    private UserStudyInfoSeniorHighSchool_Permission  seniorHighSchool;
    //中专
    private UserStudyInfoSecondarySchool_Permission  secondarySchool;
    //大学
    private UserStudyInfoUniversity_Permission university;

    /**
     * Returns null if no primary school settings were set. Otherwise it returns the stored object,
     * and any edit to that object changes this aggregate.
     */
    public UserStudyInfoPrimarySchool_Permission getPrimarySchool() {
        return primarySchool;
    }

    /**
     * Stores the reference as given. Passing null clears the primary school stage.
     */
    public void setPrimarySchool(UserStudyInfoPrimarySchool_Permission primarySchool) {
        this.primarySchool = primarySchool;
    }

    public UserStudyInfoJuniorHighSchool_Permission getJuniorHighSchool() {
        return juniorHighSchool;
    }

    public void setJuniorHighSchool(UserStudyInfoJuniorHighSchool_Permission juniorHighSchool) {
        this.juniorHighSchool = juniorHighSchool;
    }

    public UserStudyInfoSeniorHighSchool_Permission getSeniorHighSchool() {
        return seniorHighSchool;
    }

    public void setSeniorHighSchool(UserStudyInfoSeniorHighSchool_Permission seniorHighSchool) {
        this.seniorHighSchool = seniorHighSchool;
    }

    public UserStudyInfoSecondarySchool_Permission getSecondarySchool() {
        return secondarySchool;
    }

    public void setSecondarySchool(UserStudyInfoSecondarySchool_Permission secondarySchool) {
        this.secondarySchool = secondarySchool;
    }

    public UserStudyInfoUniversity_Permission getUniversity() {
        return university;
    }

    public void setUniversity(UserStudyInfoUniversity_Permission university) {
        this.university = university;
    }
}
