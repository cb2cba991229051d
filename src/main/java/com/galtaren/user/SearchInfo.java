/*
 * Sends a search request to the address-book search endpoint on behalf of the logged-in user. It
 * builds an Authorization header from the stored login number, password and token, sets it on its
 * own HttpClientService, posts the request as Gson JSON and hands back the raw HttpResponse for
 * the caller to read.
 */
package com.galtaren.user;

import android.util.Log;

import com.gg.framework.api.address.search.GetSearchInforRequest;
import com.gg.framework.api.util.AuthClient;
import com.google.gson.Gson;
import com.galtaren.http.HttpClientService;
import com.galtaren.util.DateUtils;
import com.galtaren.util.XTHPreferenceUtils;

import org.apache.http.HttpResponse;

/**
 * 查询信息的工具类
 */
public class SearchInfo {
    private String TAG = SearchInfo.class.getSimpleName();
    private HttpClientService mClientService = new HttpClientService();
    private static final String searchUrl = "http://203.0.113.10:2048/address-book/search-info";

    public HttpResponse getSearchInfor(GetSearchInforRequest searchInforRequest) {
        // Stays null if any step below throws, so callers must check for null before reading the
        // status.
        HttpResponse response = null;

        String user_id = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String user_password = XTHPreferenceUtils.getInstance().getUserPassword();
        String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String datetime = DateUtils.getSystemTime();

        try {
            String xhttp = AuthClient.parserLoginIdentity(user_password, token);
            String HeaderAuthorization = AuthClient.getRequestAuthorizationHeader(
                    user_id, xhttp, datetime);
            mClientService.setHeader(HeaderAuthorization, user_id);

            Gson gson = new Gson();
            String json = gson.toJson(searchInforRequest);
            Log.e(TAG, "getSearchInfor: 请求内容:" + json);
            // The response is returned without checking its status or reading its body; the caller
            // handles both.
            response = mClientService.post(searchUrl, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
