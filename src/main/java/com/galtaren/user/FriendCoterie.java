/*
 * Sends two authenticated JSON POST requests, one that posts a comment and one that fetches a
 * friend circle feed, and turns a 200 reply into the matching response object. Both methods read
 * the current login number, password and token from XTHPreferenceUtils and combine them with the
 * current system time into an authorization value through AuthClient. They set that value on the
 * shared HttpClientService, serialize the request argument with Gson and post it. Any non-200
 * status or any caught exception ends in a null return, so callers must treat null as failure with
 * no reason attached.
 */
package com.galtaren.user;

import android.util.Log;

import com.gg.framework.api.address.friendcoterie.GetFriendCoterieRequestArgs;
import com.gg.framework.api.address.friendcoterie.GetFriendCoterieResponseArgs;
import com.gg.framework.api.address.friendcoterie.PostCommentRequestArgs;
import com.gg.framework.api.address.friendcoterie.PostCommentResponseArgs;
import com.gg.framework.api.util.AuthClient;
import com.google.gson.Gson;
import com.galtaren.http.HttpClientService;
import com.galtaren.util.DateUtils;
import com.galtaren.util.XTHPreferenceUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class FriendCoterie {

    /**
     * SET_COMMENT is used by postComment and GET_FRIEND_CONTERIE by getFriendCoterie.
     */
    private static final String SET_COMMENT = "http://203.0.113.10:2048/address-book/set-comment";
    private static final String GET_FRIEND_CONTERIE = "http://203.0.113.10:2048/address-book/get-friend-cricle";
    /**
     * Shared by both methods; each call sets its headers on this object right before posting.
     */
    private HttpClientService mHttpClient = new HttpClientService();
    private String TAG = FriendCoterie.class.getSimpleName();
    public PostCommentResponseArgs postComment(PostCommentRequestArgs requestArgs) {
        String userNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String password = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        String time = DateUtils.getSystemTime();
        String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        try {
            String AccessToken = AuthClient.getRequestAuthorizationHeader(userNo,
                    AuthClient.parserLoginIdentity(password, token), time);
            // The version argument is the constant "0" rather than a stored tag, so these requests
            // are not tied to any saved version.
            mHttpClient.setRequestHeaderIf_Match(AccessToken, userNo, "0");
            Gson gson = new Gson();
            String requestBody = gson.toJson(requestArgs);
            HttpResponse response = mHttpClient.post(SET_COMMENT, requestBody);
            int statusCode = response.getStatusLine().getStatusCode();
            // Only 200 is parsed: the body is decoded as UTF-8 and mapped by Gson, so an empty
            // body also ends as null, because fromJson returns null for empty input.
            if (statusCode == HttpStatus.SC_OK) {
                String toString = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                return gson.fromJson(toString, PostCommentResponseArgs.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Follows the same path as postComment against the friend circle endpoint, with the status and
     * raw body logged for tracing.
     */
    public GetFriendCoterieResponseArgs getFriendCoterie(GetFriendCoterieRequestArgs requestArgs) {
        String userNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String password = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        String time = DateUtils.getSystemTime();
        String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        try {
            String AccessToken = AuthClient.getRequestAuthorizationHeader(userNo,
                    AuthClient.parserLoginIdentity(password, token), time);
            mHttpClient.setRequestHeaderIf_Match(AccessToken, userNo, "0");
            Gson gson = new Gson();
            String requestBody = gson.toJson(requestArgs);
            HttpResponse response = mHttpClient.post(GET_FRIEND_CONTERIE, requestBody);
            int statusCode = response.getStatusLine().getStatusCode();
            Log.d(TAG, "getFriendCoterie: statusCode:" + statusCode);
            if (statusCode == HttpStatus.SC_OK) {
                String toString = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                Log.d(TAG, "getFriendCoterie: toString "+toString);
                return gson.fromJson(toString, GetFriendCoterieResponseArgs.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "getFriendCoterie: e:"+e.getMessage()+" e:"+e.toString());
        }
        // Reached on a non-200 status, or after an exception from building the authorization
        // value, sending the request or parsing the JSON.
        return null;
    }
}
