/*
 * Records one senior high school as a name, three grade strings, and begin and end dates. Every
 * field is null until its own setter runs, and no setter checks its value or relates it to the
 * others.
 */
package com.gg.framework.api.address.user.study.entity;

import java.util.Date;

public class UserStudyInfoSeniorHighSchool
{
	private String seniorHighSchoolName;
	/**
	 * The three grade fields are independent strings; filling one leaves the others null, and none
	 * is checked for format.
	 */
	private String seniorHighSchoolOneGrade;
	private String seniorHighSchoolTwoGrade;
	private String seniorHighSchoolThreeGrade;
	/**
	 * Date values are held by reference, so changing a Date after passing it in or getting it back
	 * changes this record too; begin is not required to precede end.
	 */
	private Date seniorHighSchoolBeginTime;
	private Date seniorHighSchoolEndTime;

	public UserStudyInfoSeniorHighSchool()
	{

	}

	public String getSeniorHighSchoolName()
	{
		return seniorHighSchoolName;
	}

	public void setSeniorHighSchoolName(String seniorHighSchoolName)
	{
		this.seniorHighSchoolName = seniorHighSchoolName;
	}

	public String getSeniorHighSchoolOneGrade()
	{
		return seniorHighSchoolOneGrade;
	}

	public void setSeniorHighSchoolOneGrade(String seniorHighSchoolOneGrade)
	{
		this.seniorHighSchoolOneGrade = seniorHighSchoolOneGrade;
	}

	public String getSeniorHighSchoolTwoGrade()
	{
		return seniorHighSchoolTwoGrade;
	}

	public void setSeniorHighSchoolTwoGrade(String seniorHighSchoolTwoGrade)
	{
		this.seniorHighSchoolTwoGrade = seniorHighSchoolTwoGrade;
	}

	public String getSeniorHighSchoolThreeGrade()
	{
		return seniorHighSchoolThreeGrade;
	}

	public void setSeniorHighSchoolThreeGrade(String seniorHighSchoolThreeGrade)
	{
		this.seniorHighSchoolThreeGrade = seniorHighSchoolThreeGrade;
	}

	public Date getSeniorHighSchoolBeginTime()
	{
		return seniorHighSchoolBeginTime;
	}

	public void setSeniorHighSchoolBeginTime(Date seniorHighSchoolBeginTime)
	{
		this.seniorHighSchoolBeginTime = seniorHighSchoolBeginTime;
	}

	public Date getSeniorHighSchoolEndTime()
	{
		return seniorHighSchoolEndTime;
	}

	public void setSeniorHighSchoolEndTime(Date seniorHighSchoolEndTime)
	{
		this.seniorHighSchoolEndTime = seniorHighSchoolEndTime;
	}
}
