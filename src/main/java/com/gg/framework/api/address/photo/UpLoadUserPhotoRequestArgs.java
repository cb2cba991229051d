/*
 * Request payload wrapping one UpLoadUserPhoto object for a photo upload, and the getter returns
 * the same reference the setter stored.
 */
package com.gg.framework.api.address.photo;

import com.gg.framework.api.address.photo.entity.UpLoadUserPhoto;

/**
 * 请求实体类
 */

public class UpLoadUserPhotoRequestArgs {
	private UpLoadUserPhoto userPhoto;
	public UpLoadUserPhoto getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(UpLoadUserPhoto userPhoto) {
		this.userPhoto = userPhoto;
	}

}
