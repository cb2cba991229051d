/*
 * Response payload listing albums as a List of PictureGroup, stored and returned as the same
 * reference, so caller and holder share it, and null until set.
 */
package com.gg.framework.api.address.picture.group;

import com.gg.framework.api.address.picture.group.entity.PictureGroup;

import java.util.List;

/**
 * 获取相册列表的响应参数
 *
 */
public class GetPictureGroupListResponseArgs {
	private List<PictureGroup> groupList;

	public List<PictureGroup> getGroupList() {
		return groupList;
	}

	public void setGroupList(List<PictureGroup> groupList) {
		this.groupList = groupList;
	}
}
