/*
 * Handles notices that friends changed their phone numbers: fetches the pending notices and
 * reports back when a friend's number was updated. Both methods build an Authorization header from
 * the stored login number, password and token and set it on the shared httpClient before the
 * request. getChangePhoneInfor parses a 200 body into a list and, on 403, runs
 * UserInfo.exeGetLoginIMEI with the given Context; updateFriendInfor posts JSON and returns the
 * raw response.
 */
package com.galtaren.user;

import android.content.Context;
import android.util.Log;

import com.gg.framework.api.address.friend_phone.ChangePhoneRequestArgs;
import com.gg.framework.api.address.friend_phone.UpdatePhoneRequestArgs;
import com.gg.framework.api.util.AuthClient;
import com.google.gson.Gson;
import com.galtaren.http.HttpClientService;
import com.galtaren.util.DateUtils;
import com.galtaren.util.StringUtil;
import com.galtaren.util.XTHPreferenceUtils;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

/**
 * 这个工具类是手机号码变更确认使用的
 */

public class UpdateFriendMobile {
    private String getFriendPhoneChangeUrl = "http://203.0.113.10:2048/address-book/friend-mobile-change";
    private String changePhoneSuccessfulUrl = "http://203.0.113.10:2048/address-book/upDate-friend-mobile-change-success";
    private String TAG = UpdateFriendMobile.class.getSimpleName();
    /**
     * Shared by both methods; each sets its header again before its request.
     */
    private HttpClientService httpClient = new HttpClientService();

    //获取改变手机号的提醒
    public List<ChangePhoneRequestArgs> getChangePhoneInfor(Context context) {
        // Stays null unless a 200 body is parsed, so null covers errors, 403 and exceptions alike.
        List<ChangePhoneRequestArgs> list = null;
        String user_id = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String user_password = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String datetime = DateUtils.getSystemTime();
        try {
            String xhttp = AuthClient.parserLoginIdentity(user_password, token);
            String headerAuthorization = AuthClient.getRequestAuthorizationHeader(
                    user_id, xhttp, datetime);

            httpClient.setHeader(headerAuthorization, user_id);
            // This endpoint is called with GET and no body, unlike the POST calls elsewhere in
            // this package.
            HttpResponse response = httpClient.get(getFriendPhoneChangeUrl);
            //得到状态码
            int statusCode = response.getStatusLine().getStatusCode();
            Log.e(TAG, "getChangePhoneInfor: 状态码:" + statusCode);
            if (statusCode == HttpStatus.SC_OK) {
                Gson gson = new Gson();
                HttpEntity entity = response.getEntity();
                String json = EntityUtils.toString(entity, "UTF-8");
                Log.e(TAG, "getChangePhoneInfor: 获得用户的改更手机好友的信息：" + json);
                // The JSON body is parsed into a list of ChangePhoneRequestArgs by
                // StringUtil.fromJsonList with the Gson created above.
                list = StringUtil.fromJsonList(json, ChangePhoneRequestArgs.class, gson);
            } else if (statusCode == 403) {
                // On 403, UserInfo.exeGetLoginIMEI runs with the caller's Context, and this method
                // still returns null.
                UserInfo userInfo = new UserInfo();
                userInfo.exeGetLoginIMEI(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getChangePhoneInfor: " + e.getMessage());
        }
        return list;
    }

    //请求服务器接口修改好友的信息
    public HttpResponse updateFriendInfor(UpdatePhoneRequestArgs updatePhoneRequestArgs) {
        String user_id = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String user_password = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String datetime = DateUtils.getSystemTime();
        HttpResponse httpResponse = null;
        try {
            String xhttp = AuthClient.parserLoginIdentity(user_password, token);
            String headerAuthorization = AuthClient.getRequestAuthorizationHeader(
                    user_id, xhttp, datetime);
            httpClient.setHeader(headerAuthorization, user_id);
            Gson gson = new Gson();
            String json = gson.toJson(updatePhoneRequestArgs);
            Log.e(TAG, "updateFriendInfor: 更新好友手机号请求体:" + json);
            // Posts the serialized update; the response is returned without checking its status.
            httpResponse = httpClient.post(changePhoneSuccessfulUrl, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null only when an exception occurred before the post completed.
        return httpResponse;
    }


}
