/*
 * Three contact numbers kept as strings, so dashes, spaces or leading zeros survive exactly as
 * given. The work and personal mobiles can be read and written. The personal phone has only a
 * setter here, so this class cannot read it back.
 */
package com.gg.framework.api.address.user.base.entity;

/**
 * 用户联系方式
 *
 */
public class UserBaseInfoContact {
	// 工作手机
	private String contactWorkMobile;

	// 个人手机
	private String contactPersonMobile;

	// 个人电话
	private String contactPersonPhone;

	public String getContactWorkMobile() {
		return contactWorkMobile;
	}

	public void setContactWorkMobile(String contactWorkMobile) {
		this.contactWorkMobile = contactWorkMobile;
	}

	public String getContactPersonMobile() {
		return contactPersonMobile;
	}

	public void setContactPersonMobile(String contactPersonMobile) {
		this.contactPersonMobile = contactPersonMobile;
	}

	public void setContactPersonPhone(String contactPersonPhone) {
		this.contactPersonPhone = contactPersonPhone;
	}
}
