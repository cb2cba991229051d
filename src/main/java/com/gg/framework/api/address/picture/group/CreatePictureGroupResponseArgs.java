/*
 * Response payload for album creation, carrying back one PictureGroup, with the same shape as the
 * creation request payload.
 */
package com.gg.framework.api.address.picture.group;

import com.gg.framework.api.address.picture.group.entity.PictureGroup;

/**
 * 创建相册请求响应参数
 *
 */
public class CreatePictureGroupResponseArgs {
	private PictureGroup group;

	public PictureGroup getGroup() {
		return group;
	}

	public void setGroup(PictureGroup group) {
		this.group = group;
	}
}
