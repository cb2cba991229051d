/*
 * Request payload asking for another user's picture data, keyed by a long mobile number that
 * defaults to 0.
 */
package com.gg.framework.api.address.picture.list;

/**
 * 获取其它用户照片数据的请求参数
 *
 */
public class GetOtherUserPictureRequestArgs {
	
	/**
	 * 手机号码
	 */
	private long userMobile;

	public long getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(long userMobile) {
		this.userMobile = userMobile;
	}
}
