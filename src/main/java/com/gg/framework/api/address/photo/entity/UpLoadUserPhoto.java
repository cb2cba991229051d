/*
 * Holds a user's photo as raw bytes, kept by reference as given.
 */
package com.gg.framework.api.address.photo.entity;

/**
 * 上传的用户头像
 *
 */
public class UpLoadUserPhoto {
	// 头像数据
	private byte[] userPhoto;

	public void setUserPhoto(byte[] userPhoto) {
		this.userPhoto = userPhoto;
	}
}
