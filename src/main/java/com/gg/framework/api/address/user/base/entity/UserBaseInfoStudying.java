/*
 * Describes a user's study record as part of UserBaseInfo: school, college, education level,
 * specialty, grade and an entry and graduation date. It lacks the department and hostel fields
 * that UserBaseInfoPartJobStudying carries, so values cannot be moved between the two without
 * dropping those.
 */
package com.gg.framework.api.address.user.base.entity;

import java.util.Date;

/**
 * 用户学习信息
 * 
 */
public class UserBaseInfoStudying {

	// 学校
	private String studyingUniversity;

	// 学院
	private String studyingCollege;

	// 学历
	private String studyingEducation;

	// 专业
	private String studyingSpecialty;

	// 年级
	private String studyingGrade;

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

	public String getStudyingSpecialty() {
		return studyingSpecialty;
	}

	public void setStudyingSpecialty(String studyingSpecialty) {
		this.studyingSpecialty = studyingSpecialty;
	}

	public String getStudyingGrade() {
		return studyingGrade;
	}

	public void setStudyingGrade(String studyingGrade) {
		this.studyingGrade = studyingGrade;
	}

	/**
	 * The dates are stored as the Date objects passed in, with no check that graduation comes
	 * after entry, and the getters return those same objects.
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
