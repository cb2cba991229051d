/*
 * Holds a user's social account identifiers, one string each for QQ, WeChat and any other service,
 * each null until set and stored without validation.
 */
package com.gg.framework.api.address.user.base.entity;

/**
 * 用户社交账号信息
 * 
 */
public class UserBaseInfoSocial {

	// QQ
	private String socialQQ;

	// 微信
	private String socialWeiChat;

	// 其他
	private String socialOther;

	public String getSocialQQ() {
		return socialQQ;
	}

	public void setSocialQQ(String socialQQ) {
		this.socialQQ = socialQQ;
	}

	public String getSocialWeiChat() {
		return socialWeiChat;
	}

	public void setSocialWeiChat(String socialWeiChat) {
		this.socialWeiChat = socialWeiChat;
	}

	public String getSocialOther() {
		return socialOther;
	}

	public void setSocialOther(String socialOther) {
		this.socialOther = socialOther;
	}

}
