/*
 * Wraps the address-book friend endpoints: adding and deleting friends, reading the friend list,
 * and sending, listing, accepting and refusing friend requests. It also covers reading contacts
 * who are friends and checking whether a friend relation exists. Most methods take one path: read
 * the login number, password and token from XTHPreferenceUtils, build an authorization value with
 * AuthClient and the current system time, set headers on the shared HttpClientService, send
 * Gson-made JSON, and return the raw HttpResponse. That response is null if an exception was
 * caught before a reply arrived. Two version tags live in preferences, one for the friend list and
 * one for friend requests; the list reads send the stored tag as If-None-Match, the writes send it
 * as If-Match, and each 200 reply's ETag replaces the stored tag, so the next call carries the
 * server's latest version.
 */
package com.galtaren.user;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.gg.framework.api.address.friend.ApplyForFriend;
import com.gg.framework.api.address.friend.ContactGoodFriendInfoList;
import com.gg.framework.api.address.friend.DeleteApplyFriendRequestArgs;
import com.gg.framework.api.address.friend.FriendApplyRequestArgs;
import com.gg.framework.api.address.friend.FriendRequestArgs;
import com.gg.framework.api.address.friend.FriendResponseArgs;
import com.gg.framework.api.address.friend.IsFriendsRequestArgs;
import com.gg.framework.api.util.AuthClient;
import com.google.gson.Gson;
import com.galtaren.http.HttpClientService;
import com.galtaren.util.DateUtils;
import com.galtaren.util.XTHPreferenceUtils;

