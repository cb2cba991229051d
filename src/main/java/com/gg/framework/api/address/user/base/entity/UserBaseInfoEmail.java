/*
 * Keeps up to three email addresses for a user, split into work, personal and other, each a plain
 * string that is null until set, with no format check.
 */
package com.gg.framework.api.address.user.base.entity;

/**
 * 用户邮箱
 * 
 */
public class UserBaseInfoEmail {

	// 工作邮箱
	private String emailWork;

	// 个人邮箱
	private String emailPerson;

	// 其他邮箱
	private String emailOther;

	public String getEmailWork() {
		return emailWork;
	}

	public void setEmailWork(String emailWork) {
		this.emailWork = emailWork;
	}

	public String getEmailPerson() {
		return emailPerson;
	}

	public void setEmailPerson(String emailPerson) {
		this.emailPerson = emailPerson;
	}

	public String getEmailOther() {
		return emailOther;
	}

	public void setEmailOther(String emailOther) {
		this.emailOther = emailOther;
	}

}
