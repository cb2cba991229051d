/*
 * Checks the app's version on the server and downloads the package. Both version methods post an
 * empty body to the check-version endpoint and parse the JSON into Version_Information.
 * getVersioninfor returns just the version code, or -1 on any failure or non-200 status.
 * exeGetVersioninfor returns the whole object, or null. exeDownloadAPP sends an authenticated GET
 * to the given URL and hands back the raw response for the caller to read. All three build the
 * Authorization header from the stored login number, password and token with the current time, and
 * set it through setHeader without a version header.
 */
package com.galtaren.user;

import android.util.Log;

import com.gg.framework.api.address.book.Version_Information;
import com.gg.framework.api.util.AuthClient;
import com.google.gson.Gson;
import com.galtaren.http.HttpClientService;
import com.galtaren.util.DateUtils;
import com.galtaren.util.XTHPreferenceUtils;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * 应用更新操作
 */
public class AppUpDate {
    private String appVersionInfor = "http://203.0.113.10:2048/address-book/check-version";
    private String downloadUrl = "http://203.0.113.10:2048/address-book/app-download";
    private String TAG = AppUpDate.class.getName();
    /**
     * Shared client; each method sets its headers on it before sending.
     */
    HttpClientService httpClient = new HttpClientService();

    public int getVersioninfor() {
        XTHPreferenceUtils pf = XTHPreferenceUtils.getInstance();
        String userMsidn = pf.getCurrentLoginNo();
        String password = pf.getCurrentUserPassWord();
        String date = DateUtils.getSystemTime();
        String token = pf.getCurrentUserToken();
        Gson gson = new Gson();
        try {
            String authorization = AuthClient.getRequestAuthorizationHeader(userMsidn,
                    AuthClient.parserLoginIdentity(password, token), date);
            httpClient.setHeader(authorization, userMsidn);
            // The check request carries an empty body; only the headers identify the user.
            HttpResponse execute = httpClient.post(appVersionInfor, "");
            int responseCode = execute.getStatusLine().getStatusCode();
            Log.d(TAG, "getVersioninfor: responseCode-"+responseCode);
            if (responseCode == 200) {
                String respon = EntityUtils.toString(execute.getEntity(), "UTF-8");
                Log.d(TAG, "getVersioninfor: respon-"+respon);
                Version_Information version_information = gson.fromJson(respon, Version_Information.class);
                // Gson returns null for an empty body, which makes this call throw; the catch
                // turns that into -1.
                return version_information.getVersionCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -1 signals a non-200 status or any exception, and cannot be told apart from a real
        // version code.
        return -1;
    }


    public Version_Information exeGetVersioninfor() {
        XTHPreferenceUtils pf = XTHPreferenceUtils.getInstance();
        String userMsidn = pf.getCurrentLoginNo();
        String password = pf.getCurrentUserPassWord();
        String date = DateUtils.getSystemTime();
        String token = pf.getCurrentUserToken();
        try {
            Gson gson = new Gson();
            String authorization = AuthClient.getRequestAuthorizationHeader(userMsidn,
                    AuthClient.parserLoginIdentity(password, token), date);
            httpClient.setHeader(authorization, userMsidn);

            HttpResponse execute = httpClient.post(appVersionInfor, "");

            int responseCode = execute.getStatusLine().getStatusCode();
            Log.e(TAG, "exeGetVersioninfor: " +responseCode);
            if (responseCode == 200) {
                String respon = EntityUtils.toString(execute.getEntity(), "UTF-8");
                Log.e(TAG, "exeGetVersioninfor: "+respon);
                // The result can be null for an empty body, just as after a failure.
                return gson.fromJson(respon, Version_Information.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    //下载APP
    public HttpResponse exeDownloadAPP(String url) {
        XTHPreferenceUtils pf = XTHPreferenceUtils.getInstance();
        String userMsidn = pf.getCurrentLoginNo();
        String password = pf.getCurrentUserPassWord();
        String date = DateUtils.getSystemTime();
        String token = pf.getCurrentUserToken();
        HttpResponse response = null;
        try {
            String authorization = AuthClient.getRequestAuthorizationHeader(userMsidn,
                    AuthClient.parserLoginIdentity(password, token), date);
            httpClient.setHeader(authorization, userMsidn);
            // The request goes to the url argument. The response is returned with its entity
            // unread, so the caller must consume or close it, and null comes back after an
            // exception.
            response = httpClient.get(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
