/*
 * Holds one system-address-book contact as plain strings: its id, name and one phone number, each
 * null until set.
 */
package com.galtaren.user;

/**
 * 系统通讯录中的一个联系人：id、姓名和一个电话号码
 */
public class ContactAttribute {
	private String contactId;
	private String contactName;
	private String contactPhone;

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}
}
