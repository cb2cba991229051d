/*
 * Response holder for a list of pictures, shaped like the other-user list response; the getter
 * returns the stored list itself, or null.
 */
package com.gg.framework.api.address.picture.list;

import com.gg.framework.api.address.picture.list.entity.Picture;

import java.util.List;

/**
 * 获取照片列表的响应参数
 *
 */
public class GetPictureListResponseArgs {
	// 照片列表
	private List<Picture> pictureList;

	public List<Picture> getPictureList() {
		return pictureList;
	}
}
