/*
 * Client for the flock endpoints of the address-book server. Every public method follows the same
 * steps. It reads the login number, password and token from XTHPreferenceUtils and takes the phone
 * time. It turns password and token into a login identity, then builds an authorization header
 * from the login name, identity and time. It sets that header and the login name on the shared
 * HttpClientService and sends a GET, POST or DELETE, with any argument serialised to JSON by Gson.
 * Exceptions are caught and printed, never rethrown. The String-returning methods read the body
 * only on 200 and call UserInfo.exeGetLoginIMEI on 403. The rest return the status code or the raw
 * HttpResponse.
 */
package com.galtaren.user;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.gg.framework.api.address.flocks.ApplyUserJoinFlockRequestrArgs;
import com.gg.framework.api.address.flocks.CreateFlockRequestArgs;
import com.gg.framework.api.address.flocks.DeleteApplyFlockRequestArgs;
import com.gg.framework.api.address.flocks.FlockMemberChangePhoneRequestArgs;
import com.gg.framework.api.address.flocks.FlockNoList;
import com.gg.framework.api.address.flocks.GetFlockUserInforRequestArgs;
import com.gg.framework.api.address.flocks.QueryFlockNumberRequestArgs;
import com.gg.framework.api.address.flocks.UpdateFlockNameResponseArgs;
import com.gg.framework.api.address.flocks.validationJoinFlockRequestArgs;
import com.gg.framework.api.util.AuthClient;
import com.google.gson.Gson;
import com.galtaren.http.HttpClientService;
import com.galtaren.util.DateUtils;
import com.galtaren.util.XTHPreferenceUtils;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class Flocks {
    /**
     * Created once per Flocks instance. Every method sets a fresh header on it just before its
     * request, so that step must stay ahead of the get, post or delete call.
     */
    private HttpClientService httpClien;
    private String TAG = Flocks.class.getSimpleName();
    /**
     * All endpoints share one host and port, so moving to another server means editing each field
     * below.
     */
    private String batchGetFlockUrl = "http://203.0.113.1:2048/address-book/get-flock-no-list"; // 批量获取群编号
    private String dissolutionFlockUrl = "http://203.0.113.1:2048/address-book/cancel-flock";// 解散群
    private String userExitFlockUrl = "http://203.0.113.1:2048/address-book/quit-flock";// 用户退出群
    private String createFlockUrl = "http://203.0.113.1:2048/address-book/create-flock";  // 创建群
    private String validationJoinFlockUrl = "http://203.0.113.1:2048/address-book/apply-flock";// 验证加入群
    private String getFlockUserInforUrl = "http://203.0.113.1:2048/address-book/apply-flock-status";// 获得验证加入群的用户状态信息
    private String applyUserJoinFlockUrl = "http://203.0.113.1:2048/address-book/upDate-apply-flock-agree";// 应用程序通知服务器用户加入群
    private String flockMemberChangePhoneUrl = "http://203.0.113.1:2048/address-book/flock-member-change-mobile";// 群成员更换电话号码
    private String queryFlockNmuberUrl = "http://203.0.113.1:2048/address-book/query-flock-no";// 查询群编号
    private String getOneselfAllFlockUrl = "http://203.0.113.1:2048/address-book/get-flock-master";// 查询本人的所有群组信息
    private String queryFlockMemberUrl="http://203.0.113.1:2048/address-book/get-flock-member";// 根据群编号查询群的成员电话号码
    private String getUserOtherFlockInforUrl = "http://203.0.113.1:2048/address-book/get-other-flock-info";// 获得本用户在其它群中的信息状态码
    private String updateFlockNameUrl = "http://203.0.113.1:2048/address-book/upDate-flock";// 通知服务器更新群名
    /**
     * Used as a prefix: deleApplyFlock appends the URL-encoded JSON body directly after it.
     */
    private String deldeApplyFlcokUrl ="http://203.0.113.1:2048/address-book/delete-apply-flock=?";// 删除群申请
    public Flocks() {
        // Each Flocks gets its own HttpClientService. Separate instances do not share the headers
        // set by one another.
        httpClien = new HttpClientService();
    }

    /**
     * ***********************************************************************************
     * 批量获取群编号
     *
     */
    public String[] batchGetFilock(Activity context) {
        // Starts empty so that a non-200 status, or an exception thrown before the parse, returns
        // a zero-length array.
        String[] flockStringNo = new String[0];
        String time = null;
        String token =null;
        String requestAuth = null;
        String parserLoginIdentity = null;
        String loginName = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String loginPassword = XTHPreferenceUtils.getInstance().getUserPassword();
        // The time goes into the authorization header, so it is read fresh on each call rather
        // than stored.
        time = DateUtils.getSystemTime();
		token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        HttpResponse response = null;
        try {
            // The identity comes from the stored password and token. The header then combines
            // login name, identity and time. Each method below repeats these two steps in this
            // order.
            parserLoginIdentity = AuthClient.parserLoginIdentity(loginPassword, token);
            requestAuth = AuthClient.getRequestAuthorizationHeader(loginName,parserLoginIdentity, time);
            // 把认证信息和用户名存入请求头
            httpClien.setHeader(requestAuth, loginName);
            // A plain GET with no body; the header set just before is the only input sent.
            response = httpClien.get(batchGetFlockUrl);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                // The body is read as UTF-8 and parsed with Gson into FlockNoList, whose array
                // becomes the return value.
                String responseStringgroupId = EntityUtils.toString(response.getEntity(), "UTF-8");
                //这里只是转化的返回值是群String[] 类型的的循环取出来就可以了
                Gson gsonGroup = new Gson();
                //转换为实体类对象
                FlockNoList flockNoList = gsonGroup.fromJson(responseStringgroupId, FlockNoList.class);
                flockStringNo = flockNoList.getFlockNoList();
                // Only logs each flock number; the array is returned exactly as parsed.
                for (int i = 0; i < flockStringNo.length ;i++) {
                    String flockNo = flockStringNo[i];
                    Log.e(TAG, "batchGetFilock: 群码:" + flockNo);
                }
            }else if (statusCode == 403) {
            // On 403 the context is handed to UserInfo.exeGetLoginIMEI, and the method still
            // returns the empty array.
            new UserInfo().exeGetLoginIMEI(context);
             }
        } catch (Exception e) {
            // Network, auth or parse failures end up here. The method returns whatever
            // flockStringNo held at that point.
            e.printStackTrace();
        }
        return flockStringNo;
    }

    /**
     * ***********************************************************************************
     * 解散群
     *
     * @return 返回的是状态码
     */
    public int dissolutionFlock(GetFlockUserInforRequestArgs getFlockUserInforRequestArgs) {
        String time = null;
        String token =null;
        String requestSessionBody = null;
        String requestAuth = null;
        String parserLoginIdentity = null;
        String loginName = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String loginPassword = XTHPreferenceUtils.getInstance().getUserPassword();
        //获取手机时间
        time = DateUtils.getSystemTime();
		//获取手机到TOKEN
		token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        //将bean类转换成string数据
        Gson gson = new Gson();
        // Stays 0 when any step throws, so callers can tell "no response" apart from a real HTTP
        // status.
        int statusCode = 0;
        try {
            parserLoginIdentity = AuthClient.parserLoginIdentity(loginPassword, token);
            requestAuth = AuthClient.
                    getRequestAuthorizationHeader(loginName,
                            parserLoginIdentity,
                            time);
            httpClien.setHeader(requestAuth, loginName);
            // The same GetFlockUserInforRequestArgs type is serialised here as in exitFlock,
            // getFlockUserInfor and queryFlockMember; only the URL differs.
            requestSessionBody = gson.toJson(getFlockUserInforRequestArgs);
            HttpResponse post = httpClien.post(dissolutionFlockUrl, requestSessionBody);
            //获得状态码
            statusCode = post.getStatusLine().getStatusCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusCode;
    }

    /**
     * ***********************************************************************************
     * 用户退出群
     */
    public int exitFlock(GetFlockUserInforRequestArgs args) {
        String requestSessionBody = null;
        // Same convention as dissolutionFlock: 0 means the request threw, otherwise it is the HTTP
        // status.
        int statusCode = 0;
        String time =null;
        String token = null;
        String parserLoginIdentity = null;
        String loginName = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String loginPassword = XTHPreferenceUtils.getInstance().getUserPassword();
		token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        time = DateUtils.getSystemTime();
        try {
            parserLoginIdentity = AuthClient.parserLoginIdentity(loginPassword, token);
            String requestAuth = AuthClient.
                    getRequestAuthorizationHeader(loginName,
                            parserLoginIdentity, time);
            httpClien.setHeader(requestAuth, loginName);
            Gson gson = new Gson();
            requestSessionBody = gson.toJson(args);
            // Posts the serialised args to the quit endpoint; the caller only learns the status
            // code.
            HttpResponse post = httpClien.post(userExitFlockUrl, requestSessionBody);
            //获得状态码
            statusCode = post.getStatusLine().getStatusCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusCode;
    }

    /**
     * ***********************************************************************************
     * 创建群
     */
    public HttpResponse createFlock(CreateFlockRequestArgs createFlockRequestArgs) {
        String time =null;
        String token = null;
        String requestSessionBody = null;
        // Null unless post returns. The caller must null-check and then read the status and entity
        // itself.
        HttpResponse post = null;
        String requestAuth=null;
        String parserLoginIdentity=null;
        String loginName = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String loginPassword = XTHPreferenceUtils.getInstance().getUserPassword();
		token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        //获取手机时间
        time = DateUtils.getSystemTime();
        try {
            parserLoginIdentity = AuthClient.parserLoginIdentity(loginPassword, token);
            requestAuth = AuthClient.
                    getRequestAuthorizationHeader(loginName, parserLoginIdentity, time);
            Gson gson = new Gson();
            httpClien.setHeader(requestAuth, loginName);
            requestSessionBody = gson.toJson(createFlockRequestArgs);
            // Logs the full JSON request body before sending.
            Log.e(TAG, "createFlock: 请求提:" + requestSessionBody);
            post = httpClien.post(createFlockUrl, requestSessionBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return post;
    }

    /**
     * ***********************************************************************************
     * 验证加入群
     */
    public HttpResponse validationJoinFlock(validationJoinFlockRequestArgs validationJoinFlockRequestArgs) {
        String loginName = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String loginPassword = XTHPreferenceUtils.getInstance().getUserPassword();
		String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String time = DateUtils.getSystemTime();
        String requestAuth=null;
        String parserLoginIdentity=null;
        // Returns the raw response, or null if authentication or the request threw. No status
        // handling is done here.
        HttpResponse post = null;
        String requestSessionBody = null;
        try {
            parserLoginIdentity = AuthClient.parserLoginIdentity(loginPassword, token);
            requestAuth = AuthClient.
                    getRequestAuthorizationHeader(loginName, parserLoginIdentity, time);

            httpClien.setHeader(requestAuth, loginName);
            // The body is whatever fields Gson finds on the validationJoinFlockRequestArgs object.
            requestSessionBody = new Gson().toJson(validationJoinFlockRequestArgs);
            post = httpClien.post(validationJoinFlockUrl, requestSessionBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return post;
    }

    /**
     * ************************************************************************
     * 获得验证加入群的用户状态信息
     */
    public HttpResponse getFlockUserInfor(GetFlockUserInforRequestArgs getFlockUserInforRequestArgs) {
        String loginName = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String loginPassword = XTHPreferenceUtils.getInstance().getUserPassword();
		String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String time = DateUtils.getSystemTime();
        String requestAuth=null;
        String parserLoginIdentity=null;
        // Null on any exception. Unlike the String-returning methods, a 403 here is not passed to
        // UserInfo; it reaches the caller in the response.
        HttpResponse post = null;
        String requestSessionBody = null;
        try {
            parserLoginIdentity = AuthClient.parserLoginIdentity(loginPassword, token);
            requestAuth = AuthClient.
                    getRequestAuthorizationHeader(loginName, parserLoginIdentity, time);
            httpClien.setHeader(requestAuth, loginName);
            requestSessionBody = new Gson().toJson(getFlockUserInforRequestArgs);
            // Logs the JSON body of the status query.
            Log.e(TAG, "getFlockUserInfor: 获得验证加入群的用户状态信息请求体:"+requestSessionBody);
            post = httpClien.post(getFlockUserInforUrl, requestSessionBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return post;
    }

    /**
     * ************************************************************************
     * 应用程序通知服务器用户加入群
     */
    public HttpResponse applyUserJoinFlock(ApplyUserJoinFlockRequestrArgs applyUserJoinFlockRequestrArgs) {
        String loginName = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String loginPassword = XTHPreferenceUtils.getInstance().getUserPassword();
		String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String time = DateUtils.getSystemTime();
        String requestAuth=null;
        String parserLoginIdentity=null;
        // Same pattern as the methods above: raw response on success, null if anything throws
        // before post returns.
        HttpResponse post = null;
        String requestSessionBody = null;
        try {
            parserLoginIdentity = AuthClient.parserLoginIdentity(loginPassword, token) ;
            requestAuth = AuthClient.
                    getRequestAuthorizationHeader(loginName, parserLoginIdentity, time);
            httpClien.setHeader(requestAuth, loginName);
            requestSessionBody = new Gson().toJson(applyUserJoinFlockRequestrArgs);
            // Posts the serialised join-approval arguments and returns the response untouched.
            post = httpClien.post(applyUserJoinFlockUrl, requestSessionBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return post;
    }

    /**
     * ************************************************************************
     * 群成员更换电话号码
     */
    public HttpResponse flockMemberChangePhone(FlockMemberChangePhoneRequestArgs flockMemberChangePhoneRequestArgs) {
        String loginName = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String loginPassword = XTHPreferenceUtils.getInstance().getUserPassword();
		String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String time = DateUtils.getSystemTime();
        String requestAuth=null;
        String parserLoginIdentity=null;
        // Null is returned when the auth steps or the post throw.
        HttpResponse post = null;
        String requestSessionBody = null;
        try {
            parserLoginIdentity = AuthClient.parserLoginIdentity(loginPassword, token);
            requestAuth = AuthClient.
                    getRequestAuthorizationHeader(loginName, parserLoginIdentity, time);
            httpClien.setHeader(requestAuth, loginName);
            requestSessionBody = new Gson().toJson(flockMemberChangePhoneRequestArgs);
            // Posts the serialised phone-change arguments; the status is left for the caller to
            // check.
            post = httpClien.post(flockMemberChangePhoneUrl, requestSessionBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return post;
    }

    /**
     * ************************************************************************
     * 根据编号查询群
     */
    public HttpResponse queryFlockNumber(QueryFlockNumberRequestArgs queryFlockNumberRequestArgs) {
        String loginName = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String loginPassword = XTHPreferenceUtils.getInstance().getUserPassword();
		String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String time = DateUtils.getSystemTime();
        String requestAuth= null;
        String parserLoginIdentity = null;
        // Null on any exception; otherwise the raw response to the flock-number query.
        HttpResponse post = null;
        String requestSessionBody = null;
        try {
            parserLoginIdentity = AuthClient.parserLoginIdentity(loginPassword, token);
            requestAuth = AuthClient.
                    getRequestAuthorizationHeader(loginName, parserLoginIdentity, time);
            httpClien.setHeader(requestAuth, loginName);
            requestSessionBody = new Gson().toJson(queryFlockNumberRequestArgs);
            // Logs the request body before the post.
            Log.e(TAG, "queryFlockNumber: 请求提:"+requestSessionBody);
            post = httpClien.post(queryFlockNmuberUrl, requestSessionBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return post;
    }

    /**
     * ***********************************************************************************
     * 根据群编号查询群的成员电话号码
     */
    public HttpResponse  queryFlockMember(GetFlockUserInforRequestArgs getFlockUserInforRequestArgs){
        String loginName = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String loginPassword = XTHPreferenceUtils.getInstance().getUserPassword();
        String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String requestSessionBody = null;
        // Null on any exception; otherwise the raw response holding the member query result.
        HttpResponse post= null;
        String time = DateUtils.getSystemTime();
        String parserLoginIdentity = null;
        String requestAuth = null;
        try {
             parserLoginIdentity = AuthClient.parserLoginIdentity(loginPassword, token);
             requestAuth = AuthClient.
                    getRequestAuthorizationHeader(loginName, parserLoginIdentity, time);
            httpClien.setHeader(requestAuth, loginName);
            //将请求体转换为字符串
            requestSessionBody = new Gson().toJson(getFlockUserInforRequestArgs);
            // The log tag text reads queryFlockNumber although this is queryFlockMember, so search
            // logs for that text.
            Log.e(TAG, "queryFlockNumber: 请求提:"+requestSessionBody);
            post = httpClien.post(queryFlockMemberUrl, requestSessionBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return post;
    }

    /**
     * ************************************************************************
     * 查询本人所有群信息
     */
    public String getOneselfAllFlock(Context context) {
        String loginName = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String loginPassword = XTHPreferenceUtils.getInstance().getUserPassword();
		String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String time = DateUtils.getSystemTime();
        String requestAuth=null;
        String parserLoginIdentity=null;
        // Stays null unless the status is 200, so null covers 403, other statuses and exceptions
        // alike.
        String result=null;
        try {
            parserLoginIdentity = AuthClient.parserLoginIdentity(loginPassword, token);
            requestAuth = AuthClient.
                    getRequestAuthorizationHeader(loginName, parserLoginIdentity, time);
            // 把认证信息和用户名存入请求头
            httpClien.setHeader(requestAuth, loginName);
            // Posts an empty body. The server identifies the user from the login name and header
            // set just before.
            HttpResponse post = httpClien.post(getOneselfAllFlockUrl, "");
            //得到响应状态码
            int statusCode = post.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                //将响应结果转换成字符串
          result = EntityUtils.toString(post.getEntity(), "UTF-8");
            }else if(statusCode==403){
                // On 403 the context goes to UserInfo.exeGetLoginIMEI and the method returns null.
                new UserInfo().exeGetLoginIMEI(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * ************************************************************************
     * 获得本用户在其它群中的信息
     */
    public String getUserOtherFlockInfor(Context context) {
        String loginName = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String loginPassword = XTHPreferenceUtils.getInstance().getUserPassword();
		String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String time = DateUtils.getSystemTime();
        String requestAuth;
        String parserLoginIdentity;
        HttpResponse post = null;
        // Null unless the status is 200, as in getOneselfAllFlock.
        String result = null;
        try {
            parserLoginIdentity = AuthClient.parserLoginIdentity(loginPassword, token);
            requestAuth = AuthClient.
                    getRequestAuthorizationHeader(loginName, parserLoginIdentity, time);
            // 把认证信息和用户名存入请求头
            httpClien.setHeader(requestAuth, loginName);
            // Empty POST body; the logged-in user is the subject of the query.
            post= httpClien.post(getUserOtherFlockInforUrl, "");
            //得到响应状态码
            int statusCode = post.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                //将响应结果转换成字符串
               result = EntityUtils.toString(post.getEntity(), "UTF-8");
            }else if(statusCode==403){
                // Same 403 handling as getOneselfAllFlock.
                new UserInfo().exeGetLoginIMEI(context);
            }
            // Logged for every status, so a non-200 reply shows its code with a null result.
            Log.e(TAG, "getUserOtherFlockInfor: 获得本用户在其它群中的信息状态码:"+statusCode+" "+"返回值:"+result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * ************************************************************************
     * 通知服务器更新群名
     */
    public HttpResponse updateFlockName(UpdateFlockNameResponseArgs updateFlockNameResponseArgs) {
        String loginName = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String loginPassword = XTHPreferenceUtils.getInstance().getUserPassword();
		String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String time = DateUtils.getSystemTime();
        String requestAuth= null;
        String parserLoginIdentity = null;
        HttpResponse post = null;
        String requestSessionBody = null;
        try {
            parserLoginIdentity = AuthClient.parserLoginIdentity(loginPassword, token);
            requestAuth = AuthClient.
                    getRequestAuthorizationHeader(loginName, parserLoginIdentity, time);
            httpClien.setHeader(requestAuth, loginName);
            // The UpdateFlockNameResponseArgs object is serialised as the request body, despite
            // its ResponseArgs name.
            requestSessionBody = new Gson().toJson(updateFlockNameResponseArgs);
            // The log tag text reads queryFlockNumber here as well.
            Log.e(TAG, "queryFlockNumber: 请求提:"+requestSessionBody);
            // Null on any exception; otherwise the raw response for the rename.
            post = httpClien.post(updateFlockNameUrl, requestSessionBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return post;
    }

    /**
     * ************************************************************************
     * 删除群申请
     */
    public HttpResponse deleApplyFlock(DeleteApplyFlockRequestArgs deleteApplyFlockRequestArgs) {
        String loginName = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String loginPassword = XTHPreferenceUtils.getInstance().getUserPassword();
		String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String time = DateUtils.getSystemTime();
        String requestAuth=null;
        String parserLoginIdentity=null;
        // Null if encoding, auth or the delete call throws.
        HttpResponse post = null;
        String requestSessionBody = null;
        try {
            parserLoginIdentity = AuthClient.parserLoginIdentity(loginPassword, token);
            requestAuth = AuthClient.
                    getRequestAuthorizationHeader(loginName, parserLoginIdentity, time);
            httpClien.setHeader(requestAuth, loginName);
            // The JSON is serialised first, because the DELETE request carries no body.
            requestSessionBody = new Gson().toJson(deleteApplyFlockRequestArgs);
            // The JSON is URL-encoded as UTF-8 and appended to the URL. For example {"a":1}
            // becomes %7B%22a%22%3A1%7D after the base string.
            post = httpClien.delete(deldeApplyFlcokUrl + URLEncoder.encode(requestSessionBody, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return post;
    }

}
