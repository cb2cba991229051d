/*
 * Records the school a user studied at during a part-time job: university, college, education
 * level, department, specialty, grade, hostel and a study date range. It extends the field set of
 * UserBaseInfoStudying with department and hostel, and is reached as the nested studying value of
 * UserBaseInfoPartJob.
 */
package com.gg.framework.api.address.user.base.entity;

import java.util.Date;

/**
 * 用户兼职工作时在学习的学校实体类
 * 
 */
public class UserBaseInfoPartJobStudying {

	// 学校
	private String studyingUniversity;

	// 学院
	private String studyingCollege;

	// 学历
	private String studyingEducation;

	// 系别
	private String studyingDepartment;

	// 专业
	private String studyingSpecialty;

	// 年级
	private String studyingGrade;

	// 宿舍
	private String studyingHostel;

	// 入学时间
	private Date studyingBeginTime;

	// 毕业时间
	private Date studyingEndTime;

	public String getStudyingUniversity() {
		return studyingUniversity;
	}

	public void setStudyingUniversity(String studyingUniversity) {
		this.studyingUniversity = studyingUniversity;
	}

	public String getStudyingCollege() {
		return studyingCollege;
	}

	public void setStudyingCollege(String studyingCollege) {
		this.studyingCollege = studyingCollege;
	}

	public String getStudyingEducation() {
		return studyingEducation;
	}

	public void setStudyingEducation(String studyingEducation) {
		this.studyingEducation = studyingEducation;
	}

	public String getStudyingDepartment() {
		return studyingDepartment;
	}

	public void setStudyingDepartment(String studyingDepartment) {
		this.studyingDepartment = studyingDepartment;
	}

	public String getStudyingSpecialty() {
		return studyingSpecialty;
	}

	public void setStudyingSpecialty(String studyingSpecialty) {
		this.studyingSpecialty = studyingSpecialty;
	}

	/**
	 * Grade is a free-form string, not a number, so no range or ordering applies to it.
	 */
	public String getStudyingGrade() {
		return studyingGrade;
	}

	public void setStudyingGrade(String studyingGrade) {
		this.studyingGrade = studyingGrade;
	}

	/**
	 * Hostel is one of the two fields this class has beyond UserBaseInfoStudying.
	 */
	public String getStudyingHostel() {
		return studyingHostel;
	}

	public void setStudyingHostel(String studyingHostel) {
		this.studyingHostel = studyingHostel;
	}

	/**
	 * The entry and graduation dates are held by reference without any ordering check; mutating
	 * the returned Date changes this record.
	 */
	public Date getStudyingBeginTime() {
		return studyingBeginTime;
	}

	public void setStudyingBeginTime(Date studyingBeginTime) {
		this.studyingBeginTime = studyingBeginTime;
	}

	public Date getStudyingEndTime() {
		return studyingEndTime;
	}

	public void setStudyingEndTime(Date studyingEndTime) {
		this.studyingEndTime = studyingEndTime;
	}

}
