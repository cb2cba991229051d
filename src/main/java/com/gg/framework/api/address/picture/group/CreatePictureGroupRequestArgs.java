/*
 * Request payload for creating an album, wrapping a single PictureGroup that the setter stores and
 * the getter returns as is.
 */
package com.gg.framework.api.address.picture.group;

import com.gg.framework.api.address.picture.group.entity.PictureGroup;

/**
 * 创建相册请求参数
 * 
 */
public class CreatePictureGroupRequestArgs {
	private PictureGroup group;

	public PictureGroup getGroup() {
		return group;
	}

	public void setGroup(PictureGroup group) {
		this.group = group;
	}
}
