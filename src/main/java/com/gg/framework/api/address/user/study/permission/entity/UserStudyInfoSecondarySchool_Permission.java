/*
 * Holds four int permission values for the secondary school entry: name, grade, start time and
 * graduation time. It has one more value than the primary and junior high classes, which have no
 * grade. The setters store values without checks, and an unset value reads as 0, the same as an
 * explicit 0.
 */
package com.gg.framework.api.address.user.study.permission.entity;

/**
 *  用户中专的权限信息
 */
public class UserStudyInfoSecondarySchool_Permission {
    /**
     * 中专名称
     */
    private int secondarySchoolName;
    /**
     * 中专年级
     */
    private int secondarySchoolGrade;
    /**
     * 中专开学时间
     */
    private int secondarySchoolBeginTime;
    /**
     * 中专毕业时间
     */
    private int secondarySchoolEndTime;

    /**
     * Creates an instance with all four values at 0. The fields are then set one at a time through
     * their setters.
     */
    public UserStudyInfoSecondarySchool_Permission() {
    }

    public int getSecondarySchoolName() {
        return secondarySchoolName;
    }

    public void setSecondarySchoolName(int secondarySchoolName) {
        this.secondarySchoolName = secondarySchoolName;
    }

    public int getSecondarySchoolGrade() {
        return secondarySchoolGrade;
    }

    public void setSecondarySchoolGrade(int secondarySchoolGrade) {
        this.secondarySchoolGrade = secondarySchoolGrade;
    }

    public int getSecondarySchoolBeginTime() {
        return secondarySchoolBeginTime;
    }

    public void setSecondarySchoolBeginTime(int secondarySchoolBeginTime) {
        this.secondarySchoolBeginTime = secondarySchoolBeginTime;
    }

    public int getSecondarySchoolEndTime() {
        return secondarySchoolEndTime;
    }

    public void setSecondarySchoolEndTime(int secondarySchoolEndTime) {
        this.secondarySchoolEndTime = secondarySchoolEndTime;
    }
}
