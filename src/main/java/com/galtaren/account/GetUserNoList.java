/*
 * Wraps five POST endpoints about user numbers, none of which sets authentication headers: the
 * purchased list, the assignable list, fuzzy search, choosing a number and checking its purchase
 * status. Each method either serializes its argument with Gson or sends an empty body, then posts
 * through the shared HttpClientService. On HTTP 200 it parses the UTF-8 body into a response type.
 * Any other status, or an IOException, gives null. fromJsonList turns a top-level JSON array into
 * a typed list for the batch call.
 */
package com.galtaren.account;

import android.util.Log;

import com.gg.framework.api.address.pay.GetPayOrderInfoRequestArgs;
import com.gg.framework.api.address.user.base.entity.UserNumberList;
import com.gg.framework.api.address.user_no.Entity.UserNoListGet;
import com.gg.framework.api.address.user_no.GetUserNoStateResponseArgs;
import com.gg.framework.api.address.user_no.UserNoRequestArgs;
import com.gg.framework.api.address.user_no.UserNoResponseArgs;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.galtaren.http.HttpClientService;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * 此类提供获取用户已购买到的序号列表的方法
 */
public class GetUserNoList {
    private String TAG = GetUserNoList.class.getSimpleName();
    private static final String GET_USERNUMBERLIST_URL = "http://203.0.113.10:2048/address-book/user-no-list";
    private static final String GET_USERNO_LIST_URI = "http://203.0.113.10:2048/address-book/get-user-no-assign";
    private static final String SEARCH_USERNO_URI = "http://203.0.113.10:2048/address-book/search-user-no";
    private static final String CHOICE_USERNO_URI = "http://203.0.113.10:2048/address-book/choice-user-no";
    private static final String GET_USERNO_STATE_URI = "http://203.0.113.10:2048/address-book/userno-pay-status";
    /**
     * One client instance serves all five endpoints of this object.
     */
    HttpClientService httpClient = new HttpClientService();

    /** 用于注册时获取已购序号列表 */
    public int[] getUserNoList() {
        Gson gson = new Gson();
        // Stays null unless the status is 200; a 500 is only logged and any other code falls
        // through without a log line.
        int[] numberList = null;
        // 发送请求参数为空
        String requestBodyString = "";

        try {
            HttpResponse response = httpClient.post(GET_USERNUMBERLIST_URL, requestBodyString);
            int statusCode = response.getStatusLine().getStatusCode();
            Log.i(TAG, "getUserNoList: responseCode-" + statusCode);
            if (statusCode == 200) {
                String s = EntityUtils.toString(response.getEntity(), "UTF-8");
                Log.i(TAG, "content=" + s);
                // 解析结果
                UserNumberList fromJson = gson.fromJson(s, UserNumberList.class);
                numberList = fromJson.getUserNoList();
            } else if (statusCode == 500) {
                Log.i(TAG, "ServerError!");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return numberList;
    }

    /** 批量获取已购用户序号 */
    public ArrayList<UserNoListGet> batchGetUserNoList() {
        // 发送请求参数为空
        String requestBodyString = "";
        // Null rather than an empty list on failure, so callers can tell a failed request from an
        // empty JSON array, which yields an empty list.
        ArrayList<UserNoListGet> list = null;
        try {
            HttpResponse response = httpClient.post(GET_USERNO_LIST_URI, requestBodyString);
            int statusCode = response.getStatusLine().getStatusCode();
            Log.d(TAG, "batchGetUserNoList: statusCode " + statusCode);

            if (statusCode == 200) {
                String s = EntityUtils.toString(response.getEntity(), "UTF-8");
                Log.d(TAG, "batchGetUserNoList: content " + s);
                Gson gson = new Gson();
                // The body must be a top-level JSON array; anything else makes getAsJsonArray
                // throw IllegalStateException, which the IOException handler here does not catch.
                list = fromJsonList(s, UserNoListGet.class, gson);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "batchGetUserNoList: e " + e.getMessage());
        }
        return list;
    }

    /** 用户模糊搜索序号 */
    public UserNoListGet searchUserNo(UserNoRequestArgs userNoRequestArgs) {
        Gson gson = new Gson();
        try {
            //发送请求携带的参数
            String s = gson.toJson(userNoRequestArgs);
            Log.d(TAG, "searchUserNo: toJson " + s);
            HttpResponse response = httpClient.post(SEARCH_USERNO_URI, s);
            int statusCode = response.getStatusLine().getStatusCode();
            Log.d(TAG, "searchUserNo: statusCode " + statusCode);
            if (statusCode == 200) {
                String response_string = EntityUtils.toString(response.getEntity(), "UTF-8");
                Log.d(TAG, "searchUserNo: s " + response_string);
                // The search result is parsed as a single UserNoListGet object, not as an array.
                return gson.fromJson(response_string, UserNoListGet.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 用户选择序号接口地址 */
    public UserNoResponseArgs choiceUserNo(GetPayOrderInfoRequestArgs getOrderRequestArgs) {
        Gson gson = new Gson();
        // Holds the whole serialized order-args JSON, which is posted unchanged.
        String userNo = gson.toJson(getOrderRequestArgs);
        Log.d(TAG, "choiceUserNo: s " + userNo);

        try {
            HttpResponse response = httpClient.post(CHOICE_USERNO_URI, userNo);
            int code = response.getStatusLine().getStatusCode();
            Log.d(TAG, "choiceUserNo: statusCode " + code);
            if (code == 200) {
                String string = EntityUtils.toString(response.getEntity(), "UTF-8");
                Log.d(TAG, "choiceUserNo: string " + string);
                // Returns the parsed choice result only on 200; other statuses return null from
                // the end of the method.
                return gson.fromJson(string, UserNoResponseArgs.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 用户序号购买状态接口地址 */
    public GetUserNoStateResponseArgs getUserNoState(UserNoRequestArgs getOrderRequestArgs) {
        Gson gson = new Gson();
        // Holds the serialized UserNoRequestArgs JSON used as the request body.
        String userNo = gson.toJson(getOrderRequestArgs);
        Log.d(TAG, "getUserNoState: s " + userNo);

        try {
            HttpResponse response = httpClient.post(GET_USERNO_STATE_URI, userNo);
            int code = response.getStatusLine().getStatusCode();
            Log.d(TAG, "getUserNoState: statusCode " + code);
            if (code == 200) {
                String string = EntityUtils.toString(response.getEntity(), "UTF-8");
                Log.d(TAG, "getUserNoState: string " + string);
                return gson.fromJson(string, GetUserNoStateResponseArgs.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses the JSON into a tree, requires an array, and deserializes each element into cls with
     * the given Gson, keeping the order. For example, "[{...},{...}]" gives a two-element list and
     * "[]" gives an empty one.
     */
    private <T> ArrayList<T> fromJsonList(String json, Class<T> cls, Gson gson) {
        ArrayList<T> mList = new ArrayList<T>();
        JsonParser parser = new JsonParser();
        JsonArray array = parser.parse(json).getAsJsonArray();
        for (final JsonElement elem : array) {
            mList.add(gson.fromJson(elem, cls));
        }
        return mList;
    }
}
