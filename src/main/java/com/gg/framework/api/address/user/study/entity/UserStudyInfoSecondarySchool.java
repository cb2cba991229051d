/*
 * Records one secondary school as a name, a grade string, and begin and end dates, all null until
 * set.
 */
package com.gg.framework.api.address.user.study.entity;

import java.util.Date;

public class UserStudyInfoSecondarySchool
{
	private String secondarySchoolName;
	/**
	 * The grade is free text; no format or range is checked.
	 */
	private String secondarySchoolGrade;
	/**
	 * Dates are stored by reference, and nothing checks that the begin date comes before the end
	 * date.
	 */
	private Date secondarySchoolBeginTime;
	private Date secondarySchoolEndTime;

	public UserStudyInfoSecondarySchool()
	{

	}

	public String getSecondarySchoolName()
	{
		return secondarySchoolName;
	}

	public void setSecondarySchoolName(String secondarySchoolName)
	{
		this.secondarySchoolName = secondarySchoolName;
	}

	public String getSecondarySchoolGrade()
	{
		return secondarySchoolGrade;
	}

	public void setSecondarySchoolGrade(String secondarySchoolGrade)
	{
		this.secondarySchoolGrade = secondarySchoolGrade;
	}

	public Date getSecondarySchoolBeginTime()
	{
		return secondarySchoolBeginTime;
	}

	public void setSecondarySchoolBeginTime(Date secondarySchoolBeginTime)
	{
		this.secondarySchoolBeginTime = secondarySchoolBeginTime;
	}

	public Date getSecondarySchoolEndTime()
	{
		return secondarySchoolEndTime;
	}

	public void setSecondarySchoolEndTime(Date secondarySchoolEndTime)
	{
		this.secondarySchoolEndTime = secondarySchoolEndTime;
	}
}
