/*
 * Holds nine int permission values for the university entry: name, college, department, specialty,
 * education level, grade, hostel, start time and graduation time. It is the largest of the
 * per-stage classes. Each value is a primitive int with a default of 0 and no validation, so a
 * missing setting and an explicit 0 are stored the same way.
 */
package com.gg.framework.api.address.user.study.permission.entity;

/**
 *  用户大学的权限信息
 */
public class UserStudyInfoUniversity_Permission {
    /**
     * 大学名称
     */
    private int universityName;
    /**
     * 大学学院
     */
    private int universityCollege;
    /**
     * 大学系科
     */
    private int universityDepartment;
    /**
     * 大学专业
     */
    private int universitySpecialty;
    /**
     * 大学学历
     */
    private int universityEducation;
    /**
     * 大学年级
     */
    private int universityGrade;
    /**
     * 大学宿舍
     */
    private int universityHostel;
    /**
     * 大学开学时间
     */
    private int universityBeginTime;
    /**
     * 大学毕业时间
     */
    private int universityEndTime;

    /**
     * Creates an instance with all nine values at 0. Callers fill in only the items they need.
     */
    public UserStudyInfoUniversity_Permission() {
    }

    public int getUniversityName() {
        return universityName;
    }

    public void setUniversityName(int universityName) {
        this.universityName = universityName;
    }

    public int getUniversityCollege() {
        return universityCollege;
    }

    public void setUniversityCollege(int universityCollege) {
        this.universityCollege = universityCollege;
    }

    /**
     * The education accessors sit between college and department here, unlike the field order.
     * Java does not tie behavior to declaration order, so the order of these accessors changes
     * nothing.
     */
    public int getUniversityEducation() {
        return universityEducation;
    }

    public void setUniversityEducation(int universityEducation) {
        this.universityEducation = universityEducation;
    }

    public int getUniversityDepartment() {
        return universityDepartment;
    }

    public void setUniversityDepartment(int universityDepartment) {
        this.universityDepartment = universityDepartment;
    }

    public int getUniversitySpecialty() {
        return universitySpecialty;
    }

    public void setUniversitySpecialty(int universitySpecialty) {
        this.universitySpecialty = universitySpecialty;
    }

    public int getUniversityGrade() {
        return universityGrade;
    }

    public void setUniversityGrade(int universityGrade) {
        this.universityGrade = universityGrade;
    }

    public int getUniversityHostel() {
        return universityHostel;
    }

    public void setUniversityHostel(int universityHostel) {
        this.universityHostel = universityHostel;
    }

    public int getUniversityBeginTime() {
        return universityBeginTime;
    }

    public void setUniversityBeginTime(int universityBeginTime) {
        this.universityBeginTime = universityBeginTime;
    }

    public int getUniversityEndTime() {
        return universityEndTime;
    }

    public void setUniversityEndTime(int universityEndTime) {
        this.universityEndTime = universityEndTime;
    }
}
