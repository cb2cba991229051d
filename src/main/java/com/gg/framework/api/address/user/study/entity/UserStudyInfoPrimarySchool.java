/*
 * Records one primary school as a name with begin and end dates, each null until its setter runs.
 */
package com.gg.framework.api.address.user.study.entity;

import java.util.Date;

public class UserStudyInfoPrimarySchool

{
	private String primarySchoolName;
	/**
	 * The Date objects are kept by reference, not copied, so edits made to them outside this
	 * object show here; no order between begin and end is enforced.
	 */
	private Date primarySchoolBeginTime;
	private Date primarySchoolEndTime;

	public UserStudyInfoPrimarySchool()
	{

	}

	public String getPrimarySchoolName()
	{
		return primarySchoolName;
	}

	public void setPrimarySchoolName(String primarySchoolName)
	{
		this.primarySchoolName = primarySchoolName;
	}

	public Date getPrimarySchoolBeginTime()
	{
		return primarySchoolBeginTime;
	}

	public void setPrimarySchoolBeginTime(Date primarySchoolBeginTime)
	{
		this.primarySchoolBeginTime = primarySchoolBeginTime;
	}

	public Date getPrimarySchoolEndTime()
	{
		return primarySchoolEndTime;
	}

	public void setPrimarySchoolEndTime(Date primarySchoolEndTime)
	{
		this.primarySchoolEndTime = primarySchoolEndTime;
	}
}
