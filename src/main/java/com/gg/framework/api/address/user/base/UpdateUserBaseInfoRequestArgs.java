/*
 * Request holder carrying a whole UserBaseInfo for an update; the setter keeps the caller's object
 * rather than a copy.
 */
package com.gg.framework.api.address.user.base;

import com.gg.framework.api.address.user.base.entity.UserBaseInfo;

/**
 * 更新用户基础信息请求参数
 *
 */
public class UpdateUserBaseInfoRequestArgs {
	// 用户基础信息
	private UserBaseInfo userBaseInfo;

	public void setUserBaseInfo(UserBaseInfo userBaseInfo) {
		this.userBaseInfo = userBaseInfo;
	}
}
