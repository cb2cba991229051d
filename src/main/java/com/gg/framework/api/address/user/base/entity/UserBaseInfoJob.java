/*
 * Describes one job of a user: company details, department and duty, a date range and an int flag
 * marking whether it is part-time. Values are stored exactly as given, with no check that the end
 * date follows the start date or that the flag holds a particular value.
 */
package com.gg.framework.api.address.user.base.entity;

import java.util.Date;

/**
 * 用户工作信息
 * 
 */
public class UserBaseInfoJob {

	// 公司名称
	private String jobCompany;

	// 行业
	private String jobTrade;

	// 部门
	private String jobDepartment;

	// 职位
	private String jobDuty;

	// 公司地址
	private String jobAddress;

	// 公司主营业务
	private String jobMainBusiness;

	// 公司网址
	private String jobWebSite;

	// 公司简述
	private String jobCompanyDesc;

	// 开始时间
	private Date jobBeginTime;

	// 结束时间
	private Date jobEndTime;

	// 是否为兼职工作
	private int jobPartJob;

	public String getJobCompany() {
		return jobCompany;
	}

	public void setJobCompany(String jobCompany) {
		this.jobCompany = jobCompany;
	}

	public String getJobTrade() {
		return jobTrade;
	}

	public void setJobTrade(String jobTrade) {
		this.jobTrade = jobTrade;
	}

	public String getJobDepartment() {
		return jobDepartment;
	}

	public void setJobDepartment(String jobDepartment) {
		this.jobDepartment = jobDepartment;
	}

	public String getJobDuty() {
		return jobDuty;
	}

	public void setJobDuty(String jobDuty) {
		this.jobDuty = jobDuty;
	}

	public String getJobAddress() {
		return jobAddress;
	}

	public void setJobAddress(String jobAddress) {
		this.jobAddress = jobAddress;
	}

	public String getJobMainBusiness() {
		return jobMainBusiness;
	}

	public void setJobMainBusiness(String jobMainBusiness) {
		this.jobMainBusiness = jobMainBusiness;
	}

	public String getJobWebSite() {
		return jobWebSite;
	}

	public void setJobWebSite(String jobWebSite) {
		this.jobWebSite = jobWebSite;
	}

	public String getJobCompanyDesc() {
		return jobCompanyDesc;
	}

	public void setJobCompanyDesc(String jobCompanyDesc) {
		this.jobCompanyDesc = jobCompanyDesc;
	}

	/**
	 * Returns the stored Date object itself, so changing it through the returned reference also
	 * changes this record; the same holds for the end time.
	 */
	public Date getJobBeginTime() {
		return jobBeginTime;
	}

	public void setJobBeginTime(Date jobBeginTime) {
		this.jobBeginTime = jobBeginTime;
	}

	public Date getJobEndTime() {
		return jobEndTime;
	}

	public void setJobEndTime(Date jobEndTime) {
		this.jobEndTime = jobEndTime;
	}

	/**
	 * Reads 0 when never set, since the field is a primitive int and has no null state.
	 */
	public int getJobPartJob() {
		return jobPartJob;
	}

	public void setJobPartJob(int jobPartJob) {
		this.jobPartJob = jobPartJob;
	}

	

}
