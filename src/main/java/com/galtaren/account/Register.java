/*
 * Sends the sign-up requests, none of which sets authentication headers: registering an account,
 * verifying an SMS code and looking up the numbers already bought for a mobile. register hashes
 * the password with AuthHelper.md5 and nests the fields in RegisterInfo inside
 * RegisterRequestArgs. It returns the HTTP status, or 0 on any exception. smsVerify returns the
 * raw response or null. getAlreadyBuy parses a 200 body into GetAlreadyBuyResponseArgs and returns
 * null otherwise. All three share one HttpClientService field.
 */
package com.galtaren.account;

import android.util.Log;

import com.gg.framework.api.address.login.RegisterRequestArgs;
import com.gg.framework.api.address.login.entity.RegisterInfo;
import com.gg.framework.api.address.sms.GetAlreadyBuyRequestArgs;
import com.gg.framework.api.address.sms.GetAlreadyBuyResponseArgs;
import com.gg.framework.api.address.sms.SmsVerifyRequestArgs;
import com.gg.framework.api.util.AuthHelper;
import com.google.gson.Gson;
import com.galtaren.http.HttpClientService;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.util.EntityUtils;

/**
 * 注册
 */
public class Register {

    private final String TAG = Register.class.getSimpleName();
    private static final String registerURI = "http://203.0.113.10:2048/address-book/register";
    private static final String getAlreadyBuyURI = "http://203.0.113.10:2048/address-book/get-user-no-by-mobile";
    private static final String smsverifyURI = "http://203.0.113.10:2048/address-book/sms-code-verify";
    /**
     * One client per Register instance, used by all three requests.
     */
    private HttpClientService httpClient = new HttpClientService();

    /**
     * 注册 失败 0 ,成功 200 其他;
     */
    public int register(String userNo, String userName, String regRealName, final String regPwd, String unused,
            String regMobile, String regSmsCode, String refereeCode) {
        // 0 means no status was obtained. Any other value is the server's HTTP status, passed
        // through as is, so callers must compare it with 200 themselves.
        int result = 0;
        try {
            Gson gson = new Gson();
            // 字符串加密操作
            String password = AuthHelper.md5(regPwd);
            // 获取请求参数json 字符串
            RegisterRequestArgs registerRequestArgs = new RegisterRequestArgs();
            RegisterInfo registerInfo = new RegisterInfo();
            registerInfo.setUserNo(userNo);
            registerInfo.setUserName(userName);
            registerInfo.setUserNickName(regRealName);
            registerInfo.setUserPassword(password);
            // regMobile must be a decimal string that fits in a long; otherwise parsing throws,
            // the request is never sent and 0 is returned.
            registerInfo.setUserMobile(Long.parseLong(regMobile));
            registerInfo.setUserMobileSmsContent(regSmsCode);
            registerInfo.setRefereeCode(refereeCode);
            registerRequestArgs.setRegisterInfo(registerInfo);
            String requestBodyString = gson.toJson(registerRequestArgs);// 过程 把对象转换在json字符串
            Log.e(TAG, "register: 注册请求提");
            HttpResponse response = httpClient.post(registerURI, requestBodyString);
            StatusLine statusLine = response.getStatusLine();
            int responseCode = statusLine.getStatusCode();
            result = responseCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     *  验证验证码
     */
    public HttpResponse smsVerify(final SmsVerifyRequestArgs smsVerifyRequestArgs) {
        //获取请求结果
        HttpResponse response = null;
        // No status check is made here; the caller receives the response whatever its code.
        Gson gson = new Gson();
        try {
                    //3.转化json
                    String toJson = gson.toJson(smsVerifyRequestArgs);
                    Log.d("smsVerify", "smsVerify: toJson " + toJson);
                    //4.发送请求
                    response = httpClient.post(smsverifyURI, toJson);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        //5.返回携带的参数
        return response;
    }

    /**
     *  根据手机号获取已购序号
     */
    public GetAlreadyBuyResponseArgs getAlreadyBuy(GetAlreadyBuyRequestArgs alreadyBuyRequestArgs) {
        Gson gson = new Gson();
        try {
            //3.转化json
            String toJson = gson.toJson(alreadyBuyRequestArgs);
            Log.d(TAG, "getAlreadyBuy: toJson " + toJson);
            //4.发送请求
            HttpResponse response = httpClient.post(getAlreadyBuyURI, toJson);
            //请求返回状态
            int statusCode = response.getStatusLine().getStatusCode();
            // Only 200 leads to parsing; any other status falls through to the null return.
            Log.d(TAG, "getAlreadyBuy: statusCode-" + statusCode);
            //请求成功
            if (statusCode == 200) {
                String response_string = EntityUtils.toString(response.getEntity(), "UTF-8");
                Log.d(TAG, "getAlreadyBuy: toString " + response_string);
                //语意解析
                return gson.fromJson(response_string, GetAlreadyBuyResponseArgs.class);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // Null covers both a non-200 status and an IOException.
        return null;
    }
}
