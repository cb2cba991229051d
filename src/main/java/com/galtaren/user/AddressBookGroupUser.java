/*
 * Join, remove and list operations on group members, all following the same flow. Each reads
 * credentials from preferences, builds an Authorization header with the current time, sets a
 * conditional header, posts the args serialized by Gson as the body, and on a 200 stores the first
 * Etag value as the group-list version. Join and remove pass the stored version to
 * setRequestHeaderIf_Match. Listing instead passes a fixed "0" to setRequestHeaderIf_None_Match.
 * Each returns the raw response, or null when an exception occurs, and leaves any status other
 * than 200 for the caller to handle.
 */
package com.galtaren.user;

import android.util.Log;

import com.gg.framework.api.address.group_user.CreateGroupUserRequestArgs;
import com.gg.framework.api.address.group_user.DeleteGroupUserRequestArgs;
import com.gg.framework.api.address.group_user.GetGroupUserRequestArgs;
import com.gg.framework.api.util.AuthClient;
import com.google.gson.Gson;
import com.galtaren.http.HttpClientService;
import com.galtaren.util.DateUtils;
import com.galtaren.util.XTHPreferenceUtils;

import org.apache.http.HttpResponse;

/**
 * 群成员操作
 */
public class AddressBookGroupUser {

    private String joinGroupUrl = "http://203.0.113.10:2048/address-book/create-default_head-user";//加入群
    private String delGroupUserUrl = "http://203.0.113.10:2048/address-book/delete-default_head-user";//踢人
    private String getGroupUserUrl = "http://203.0.113.10:2048/address-book/get-default_head-user";//获取成员
    private String TAG = AddressBookGroupUser.class.getSimpleName();
    /**
     * One client is reused by all three calls; each call sets its headers on it before posting.
     */
    private HttpClientService mHttpClientService=new HttpClientService();

    /*加入群*/
    public HttpResponse joinGroup(CreateGroupUserRequestArgs args ){
        XTHPreferenceUtils utils = XTHPreferenceUtils.getInstance();
        String currentLoginNo = utils.getCurrentLoginNo();
        String currentUserPassWord = utils.getCurrentUserPassWord();
        String systemTime = DateUtils.getSystemTime();
        String version = utils.getVersionAddressGroup();
        String currentUserToken = utils.getCurrentUserToken();
        HttpResponse response = null;

        try {
            String authorization = AuthClient.getRequestAuthorizationHeader(currentLoginNo,
                    AuthClient.parserLoginIdentity(currentUserPassWord,currentUserToken), systemTime);

            mHttpClientService.setRequestHeaderIf_Match(authorization,currentLoginNo,version);
            Gson gson = new Gson();
            String body = gson.toJson(args);
            Log.e(TAG, "joinGroup: 请求体 ： "+body);
            // A null response from post makes getStatusLine throw, which the catch below absorbs,
            // so null is returned.
            response = mHttpClientService.post(joinGroupUrl,body);
            int statusCode = response.getStatusLine().getStatusCode();
            if(statusCode==200){
                // If there is no Etag header, indexing [0] throws; the catch keeps the stored
                // version and the response is still returned.
                String etagVersion = response.getHeaders("Etag")[0].getValue();
                XTHPreferenceUtils.getInstance().setVersionAddressGroup(etagVersion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /*删除群成员*/
    public HttpResponse delGroupUser( DeleteGroupUserRequestArgs args){
        XTHPreferenceUtils utils = XTHPreferenceUtils.getInstance();
        String currentLoginNo = utils.getCurrentLoginNo();
        String currentUserPassWord = utils.getCurrentUserPassWord();
        String systemTime = DateUtils.getSystemTime();
        String version = utils.getVersionAddressGroup();
        String currentUserToken = utils.getCurrentUserToken();
        HttpResponse response = null;

        try {
            String authorization = AuthClient.getRequestAuthorizationHeader(currentLoginNo,
                    AuthClient.parserLoginIdentity(currentUserPassWord,currentUserToken), systemTime);

            mHttpClientService.setRequestHeaderIf_Match(authorization,currentLoginNo,version);
            Gson gson = new Gson();
            String body = gson.toJson(args);

            // Removal is also sent as a POST, with the member details in the JSON body.
            response = mHttpClientService.post(delGroupUserUrl,body);
            int statusCode = response.getStatusLine().getStatusCode();
            if(statusCode==200){
                String etagVersion = response.getHeaders("Etag")[0].getValue();
                XTHPreferenceUtils.getInstance().setVersionAddressGroup(etagVersion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /*获取群成员*/
    public HttpResponse getGroupUser(GetGroupUserRequestArgs args){
        XTHPreferenceUtils utils = XTHPreferenceUtils.getInstance();
        String currentLoginNo = utils.getCurrentLoginNo();
        String currentUserPassWord = utils.getCurrentUserPassWord();
        String systemTime = DateUtils.getSystemTime();
        String version = utils.getVersionAddressGroup();
        String currentUserToken = utils.getCurrentUserToken();
        HttpResponse response = null;

        try {
            String authorization = AuthClient.getRequestAuthorizationHeader(currentLoginNo,
                    AuthClient.parserLoginIdentity(currentUserPassWord,currentUserToken), systemTime);
            Log.e(TAG, "getGroupUser: X-3GPP-Intended-Identity="+currentLoginNo+" version="+version);

            // The stored version is only logged here; the conditional header always carries "0".
            mHttpClientService.setRequestHeaderIf_None_Match(authorization,currentLoginNo,"0");
            Gson gson = new Gson();
            String body = gson.toJson(args);

            Log.e(TAG, "getGroupUser: 请求体 :"+body+" version "+version);
            response = mHttpClientService.post(getGroupUserUrl,body);
            int statusCode = response.getStatusLine().getStatusCode();
            // Even this read replaces the stored group-list version on a 200.
            if(statusCode==200){
                String etagVersion = response.getHeaders("Etag")[0].getValue();
                XTHPreferenceUtils.getInstance().setVersionAddressGroup(etagVersion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

}
