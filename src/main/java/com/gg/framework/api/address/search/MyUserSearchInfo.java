/*
 * Holds one user entry of a user search result as a flat set of mutable properties. Phone, job,
 * study and personal details sit side by side in one object, where the user entity classes split
 * them into nested parts. Every property is read and written only through its plain getter and
 * setter, with no checks or conversion.
 */
package com.gg.framework.api.address.search;

/**
 * 用户搜索返回的用户信息
 * 
 */
public class MyUserSearchInfo {
	private String phone;
	/**
	 * The job fields use the same names as those in UserBaseInfoJob, but its start and end dates
	 * and its part-time flag have no counterpart here.
	 */
	private String jobCompany;
	private String jobTrade;
	private String jobDepartment;
	private String jobDuty;
	private String jobAddress;
	private String jobMainBusiness;
	private String jobWebSite;
	private String jobCompanyDesc;
	/**
	 * This is the only primitive field, so it reads 0 rather than null when never set, and a
	 * reader cannot tell an unset value from an explicit 0.
	 */
	private int type;
	private String userCityAddress;
	/**
	 * Only university and college are carried from the study details; education, specialty, grade
	 * and dates are absent.
	 */
	private String studyingUniversity;
	private String studyingCollege;
	private String userSignature;
	private String userNickName;
	/**
	 * The user number is kept as text here, while UserNumberList holds user numbers as int values.
	 */
	private String userNo;
	private String userSex;
	private String userCity;
	private String userName;
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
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
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getUserCityAddress() {
		return userCityAddress;
	}
	public void setUserCityAddress(String userCityAddress) {
		this.userCityAddress = userCityAddress;
	}
	public String getStudyingUniversity() {
		return studyingUniversity;
	}
	public void setStudyingUniversity(String studyingUniversity) {
		this.studyingUniversity = studyingUniversity;
	}
	public String getStudyingCollege() {
		return studyingCollege;
	}
	public void setStudyingCollege(String studyingCollege) {
		this.studyingCollege = studyingCollege;
	}
	public String getUserSignature() {
		return userSignature;
	}
	public void setUserSignature(String userSignature) {
		this.userSignature = userSignature;
	}
	public String getUserNickName() {
		return userNickName;
	}
	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}
	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
	public String getUserSex() {
		return userSex;
	}
	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}
	public String getUserCity() {
		return userCity;
	}
	public void setUserCity(String userCity) {
		this.userCity = userCity;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
