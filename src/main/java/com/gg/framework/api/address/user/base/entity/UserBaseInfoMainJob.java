/*
 * Describes a user's main job with the same company, department and date fields as the general job
 * class, plus a duty description, all prefixed with mainJob. Unlike UserBaseInfoJob it has no
 * part-time flag. Every field starts null and is stored as given.
 */
package com.gg.framework.api.address.user.base.entity;

import java.util.Date;

/**
 * 用户首要工作实体类
 * 
 */
public class UserBaseInfoMainJob {

	// 公司名称
	private String mainJobCompany;

	// 行业
	private String mainJobTrade;

	// 部门
	private String mainJobDepartment;

	// 职位
	private String mainJobDuty;

	// 职位描述
	private String mainJobDutyDesc;

	// 公司地址
	private String mainJobAddress;

	// 公司主营业务
	private String mainJobMainBusiness;

	// 公司网址
	private String mainJobWebSite;

	// 公司简述
	private String mainJobCompanyDesc;

	// 开始时间
	private Date mainJobBeginTime;

	// 结束时间
	private Date mainJobEndTime;

	public String getMainJobCompany() {
		return mainJobCompany;
	}

	public void setMainJobCompany(String mainJobCompany) {
		this.mainJobCompany = mainJobCompany;
	}

	public String getMainJobDepartment() {
		return mainJobDepartment;
	}

	public void setMainJobDepartment(String mainJobDepartment) {
		this.mainJobDepartment = mainJobDepartment;
	}

	public String getMainJobDuty() {
		return mainJobDuty;
	}

	public void setMainJobDuty(String mainJobDuty) {
		this.mainJobDuty = mainJobDuty;
	}

	/**
	 * The duty description is the field this class adds over UserBaseInfoJob; it is stored as
	 * given.
	 */
	public String getMainJobDutyDesc() {
		return mainJobDutyDesc;
	}

	public void setMainJobDutyDesc(String mainJobDutyDesc) {
		this.mainJobDutyDesc = mainJobDutyDesc;
	}

	public String getMainJobAddress() {
		return mainJobAddress;
	}

	public void setMainJobAddress(String mainJobAddress) {
		this.mainJobAddress = mainJobAddress;
	}

	public String getMainJobMainBusiness() {
		return mainJobMainBusiness;
	}

	public void setMainJobMainBusiness(String mainJobMainBusiness) {
		this.mainJobMainBusiness = mainJobMainBusiness;
	}

	public String getMainJobWebSite() {
		return mainJobWebSite;
	}

	public void setMainJobWebSite(String mainJobWebSite) {
		this.mainJobWebSite = mainJobWebSite;
	}

	public String getMainJobCompanyDesc() {
		return mainJobCompanyDesc;
	}

	public void setMainJobCompanyDesc(String mainJobCompanyDesc) {
		this.mainJobCompanyDesc = mainJobCompanyDesc;
	}

	/**
	 * Begin and end times are kept as separate Date references with no ordering check, and the
	 * getters return the same objects, so edits made through them reach this record.
	 */
	public Date getMainJobBeginTime() {
		return mainJobBeginTime;
	}

	public void setMainJobBeginTime(Date mainJobBeginTime) {
		this.mainJobBeginTime = mainJobBeginTime;
	}

	public Date getMainJobEndTime() {
		return mainJobEndTime;
	}

	public void setMainJobEndTime(Date mainJobEndTime) {
		this.mainJobEndTime = mainJobEndTime;
	}

	/**
	 * The trade accessors sit last, apart from the other fields, but behave like the rest.
	 */
	public String getMainJobTrade() {
		return mainJobTrade;
	}

	public void setMainJobTrade(String mainJobTrade) {
		this.mainJobTrade = mainJobTrade;
	}

}
