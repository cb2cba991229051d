/*
 * Response holder wrapping one UserPhoto; the getter returns null until the field is filled.
 */
package com.gg.framework.api.address.photo;

import com.gg.framework.api.address.photo.entity.UserPhoto;

/**
 * 获得用户头像响应参数
 *
 */
public class GetUserPhotoResponseArgs {
	// 用户头像
	private UserPhoto userPhoto;

	public UserPhoto getUserPhoto() {
		return userPhoto;
	}
}
