/*
 * Describes a part-time job with the same fields as UserBaseInfoMainJob under a partJob prefix,
 * and adds a nested UserBaseInfoPartJobStudying for the school the user attended during that job.
 * The nested school object is null until setStudying is called, so code that reads it must handle
 * a missing school. Dates and the nested object are held by reference, not copied.
 */
package com.gg.framework.api.address.user.base.entity;

import java.util.Date;

/**
 * 用户兼职工作实体类
 * 
 */
public class UserBaseInfoPartJob {

	// 公司名称
	private String partJobCompany;

	// 行业
	private String partJobTrade;

	// 部门
	private String partJobDepartment;

	// 职位
	private String partJobDuty;

	// 职位描述
	private String partJobDutyDesc;

	// 公司地址
	private String partJobAddress;

	// 公司主营业务
	private String partJobMainBusiness;

	// 公司网址
	private String partJobWebSite;

	// 公司简述
	private String partJobCompanyDesc;

	// 开始时间
	private Date partJobBeginTime;

	// 结束时间
	private Date partJobEndTime;

	// 兼职工作的学校信息
	private UserBaseInfoPartJobStudying studying;

	public String getPartJobCompany() {
		return partJobCompany;
	}

	public void setPartJobCompany(String partJobCompany) {
		this.partJobCompany = partJobCompany;
	}

	public String getPartJobDepartment() {
		return partJobDepartment;
	}

	public void setPartJobDepartment(String partJobDepartment) {
		this.partJobDepartment = partJobDepartment;
	}

	public String getPartJobDuty() {
		return partJobDuty;
	}

	public void setPartJobDuty(String partJobDuty) {
		this.partJobDuty = partJobDuty;
	}

	public String getPartJobDutyDesc() {
		return partJobDutyDesc;
	}

	public void setPartJobDutyDesc(String partJobDutyDesc) {
		this.partJobDutyDesc = partJobDutyDesc;
	}

	public String getPartJobAddress() {
		return partJobAddress;
	}

	public void setPartJobAddress(String partJobAddress) {
		this.partJobAddress = partJobAddress;
	}

	public String getPartJobMainBusiness() {
		return partJobMainBusiness;
	}

	public void setPartJobMainBusiness(String partJobMainBusiness) {
		this.partJobMainBusiness = partJobMainBusiness;
	}

	public String getPartJobWebSite() {
		return partJobWebSite;
	}

	public void setPartJobWebSite(String partJobWebSite) {
		this.partJobWebSite = partJobWebSite;
	}

	public String getPartJobCompanyDesc() {
		return partJobCompanyDesc;
	}

	public void setPartJobCompanyDesc(String partJobCompanyDesc) {
		this.partJobCompanyDesc = partJobCompanyDesc;
	}

	/**
	 * The start and end dates are independent and unchecked, so an end before the start is
	 * accepted as stored.
	 */
	public Date getPartJobBeginTime() {
		return partJobBeginTime;
	}

	public void setPartJobBeginTime(Date partJobBeginTime) {
		this.partJobBeginTime = partJobBeginTime;
	}

	public Date getPartJobEndTime() {
		return partJobEndTime;
	}

	public void setPartJobEndTime(Date partJobEndTime) {
		this.partJobEndTime = partJobEndTime;
	}

	/**
	 * Trade is placed after the date accessors but is an ordinary string property like the others.
	 */
	public String getPartJobTrade() {
		return partJobTrade;
	}

	public void setPartJobTrade(String partJobTrade) {
		this.partJobTrade = partJobTrade;
	}

	/**
	 * Returns the nested school record itself; a null result means no school was attached, not an
	 * empty one.
	 */
	public UserBaseInfoPartJobStudying getStudying() {
		return studying;
	}

	public void setStudying(UserBaseInfoPartJobStudying studying) {
		this.studying = studying;
	}

}
