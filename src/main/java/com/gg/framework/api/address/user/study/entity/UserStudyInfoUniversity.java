/*
 * Records one university stay as seven free-text strings plus begin and end dates. Each field is
 * independent and null until its setter runs; no setter trims, validates or cross-checks its
 * value.
 */
package com.gg.framework.api.address.user.study.entity;

import java.util.Date;

public class UserStudyInfoUniversity
{
	/**
	 * The seven strings accept any value, including null or empty, so callers decide what counts
	 * as filled in.
	 */
	private String universityName;
	private String universityCollege;
	private String universityEducation;
	private String universityDepartment;
	private String universitySpecialty;
	private String universityGrade;
	private String universityHostel;
	/**
	 * Both dates are mutable java.util.Date objects kept by reference; an edit made through a
	 * getter's result, or to the object passed to a setter, shows up here. Nothing requires the
	 * begin date to be before the end date.
	 */
	private Date universityBeginTime;
	private Date universityEndTime;

	public UserStudyInfoUniversity()
	{

	}

	public String getUniversityName()
	{
		return universityName;
	}

	public void setUniversityName(String universityName)
	{
		this.universityName = universityName;
	}

	public String getUniversityCollege()
	{
		return universityCollege;
	}

	public void setUniversityCollege(String universityCollege)
	{
		this.universityCollege = universityCollege;
	}

	public String getUniversityEducation()
	{
		return universityEducation;
	}

	public void setUniversityEducation(String universityEducation)
	{
		this.universityEducation = universityEducation;
	}

	public String getUniversityDepartment()
	{
		return universityDepartment;
	}

	public void setUniversityDepartment(String universityDepartment)
	{
		this.universityDepartment = universityDepartment;
	}

	public String getUniversitySpecialty()
	{
		return universitySpecialty;
	}

	public void setUniversitySpecialty(String universitySpecialty)
	{
		this.universitySpecialty = universitySpecialty;
	}

	public String getUniversityGrade()
	{
		return universityGrade;
	}

	public void setUniversityGrade(String universityGrade)
	{
		this.universityGrade = universityGrade;
	}

	public String getUniversityHostel()
	{
		return universityHostel;
	}

	public void setUniversityHostel(String universityHostel)
	{
		this.universityHostel = universityHostel;
	}

	public Date getUniversityBeginTime()
	{
		return universityBeginTime;
	}

	public void setUniversityBeginTime(Date universityBeginTime)
	{
		this.universityBeginTime = universityBeginTime;
	}

	public Date getUniversityEndTime()
	{
		return universityEndTime;
	}

	public void setUniversityEndTime(Date universityEndTime)
	{
		this.universityEndTime = universityEndTime;
	}
}
