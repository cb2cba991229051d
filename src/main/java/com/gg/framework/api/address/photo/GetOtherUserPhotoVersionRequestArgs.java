/*
 * Request holder that names another user by a number string, set through its only setter.
 */
package com.gg.framework.api.address.photo;

/**
 * 获得其它用户图像版本请求参数
 *
 */
public class GetOtherUserPhotoVersionRequestArgs {
	// 其它用户号码
	private String userNo;

	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
}
