/*
 * Reads and sets the visibility permissions of a target user's basic information through one
 * endpoint whose query string takes the target user id. Both calls build an Authorization header
 * from the stored login number, password and token, and they share an ETag kept in preferences:
 * each 200 response stores its Etag header, and setPermission sends the stored value as an
 * If-Match header. Setting runs on an AsyncTask started by executeSetPermission, while
 * GetPermission runs synchronously on the caller's thread.
 */
package com.galtaren.user;

import android.content.Context;
import android.os.AsyncTask;

import com.gg.framework.api.address.user.base.permission.GetUserBaseInfoPermissionResponseArgs;
import com.gg.framework.api.address.user.base.permission.UpdateUserBaseInfoPermissionRequestArgs;
import com.gg.framework.api.util.AuthClient;
import com.google.gson.Gson;
import com.galtaren.http.HttpClientService;
import com.galtaren.util.DateUtils;
import com.galtaren.util.XTHPreferenceUtils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * 设置和获取用户基础信息的权限
 */
public class UserBaseInfoPermission {
    /**
     * Ends with the query key, so the target user id is appended directly, for example SetUri +
     * "1001".
     */
    private static final String SetUri = "http://203.0.113.10:2048/address-book/user-base-info-permission?target-user-id=";
    private HttpClientService httpClient = new HttpClientService();

    public void executeSetPermission(final String userNo, final UpdateUserBaseInfoPermissionRequestArgs setArgs, final Context context) {
        // Runs setPermission off the main thread; only doInBackground is overridden, so the
        // returned status code stays inside the task.
        AsyncTask<Void, Void, Integer> setTask = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {

                return setPermission(userNo, setArgs, context);
            }
        };
        // Returns at once; the request finishes later in the background.
        setTask.execute();
    }

    /**
     * 设置用户基础信息的权限
     */
    private int setPermission(String user_id, UpdateUserBaseInfoPermissionRequestArgs Args, Context context) {
        //当前用户id
        String user_name = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String us_password = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        // The ETag saved by the last 200 response is sent below as If-Match.
        String if_none_match = XTHPreferenceUtils.getInstance().getUserPermissionEtag();
        String datetime = DateUtils.getSystemTime();
        int statusCode = 0;
        try {
            String xhttp = AuthClient.parserLoginIdentity(us_password, token);
            String headerAuthorization = AuthClient.getRequestAuthorizationHeader(
                    user_name, xhttp, datetime);
            // Unlike the other classes, this sets the header together with the stored ETag as an
            // If-Match value.
            httpClient.setRequestHeaderIf_Match(headerAuthorization, user_name, if_none_match);
            //组装数据为json字符串
            Gson gson = new Gson();
            String json = gson.toJson(Args);
            //请求http得到响应内容
            HttpResponse httpResponse = httpClient.post(SetUri + user_id, json);
            //获取httpResponse的状态信息
            statusCode = httpResponse.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                // The new Etag replaces the stored one, so the next set uses the value from this
                // response.
                Header eTag = httpResponse.getFirstHeader("Etag");
                String etag = eTag.getValue();
                XTHPreferenceUtils.getInstance().setUserPermissionEtag(etag);
            } else if (statusCode == 403) {
                // A 403 runs UserInfo.exeGetLoginIMEI with the given Context; the 403 is still
                // returned as the status.
                UserInfo userInfo = new UserInfo();
                userInfo.exeGetLoginIMEI(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 0 means an exception occurred before a status was read.
        return statusCode;
    }

    /**
     * 获取用户的设置权限信息
     */
    public GetUserBaseInfoPermissionResponseArgs GetPermission(String userNo) {
        int statusCode;
        String user_id = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        // user_name holds the value from getCurrentUserPassWord and is passed as the password to
        // parserLoginIdentity.
        String user_name = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String datetime = DateUtils.getSystemTime();
        try {
            String xhttp = AuthClient.parserLoginIdentity(user_name, token);
            String HeaderAuthorization = AuthClient.getRequestAuthorizationHeader(
                    user_id, xhttp, datetime);

            // Sends If-None-Match with the fixed value "0" instead of the stored ETag.
            httpClient.setRequestHeaderIf_None_Match(HeaderAuthorization, user_id, "0");
            HttpResponse httpResponse = httpClient.get(SetUri + userNo);
            statusCode = httpResponse.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                Header eTag = httpResponse.getFirstHeader("Etag");
                String etag = eTag.getValue();
                // Stores the Etag before the body is parsed, so a later setPermission sends it
                // even if parsing then throws.
                XTHPreferenceUtils.getInstance().setUserPermissionEtag(etag);
                Gson gson = new Gson();
                HttpEntity entity = httpResponse.getEntity();
                String toJson = EntityUtils.toString(entity, "UTF-8");
                return gson.fromJson(toJson, GetUserBaseInfoPermissionResponseArgs.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null for any non-200 status or exception.
        return null;
    }
}
