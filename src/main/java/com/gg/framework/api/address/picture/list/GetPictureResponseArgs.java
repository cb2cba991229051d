/*
 * Response holder for a single Picture; the getter yields null when no picture was set.
 */
package com.gg.framework.api.address.picture.list;

import com.gg.framework.api.address.picture.list.entity.Picture;

/**
 * 获取照片数据的响应参数
 *
 */
public class GetPictureResponseArgs {
	// 照片
	private Picture picture;

	public Picture getPicture() {
		return picture;
	}
}
