/*
 * One job entry: five free-text fields plus begin and end times as java.util.Date, each with a
 * getter and setter. The Date objects are mutable and are stored and returned by reference, so
 * changing one obtained from a getter changes this record. Nothing ties begin to end, and either
 * may be null.
 */
package com.gg.framework.api.address.user.job.entity;

import java.util.Date;

/**
 * One job record of the user; the two times are dates, the rest plain text.
 */
public class UserJob
{
	private String jobCompany;
	private String jobDepartment;
	private String jobDuty;
	private String jobDutyDesc;
	private String jobAddress;
	private Date jobBeginTime;
	private Date jobEndTime;

	public UserJob()
	{

	}

	public String getJobCompany()
	{
		return jobCompany;
	}

	public void setJobCompany(String jobCompany)
	{
		this.jobCompany = jobCompany;
	}

	public String getJobDepartment()
	{
		return jobDepartment;
	}

	public void setJobDepartment(String jobDepartment)
	{
		this.jobDepartment = jobDepartment;
	}

	public String getJobDuty()
	{
		return jobDuty;
	}

	public void setJobDuty(String jobDuty)
	{
		this.jobDuty = jobDuty;
	}

	public String getJobDutyDesc()
	{
		return jobDutyDesc;
	}

	public void setJobDutyDesc(String jobDutyDesc)
	{
		this.jobDutyDesc = jobDutyDesc;
	}

	public String getJobAddress()
	{
		return jobAddress;
	}

	public void setJobAddress(String jobAddress)
	{
		this.jobAddress = jobAddress;
	}

	/**
	 * Returns the stored Date itself, not a copy; clone it before changing it if this record must
	 * stay as it is.
	 */
	public Date getJobBeginTime()
	{
		return jobBeginTime;
	}

	public void setJobBeginTime(Date jobBeginTime)
	{
		this.jobBeginTime = jobBeginTime;
	}

	public Date getJobEndTime()
	{
		return jobEndTime;
	}

	public void setJobEndTime(Date jobEndTime)
	{
		this.jobEndTime = jobEndTime;
	}
}
