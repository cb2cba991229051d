/*
 * Gathers a user's base information into six nested parts, each held as a reference that stays
 * null until its setter is called. The getters hand back the same part objects, so a caller who
 * edits a returned part changes this record.
 */
package com.gg.framework.api.address.user.base.entity;

/**
 * 用户基础信息
 * 
 */
public class UserBaseInfo {
	// 用户信息
	private UserBaseInfoUser user;

	// 联系方式
	private UserBaseInfoContact contact;

	// 邮箱信息
	private UserBaseInfoEmail email;

	// 社交账号信息
	private UserBaseInfoSocial social;

	// 工作信息
	private UserBaseInfoJob job;

	// 学习信息
	private UserBaseInfoStudying studying;

	public UserBaseInfoUser getUser() {
		return user;
	}


	public void setUser(UserBaseInfoUser user) {
		this.user = user;
	}


	public UserBaseInfoContact getContact() {
		return contact;
	}


	public void setContact(UserBaseInfoContact contact) {
		this.contact = contact;
	}


	public UserBaseInfoEmail getEmail() {
		return email;
	}


	public void setEmail(UserBaseInfoEmail email) {
		this.email = email;
	}


	public UserBaseInfoSocial getSocial() {
		return social;
	}


	public void setSocial(UserBaseInfoSocial social) {
		this.social = social;
	}


	/**
	 * Holds the single UserBaseInfoJob form, not the separate main-job and part-time-job classes.
	 */
	public UserBaseInfoJob getJob() {
		return job;
	}


	public void setJob(UserBaseInfoJob job) {
		this.job = job;
	}


	public UserBaseInfoStudying getStudying() {
		return studying;
	}


	public void setStudying(UserBaseInfoStudying studying) {
		this.studying = studying;
	}

}
