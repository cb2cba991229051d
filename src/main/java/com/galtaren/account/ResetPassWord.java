/*
 * Resets the password of the account tied to a mobile number. It posts the mobile, the SMS code
 * and the MD5 hash of the new password as JSON, without authentication headers, and returns the
 * HTTP status, or 0 if an exception occurs.
 */
package com.galtaren.account;

import com.gg.framework.api.address.login.ResetPasswordRequestArgs;
import com.gg.framework.api.address.login.entity.ResetPassword;
import com.gg.framework.api.util.AuthHelper;
import com.google.gson.Gson;
import com.galtaren.http.HttpClientService;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

/**
 * 重置密码
 */
public class ResetPassWord {
    private static final String resetPassWordURI = "http://203.0.113.10:2048/address-book/reset-password";
    HttpClientService httpClient = new HttpClientService();

    /** 重置密码0 失败 200 成功 */
    public int resetPassWord(String regMobile, String regSmsCode, String regPwd) {
        // 0 means no status was read. For example, a non-numeric regMobile makes Long.parseLong
        // throw before anything is sent.
        int statusCode = 0;
        try {
            Gson gson = new Gson();
            // 获取请求参数json 字符串
            ResetPasswordRequestArgs resetPasswordRequestArgs = new ResetPasswordRequestArgs();
            ResetPassword resetPassword = new ResetPassword();
            resetPassword.setUserMobile(Long.parseLong(regMobile));
            resetPassword.setUserMobileSmsContent(regSmsCode);
            // 字符串加密操作
            resetPassword.setUserPassword(AuthHelper.md5(regPwd));
            resetPasswordRequestArgs.setResetPassword(resetPassword);
            // 过程 把对象转换在json字符串
            String requestBodyString = gson.toJson(resetPasswordRequestArgs);
            HttpResponse response = httpClient.post(resetPassWordURI, requestBodyString);
            StatusLine statusLine = response.getStatusLine();
            // Any status is returned unchanged, so a 4xx or 5xx code reaches the caller as is.
            statusCode = statusLine.getStatusCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusCode;
    }
}
