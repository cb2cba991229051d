/*
 * Request holder wrapping the single Picture to add; the setter keeps the caller's object itself.
 */
package com.gg.framework.api.address.picture.list;

import com.gg.framework.api.address.picture.list.entity.Picture;

/**
 * 添加照片请求参数
 *
 */
public class CreatePictureRequestArgs {
	// 照片
	private Picture picture;

	public void setPicture(Picture picture) {
		this.picture = picture;
	}
}
