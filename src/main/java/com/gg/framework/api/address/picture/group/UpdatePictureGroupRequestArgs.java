/*
 * Request payload for updating an album, wrapping one PictureGroup with the same shape as the
 * creation request.
 */
package com.gg.framework.api.address.picture.group;

import com.gg.framework.api.address.picture.group.entity.PictureGroup;

/**
 * 更新相册请求参数
 * 
 */
public class UpdatePictureGroupRequestArgs {
	
	private PictureGroup group;

	public PictureGroup getGroup() {
		return group;
	}

	public void setGroup(PictureGroup group) {
		this.group = group;
	}
	
}
