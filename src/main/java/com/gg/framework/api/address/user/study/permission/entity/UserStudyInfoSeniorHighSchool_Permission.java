/*
 * Holds six int permission values for the senior high school entry: the name, a separate value for
 * each of the three school years, the start time and the graduation time. No single grade field
 * exists here, so code that copies settings from the secondary school class has to map its one
 * grade value onto these three. Every value is a primitive int that defaults to 0, and the setters
 * do no range checks.
 */
package com.gg.framework.api.address.user.study.permission.entity;

/**
 *  用户高中的权限信息
 */
public class UserStudyInfoSeniorHighSchool_Permission {
    /**
     * 高中名称
     */
    private int seniorHighSchoolName;
    /**
     * 高中高一年级
     */
    private int seniorHighSchoolOneGrade;
    /**
     * 高中高二年级
     */
    private int seniorHighSchoolTwoGrade;
    /**
     * 高中高三年级
     */
    private int seniorHighSchoolThreeGrade;
    /**
     * 高中开学时间
     */
    private int seniorHighSchoolBeginTime;
    /**
     * 高中毕业时间
     */
    private int seniorHighSchoolEndTime;

    /**
     * Starts every one of the six values at 0. A stage built here and never filled in reads as all
     * zeros.
     */
    public UserStudyInfoSeniorHighSchool_Permission() {
    }

    public int getSeniorHighSchoolName() {
        return seniorHighSchoolName;
    }

    public void setSeniorHighSchoolName(int seniorHighSchoolName) {
        this.seniorHighSchoolName = seniorHighSchoolName;
    }

    /**
     * The first-year value is independent of the second-year and third-year values; setting one
     * leaves the other two unchanged.
     */
    public int getSeniorHighSchoolOneGrade() {
        return seniorHighSchoolOneGrade;
    }

    public void setSeniorHighSchoolOneGrade(int seniorHighSchoolOneGrade) {
        this.seniorHighSchoolOneGrade = seniorHighSchoolOneGrade;
    }

    public int getSeniorHighSchoolTwoGrade() {
        return seniorHighSchoolTwoGrade;
    }

    public void setSeniorHighSchoolTwoGrade(int seniorHighSchoolTwoGrade) {
        this.seniorHighSchoolTwoGrade = seniorHighSchoolTwoGrade;
    }

    public int getSeniorHighSchoolThreeGrade() {
        return seniorHighSchoolThreeGrade;
    }

    public void setSeniorHighSchoolThreeGrade(int seniorHighSchoolThreeGrade) {
        this.seniorHighSchoolThreeGrade = seniorHighSchoolThreeGrade;
    }

    public int getSeniorHighSchoolBeginTime() {
        return seniorHighSchoolBeginTime;
    }

    public void setSeniorHighSchoolBeginTime(int seniorHighSchoolBeginTime) {
        this.seniorHighSchoolBeginTime = seniorHighSchoolBeginTime;
    }

    public int getSeniorHighSchoolEndTime() {
        return seniorHighSchoolEndTime;
    }

    public void setSeniorHighSchoolEndTime(int seniorHighSchoolEndTime) {
        this.seniorHighSchoolEndTime = seniorHighSchoolEndTime;
    }
}
