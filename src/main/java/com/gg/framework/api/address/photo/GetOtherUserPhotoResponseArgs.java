/*
 * Response payload pairing another user's int id with a UserPhoto object, both plain fields with
 * no checks.
 */
package com.gg.framework.api.address.photo;

import com.gg.framework.api.address.photo.entity.UserPhoto;

/**
 * 获得其它用户头像响应参数
 *
 */
public class GetOtherUserPhotoResponseArgs {
	
	private int userId;

	/**
	 * Stays null until setUserPhoto is called.
	 */
	private UserPhoto userPhoto;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public UserPhoto getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(UserPhoto userPhoto) {
		this.userPhoto = userPhoto;
	}
	
}
