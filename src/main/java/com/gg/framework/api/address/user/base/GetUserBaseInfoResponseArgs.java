/*
 * Response holder with one UserBaseInfo, read through a getter that returns null when none was
 * filled.
 */
package com.gg.framework.api.address.user.base;

import com.gg.framework.api.address.user.base.entity.UserBaseInfo;

/**
 * 查询用户基础信息响应参数
 *
 */
public class GetUserBaseInfoResponseArgs {
	// 用户基础信息
	private UserBaseInfo userBaseInfo;

	public UserBaseInfo getUserBaseInfo() {
		return userBaseInfo;
	}
}
