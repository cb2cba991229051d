/*
 * Request payload asking for another user's album list, identified only by a long mobile number
 * that defaults to 0.
 */
package com.gg.framework.api.address.picture.group;

/**
 * 获取其它用户相册列表的请求参数
 *
 */
public class GetOtherUserPictureGroupListRequestArgs {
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
