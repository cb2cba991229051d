/*
 * Request holder that names one address-book contact by its int id.
 */
package com.gg.framework.api.address.photo;

/**
 * 获得手机通讯录联系人头像请求参数
 *
 */
public class GetBookContactPhotoRequestArgs {
	// 通讯录联系人id
	private int bookId;

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}
}
