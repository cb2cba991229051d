/*
 * Read-only holder of a user's photo address as a string, null until filled.
 */
package com.gg.framework.api.address.photo.entity;

/**
 * 用户头像
 *
 */
public class UserPhoto {
	// 头像地址
	private String userPhotoUrl;

	public String getUserPhotoUrl() {
		return userPhotoUrl;
	}
}
