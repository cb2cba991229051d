/*
 * Looks up the area a phone number belongs to by posting the query arguments as JSON with an
 * authorization header. The header is built from the stored login number, password and token plus
 * the current time. It is set on a client created once per instance. The raw HttpResponse is
 * returned, or null if building the header, serializing or posting throws.
 */
package com.galtaren.account;

import android.util.Log;

import com.gg.framework.api.address.phone_query.PhoneBelongQueryRequestArgs;
import com.gg.framework.api.util.AuthClient;
import com.google.gson.Gson;
import com.galtaren.http.HttpClientService;
import com.galtaren.util.DateUtils;
import com.galtaren.util.XTHPreferenceUtils;

import org.apache.http.HttpResponse;

// 对应手机号码的归属地查询
public class PhoneBelongQuery {
    private String phoneQueryURI = "http://203.0.113.10:2048/address-book/get-telephone-area";
    private String TAG = PhoneBelongQuery.class.getSimpleName();
    /**
     * Created in the constructor and reused for every query made through this instance.
     */
    private HttpClientService mHttpClientService;

    public PhoneBelongQuery() {
        //创建认证对象
        mHttpClientService = new HttpClientService();
    }

    public HttpResponse belongQuery(PhoneBelongQueryRequestArgs queryRequestArgs) {
        //1.获取身份验证信息
        String currentLoginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String password = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        // Taken per call because the header is built from this timestamp.
        String currentTime = DateUtils.getSystemTime();
        HttpResponse response = null;
        //2.组装身份验证信息
        try {
            // The identity comes from the password and token; the header then combines the login
            // number, identity and timestamp.
            String parserLoginIdentity = AuthClient.parserLoginIdentity(password, token);
            String header = AuthClient.getRequestAuthorizationHeader(currentLoginNo, parserLoginIdentity, currentTime);
            mHttpClientService.setHeader(header, currentLoginNo);
            //3.转化成json格式
            Gson gson = new Gson();
            String toJson = gson.toJson(queryRequestArgs);
            Log.d(TAG, "belongQuery toJson:" + toJson);
            //4.发送请求
            response = mHttpClientService.post(phoneQueryURI, toJson);
        } catch (Exception e) {
            // Any exception is logged with its stack trace and leaves response null for the
            // caller.
            Log.e(TAG, "belongQuery failed", e);
        }
        //5.返回结果
        return response;
    }
}
