/*
 * Asks the server whether a user-chosen number is available by posting it as JSON without
 * authentication headers, and reduces the reply to the int 0 or 1.
 */
package com.galtaren.account;

import com.gg.framework.api.address.login.CheckUserNoRequestArgs;
import com.gg.framework.api.address.login.CheckUserNoResponseArgs;
import com.google.gson.Gson;
import com.galtaren.http.HttpClientService;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class GetUserNo {
    private static final String checkUserNoURI = "http://203.0.113.10:2048/address-book/check-user-no";
    HttpClientService httpClient = new HttpClientService();

    /** 检测用户创建的序号是否可用 失败0 被占用 1 */
    public int getUserNo(String userNo) {
        Gson gson = new Gson();
        CheckUserNoRequestArgs checkUserNoRequestArgs = new CheckUserNoRequestArgs();
        checkUserNoRequestArgs.setUserNo(userNo);
        String requestBodyString = gson.toJson(checkUserNoRequestArgs);// 过程 把对象转换在json字符串

        // The result stays 0 for a non-200 status, a userNoStatus of 0 or any value other than 1,
        // and an IOException. Only status 200 with userNoStatus 1 yields 1.
        int result = 0;
        try {
            HttpResponse response = httpClient.post(checkUserNoURI, requestBodyString);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                // The body is decoded as UTF-8 and mapped onto CheckUserNoResponseArgs, whose
                // userNoStatus field decides the result.
                String s = EntityUtils.toString(response.getEntity(), "UTF-8");
                CheckUserNoResponseArgs fromJson = gson.fromJson(s, CheckUserNoResponseArgs.class);
                int userNoStatus = fromJson.getUserNoStatus();
                if (userNoStatus == 0) {
                } else if (userNoStatus == 1) {
                    result = 1;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
