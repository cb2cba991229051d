package com.gg.framework.api.address.sms;

/**
 * @ClassName SmsVerifyRequestArgs
 * @Description TODO(请求参数)
 * 
 */
public class SmsVerifyRequestArgs {
    /**
     * Both values are plain strings with no check on format or length. Each stays null until set,
     * so whatever handles this request must validate the mobile number and the content itself.
     */
    private String userMobile;
    private String userMobileSmsContent;

    /**
     * @Title getUserMobile
     * @Description TODO(获取用户手机号)
     * @return 用户手机号
     */
    public String getUserMobile() {
		return userMobile;
	}

    /**
     * @Title setUserMobile
     * @Description TODO(设置用户手机号)
     * @param userMobile
     *            用户手机号
     */
    public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

    /**
     * @Title getUserMobileSmsContent
     * @Description TODO(获取用户短信内容)
     * @return 用户短信内容
     */
    public String getUserMobileSmsContent() {
		return userMobileSmsContent;
	}

    /**
     * @Title setUserMobileSmsContent
     * @Description TODO(设置用户短信内容)
     * @param userMobileSmsContent
     *            用户短信内容
     */
    public void setUserMobileSmsContent(String userMobileSmsContent) {
		this.userMobileSmsContent = userMobileSmsContent;
	}
}
