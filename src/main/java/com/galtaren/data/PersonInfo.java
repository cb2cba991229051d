package com.galtaren.data;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable with no declared serialVersionUID, so adding, removing or renaming a field changes
 * the computed ID and older serialized instances fail to read back.
 */
public class PersonInfo implements Serializable{

	/**
	 * Accessor names often differ from field names: user_No is getUserNo, userMobileList is
	 * getUserPhone, familyNmber is getFamilyNumber. Code that maps by field name must use the
	 * field names.
	 */
	private String user_No;
	private String user_name;// 姓名
	private String url;// 头像
	private String introduction;// 个性签名
	private String operate;
	private String annexmessage;
	private String annex;
	private String user_sex;// 性别
	private String user_nick;
	private String spareemail;// 邮箱
	/**
	 * workemail and spareemail are independent; setting one never fills the other.
	 */
	private String workemail;// 邮箱
	private String familyNmber;
	private String workNumber;

	/**
	 * Serializing this object succeeds only if the list instance is itself serializable, such as
	 * ArrayList. A null list is fine.
	 */
	private List<Long> userMobileList;//电话号码
	private String socialQQ;//QQ号
	private String socialWeiChat;//微信号
	private String socialOther;//其他号
	public String getSocialQQ() {
		return socialQQ;
	}
	public void setSocialQQ(String socialQQ) {
		this.socialQQ = socialQQ;
	}
	/**
	 * Returns the stored list itself, so changes made by the caller show up in this object.
	 */
	public List<Long> getUserPhone() {
		return userMobileList;
	}
	/**
	 * Keeps the caller's list rather than a copy; later changes to that list affect this object.
	 */
	public void setUserPhone(List<Long> userMobileList) {
		this.userMobileList = userMobileList;
	}
	public String getSocialWeiChat() {
		return socialWeiChat;
	}
	public void setSocialWeiChat(String socialWeiChat) {
		this.socialWeiChat = socialWeiChat;
	}
	public String getSocialOther() {
		return socialOther;
	}
	public void setSocialOther(String socialOther) {
		this.socialOther = socialOther;
	}

	public void setWorkNumber(String workNumber) {
		this.workNumber = workNumber;
	}

	public String getWorkNumber() {
		return workNumber;
	}

	/**
	 * Stores into familyNmber; the field keeps that spelling while the accessors say Family.
	 */
	public void setFamilyNumber(String familyNmber) {
		this.familyNmber = familyNmber;
	}

	public String getFamilyNumber() {
		return familyNmber;
	}

	public void setSpareemail(String spareemail) {
		this.spareemail = spareemail;
	}

	public String getSpareemail() {
		return spareemail;
	}

	/**
	 * @param workemail the workemail to set
	 */
	public void setWorkemail(String workemail) {
		this.workemail = workemail;
	}

	/**
	 * @return the workemail
	 */
	public String getWorkemail() {
		return workemail;
	}

	/**
	 * Sex is free text; no set of allowed values is enforced.
	 */
	public void setUserSex(String user_sex) {
		this.user_sex = user_sex;
	}

	public String getUserSex() {
		return user_sex;
	}

	/**
	 * @param annex the annex to set
	 */
	public void setAnnex(String annex) {
		this.annex = annex;
	}

	/**
	 * @return the annex
	 */
	public String getAnnex() {
		return annex;
	}

	/**
	 * @param user_nick the user_nick to set
	 */
	public void setUserNick(String user_nick) {
		this.user_nick = user_nick;
	}

	/**
	 * @return the user_nick
	 */
	public String getUserNick() {
		return user_nick;
	}

	/**
	 * @param annexmessage the annexmessage to set
	 */
	public void setAnnexmessage(String annexmessage) {
		this.annexmessage = annexmessage;
	}

	/**
	 * @return the annexmessage
	 */
	public String getAnnexmessage() {
		return annexmessage;
	}

