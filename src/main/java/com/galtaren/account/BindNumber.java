/*
 * Binds a new phone number to the current account and posts change-of-mobile notices. The public
 * getBindNumber runs an AsyncTask: the private overload does the authenticated bind request in the
 * background and returns the HTTP status, or 0 on any exception. On a 200 status it also points
 * local dial records at the old number's contact. Back on the UI thread, a 200 result updates the
 * stored phone, pushes the number into the user profile, broadcasts a contact change and replaces
 * the calling screen with NewPhonePushActivity. changeMobilePush posts its own authenticated
 * request and returns the status code.
 */
package com.galtaren.account;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.gg.framework.api.address.book.entity.Book;
import com.gg.framework.api.address.friend_phone.ChangeMobilePushRequestArgs;
import com.gg.framework.api.address.login.BindUserMobileRequestArgs;
import com.gg.framework.api.util.AuthClient;
import com.google.gson.Gson;
import com.liudaixintongxun.contact.R;
import com.galtaren.MainApplication;
import com.galtaren.activity.NewPhonePushActivity;
import com.galtaren.data.PersonInfo;
import com.galtaren.http.HttpClientService;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.UserInfo;
import com.galtaren.util.DateUtils;
import com.galtaren.util.XTHPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.xutils.common.util.LogUtil;

/**
 * 绑定号码
 */
public class BindNumber {

    private static final String bindNumberURI = "http://203.0.113.10:2048/address-book/bind-user-mobile";
    public static final String TAG = "BindNumber";
    private final String changeMobilePushURI = "http://203.0.113.10:2048/address-book/change-mobile-push-particular-user";
    /**
     * Shared by the bind request and changeMobilePush; each sets its authentication headers on it
     * before posting.
     */
    HttpClientService httpClient = new HttpClientService();
    /**
     * Assigned inside the background bind only when the server answers 200.
     */
    private UserDao mUserDao;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs this object, so the
     * toasts posted through it run on that thread.
     */
    private Handler handler = new Handler();

