/*
 * Records one junior high school as a name with begin and end dates, each null until set.
 */
package com.gg.framework.api.address.user.study.entity;

import java.util.Date;

public class UserStudyInfoJuniorHighSchool
{
	private String juniorHighSchoolName;
	/**
	 * java.util.Date is mutable and stored by reference, so a caller that changes the Date it
	 * passed in or got back also changes this field; nothing checks that begin precedes end.
	 */
	private Date juniorHighSchoolBeginTime;
	private Date juniorHighSchoolEndTime;

	public UserStudyInfoJuniorHighSchool()
	{

	}

	public String getJuniorHighSchoolName()
	{
		return juniorHighSchoolName;
	}

	public void setJuniorHighSchoolName(String juniorHighSchoolName)
	{
		this.juniorHighSchoolName = juniorHighSchoolName;
	}

	public Date getJuniorHighSchoolBeginTime()
	{
		return juniorHighSchoolBeginTime;
	}

	public void setJuniorHighSchoolBeginTime(Date juniorHighSchoolBeginTime)
	{
		this.juniorHighSchoolBeginTime = juniorHighSchoolBeginTime;
	}

	public Date getJuniorHighSchoolEndTime()
	{
		return juniorHighSchoolEndTime;
	}

	public void setJuniorHighSchoolEndTime(Date juniorHighSchoolEndTime)
	{
		this.juniorHighSchoolEndTime = juniorHighSchoolEndTime;
	}
}
