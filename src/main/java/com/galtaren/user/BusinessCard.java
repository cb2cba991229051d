/*
 * Wraps the address-book service's business-card and card-permission endpoints as synchronous
 * calls that build a signed request, send JSON or a bare GET/DELETE through one shared
 * HttpClientService, and map the reply back. Every method reads the login number, token and a
 * stored password from XTHPreferenceUtils, signs them with the current system time through
 * AuthClient, and sets headers on the shared client before sending, so header setup must come
 * right before each send. Card fetches and updates keep a card ETag in preferences, and permission
 * deletion keeps its own ETag the same way. Exceptions are caught and printed, so callers see
 * null, a raw status code or a fallback value, never a thrown error.
 */
package com.galtaren.user;

import android.app.Activity;
import android.util.Log;

import com.gg.framework.api.address.businesscard.CreateUserToGroupPermissionResponseArgs;
import com.gg.framework.api.address.businesscard.GetOtherUserCardResponseArgs;
import com.gg.framework.api.address.businesscard.GetUserCardResponseArgs;
import com.gg.framework.api.address.businesscard.UpdateUserCardRequestArgs;
import com.gg.framework.api.address.businesscard.entity.UserCard;
import com.gg.framework.api.address.businesscard.permission.BusinessCardPermissionSettingRequest;
import com.gg.framework.api.address.businesscard.permission.CreateUserCardPermissionRequestArgs;
import com.gg.framework.api.address.businesscard.permission.GetSomeUserCardPermissionRequestArgs;
import com.gg.framework.api.address.businesscard.permission.GetSomeUserCardPermissionResponseArgs;
import com.gg.framework.api.address.businesscard.permission.GetUserCardPermissionRequestArgs;
import com.gg.framework.api.address.businesscard.permission.GetUserCardPermissionResponseArgs;
import com.gg.framework.api.address.businesscard.permission.GetUserCardToGroupPermissionRequest;
import com.gg.framework.api.address.businesscard.permission.GetUserToGroupIsShowResponseArgs;
import com.gg.framework.api.util.AuthClient;
import com.google.gson.Gson;
import com.galtaren.http.HttpClientService;
import com.galtaren.hx30.UserDao;
import com.galtaren.util.DateUtils;
import com.galtaren.util.XTHPreferenceUtils;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class BusinessCard {
    /**
     * Log tag used by every debug and error line in this class.
     */
    private String TAG = BusinessCard.class.getSimpleName();
    /**
     * Endpoint addresses on one host and port; each method below sends to exactly one of them, and
     * the delete address ends with the target-user-id query key so the user id can be appended
     * directly.
     */
    private final String setCardPermissionURL = "http://203.0.113.10:2048/address-book/create-user-card-permission";//设置名片权限
    private final String getOtherUserCardPermissionURL = "http://203.0.113.10:2048/address-book/get-user-card-permission";//获取其他用户名片权限
    private final String cread_UpdateUserCardURL = "http://203.0.113.10:2048/address-book/upDate-user-card";//创建和修改用户名片
    private final String getUserCardUrl = "http://203.0.113.10:2048/address-book/get-user-card";//获取用户名片
    private final String getOtherUserUrl = "http://203.0.113.10:2048/address-book/get-other-user-card";//获取其他用户名片
    private final String setGroupPermissionUrl = "http://203.0.113.10:2048/address-book/create-group-user-card-permission";//设置名片显示隐藏功能
    private final String getOtherUserGroupIsShowPermissionUrl = "http://203.0.113.10:2048/address-book/get-user-card-permission";//获取群组用户名片显示状态
    private final String deleteUserCardPermissionUrl = "http://203.0.113.10:2048/address-book/user-base-info-permission?target-user-id=";//删除用户基本信息权限设置
    private final String getOtherIsShowPermissionURL = "http://203.0.113.10:2048/address-book/get-open-close-user-card-permission";//获取端点用户名片隐藏显示权限接口
    private final String businessCardPermissionSettingUrl = "http://203.0.113.10:2048/address-book/upDate-card-permission";//名片权限设置接口
    private final String businessCardResponsePublicListUrl = "http://203.0.113.10:2048/address-book/get-open-user-permission";//获取已开放用户基本信息的列表
    private final String openUserCardPermissionUrl = "http://203.0.113.10:2048/address-book/open-user-card-permission";//开放用户名片接口
    private final String closeUserCardPermissionUrl = "http://203.0.113.10:2048/address-book/close-user-card-permission";//关闭用户名片接口
    /**
     * Shared by every method; each call sets its authorization and precondition headers on this
     * client immediately before sending.
     */
    private HttpClientService mClientService;
    public BusinessCard() {
        // Created once per BusinessCard, so separate BusinessCard objects hold separate clients.
        mClientService = new HttpClientService();
    }

    /**
     * 获取所有公开了基本信息的用户列表
     **/
    public HttpResponse getUserCardPublicList(GetOtherUserCardResponseArgs getOtherUserCardResponseArgs) {
        // Returns the raw response so the caller reads status and body itself; it stays null if
        // signing, serializing or posting throws. The signature combines the login number, the
        // identity parsed from the stored password and token, and the time captured just below.
        String authorization = null;
        String userNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String mdPassWord = XTHPreferenceUtils.getInstance().getUserPassword();
        String loginIden = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String getTime = DateUtils.getSystemTime();
        HttpResponse response = null;
        try {
            authorization = AuthClient.getRequestAuthorizationHeader(userNo, AuthClient.parserLoginIdentity(mdPassWord, loginIden), getTime);
            mClientService.setHeader(authorization, userNo);
            // Gson turns a null argument into the JSON text null, which is then posted as the
            // body.
            String json = new Gson().toJson(getOtherUserCardResponseArgs);
            Log.d(TAG, "getUserCardPublicList: toJson:" + json);
            // No status check here, so a non-200 reply is returned just like a successful one.
            response = mClientService.post(businessCardResponsePublicListUrl, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 名片展示权限设置
     **/
    public Integer setBusinessCardPermissionSetting(BusinessCardPermissionSettingRequest businessCardPermissionSettingRequest) {
        String authorization = null;
        String userNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String mdPassWord = XTHPreferenceUtils.getInstance().getUserPassword();
        String loginIden = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String getTime = DateUtils.getSystemTime();
        // 3 is the fallback when anything in the try block throws, so a network error before a
        // response arrives makes this method return 3 rather than null, unlike the other Integer
        // methods.
        int getstatus = 3;
        try {
            authorization = AuthClient.getRequestAuthorizationHeader(userNo, AuthClient.parserLoginIdentity(mdPassWord, loginIden), getTime);
            mClientService.setHeader(authorization, userNo);
            String request = new Gson().toJson(businessCardPermissionSettingRequest);
            Log.d(TAG, "setBusinessCardPermissionSetting: request " + request);
            HttpResponse response = mClientService.post(businessCardPermissionSettingUrl, request);
            // Whatever HTTP status arrives is returned as is; the caller must tell 200 from other
            // codes itself.
            getstatus = response.getStatusLine().getStatusCode();
            Log.d(TAG, "setBusinessCardPermissionSetting: statusCode " + getstatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getstatus;
    }

    /**
     * 获取端点用户名片显示权限
     **/
    public GetUserCardPermissionResponseArgs getUserPermission(GetUserCardPermissionRequestArgs getUserCardPermissionRequestArgs){
        String authorization = null;
        String userNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String loginIden = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String mdPassWord = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        String getTime = DateUtils.getSystemTime();

        try {
            authorization = AuthClient.getRequestAuthorizationHeader(userNo, AuthClient.parserLoginIdentity(mdPassWord, loginIden), getTime);
            mClientService.setHeader(authorization, userNo);
            Gson gson = new Gson();
            String req = gson.toJson(getUserCardPermissionRequestArgs);
            // Sends to the open/close-permission endpoint; the body is read and parsed only when
            // the status is 200.
            HttpResponse response = mClientService.post(getOtherIsShowPermissionURL, req);
            int statusCode = response.getStatusLine().getStatusCode();
            Log.e(TAG, "----UserCardPermission: 获取名片显示权限-请求体" + req + "响应码:" + statusCode);
            // Any other status, and any exception such as a malformed body, falls through to
            // return null, so null does not tell a refused request apart from a network failure.
            if (statusCode == 200) {
                // The entity is read as UTF-8 text and can be consumed only once, which is why it
                // is kept in a variable for both the log and the parse.
                String string = EntityUtils.toString(response.getEntity(), "UTF-8");
                Log.e(TAG, "----UserCardPermission: 获取名片显示权限-返回数据:" + string);

                return  gson.fromJson(string, GetUserCardPermissionResponseArgs.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取其他用户名片显示权限
     **/
    public GetSomeUserCardPermissionResponseArgs getOtherUserPermission(GetSomeUserCardPermissionRequestArgs getSomeUserCardPermissionRequestArgs) {
        String authorization = null;
        String userNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String loginIden = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String mdPassWord = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        String getTime = DateUtils.getSystemTime();
        try {
            authorization = AuthClient.getRequestAuthorizationHeader(userNo, AuthClient.parserLoginIdentity(mdPassWord, loginIden), getTime);
            mClientService.setHeader(authorization, userNo);
            Gson gson = new Gson();
            String req = gson.toJson(getSomeUserCardPermissionRequestArgs);
            Log.e(TAG, "getOtherUserPermission: 获取名片权限请求体 "+req );
            // Only status 200 yields a result; this overload takes no Activity and does nothing
            // extra on 403, so a 403 simply returns null.
            HttpResponse response = mClientService.post(getOtherUserCardPermissionURL, req);
            int statusCode = response.getStatusLine().getStatusCode();
            Log.e(TAG, "getOtherUserPermission: 获取名片权限响应码 "+statusCode );
            if (statusCode == 200) {
                GetSomeUserCardPermissionResponseArgs getSomeUserCardPermissionResponseArgs =
                        gson.fromJson(EntityUtils.toString(response.getEntity(), "UTF-8"), GetSomeUserCardPermissionResponseArgs.class);
                // Only the status flag is logged; if Gson yields null for an empty body, calling
                // isStatus throws and the catch makes the method return null.
                Log.e(TAG, "getOtherUserPermission: 获取名片权限返回数据 "+getSomeUserCardPermissionResponseArgs.isStatus() );
                return getSomeUserCardPermissionResponseArgs;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取其他用户名片显示权限
     **/
    public GetSomeUserCardPermissionResponseArgs getOtherUserPermission(GetSomeUserCardPermissionRequestArgs getSomeUserCardPermissionRequestArgs, Activity mActivity) {
        String authorization = null;
        String userNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String loginIden = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String mdPassWord = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        String getTime = DateUtils.getSystemTime();
        try {
            authorization = AuthClient.getRequestAuthorizationHeader(userNo, AuthClient.parserLoginIdentity(mdPassWord, loginIden), getTime);
            mClientService.setHeader(authorization, userNo);
            Gson gson = new Gson();
            String req = gson.toJson(getSomeUserCardPermissionRequestArgs);
            Log.e(TAG, "getOtherUserPermission: 获取名片权限请求体 " + req);
            // Same request and 200 handling as the overload above; the only difference is the 403
            // branch below.
            HttpResponse response = mClientService.post(getOtherUserCardPermissionURL, req);
            int statusCode = response.getStatusLine().getStatusCode();
            Log.e(TAG, "getOtherUserPermission: 获取名片权限响应码 " + statusCode);
            if (statusCode == 200) {
                GetSomeUserCardPermissionResponseArgs getSomeUserCardPermissionResponseArgs =
                        gson.fromJson(EntityUtils.toString(response.getEntity(), "UTF-8"), GetSomeUserCardPermissionResponseArgs.class);
                Log.e(TAG, "getOtherUserPermission: 获取名片权限返回数据 " + getSomeUserCardPermissionResponseArgs.isStatus());
                return getSomeUserCardPermissionResponseArgs;
            } else if (statusCode == 403) {
                // On 403 the activity is handed to UserInfo.exeGetLoginIMEI, and the method still
                // returns null afterwards, so the caller gets no result for this attempt.
                UserInfo userInfo = new UserInfo();
                userInfo.exeGetLoginIMEI(mActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 创建和修改用户名片
     **/
    public HttpResponse createUpdateUserCard(UpdateUserCardRequestArgs updateUserCardRequestArgs) {
        String authorization = null;
        String userNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String loginIden = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String mdPassWord = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        // Card ETag stored by an earlier fetch or update; it is sent through
        // setRequestHeaderIf_Match, in place of the plain setHeader the other POST methods use.
        String headerIf_None_Match = XTHPreferenceUtils.getInstance().getCard();
        String getTime = DateUtils.getSystemTime();
        HttpResponse response = null;
        try {
            authorization = AuthClient.getRequestAuthorizationHeader(userNo, AuthClient.parserLoginIdentity(mdPassWord, loginIden), getTime);
            mClientService.setRequestHeaderIf_Match(authorization, userNo, headerIf_None_Match);
            Gson gson = new Gson();
            String json = gson.toJson(updateUserCardRequestArgs);
            Log.d(TAG, "createUpdateUserCard: json " + json);
            response = mClientService.post(cread_UpdateUserCardURL,
                    json);
            // Only a 200 updates local state; any other status leaves the stored ETag and the
            // local card untouched, but the response is still returned.
            int statusCode = response.getStatusLine().getStatusCode();
            Log.d(TAG, "createUpdateUserCard: statusCode " + statusCode);
            if (statusCode == 200) {
                Header[] header = response.getHeaders("ETag");
                // Takes the first ETag header; if the reply carries none, indexing throws, the
                // catch skips the local save, and the already assigned response is still returned.
                String etags = header[0].getValue();
                Log.d(TAG, "createUpdateUserCard: etags " + header);
                // Stored before the local copy is built, so if the save below throws, the new ETag
                // is already kept.
                XTHPreferenceUtils.getInstance().setCard(etags);
                // The local copy is built from the request fields, not from the response body, so
                // it reflects what was sent; UserCard fields not set below keep their default
                // values in the saved copy.
                UserCard user = new UserCard();
                user.setContactWorkPhone(updateUserCardRequestArgs.getContactWorkPhone());
                user.setJobCompanyDesc(updateUserCardRequestArgs.getJobCompanyDesc());
                user.setJobAddress(updateUserCardRequestArgs.getJobAddress());
                user.setJobCompany(updateUserCardRequestArgs.getJobCompany());
                user.setJobDuty(updateUserCardRequestArgs.getJobDuty());
                user.setContactWorkFax(updateUserCardRequestArgs.getContactWorkFax());
                user.setQq(updateUserCardRequestArgs.getQq());
                user.setWechat(updateUserCardRequestArgs.getWechat());
                user.setDescription(updateUserCardRequestArgs.getDescription());
                user.setCompanyBusiness(updateUserCardRequestArgs.getCompanyBusiness());
                user.setCompanySite(updateUserCardRequestArgs.getCompanySite());
                user.setKeyword(updateUserCardRequestArgs.getKeyword());
                user.setMobile2(updateUserCardRequestArgs.getMobile2());
                user.setPlace(updateUserCardRequestArgs.getPlace());
                user.setTelephone2(updateUserCardRequestArgs.getTelephone2());
                user.setEmailPerson(updateUserCardRequestArgs.getEmailPerson());
                user.setCardPermission(updateUserCardRequestArgs.getCardPermission());
                UserDao dao = new UserDao();
                // Persists the copied card through UserDao after the server accepted the update.
                dao.saveBusinessCardInfo(user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 获取用户名片
     **/
    public GetUserCardResponseArgs getUserCard(Activity mActivity) {
        String authorization = null;
        String userNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String mdPassWord = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        String getTime = DateUtils.getSystemTime();
        String loginIden = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        // The signature inputs are read once at the top, so the time in the header is the moment
        // this call started.
        Log.d(TAG, "getUserCard: userNo-" + userNo +
                " time-" + getTime);
        try {
            authorization = AuthClient.getRequestAuthorizationHeader(userNo, AuthClient.parserLoginIdentity(mdPassWord, loginIden), getTime);
            // The stored card ETag is not sent here; the If-None-Match value is always the string
            // 0.
            mClientService.setRequestHeaderIf_None_Match(authorization, userNo, "0");
            // The only GET in the class; the current user is identified by the signed headers
            // alone, with no body or query.
            HttpResponse response = mClientService.get(getUserCardUrl);
            int statusCode = response.getStatusLine().getStatusCode();
            Log.d(TAG, "getUserCard: statusCode " + statusCode);
            // On 200 the ETag is stored before the body is parsed, so it is kept even when parsing
            // fails and null is returned.
            if (statusCode == 200) {
                Header[] headers = response.getHeaders("ETag");
                // A 200 reply without an ETag header makes this indexing throw, which the catch
                // turns into a null result.
                String etags = headers[0].getValue();
                XTHPreferenceUtils.getInstance().setCard(etags);
                Gson gson = new Gson();
                String requestString = EntityUtils.toString(response.getEntity(), "UTF-8");
                Log.e(TAG, "getUserCard: 响应体:" +requestString );
                return gson.fromJson(requestString, GetUserCardResponseArgs.class);
            }else if (statusCode == 403) {
                // A 403 hands the activity to UserInfo.exeGetLoginIMEI and then returns null;
                // every other non-200 status returns null with no extra step.
                UserInfo userInfo = new UserInfo();
                userInfo.exeGetLoginIMEI(mActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取其他用户名片
     **/
    public GetUserCardResponseArgs getOtherUserCard(GetOtherUserCardResponseArgs getOtherUserCardResponseArgs, Activity mActivity) {
        String authorization = null;
        String userNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String loginIden = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String mdPassWord = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        String getTime = DateUtils.getSystemTime();
        try {
            authorization = AuthClient.getRequestAuthorizationHeader(userNo, AuthClient.parserLoginIdentity(mdPassWord, loginIden), getTime);
            mClientService.setHeader(authorization, userNo);
            Gson gson = new Gson();
            String json = gson.toJson(getOtherUserCardResponseArgs);
            Log.e(TAG, "getOtherUserCard: 获取其他名片请求体" + json);
            // The request object is serialized as the POST body; the target user comes from its
            // fields.
            HttpResponse response = mClientService.post(getOtherUserUrl, json);
            int statusCode = response.getStatusLine().getStatusCode();
            Log.d(TAG, "getOtherUserCard: statusCode " + statusCode);
            if (statusCode == 200) {
                // The other user's ETag is written to the same preference that
                // createUpdateUserCard later sends as its match value, so viewing another card
                // replaces the stored value taken from the user's own card.
                Header[] header = response.getHeaders("ETag");
                String versionCode = header[0].getValue();
                Log.e(TAG, "getOtherUserCard: versionCode " + versionCode);
                XTHPreferenceUtils.getInstance().setCard(versionCode);
                // Parsed into the same response type as getUserCard, so both own and other cards
                // share one model.
                String requestString = EntityUtils.toString(response.getEntity(), "UTF-8");
                Log.d(TAG, "getOtherUserCard: requestString " + requestString);
                return gson.fromJson(requestString, GetUserCardResponseArgs.class);
            } else if (statusCode == 403) {
                // Same 403 step as in getUserCard; the method still returns null afterwards.
                UserInfo userInfo = new UserInfo();
                userInfo.exeGetLoginIMEI(mActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取其他用户名片
     **/
    public GetUserCardResponseArgs getOtherUserCard(GetOtherUserCardResponseArgs getOtherUserCardResponseArgs) {
        String authorization = null;
        String userNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String loginIden = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String mdPassWord = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        String getTime = DateUtils.getSystemTime();
        try {
            authorization = AuthClient.getRequestAuthorizationHeader(userNo, AuthClient.parserLoginIdentity(mdPassWord, loginIden), getTime);
            mClientService.setHeader(authorization, userNo);
            Gson gson = new Gson();
            String json = gson.toJson(getOtherUserCardResponseArgs);
            Log.e(TAG, "getOtherUserCard: 获取其他名片请求体" + json);
            // Identical to the overload above, including the overwrite of the stored card ETag,
            // except that a 403 is not handled and simply returns null.
            HttpResponse response = mClientService.post(getOtherUserUrl, json);
            int statusCode = response.getStatusLine().getStatusCode();
            Log.d(TAG, "getOtherUserCard: statusCode " + statusCode);
            if (statusCode == 200) {
                Header[] header = response.getHeaders("ETag");
                String versionCode = header[0].getValue();
                Log.e(TAG, "getOtherUserCard: versionCode " + versionCode);
                XTHPreferenceUtils.getInstance().setCard(versionCode);
                String requestString = EntityUtils.toString(response.getEntity(), "UTF-8");
                Log.d(TAG, "getOtherUserCard: requestString " + requestString);
                return gson.fromJson(requestString, GetUserCardResponseArgs.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 设置群组名片显示权限
     **/
    public Integer setGroupPermission(CreateUserToGroupPermissionResponseArgs createUserToGroupPermissionResponseArgs) {
        String authorization = null;
        String userNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String loginIden = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String mdPassWord = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        String getTime = DateUtils.getSystemTime();
        // Assigned only once a reply arrives; the catch returns null, so null means the request
        // did not complete, while any number is the status the server sent.
        int getStatus;
        try {
            authorization = AuthClient.getRequestAuthorizationHeader(userNo, AuthClient.parserLoginIdentity(mdPassWord, loginIden), getTime);
            mClientService.setHeader(authorization, userNo);
            Gson gson = new Gson();
            String json = gson.toJson(createUserToGroupPermissionResponseArgs);
            Log.e(TAG, "setGroupPermission: 获取名片请求体" + json);
            // Every status, including error codes, is returned boxed as an Integer for the caller
            // to check.
            HttpResponse response = mClientService.post(setGroupPermissionUrl, json);
            getStatus = response.getStatusLine().getStatusCode();
            Log.e(TAG, "setGroupPermission: 状态码:" + getStatus);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return getStatus;
    }

    /**
     * 获取群组名片显示权限
     **/
    public GetUserCardToGroupPermissionRequest getOtherCardToGroupPermission(GetUserToGroupIsShowResponseArgs getUserToGroupIsShowResponseArgs, Activity mActivity) {
        String authorization = null;
        String userNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String loginIden = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String mdPassWord = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        String getTime = DateUtils.getSystemTime();
        try {
            authorization = AuthClient.getRequestAuthorizationHeader(userNo, AuthClient.parserLoginIdentity(mdPassWord, loginIden), getTime);
            mClientService.setHeader(authorization, userNo);
            Gson gson = new Gson();
            String req = gson.toJson(getUserToGroupIsShowResponseArgs);
            // Sends to the same endpoint as getOtherUserPermission but parses the 200 reply as
            // GetUserCardToGroupPermissionRequest.
            HttpResponse response = mClientService.post(getOtherUserCardPermissionURL, req);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                // A body that Gson cannot parse throws inside the try, so the method returns null
                // just as for a non-200 status.
                return gson.fromJson(EntityUtils.toString(response.getEntity(), "UTF-8"), GetUserCardToGroupPermissionRequest.class);
            } else if (statusCode == 403) {
                UserInfo userInfo = new UserInfo();
                // Same 403 step as the other Activity-taking methods, followed by a null return.
                userInfo.exeGetLoginIMEI(mActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 设置名片显示权限
     **/
    public Integer setCardPermission(CreateUserCardPermissionRequestArgs createUserCardPermissionRequestArgs) {
        String authorization = null;
        String userNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String loginIden = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String mdPassWord = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        String getTime = DateUtils.getSystemTime();
        // Assigned only once a reply arrives; an exception returns null, otherwise the raw status
        // code is boxed and returned.
        int getStatus;
        try {
            authorization = AuthClient.getRequestAuthorizationHeader(userNo, AuthClient.parserLoginIdentity(mdPassWord, loginIden), getTime);
            mClientService.setHeader(authorization, userNo);
            Gson gson = new Gson();
            String json = gson.toJson(createUserCardPermissionRequestArgs);
            // Unlike most methods, nothing is logged here, so the returned status is the only
            // trace of the outcome.
            HttpResponse response = mClientService.post(setCardPermissionURL,
                    json);
            getStatus = response.getStatusLine().getStatusCode();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return getStatus;
    }

    /**
     * 删除用户基本权限
     **/
    public Integer deleteUserCardPermission(String user) {
        String authorization = null;
        String userNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String loginIden = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String mdPassWord = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        // Permission ETag, kept apart from the card ETag and sent as the match value for this
        // delete.
        String etag = XTHPreferenceUtils.getInstance().getUserPermissionEtag();
        String getTime = DateUtils.getSystemTime();
        int statusCode;
        try {
            authorization = AuthClient.getRequestAuthorizationHeader(userNo, AuthClient.parserLoginIdentity(mdPassWord, loginIden), getTime);
            // Uses the precondition setter so the stored permission ETag travels with the request.
            mClientService.setRequestHeaderIf_Match(authorization, userNo, etag);
            // user is appended straight after the target-user-id key, for example user 1001 makes
            // the address end in target-user-id=1001; no encoding is applied, and a null user
            // appends the text null.
            HttpResponse response = mClientService.delete(deleteUserCardPermissionUrl + user);
            statusCode = response.getStatusLine().getStatusCode();
            Log.e(TAG, "deleteUserCardPermission: " + statusCode);
            // Only a 200 refreshes the stored permission ETag, so the next delete sends the new
            // value; other statuses are returned with the old ETag kept.
            if (statusCode==200){
                Header[] header = response.getHeaders("ETag");
                // If the 200 reply has no ETag header, this indexing throws and the method returns
                // null in place of 200.
                String value = header[0].getValue();
                XTHPreferenceUtils.getInstance().setUserPermissionEtag(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return statusCode;
    }

    /**
     * 开放用户基本资料
     **/
    public Integer openUserCardPermission(CreateUserCardPermissionRequestArgs createUserCardPermissionRequestArgs) {
        String authorization = null;
        String userNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String loginIden = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String mdPassWord = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        String getTime = DateUtils.getSystemTime();
        // Assigned only when a reply arrives; an exception returns null, otherwise the status code
        // is returned as is.
        int statusCode;
        try {
            authorization = AuthClient.getRequestAuthorizationHeader(userNo, AuthClient.parserLoginIdentity(mdPassWord, loginIden), getTime);
            mClientService.setHeader(authorization, userNo);
            Gson gson = new Gson();
            String json = gson.toJson(createUserCardPermissionRequestArgs);
            Log.d(TAG, "openUserCardPermission: json " + json);
            // Takes the same request type as setCardPermission and closeUserCardPermission; only
            // the endpoint differs.
            HttpResponse response = mClientService.post(openUserCardPermissionUrl,
                    json);
            statusCode = response.getStatusLine().getStatusCode();
            Log.d(TAG, "openUserCardPermission: statusCode " + statusCode);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return statusCode;
    }

    /**
     * 关闭用户基本资料
     **/
    public Integer closeUserCardPermission(CreateUserCardPermissionRequestArgs createUserCardPermissionRequestArgs) {
        String authorization = null;
        String userNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String loginIden = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String mdPassWord = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        String getTime = DateUtils.getSystemTime();
        // Mirrors openUserCardPermission step for step: null on exception, the raw status code
        // otherwise.
        int statusCode;
        try {
            authorization = AuthClient.getRequestAuthorizationHeader(userNo, AuthClient.parserLoginIdentity(mdPassWord, loginIden), getTime);
            mClientService.setHeader(authorization, userNo);
            Gson gson = new Gson();
            String json = gson.toJson(createUserCardPermissionRequestArgs);
            Log.d(TAG, "closeUserCardPermission: json " + json);
            // Same body as the open call, sent to the close endpoint, with nothing cached locally
            // either way.
            HttpResponse response = mClientService.post(closeUserCardPermissionUrl,
                    json);
            statusCode = response.getStatusLine().getStatusCode();
            Log.d(TAG, "closeUserCardPermission: statusCode " + statusCode);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return statusCode;
    }

}