    /**
     * type 0 marks a plain bind that also overwrites the stored current and often-used phone;
     * other values skip that step. bindNumber must parse as a long and oldPhone must be empty or
     * parse as a long. Otherwise the background step returns 0 and the failure toast is shown.
     */
    public void getBindNumber(final Activity activity, final String bindNumber, final int newMobileTag,
            final String oldPhone, final String smsCode, final int type) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... soids) {
                // Returns the server status, or 0 when an exception happened before a status was
                // read.
                return getBindNumber(activity, bindNumber, newMobileTag, oldPhone, smsCode);
            }

            @Override
            protected void onPostExecute(Integer result) {
                // 网络请求成功时的UI响应
                if (result == 200) {
                    // The background step already set the current phone on success for every type,
                    // so for type 0 the value is written twice, and the often-used phone is
                    // written only here.
                    if (type == 0) {
                        // 绑定号码时需在本地更新当前号码
                        XTHPreferenceUtils.getInstance().setCurrentUserPhone(bindNumber);
                        XTHPreferenceUtils.getInstance().setOftenPhone(bindNumber);
                    }
                    // The success toast and the debug logging of every request input are queued
                    // together on the handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity,
                                    activity.getResources().getString(R.string.phoneverifysuccess), Toast.LENGTH_LONG)
                                    .show();
                            LogUtil.e("bindNumber = " + bindNumber);
                            LogUtil.e("newMobileTag = " + newMobileTag);
                            LogUtil.e("oldPhone = " + oldPhone);
                            LogUtil.e("smsCode = " + smsCode);
                            LogUtil.e("type = " + type);
                        }
                    });
                    // Sends the new number to the server-side profile as the work number, the
                    // family number and the only user phone.
                    updateBaseInfor(bindNumber, activity);
                    // Local broadcast, so only receivers inside this app process hear that
                    // contacts changed.
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(
                            "action_contact_changed"));
                    // Finishing the caller after starting the push screen keeps the back button
                    // from returning to the bind form.
                    Intent i = new Intent(activity, NewPhonePushActivity.class);
                    activity.startActivity(i);
                    activity.finish();
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, activity.getResources().getString(R.string.phoneverifyfail),
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }.execute();
    }

    /**
     * Runs on the AsyncTask worker thread. The value returned becomes the result that
     * onPostExecute checks against 200.
     */
    private int getBindNumber(Activity activity, String bindNumber, int newMobileTag, String oldPhone, String smsCode) {
        int responseCode = 0;

        try {
            Gson gson = new Gson();
            // 1.获取Token身份信息
            String loginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();// 用户账号
            String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
            String password = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();// 密码
            // Fresh timestamp for each request, placed into the header built just below.
            String currentTime = DateUtils.getSystemTime();// 时间戳

            //组装身份信息
            String authenticateHeader = AuthClient.getRequestAuthorizationHeader(loginNo,
                    AuthClient.parserLoginIdentity(password, token),
                    currentTime);

            //添加认证头部
            httpClient.setRequestHeader("Authorization", authenticateHeader);
            httpClient.setRequestHeader("X-3GPP-Intended-Identity", loginNo);

            // 获取请求参数json 字符串
            BindUserMobileRequestArgs args = new BindUserMobileRequestArgs();
            args.setNewMobile(Long.parseLong(bindNumber));
            // An empty old phone is sent as oldMobile 0, so a first-time bind with oldPhone ""
            // sends 0, while "123" would send 123.
            if (oldPhone.equals("")) {
                args.setOldMobile(Long.parseLong("0"));
            } else {
                args.setOldMobile(Long.parseLong(oldPhone));
            }
            args.setNewMobileTag(newMobileTag);
            args.setNewMobileSmsContent(smsCode);

            String requestBodyString = gson.toJson(args);// 过程 把对象转换在json字符串
            Log.d(TAG, "getBindNumber: requestBodyString-" + requestBodyString);
            HttpResponse response = httpClient.post(bindNumberURI, requestBodyString);
            // The status is stored before the local relinking below, so an exception in the DAO
            // work still returns 200 to onPostExecute.
            responseCode = response.getStatusLine().getStatusCode();
            Log.i(TAG, "responseCode==" + responseCode);

            // 换绑更改之前老号下绑定记录的关联关系
            if (responseCode == 200) {
                mUserDao = new UserDao(activity);
                Log.i(TAG, "oldPhone==" + oldPhone);
                // Looks up the contact stored under the old number and writes its book id into
                // bookUserId on the dial records keyed by the new number.
                Book book = mUserDao.getAddressBookContact(new String[]{oldPhone});
                ContentValues values = new ContentValues();
                values.put("bookUserId", book.getBookId());
                Log.i(TAG, "newPhone==" + bindNumber);
                mUserDao.updateDialRecord(values, bindNumber);
                // 更新本地当前用户号码
                XTHPreferenceUtils.getInstance().setCurrentUserPhone(bindNumber);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseCode;
    }

    /** 更新用户的基本信息 */
    private void updateBaseInfor(String bindNumber, Context context) {
        //1.获取数据
        // 本地需要先拿到用户信息（性别、出生日期），带参数之前是空的，需要赋值，再将电话号码赋值
        PersonInfo personInfo = new UserDao(MainApplication.context).getPersonInfo();
        //2.设置数据
        // 将工作电话和家庭电话都设置为bindNumber
        personInfo.setWorkNumber(bindNumber);
        // Work and family numbers are both overwritten with the bound number, replacing the values
        // loaded from the local PersonInfo.
        personInfo.setFamilyNumber(bindNumber);

        // This parse runs only after a 200 result, and the same string was already parsed before
        // the bind request was sent. The user phone list becomes a one-element list, for example
        // "123" gives [123].
        long userPhone_ = Long.parseLong(bindNumber);
        // 将电话号码设置为bindNumber
        List<Long> arrayList = new ArrayList<Long>();
        arrayList.add(userPhone_);
        personInfo.setUserPhone(arrayList);
        // 将数据上传至服务器端
        UserInfo modifyUser = new UserInfo();
        //3.调用
        modifyUser.executeSetUserInfo(context, personInfo);
    }

    /**
     * 更换常用手机通知所有来电用户
     */
    public int changeMobilePush(ChangeMobilePushRequestArgs changeMobilePushRequestArgs) {
        //1.获取验证信息
        String currentLoginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String password = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        // Timestamp for this request's authorization header.
        String currentTime = DateUtils.getSystemTime();
        //2.获取返回码
        int resultCode = 0;
        //组装身份信息
        try {
            // Builds the identity and the header the same way as the bind request, but applies
            // them through setHeader.
            String parserLoginIdentity = AuthClient.parserLoginIdentity(password, token);
            String authenticateHeader = AuthClient.getRequestAuthorizationHeader(currentLoginNo, parserLoginIdentity,
                    currentTime);
            //添加认证头部
            httpClient.setHeader(authenticateHeader,currentLoginNo);
            //3.变成Json格式
            Gson gson = new Gson();
            String requestBodyString = gson.toJson(changeMobilePushRequestArgs);
            Log.d(TAG, "changeMobilePush: toJson " + requestBodyString);
            //4.发送请求
            HttpResponse response = httpClient.post(changeMobilePushURI, requestBodyString);
            //5.拿到状态码
            resultCode = response.getStatusLine().getStatusCode();
        } catch (Exception e) {
            // Any exception, including a failure while building the header, returns 0. This tells
            // the caller that no status was read, as opposed to an HTTP status.
            e.printStackTrace();
        }
        return resultCode;
    }
}
