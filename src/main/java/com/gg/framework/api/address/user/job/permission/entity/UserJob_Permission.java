/*
 * Holds one int value per job attribute, seven in all, from company through end time. Every value
 * defaults to 0 and each setter accepts any int, so the meaning and allowed range of each value
 * rest with the code that reads them.
 */
package com.gg.framework.api.address.user.job.permission.entity;

public class UserJob_Permission
{
	private int jobCompany;
	private int jobDepartment;
	private int jobDuty;
	private int jobDutyDesc;
	private int jobAddress;
	/**
	 * Like the other fields this is an int, not a date, even though the attribute it covers is a
	 * time.
	 */
	private int jobBeginTime;
	private int jobEndTime;

	public UserJob_Permission()
	{

	}

	public int getJobCompany()
	{
		return jobCompany;
	}

	public void setJobCompany(int jobCompany)
	{
		this.jobCompany = jobCompany;
	}

	public int getJobDepartment()
	{
		return jobDepartment;
	}

	public void setJobDepartment(int jobDepartment)
	{
		this.jobDepartment = jobDepartment;
	}

	public int getJobDuty()
	{
		return jobDuty;
	}

	public void setJobDuty(int jobDuty)
	{
		this.jobDuty = jobDuty;
	}

	public int getJobDutyDesc()
	{
		return jobDutyDesc;
	}

	public void setJobDutyDesc(int jobDutyDesc)
	{
		this.jobDutyDesc = jobDutyDesc;
	}

	public int getJobAddress()
	{
		return jobAddress;
	}

	public void setJobAddress(int jobAddress)
	{
		this.jobAddress = jobAddress;
	}

	public int getJobBeginTime()
	{
		return jobBeginTime;
	}

	public void setJobBeginTime(int jobBeginTime)
	{
		this.jobBeginTime = jobBeginTime;
	}

	public int getJobEndTime()
	{
		return jobEndTime;
	}

	public void setJobEndTime(int jobEndTime)
	{
		this.jobEndTime = jobEndTime;
	}
}
