/*
 * Response holder for one of another user's pictures, null until a Picture is placed in it.
 */
package com.gg.framework.api.address.picture.list;

import com.gg.framework.api.address.picture.list.entity.Picture;

/**
 * 获取其它用户照片数据的响应参数
 *
 */
public class GetOtherUserPictureResponseArgs {
	// 照片
	private Picture picture;

	public Picture getPicture() {
		return picture;
	}
}
