/*
 * Response holder for an SMS code check; result reads false until it is set.
 */
package com.gg.framework.api.address.sms;

/**
 * 短信验证码校验响应参数
 *
 */
public class SmsVerifyResponseArgs {
	// 校验结果
	private boolean result;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}
}
