/*
 * Response payload holding another user's photo version as a string, which stays null until set.
 */
package com.gg.framework.api.address.photo;

/**
 * 获得其它用户图像版本响应参数
 *
 */
public class GetOtherUserPhotoVersionResponseArgs {
	
	private String versionPhoto;

	public String getVersionPhoto() {
		return versionPhoto;
	}

	public void setVersionPhoto(String versionPhoto) {
		this.versionPhoto = versionPhoto;
	}
}
