/*
 * Request holder pairing a contact's int id with raw photo bytes; setContactsPhoto keeps the
 * caller's array itself, so later changes to that array show through.
 */
package com.gg.framework.api.address.photo;

/**
 * 更新手机通讯录联系人头像请求参数
 *
 */
public class UpdateBookContactPhotoRequestArgs {
	// 通讯录联系人id
	private int bookId;

	// 联系人头像数据
	private byte[] contactsPhoto;

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public void setContactsPhoto(byte[] contactsPhoto) {
		this.contactsPhoto = contactsPhoto;
	}
}
