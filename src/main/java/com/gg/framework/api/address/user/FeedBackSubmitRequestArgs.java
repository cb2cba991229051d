/*
 * Request holder for feedback, text plus picture bytes; either stays null unless its setter is
 * called.
 */
package com.gg.framework.api.address.user;

/**
 * 意见反馈提交请求参数
 *
 */
public class FeedBackSubmitRequestArgs {
	// 反馈内容
	private String content;

	// 反馈图片
	private byte[] photo;

	public void setContent(String content) {
		this.content = content;
	}

	public void setPhoto(byte[] photo) {
		this.photo = photo;
	}
}
