/*
 * Response payload carrying one contact photo address string, stored and returned unchanged by its
 * getter and setter.
 */
package com.gg.framework.api.address.photo;

/**
 * 获得手机通讯录联系人头像响应参数
 *
 */
public class GetBookContactPhotoResponseArgs {
	//联系人头像地址
	private String contactsPhotoUrl;

	public String getContactsPhotoUrl() {
		return contactsPhotoUrl;
	}

	public void setContactsPhotoUrl(String contactsPhotoUrl) {
		this.contactsPhotoUrl = contactsPhotoUrl;
	}
}