	/**
	 * @param operate the operate to set
	 */
	public void setOperate(String operate) {
		this.operate = operate;
	}

	/**
	 * @return the operate
	 */
	public String getOperate() {
		return operate;
	}

	/**
	 * @param introduction the introduction to set
	 */
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	/**
	 * @return the introduction
	 */
	public String getIntroduction() {
		return introduction;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param user_No the user_No to set
	 */
	public void setUserNo(String user_No) {
		// No setter here validates or trims input. Each just replaces the field, including with
		// null.
		this.user_No = user_No;
	}

	/**
	 * @return the user_No
	 */
	public String getUserNo() {
		return user_No;
	}

	// 个人信息其他
	private String user_socialnumber;// 社交帐号帐号
	/**
	 * These fields are exposed without the user_ prefix, e.g. user_birth through getBirth and
	 * setBirth.
	 */
	private String user_attribute;// 血型
	private String user_constellation;// 星座
	private String user_emotion;// 情感
	private String user_personal;// 个人描述
	private String user_hometown;// 家乡
	/**
	 * Dates are kept as strings. No format is checked, and an empty or null value is stored as
	 * given.
	 */
	private String user_birth;// 出生日期
	private String user_site;// 部落格/站点
	private String user_address;// 通讯地址/住址

	/**
	 * @param user_name the user_name to set
	 */
	public void setUserName(String user_name) {
		this.user_name = user_name;
	}

	/**
	 * @return the user_name
	 */
	public String getUserName() {
		return user_name;
	}

	/**
	 * @param user_birth the user_birth to set
	 */
	public void setBirth(String user_birth) {
		this.user_birth = user_birth;
	}

	/**
	 * @return the user_birth
	 */
	public String getBirth() {
		return user_birth;
	}

	/**
	 * @param user_attribute the user_attribute to set
	 */
	public void setAttribute(String user_attribute) {
		this.user_attribute = user_attribute;
	}

	/**
	 * @return the user_attribute
	 */
	public String getAttribute() {
		return user_attribute;
	}

	/**
	 * @param user_emotion the user_emotion to set
	 */
	public void setEmotion(String user_emotion) {
		this.user_emotion = user_emotion;
	}

	/**
	 * @return the user_emotion
	 */
	public String getEmotion() {
		return user_emotion;
	}

	/**
	 * @param user_constellation the user_constellation to set
	 */
	public void setConstellation(String user_constellation) {
		this.user_constellation = user_constellation;
	}

	/**
	 * @return the user_constellation
	 */
	public String getConstellation() {
		return user_constellation;
	}

	/**
	 * @param user_socialnumber the user_socialnumber to set
	 */
	public void setSocialNumber(String user_socialnumber) {
		this.user_socialnumber = user_socialnumber;
	}

	/**
	 * @return the user_socialnumber
	 */
	public String getSocialNumber() {
		return user_socialnumber;
	}

	/**
	 * @param user_personal the user_personal to set
	 */
	public void setPersonal(String user_personal) {
		this.user_personal = user_personal;
	}

	/**
	 * @return the user_personal
	 */
	public String getPersonal() {
		return user_personal;
	}

	/**
	 * @param user_hometown the user_hometown to set
	 */
	public void setHometown(String user_hometown) {
		this.user_hometown = user_hometown;
	}

	/**
	 * @return the user_hometown
	 */
	public String getHometown() {
		return user_hometown;
	}

	/**
	 * @param user_site the user_site to set
	 */
	public void setSite(String user_site) {
		this.user_site = user_site;
	}

	/**
	 * @return the user_site
	 */
	public String getSite() {
		return user_site;
	}

	/**
	 * @param user_address the user_address to set
	 */
	public void setAddress(String user_address) {
		this.user_address = user_address;
	}

	/**
	 * @return the user_address
	 */
	public String getAddress() {
		return user_address;
	}

	/**
	 * user_job is reached through getJob and setJob; the other work fields use accessors named
	 * like the field.
	 */
	private String user_job;// 职务
	private String unit;// 单位
	private String department;
	private String position;// 职位
	private String place;// 城市
	/**
	 * unittime and unittimeto are separate strings; nothing ensures the end is not before the
	 * start.
	 */
	private String unittime;// 入职时间
	private String unittimeto;

	/**
	 * @param user_job the user_job to set
	 */
	public void setJob(String user_job) {
		this.user_job = user_job;
	}

	/**
	 * @return the user_job
	 */
	public String getJob() {
		return user_job;
	}

	/**
	 * @param unit the unit to set
	 */
	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * @return the unit
	 */
	public String getUnit() {
		return unit;
	}

	/**
	 * @param department the department to set
	 */
	public void setDepartment(String department) {
		this.department = department;
	}

	/**
	 * @return the department
	 */
	public String getDepartment() {
		return department;
	}

	/**
	 * @param position the position to set
	 */
	public void setPosition(String position) {
		this.position = position;
	}

	/**
	 * @return the position
	 */
	public String getPosition() {
		return position;
	}

	/**
	 * @param place the place to set
	 */
	public void setPlace(String place) {
		this.place = place;
	}

	/**
	 * @return the place
	 */
	public String getPlace() {
		return place;
	}

	/**
	 * @param unittime the unittime to set
	 */
	public void setUnittime(String unittime) {
		this.unittime = unittime;
	}

	/**
	 * @return the unittime
	 */
	public String getUnittime() {
		return unittime;
	}

	/**
	 * @param unittimeto the unittimeto to set
	 */
	public void setUnittimeto(String unittimeto) {
		this.unittimeto = unittimeto;
	}

	/**
	 * @return the unittimeto
	 */
	public String getUnittimeto() {
		return unittimeto;
	}

	/**
	 * The school fields follow the same pattern; schooltime and schooltimeto are unchecked strings
	 * like the work period.
	 */
	private String compatibility;// 兼容性
	private String school;// 学校
	private String college;// 院系
	/**
	 * classes is a plain string, not a collection.
	 */
	private String classes;// 班级
	private String major;// 专业
	private String schooltime;// 时间从
	private String schooltimeto;// 时间到

	/**
	 * @param compatibility the compatibility to set
	 */
	public void setCompatibility(String compatibility) {
		this.compatibility = compatibility;
	}

	/**
	 * @return the compatibility
	 */
	public String getCompatibility() {
		return compatibility;
	}

	/**
	 * @param school the school to set
	 */
	public void setSchool(String school) {
		this.school = school;
	}

	/**
	 * @return the school
	 */
	public String getSchool() {
		return school;
	}

	/**
	 * @param college the college to set
	 */
	public void setCollege(String college) {
		this.college = college;
	}

	/**
	 * @return the college
	 */
	public String getCollege() {
		return college;
	}

	/**
	 * @param classes the classes to set
	 */
	public void setClasses(String classes) {
		this.classes = classes;
	}

	/**
	 * @return the classes
	 */
	public String getClasses() {
		return classes;
	}

	/**
	 * @param major the major to set
	 */
	public void setMajor(String major) {
		this.major = major;
	}

	/**
	 * @return the major
	 */
	public String getMajor() {
		return major;
	}

	/**
	 * @param schooltime the schooltime to set
	 */
	public void setSchooltime(String schooltime) {
		this.schooltime = schooltime;
	}

	/**
	 * @return the schooltime
	 */
	public String getSchooltime() {
		return schooltime;
	}

	/**
	 * @param schooltimeto the schooltimeto to set
	 */
	public void setSchooltimeto(String schooltimeto) {
		this.schooltimeto = schooltimeto;
	}

	/**
	 * @return the schooltimeto
	 */
	public String getSchooltimeto() {
		return schooltimeto;
	}

}
