/*
 * Request payload naming another user by mobile number.
 */
package com.gg.framework.api.address.photo;

/**
 * 获得其它用户头像请求参数
 *
 */
public class GetOtherUserPhotoRequestArgs {
	
	/**
	 * A primitive long, so it reads 0 when never set.
	 */
	private long userMobile;

	public long getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(long userMobile) {
		this.userMobile = userMobile;
	}
	
}
