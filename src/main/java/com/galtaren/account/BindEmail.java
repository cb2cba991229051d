/*
 * Handles the two email-binding calls: one asks the server to send a verification code to an email
 * address, and the other submits that code to bind the address. Both methods read the login
 * number, password and token from the preference singleton and take the current system time. They
 * build an authorization header with AuthClient, set it on the shared HttpClientService, serialize
 * their argument with Gson and POST it. Each returns the raw HttpResponse, or null if any step
 * throws, so callers must check for null before reading a status.
 */
package com.galtaren.account;

import com.gg.framework.api.address.email.BindEmailRequestArgs;
import com.gg.framework.api.address.email.CreateEmailRequestArgs;
import com.gg.framework.api.util.AuthClient;
import com.google.gson.Gson;
import com.galtaren.http.HttpClientService;
import com.galtaren.util.DateUtils;
import com.galtaren.util.XTHPreferenceUtils;

import org.apache.http.HttpResponse;

/**
 * 绑定邮箱
 */
public class BindEmail {
    /**
     * Endpoint that triggers sending the verification email; the code it sends is what
     * verifyEmailCode later submits.
     */
    private String sendEmailCodeUrl = "http://203.0.113.10:2048/address-book/verification-email";
    private String verifyEmailCodeURL = "http://203.0.113.10:2048/address-book/bind-Email";
    /**
     * Created once in the constructor and reused by both methods, each of which sets the header on
     * it again before posting.
     */
    private HttpClientService mClientService;

    public BindEmail() {
        mClientService = new HttpClientService();
    }

    /**
     * 发送邮箱验证码
     */
    public HttpResponse sendEmailCode(CreateEmailRequestArgs createEmailRequest) {
        //1.获取当前用户的号码 密码 令牌
        String currentLoginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String password = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        // Taken on every call because it goes into the authorization header together with the
        // identity.
        String currentTime = DateUtils.getSystemTime();
        // Stays null when anything in the try block throws, because the exception is only printed.
        HttpResponse response = null;
        try {
            //2.转化成json(这是类对象：根据服务请求参数 填写)
            Gson gson = new Gson();
            //3.获取验证头
            String parserLoginIdentity = AuthClient.parserLoginIdentity(password, token);
            String header = AuthClient.getRequestAuthorizationHeader(currentLoginNo, parserLoginIdentity, currentTime);
            //4.认证账号
            mClientService.setHeader(header, currentLoginNo);
            //5.转化json
            String requestBodyString = gson.toJson(createEmailRequest);
            //6.发送请求
            response = mClientService.post(sendEmailCodeUrl, requestBodyString);
        } catch (Exception e) {
            // The caller learns of a failure only through the null return value.
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 验证邮箱验证码
     */
    public HttpResponse verifyEmailCode(BindEmailRequestArgs bindEmailRequest) {
        //1.获取当前用户的号码 密码 令牌
        String currentLoginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String password = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        // Same credential and header sequence as sendEmailCode; only the request body type and the
        // endpoint differ.
        String currentTime = DateUtils.getSystemTime();
        HttpResponse response = null;
        try {
            //2.转化成json(这是类对象：根据服务请求参数 填写)
            Gson gson = new Gson();
            //3.获取验证头
            String parserLoginIdentity = AuthClient.parserLoginIdentity(password, token);
            String header = AuthClient.getRequestAuthorizationHeader(currentLoginNo, parserLoginIdentity, currentTime);
            //4.认证账号
            mClientService.setHeader(header, currentLoginNo);
            //5.转化json
            String requestBodyString = gson.toJson(bindEmailRequest);
            //6.发送请求
            response = mClientService.post(verifyEmailCodeURL, requestBodyString);
        } catch (Exception e) {
            // Any failure, including one while building the header, leaves response null.
            e.printStackTrace();
        }
        return response;
    }
}