import java.net.HttpURLConnection;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class Friends {
    /**
     * addFriendsUrl and getUserFriendsUrl hold the same path; exeAddFriends posts to it and
     * getFriendsList sends a GET to it.
     */
    private String addFriendsUrl = "http://203.0.113.10:2048/address-book/friend-relation";
    private String delFriendsUrl ="http://203.0.113.10:2048/address-book/delete-friend-relation";
    private String getUserFriendsUrl ="http://203.0.113.10:2048/address-book/friend-relation";
    private String uersApplyForFriendsUrl ="http://203.0.113.10:2048/address-book/apply-friend-relation";
    private String applyFriendsUrl ="http://203.0.113.10:2048/address-book/create-apply-friend-relation";
    private String agreeToApplyUrl ="http://203.0.113.10:2048/address-book/upDate-apply-friend-relation-agree";
    private String refuseToApplyUrl ="http://203.0.113.10:2048/address-book/upDate-apply-friend-relation-disagree";
    private String goodfriendUrl ="http://203.0.113.10:2048/address-book/get-mycontacts-goodfriend";
    private String deleteApplyFriendUrl ="http://203.0.113.10:2048/address-book/delete-apply-friend-relation";
    private String isFriendUrl = "http://203.0.113.10:2048/address-book/is-friend-relation";
    private String TAG = Friends.class.getName();
    /**
     * Used by every method except deleteRequest, which builds its own xUtils request; a header
     * setter is called on this object before each send.
     */
    private HttpClientService httpClient = new HttpClientService();

    public Friends() {
    }

    /**
     * 添加好友
     */
    public HttpResponse exeAddFriends(FriendRequestArgs baseMsg, Context context) {
        // Posts the add-friend JSON with the stored friend-list tag as If-Match; the tag is passed
        // exactly as stored, without the empty-to-"0" step that exeDeleteFriends applies.
        String loginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String password = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        String versionCode = XTHPreferenceUtils.getInstance().getFriendsEtag();
        String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String date = DateUtils.getSystemTime();
        HttpResponse response = null;
        try {
            String AccessToken = AuthClient.getRequestAuthorizationHeader(loginNo,
                    AuthClient.parserLoginIdentity(password, token), date);
            httpClient.setRequestHeaderIf_Match(AccessToken, loginNo, versionCode);
            Log.d(TAG, "exeAddFriends: version "+versionCode);
            Gson gson = new Gson();
            String baseMsgString = gson.toJson(baseMsg);
            Log.d(TAG, "exeAddFriends 请求体: " + baseMsgString);

            response = httpClient.post(addFriendsUrl, baseMsgString);
            int i = response.getStatusLine().getStatusCode();
            Log.e(TAG, "exeAddFriends() returned: " + i);
            // On 200 the reply's first ETag becomes the new friend-list tag; if the reply has no
            // ETag, getHeaders gives an empty array, indexing it throws, and the catch keeps the
            // old tag while the response is still returned.
            switch (i) {
                case HttpURLConnection.HTTP_OK:
                    Header[] headers = response.getHeaders("ETag");
                    String value = headers[0].getValue();
                    XTHPreferenceUtils.getInstance().setFriendsEtag(value);
                    break;
                // On 403, UserInfo.exeGetLoginIMEI is started with the caller's context, and the
                // 403 response itself is still returned.
                case HttpURLConnection.HTTP_FORBIDDEN:
                    new UserInfo().exeGetLoginIMEI(context);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null only when an exception occurred before post returned; otherwise this is the
        // response for whatever status came back.
        return response;
    }

    /**
     * Deletes the friends whose user numbers are in strings, wrapped as friendUserNoList in a
     * FriendResponseArgs and sent under the friend-list tag as If-Match.
     */
    public HttpResponse exeDeleteFriends(List<String> strings) {
        String loginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String password = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        String timeData = DateUtils.getSystemTime();
        String friendEtag = XTHPreferenceUtils.getInstance().getFriendsEtag();
        String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        HttpResponse response = null;
        try {
            String AccessToken = AuthClient.getRequestAuthorizationHeader(loginNo,
                    AuthClient.parserLoginIdentity(password, token), timeData);
            // An empty stored tag is sent as "0"; a null tag would reach the else branch, since
            // "".equals(null) is false.
            if ("".equals(friendEtag)) {
                httpClient.setRequestHeaderIf_Match(AccessToken, loginNo, "0");
            } else {
                httpClient.setRequestHeaderIf_Match(AccessToken, loginNo, friendEtag);
            }
            Log.d(TAG, "exeDeleteFriends: versionCode "+friendEtag);
            Gson gson = new Gson();
            FriendResponseArgs friendResponseArgs = new FriendResponseArgs();
            friendResponseArgs.setFriendUserNoList(strings);
            String requestBodyString = gson.toJson(friendResponseArgs);
            response = httpClient.post(delFriendsUrl, requestBodyString);
            Log.d(TAG, "exeDeleteFriends: requestBodyString "+requestBodyString);

            int i = response.getStatusLine().getStatusCode();
            Log.d(TAG, "exeDeleteFriends 响应码:" + i);
            // On 200 the body is read and logged first, then the new ETag is stored; a missing
            // ETag ends in the catch with the old tag kept.
            if (i == HttpURLConnection.HTTP_OK) {
                String readFriend = EntityUtils.toString(response.getEntity(), "UTF-8");
                Log.e(TAG, "exeDeleteFriends: 刪除好友返回數據" +readFriend);
                Header[] headers = response.getHeaders("ETag");
                String value = headers[0].getValue();
                XTHPreferenceUtils.getInstance().setFriendsEtag(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 获取好友字段
     */
    public void getFriendsEtags(final Context context) {
        // 异步线程完成，
        new AsyncTask<Void, Void, HttpResponse>() {
            @Override
            protected HttpResponse doInBackground(Void... params) {
                // Runs getFriendsList off the main thread; the response is not handed back, so the
                // lasting effect is the tag update or the 403 re-login done inside getFriendsList.
                HttpResponse response = getFriendsList(context);
                return response;
            }
        }.execute();
    }

    /**
     * 获取好友列表
     *
     * @param context 防止token过期，重新获取token
     * @return 网络结果，请求异常时可能为null
     */
    public HttpResponse getFriendsList(Context context) {
        // Conditional GET of the friend list, where the stored friend-list tag goes out as
        // If-None-Match. Example: an empty stored tag sends "0", and after a 200 that carries ETag
        // X, the next call sends X.
        String loginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String password = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        String time = DateUtils.getSystemTime();
        String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String versionCode = XTHPreferenceUtils.getInstance().getFriendsEtag();
        HttpResponse response = null;
        try {
            Gson gson = new Gson();
            String AccessToken = AuthClient.getRequestAuthorizationHeader(loginNo,
                    AuthClient.parserLoginIdentity(password, token), time);
            if ("".equals(versionCode)) {
                httpClient.setRequestHeaderIf_None_Match(AccessToken, loginNo, "0");
            } else {
                httpClient.setRequestHeaderIf_None_Match(AccessToken, loginNo, versionCode);
            }
            // Sent with the If-None-Match value set just above, so the method must keep the header
            // call before this get.
            response = httpClient.get(getUserFriendsUrl);
            switch (response.getStatusLine().getStatusCode()) {
                case HttpURLConnection.HTTP_OK:
                    // A 200 means the list changed, and its ETag replaces the stored tag as the
                    // version for the next conditional read.
                    Header[] headers = response.getHeaders("ETag");
                    String value = headers[0].getValue();
                    Log.e(TAG, "getFriendsList: "+value );
                    XTHPreferenceUtils.getInstance().setFriendsEtag(value);
                    break;
                case HttpURLConnection.HTTP_FORBIDDEN://验证信息错误返回 请重新登录
                    new UserInfo().exeGetLoginIMEI(context);
                    break;
                // Any other status, such as 304 Not Modified under If-None-Match, leaves the
                // stored tag unchanged.
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
    /**=================================用户申请好友========start==========================*/
    /*用户向别人申请好友*/
    public HttpResponse applyFriend(ApplyForFriend applyForFriendsArgs) {
        // Sends a friend request under the friend-request tag, which applyFriend, userApplyState,
        // agreeApply and disagreeApply all share, rather than the friend-list tag.
        String loginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String password = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        String timeData = DateUtils.getSystemTime();
        String versionCode = XTHPreferenceUtils.getInstance().getFriendRequests();
        String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        HttpResponse response = null;
        try {
            String AccessToken = AuthClient.getRequestAuthorizationHeader(loginNo,
                    AuthClient.parserLoginIdentity(password, token), timeData);
            // An empty stored request tag is sent as "0", the same rule exeDeleteFriends uses for
            // the friend-list tag.
            if ("".equals(versionCode)) {
                httpClient.setRequestHeaderIf_Match(AccessToken, loginNo, "0");
            } else {
                httpClient.setRequestHeaderIf_Match(AccessToken, loginNo, versionCode);
            }
            Gson gson = new Gson();
            String requestBodyString = gson.toJson(applyForFriendsArgs);
            Log.d(TAG, "applyFriend: requestBodyString "+requestBodyString);

            response = httpClient.post(applyFriendsUrl, requestBodyString);
            int i = response.getStatusLine().getStatusCode();
            Log.e(TAG, "applyFriend() returned: " + i);
            // Only a 200 updates the request tag, using the reply's first ETag header.
            if (i == HttpURLConnection.HTTP_OK) {
                Header[] headers = response.getHeaders("ETag");
                String value = headers[0].getValue();
                XTHPreferenceUtils.getInstance().setFriendRequests(value);
            }
            // The body is read as UTF-8 whatever the status; if this throws, the tag update above
            // has already been saved.
            String readFriend = EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 获取好友申请列表
     */
    public HttpResponse userApplyState(Context context) {
        // Conditional GET of incoming friend requests under the stored request tag as
        // If-None-Match, mirroring getFriendsList for the request list.
        String loginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String password = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String time = DateUtils.getSystemTime();
        String versionCode = XTHPreferenceUtils.getInstance().getFriendRequests();
        HttpResponse response = null;
        try {
            String AccessToken = AuthClient.getRequestAuthorizationHeader(loginNo,
                    AuthClient.parserLoginIdentity(password, token), time);
            Log.e(TAG, "userApplyState: VersionCode--" + versionCode);
            // Here equals is called on the stored value itself, so a null tag throws inside the
            // try and the method returns null before any request is sent.
            if (versionCode.equals("")) {
                httpClient.setRequestHeaderIf_None_Match(AccessToken, loginNo, "0");
            } else {
                httpClient.setRequestHeaderIf_None_Match(AccessToken, loginNo, versionCode);
            }
            response = httpClient.get(uersApplyForFriendsUrl);
            int i = response.getStatusLine().getStatusCode();
            Log.e(TAG, "userApplyState: " + i);
            // A 200 stores the new request tag; other statuses besides 403 fall through with the
            // tag unchanged.
            if (i == HttpURLConnection.HTTP_OK) {
                Header[] headers = response.getHeaders("ETag");
                String value = headers[0].getValue();
                XTHPreferenceUtils.getInstance().setFriendRequests(value);
                Log.e(TAG, "userApplyState: ETAG  "+value);
            } else if (i == HttpURLConnection.HTTP_FORBIDDEN) {
                //Token过期
                new UserInfo().exeGetLoginIMEI(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 同意别人对自己的好友申请
     */
    public HttpResponse agreeApply(FriendApplyRequestArgs args, Context context) {
        // Accepts the requests described by args; the stored request tag goes out as If-Match
        // exactly as stored, including when it is empty.
        String loginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String password = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        String currentTime = DateUtils.getSystemTime();
        String versionCode = XTHPreferenceUtils.getInstance().getFriendRequests();
        Log.e(TAG, "agreeApply: version "+versionCode);
        String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        HttpResponse response = null;
        try {
            String AccessToken = AuthClient.getRequestAuthorizationHeader(loginNo,
                    AuthClient.parserLoginIdentity(password, token), currentTime);
            httpClient.setRequestHeaderIf_Match(AccessToken, loginNo, versionCode);
            Gson gson = new Gson();
            String requestBodyString = gson.toJson(args);
            Log.e(TAG, "agreeApply: requestBodyString "+requestBodyString);
            response = httpClient.post(agreeToApplyUrl, requestBodyString);
            int i = response.getStatusLine().getStatusCode();
            Log.e(TAG, "agreeApply: "+i );

            if (i == HttpURLConnection.HTTP_OK) {
                //会更新好友申请列表的Etag值
                Header[] headers = response.getHeaders("ETag");
                String value = headers[0].getValue();
                XTHPreferenceUtils.getInstance().setFriendRequests(value);
                // The body is read only after the tag is stored, so a failure while reading it
                // still leaves the new tag saved.
                String readFriend = EntityUtils.toString(response.getEntity(), "UTF-8");
                Log.e(TAG, "agreeApply: ResponseBody"+readFriend );
            } else if (i == HttpURLConnection.HTTP_FORBIDDEN) {
                new UserInfo().exeGetLoginIMEI(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * @Description: 拒绝其他用户的好友请求
     */
    public HttpResponse disagreeApply(List<String> fndUserNoList, Context context) {
        // Refuses the requests from the user numbers in fndUserNoList, sent as friendUserNoList
        // inside a FriendRequestArgs under the request tag as If-Match.
        String loginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String password = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        String time = DateUtils.getSystemTime();
        String versionCode = XTHPreferenceUtils.getInstance().getFriendRequests();
        Log.e(TAG, "disagreeApply: Version "+versionCode );
        String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        HttpResponse response = null;
        try {
            String AccessToken = AuthClient.getRequestAuthorizationHeader(loginNo,
                    AuthClient.parserLoginIdentity(password, token), time);
            httpClient.setRequestHeaderIf_Match(AccessToken, loginNo, versionCode);

            FriendRequestArgs friendRequestArgs  = new FriendRequestArgs();
            friendRequestArgs.setFriendUserNoList(fndUserNoList);

            Gson gson = new Gson();
            String requestBodyString = gson.toJson(friendRequestArgs);
            response = httpClient.post(refuseToApplyUrl, requestBodyString);

            int i = response.getStatusLine().getStatusCode();
            Log.e(TAG, "agreeApply: "+i );
            // On 200 the new request tag is stored before the body is read, as in agreeApply.
            if (i == HttpURLConnection.HTTP_OK) {
                Header[] headers = response.getHeaders("ETag");
                String value = headers[0].getValue();
                Log.e(TAG, "disagreeApply: ETAG "+value );
                XTHPreferenceUtils.getInstance().setFriendRequests(value);
                String responseBody = EntityUtils.toString(response.getEntity(), "UTF-8");
                Log.e(TAG, "agreeApply: ResponseBody" + responseBody);
            } else if (i == HttpURLConnection.HTTP_FORBIDDEN) {
                new UserInfo().exeGetLoginIMEI(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
    /**================================用户申请好友===============end===================================*/


    /*获取通讯录中的好友用户*/
    public HttpResponse getOurUser() {
        // Fetches contacts who are friends with plain authorization headers and no version tag,
        // and returns the response without checking its status.
        String loginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String password = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String currentTime = DateUtils.getSystemTime();
        HttpResponse response = null;
        try {
            String AccessToken = AuthClient.getRequestAuthorizationHeader(loginNo,
                    AuthClient.parserLoginIdentity(password, token), currentTime);
            // setHeader carries only the authorization value and login number, so no If-Match or
            // If-None-Match is involved.
            httpClient.setHeader(AccessToken, loginNo);
            response = httpClient.get(goodfriendUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Same request as getOurUser, but parsed: returns a ContactGoodFriendInfoList on 200.
     */
    public ContactGoodFriendInfoList getCardOurUser(Context context) {
        String loginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String password = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String currentTime = DateUtils.getSystemTime();
        try {
            String AccessToken = AuthClient.getRequestAuthorizationHeader(loginNo,
                    AuthClient.parserLoginIdentity(password, token), currentTime);
            httpClient.setHeader(AccessToken, loginNo);
            HttpResponse response = httpClient.get(goodfriendUrl);
            int i = response.getStatusLine().getStatusCode();
            if (i == HttpURLConnection.HTTP_OK) {
                String readFriend = EntityUtils.toString(response.getEntity(), "UTF-8");
                Gson gson = new Gson();
                ContactGoodFriendInfoList contactGoodFriendInfoList = gson.fromJson(readFriend, ContactGoodFriendInfoList.class);
                return contactGoodFriendInfoList;
            } else if (i == HttpURLConnection.HTTP_FORBIDDEN) {
                new UserInfo().exeGetLoginIMEI(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on 403 after re-login starts, on any other non-200 status, or after a caught
        // exception.
        return null;
    }


    /**
     * @Description: 删除好友申请
     */
    private void deleteRequest(DeleteApplyFriendRequestArgs deleteApplyFriendRequestArgs) {
        // Deletes a friend request through xUtils rather than the shared client.
        String userNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        // Reads the password through getUserPassword, whereas every other method in this class
        // uses getCurrentUserPassWord.
        String password = XTHPreferenceUtils.getInstance().getUserPassword();
        String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String time = DateUtils.getSystemTime();
        try {
            String AccessToken = AuthClient.getRequestAuthorizationHeader(userNo,
                    AuthClient.parserLoginIdentity(password, token), time);
            // The endpoint is passed through HttpClientService.server, and the gzip, agent,
            // authorization and identity headers are added to requestParams directly.
            RequestParams requestParams = new RequestParams(HttpClientService.server(deleteApplyFriendUrl));
            requestParams.addHeader("Accept-Encoding", "gzip");//设置支持Gzip压缩 允许使用此请求标头发送到服务器的内容编码
            requestParams.addHeader("User-Agent", "Android");
            requestParams.addHeader("Authorization", AccessToken);
            requestParams.addHeader("X-3GPP-Intended-Identity",userNo);
            Gson gson = new Gson();
            String toJson = gson.toJson(deleteApplyFriendRequestArgs);
            Log.e(TAG, "deleteRequest: 请求体:"+toJson );
            // The JSON goes in as a body parameter with an empty name.
            requestParams.addBodyParameter("", toJson);
            // Sent asynchronously as an HTTP DELETE, so deleteRequest returns before any reply;
            // the callbacks only log success or error, and no tag is updated or passed back.
            org.xutils.x.http().request(org.xutils.http.HttpMethod.DELETE, requestParams, new Callback.CommonCallback<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                    Log.e(TAG, "onSuccess: 请求成功:"+integer );
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    Log.e(TAG, "onError: 请求失败:"+throwable.getMessage()+" isOnCallback:"+b );
                }

                @Override
                public void onCancelled(Callback.CancelledException cancelledException) {

                }

                @Override
                public void onFinished() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***********
     * 方法描述：判断是否为好友关系
     *
     * @param isFriendsRequestArgs 请求体
     * @return HttpResponse 返回值
     */
    public HttpResponse isFriends(IsFriendsRequestArgs isFriendsRequestArgs) {
        // Posts the IsFriendsRequestArgs JSON with plain authorization headers and no version tag.
        String userNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String password = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String time = DateUtils.getSystemTime();
        Log.d(TAG, "isFriends loginNo-" + userNo + " time-" + time);
        HttpResponse response = null;
        try {
            String AccessToken = AuthClient.getRequestAuthorizationHeader(userNo,
                    AuthClient.parserLoginIdentity(password, token), time);
            httpClient.setHeader(AccessToken, userNo);
            Gson gson = new Gson();
            String body = gson.toJson(isFriendsRequestArgs);
            Log.d(TAG, "isFriends 请求体:" + body);
            // The status is not examined here, so the caller reads the answer from the returned
            // response, which is null if an exception was caught.
            response = httpClient.post(isFriendUrl, body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
