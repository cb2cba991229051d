/*
 * Holds one int setting per piece of the user's education record: university, college, education
 * level, specialty, grade, and begin and end time. Each of the seven fields is a primitive that
 * reads 0 until its setter is called, and the setters store any int with no check. An instance
 * sits under the studying field of UserBaseInfo_Permission, so a reader goes through getStudying
 * and must guard against null there.
 */
package com.gg.framework.api.address.user.base.permission.entity;

// 教育信息权限
public class UserBaseInfoStudying_Permission {
    private int studyingUniversity;           // 大学名称
    private int studyingCollege;              // 学  院
    private int studyingEducation;            // 学  历
    private int studyingSpecialty;            // 专  业
    private int studyingGrade;                // 级  别
    /**
     * Begin and end time each get their own setting, so one can be set while the other keeps its
     * value.
     */
    private int studyingBeginTime;            // 开始时间
    private int studyingEndTime;              // 结束时间

    public int getStudyingUniversity() {
        return studyingUniversity;
    }

    public void setStudyingUniversity(int studyingUniversity) {
        this.studyingUniversity = studyingUniversity;
    }

    public int getStudyingCollege() {
        return studyingCollege;
    }

    public void setStudyingCollege(int studyingCollege) {
        this.studyingCollege = studyingCollege;
    }

    public int getStudyingEducation() {
        return studyingEducation;
    }

    public void setStudyingEducation(int studyingEducation) {
        this.studyingEducation = studyingEducation;
    }

    public int getStudyingSpecialty() {
        return studyingSpecialty;
    }

    public void setStudyingSpecialty(int studyingSpecialty) {
        this.studyingSpecialty = studyingSpecialty;
    }

    public int getStudyingGrade() {
        return studyingGrade;
    }

    public void setStudyingGrade(int studyingGrade) {
        this.studyingGrade = studyingGrade;
    }

    public int getStudyingBeginTime() {
        return studyingBeginTime;
    }

    public void setStudyingBeginTime(int studyingBeginTime) {
        this.studyingBeginTime = studyingBeginTime;
    }

    public int getStudyingEndTime() {
        return studyingEndTime;
    }

    public void setStudyingEndTime(int studyingEndTime) {
        this.studyingEndTime = studyingEndTime;
    }
}
