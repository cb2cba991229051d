/*
 * Runs the account login flow, either with an account number and password or with a phone number
 * and SMS code, and then fills local storage with the user's data. The password flow signs a POST
 * with AuthClient, stores the returned token, password, login time and numbers in
 * XTHPreferenceUtils, and then starts many background fetches (business card, groups, pictures,
 * profile, status, friend requests, wallet) that write into preferences or the UserDao database.
 * After a successful login the caller's onPostExecute clears invite messages, loads every friend's
 * info, starts the push ServiceManager and opens MainActivity. All requests share one
 * HttpClientService, and the headers are set on it just before each post or get.
 */
package com.galtaren.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gg.framework.api.address.book.entity.Book;
import com.gg.framework.api.address.book.entity.BookSocial;
import com.gg.framework.api.address.businesscard.GetUserCardResponseArgs;
import com.gg.framework.api.address.businesscard.entity.UserCard;
import com.gg.framework.api.address.flocks.GetUserOtherFlockInforResponseArgs;
import com.gg.framework.api.address.flocks.entity.GetUserOtherFlockInfor;
import com.gg.framework.api.address.friend.GetFriendListResponseArgs;
import com.gg.framework.api.address.login.LoginResponseArgs;
import com.gg.framework.api.address.login.entity.LoginInfo;
import com.gg.framework.api.address.picture.list.GetPictureListResponseArgs;
import com.gg.framework.api.address.picture.list.entity.Picture;
import com.gg.framework.api.address.user.GetLoginPhoneUserNoResponseArgs;
import com.gg.framework.api.util.AuthClient;
import com.google.gson.Gson;
import com.liudaixintongxun.contact.R;
import com.galtaren.MainApplication;
import com.galtaren.activity.MainActivity;
import com.galtaren.data.PersonInfo;
import com.galtaren.dialog.LoadingDialog;
import com.galtaren.http.HttpClientService;
import com.galtaren.hx30.Callback;
import com.galtaren.hx30.InviteMessage;
import com.galtaren.hx30.InviteMessageDao;
import com.galtaren.hx30.UserDao;
import com.galtaren.model.Flock;
import com.galtaren.service.AddressBookService;
import com.galtaren.user.AddressBook;
import com.galtaren.user.BusinessCard;
import com.galtaren.user.Flocks;
import com.galtaren.user.Friends;
import com.galtaren.user.OtherUserStates;
import com.galtaren.user.PicInfo;
import com.galtaren.user.UserHead;
import com.galtaren.user.UserInfo;
import com.galtaren.user.UserJobInfor;
import com.galtaren.user.UserStudyInfor;
import com.galtaren.user.Wallet;
import com.galtaren.util.BitmapUtils;
import com.galtaren.util.DateUtils;
import com.galtaren.util.XTHPreferenceUtils;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.androidpn.client.ServiceManager;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Holds one helper object per remote area, all built in the constructor, so one Login instance can
 * run the full post-login sync; all of them share this instance's httpClient and mUserDao.
 */
public class Login {

    private LoadingDialog loadDialog;
    private ProgressDialog proDialog;
    private String TAG = Login.class.getSimpleName();
    private HttpClientService httpClient;
    private UserHead mUserHead;
    private SyncUserStatus syncUser;
    private UserInfo mUserInfo;
    private UserStudyInfor studyInfor;
    private UserJobInfor userJobInfor;
    private AddressBook mBook;
    private Flocks flocks;
    private PicInfo picInfo;
    private Friends mFriends;
    /**
     * Password login endpoint; both login(...) overloads that take a password post an empty body
     * here, and all credentials travel in headers.
     */
    private static final String loginURI = "http://203.0.113.1:2048/address-book/login";//登录接口
    /**
     * SMS login endpoint used by login(phone, code); the SMS code is sent as the Authorization
     * header.
     */
    private static final String smsLoginUri = "http://203.0.113.1:2048/address-book/sms-login";  //短信登录
    /**
     * Status endpoint queried by getLoginTime with a request signature built from the stored
     * token.
     */
    private static final String logintimeUrl = "http://203.0.113.1:2048/address-book/get-user-login-status";
    private UserDao mUserDao;
    /**
     * Friend-info lookups run here instead of on AsyncTask's default serial executor, so one
     * friend list starts all its lookups at once. With a SynchronousQueue nothing is buffered:
     * each task goes to an idle thread or a new one, up to Integer.MAX_VALUE threads. A zero
     * keep-alive ends idle threads beyond the 9 core threads right away.
     */
    private static final ThreadPoolExecutor FRIEND_INFO_EXECUTOR = new ThreadPoolExecutor(9, Integer.MAX_VALUE,
            0L, TimeUnit.MILLISECONDS,
            new SynchronousQueue<Runnable>());

    //构造器
    public Login() {
        httpClient = new HttpClientService();
        mUserHead = new UserHead();
        syncUser = new SyncUserStatus();
        mUserInfo = new UserInfo();
        studyInfor = new UserStudyInfor();
        userJobInfor = new UserJobInfor();
        mBook = new AddressBook();
        flocks = new Flocks();
        picInfo = new PicInfo();
        mFriends = new Friends();
        mUserDao = new UserDao(MainApplication.appContext);
    }

    /**
     * 进行登录
     */
    public void executeLogin(final Activity activity, final String user_no, final String user_password,
                             final boolean isRegister, final boolean isHostLogin, final UUID imei) {
        // Runs the blocking login(...) off the main thread and maps its HTTP status to UI actions
        // in onPostExecute.
        AsyncTask<Void, Void, Integer> mAsyncTask = new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {
                // The loading dialog must be created on the main thread. This runnable is queued
                // on the main thread before the login request starts, so it runs before
                // onPostExecute and loadDialog is set by the time every switch branch dismisses
                // it.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        loadDialog = LoadingDialog.showLoading(activity, activity.getString(R.string.login_load_hint), false, null, (float) -0.14, R.layout.login_load_anim_layout);
                        loadDialog.show();
                    }
                });

                // The callback is empty, so the only outcome the UI uses is the returned status; 0
                // means an exception was caught inside login.
                int result = login(activity, user_no, user_password, new Callback() {

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                    }
                }, imei, isRegister);
                Log.d(TAG, "doInBackground: imei " + imei);
                return result;
            }

            @Override
            protected void onPostExecute(Integer result) {
                Log.d(TAG, "onPostExecute: result:" + result);
                // Example: a 403 from the server dismisses the dialog and shows the wrong-password
                // toast; a caught exception returns 0 and falls to default, "login failed".
                switch (result) {
                    case 200:
                        // Deletes the locally stored invite messages before loading friends, so
                        // messages from an earlier session are not shown to this login.
                        clearMessage();//清空所有别人对本用户发起的消息
                        getFriend(activity);
                        // Reads the login number that login(...) just stored, rather than the
                        // user_no argument; on a 200 they are the same value.
                        String username = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
                        // Starts the push service with the current credentials only after a
                        // successful login, then sets the notification channel after startService.
                        ServiceManager mInstance = new ServiceManager(activity, username, user_password);
                        mInstance.setNotificationIcon(R.drawable.ic_launcher);
                        mInstance.startService();
                        mInstance.setNotificationChannel("galtaren");
                        Intent service = new Intent(activity, AddressBookService.class);
                        loadDialog.dismiss();
                        // The login activity is finished before MainActivity starts, so Back from
                        // the main screen does not return to the login form. The three extras tell
                        // MainActivity how it was reached.
                        activity.finish();
                        Intent intent = new Intent();
                        intent.setClass(activity, MainActivity.class);
                        intent.putExtra("isRegister", isRegister);
                        intent.putExtra("isHostLogin", isHostLogin);
                        intent.putExtra("isHaveLogin", true);
                        activity.startActivity(intent);
                        break;
                    // 403, 404 and 500 each get their own message; any other status, including 0,
                    // gets the generic failure toast.
                    case 403: //密码错误
                        loadDialog.dismiss();
                        Toast.makeText(activity, "密码错误！", Toast.LENGTH_SHORT).show();
                        break;
                    case 404: //用户不存在
                        loadDialog.dismiss();
                        Toast.makeText(activity, "用户不存在！", Toast.LENGTH_SHORT).show();
                        break;
                    case 500: //服务器错误
                        loadDialog.dismiss();
                        Toast.makeText(activity, "服务器错误!", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        loadDialog.dismiss();
                        Toast.makeText(activity, "登录失败!", Toast.LENGTH_SHORT).show();
                        break;
                }
                super.onPostExecute(result);
            }
        };

        mAsyncTask.execute();
    }

    /**
     * 登录
     * @param user_no 账户
     * @param user_password 密码
     * @param mCallback 回调
     */
    public int login(Activity activity, String user_no, String user_password, Callback mCallback, UUID imei, boolean isRegister) {
        // Blocking call; it must run on a worker thread. It returns the HTTP status, or 0 when any
        // exception occurs (network, missing entity, JSON parse, or a response without loginInfo).
        String timeStr = DateUtils.getSystemTime();
        int responseCode = 0;
        String loginIdentity = null;
        try {
            // The header is derived from the account number, the plain password and the current
            // time string, so each attempt carries a fresh time-based signature.
            String authorization = AuthClient.getLoginAuthorizationHeader(user_no, user_password, timeStr);
            httpClient.setRequestHeader("Authorization", authorization);
            httpClient.setRequestHeader("X-3GPP-Intended-Identity", user_no);
            // The IMEI header is added only when the caller passes a device UUID; with null, no
            // IMEI header is set in this call.
            if (imei != null)
                httpClient.setRequestHeader("IMEI", imei.toString());
            HttpResponse httpResponse = httpClient.post(loginURI, "");
            responseCode = httpResponse.getStatusLine().getStatusCode();
            Log.d(TAG, "login: responseCode " + responseCode);
            // Only 200 parses the body and starts the follow-up sync; other statuses go to onError
            // and are returned unchanged.
            if (responseCode == 200) {
                String content = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                Log.d(TAG, "login: content received");
                Gson gson = new Gson();
                LoginResponseArgs bean = gson.fromJson(content, LoginResponseArgs.class);
                loginIdentity = bean.getLoginInfo().getLoginIdentity();
                String time = bean.getLoginInfo().getLoginTime().toString();
                long passDate = bean.getLoginInfo().getLoginTime().getTime();
                Log.e("Login登录时间:", " ToString " + time + " pase " + passDate + " userNo-" + user_no);

                // Credentials and token are written before any follow-up request starts.
                // getLoginTime in this class rebuilds its signature from these same login number,
                // password and token preferences.
                XTHPreferenceUtils.getInstance().setCurrentUserPassWord(user_password);
                XTHPreferenceUtils.getInstance().setCurrentUserToken(loginIdentity);
                XTHPreferenceUtils.getInstance().setCurrentUserTime(passDate);
                XTHPreferenceUtils.getInstance().setCurrentLoginNo(user_no);
                XTHPreferenceUtils.getInstance().setCurrentUserNo(user_no);
                // Each of the following calls starts its own background work and returns at once.
                // So this method returns 200 while card, groups, pictures, profile and status are
                // still loading, and they finish in no fixed order.
                getUserCard(activity);
                BitmapUtils.updateConstant();

                mUserInfo.exeGetUserPhone(user_no);
                // The group table is emptied before the two group fetches refill it, so groups the
                // user has left do not remain.
                mUserDao.clearAllFlock();
                getOneselfAllFlock(activity);
                getUserOtherFlockInfor(activity);
                // Reports the normal status to the server as part of login.
                syncUser.executeSyncUser(UserStatesCode.user_normal);//发送用户正常的消息
                mUserHead.executeGetHead(user_no, user_password, loginIdentity, activity);//获取用户头像
                getPicList(activity);
                mUserInfo.executeGetUserInfor();
                studyInfor.executeGetStudyInfor();
                userJobInfor.executeGetJobInfor(activity);
                mCallback.onSuccess();
                getUserState(activity);
                getFriendMes(activity);
                createWallet();
            } else {
                mCallback.onError();
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseCode = 0;
        }

        return responseCode;
    }

    /**
     * 通过手机号/短信验证码登录
     */
    public LoginResponseArgs login(String phone, String code) {
        String timeStr = DateUtils.getSystemTime();
        int responseCode = 0;
        // Always returns a non-null result whose LoginInfo state code holds the HTTP status. The
        // token, number, time and password are filled in only on 200, and 500 is used when an
        // exception occurs. Unlike the password login, nothing is stored in the token preferences
        // here.
        LoginResponseArgs result = new LoginResponseArgs();
        LoginInfo args = new LoginInfo();
        try {
            String smsCode = code;

            Log.d(TAG, "login: phone-" + phone);
            httpClient.setRequestHeader("X-3GPP-Intended-Identity", phone);
            // The SMS code is sent as-is in the Authorization header, with no time-based signing.
            httpClient.setRequestHeader("Authorization", smsCode);
            HttpResponse httpResponse = httpClient.post(smsLoginUri, "");
            responseCode = httpResponse.getStatusLine().getStatusCode();
            Log.d(TAG, "login: responseCode " + responseCode);
            // The status is stored before the 200 check, so a 403 or 404 reaches the caller in
            // stateCode with empty token fields.
            args.setStateCode(responseCode);
            result.setLoginInfo(args);
            if (responseCode == 200) {
                // Marks the stored password as not MD5-hashed for this session, since the password
                // comes back from the server in the response.
                XTHPreferenceUtils.getInstance().setPWisMD5(false);
                String content = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                Log.d(TAG, "login: content received");
                Gson gson = new Gson();
                LoginResponseArgs bean = gson.fromJson(content, LoginResponseArgs.class);
                String loginIdentity = bean.getLoginInfo().getLoginIdentity();    //获取令牌
                String password = bean.getLoginInfo().getPassword();
                String userNo = bean.getLoginInfo().getLoginNo();
                java.util.Date loginTime = bean.getLoginInfo().getLoginTime();
                args.setLoginIdentity(loginIdentity);
                args.setLoginNo(userNo);
                args.setLoginTime(loginTime);
                args.setPassword(password);
                result.setLoginInfo(args);
            }
        } catch (Exception e) {
            e.printStackTrace();
            args.setStateCode(500);
            result.setLoginInfo(args);
        }
        return result;
    }

    /**
     * 清空所有消息
     */
    private void clearMessage() {
        // Removes stored invite messages one by one, keyed by sender; the final log shows how many
        // remain.
        InviteMessageDao mInviteMessageDao = new InviteMessageDao(MainApplication.appContext);
        List<InviteMessage> mList = mInviteMessageDao.getMessagesList();
        for (int i = 0; i < mList.size(); i++) {
            mInviteMessageDao.deleteMessage(mList.get(i).getFrom());
        }
        Log.e("SettingActivity", "getMessagesList条数=" + mInviteMessageDao.getMessagesList().size());
    }

    /**
     * 获取所有好友信息
     */
    private void getFriend(final Context context) {
        // Fetches the friend number list, then starts one executeGetOtherUserInfor per number. A
        // null response, a non-200 status or a null list starts nothing.
        new AsyncTask<Void, Void, HttpResponse>() {

            @Override
            protected HttpResponse doInBackground(Void... params) {

                // The request runs in doInBackground; the body is read and parsed in
                // onPostExecute.
                return mFriends.getFriendsList(context);
            }

            @Override
            protected void onPostExecute(HttpResponse result) {
                super.onPostExecute(result);
                if (result != null) {
                    int responseCode = result.getStatusLine().getStatusCode();
                    Log.d(TAG, "onPostExecute: getFriend statusCode:" + responseCode);
                    if (responseCode == 200) {
                        //解析结果
                        try {
                            String content = EntityUtils.toString(result.getEntity(), "UTF-8");
                            Gson gson = new Gson();
                            GetFriendListResponseArgs mGetFriendListResponseArgs = gson.fromJson(content, GetFriendListResponseArgs.class);
                            // Example: a list of 3 friend numbers submits 3 lookups to
                            // FRIEND_INFO_EXECUTOR, which run in parallel.
                            String[] friendUserNoList = mGetFriendListResponseArgs.getFriendUserNoList();
                            if (friendUserNoList != null) {
                                for (int i = 0; i < friendUserNoList.length; i++) {
                                    String friendUserNo = friendUserNoList[i];
                                    executeGetOtherUserInfor(friendUserNo, context);
                                }

                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                    }
                }
            }
        }.execute();
    }

    /**
     * 获取用户名片
     */
    private void getUserCard(final Activity context) {
        // Loads the user's business card, stores it in the database and caches its header photo as
        // a file.
        new AsyncTask<Void, Void, GetUserCardResponseArgs>() {

            @Override
            protected GetUserCardResponseArgs doInBackground(Void... params) {
                return new BusinessCard().getUserCard(context);
            }

            @Override
            protected void onPostExecute(GetUserCardResponseArgs result) {
                super.onPostExecute(result);
                if (result != null) {
                    UserCard userCard = result.getUserCard();
                    if (userCard != null) {
                        mUserDao.saveBusinessCardInfo(userCard);

                        String imagePath = userCard.getCardHeaderPhotoUrl();
                        if (!TextUtils.isEmpty(imagePath)) {
                            // The application context is used so the image load does not depend on
                            // the login activity, which executeLogin finishes right after success.
                            // The bitmap is saved under BitmapUtils.file_name + card_head_name; an
                            // empty URL skips the download.
                            Glide.with(MainApplication.appContext).asBitmap().load(imagePath).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    BitmapUtils.saveBitmap(resource, BitmapUtils.file_name + BitmapUtils.card_head_name);
                                }
                            });
                        }

                    }
                }
            }
        }.execute();
    }

    /**
     * 获取图片列表
     */
    private void getPicList(final Context mContext) {
        // Stores the file id of the first picture in the user's picture list as the photo id; an
        // empty list leaves the stored id unchanged.
        new AsyncTask<Void, Void, HttpResponse>() {

            @Override
            protected HttpResponse doInBackground(Void... params) {
                return picInfo.executeGetPicList();
            }

            @Override
            protected void onPostExecute(HttpResponse result) {
                super.onPostExecute(result);
                int responseCode = result.getStatusLine().getStatusCode();
                if (responseCode == 200) {
                    try {
                        String content = EntityUtils.toString(result.getEntity(), "UTF-8");
                        Gson gson = new Gson();
                        GetPictureListResponseArgs mGetPictureListResponseArgs = gson.fromJson(content, GetPictureListResponseArgs.class);
                        List<Picture> mPictureList = mGetPictureListResponseArgs.getPictureList();

                        // Only index 0 is used. With pictures whose ids are 17 and 42, in that
                        // order, the stored photo id becomes 17.
                        if (mPictureList.size() > 0) {
                            int fileId = mPictureList.get(0).getFileId();
                            Log.e("Login", "onPostExecute: 登录获取照片id:" + fileId);
                            XTHPreferenceUtils.getInstance().setPhotoId(fileId);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (responseCode == 403) {
                    new UserInfo().exeGetLoginIMEI(mContext);
                }
            }
        }.execute();
    }

    /**
     * 获取用户状态
     */
    private void getUserState(final Context context) {
        // Reads the current user's status code for the stored phone number and saves a matching
        // radio-state label.
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                OtherUserStates mOtherUserStates = new OtherUserStates();
                String currentUserPhone = XTHPreferenceUtils.getInstance().getCurrentUserPhone();
                Log.e("Login", "doInBackground: 手机号:");
                // When no phone is stored yet, 10 is returned; 10 matches no branch below, so the
                // saved radio state stays as it was.
                if (currentUserPhone != null)
                    return mOtherUserStates.getOtherUserStatu(currentUserPhone, context);
                else
                    return 10;
            }

            @Override
            protected void onPostExecute(Integer state) {
                super.onPostExecute(state);
                // Only 0, 1, 5 and -1 change the saved label: 0 and -1 both map to normal, 1 to
                // rest, 5 to airplane; 2, 3, 4 and 6 leave it unchanged.
                if (state == 0) {
                    XTHPreferenceUtils.getInstance().setRadioState("正常");
                } else if (state == 1) {
                    XTHPreferenceUtils.getInstance().setRadioState("休息");
                } else if (state == 2) {
                } else if (state == 3) {
                } else if (state == 4) {
                } else if (state == 5) {
                    XTHPreferenceUtils.getInstance().setRadioState("飞机");
                } else if (state == 6) {
                } else if (state == -1) {
                    XTHPreferenceUtils.getInstance().setRadioState("正常");
                }


            }
        }.execute();
    }


    /**
     * 获取好友申请状态
     */
    private void getFriendMes(final Context context) {
        // Requests the friend application state; onPostExecute reads the status code but stores
        // nothing.
        new AsyncTask<Void, Void, HttpResponse>() {
            @Override
            protected HttpResponse doInBackground(Void... params) {
                return mFriends.userApplyState(context);
            }

            @Override
            protected void onPostExecute(HttpResponse result) {
                super.onPostExecute(result);
                if (result != null) {
                    int responseCode = result.getStatusLine().getStatusCode();

                }
            }
        }.execute();
    }

    /**
     * 创建钱包
     */
    private void createWallet() {
        // Wallet creation runs in the background with no result returned or checked.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Wallet mWallet = new Wallet();
                mWallet.createWallet();
                return null;
            }
        }.execute();
    }


    /**
     * 获取其它用户信息
     *
     * @param userNo 用户号
     */
    public void executeGetOtherUserInfor(final String userNo, final Context context) {
        // Loads one friend's profile and uses the friend's first phone number to find the matching
        // local address-book contact. The friend's user number is then written into that contact's
        // QQ or WeChat field where the field is unset.
        AsyncTask<Void, Void, PersonInfo> mAsyncTask = new AsyncTask<Void, Void, PersonInfo>() {
            @Override
            protected PersonInfo doInBackground(Void... params) {
                return mUserInfo.getOtherUserInfo("0", userNo, "", context);
            }

            @Override
            protected void onPostExecute(PersonInfo result) {
                super.onPostExecute(result);
                if (result != null) {
                    List<Long> userPhones = result.getUserPhone();

                    // A profile with no phone numbers does nothing; otherwise only the first
                    // number is used as the lookup key.
                    if (userPhones.size() > 0) {
                        String s = String.valueOf(userPhones.get(0));
                        if (mUserDao != null) {
                            Book mBook = mUserDao.getAddressBookContact(new String[]{s});
                            if (mBook != null) {
                                BookSocial social = mBook.getSocial();
                                String socialQQ = social.getSocialQQ();
                                String socialWeiChat = social.getSocialWeiChat();

                                // The QQ field is treated as unset when it is null, "0" or "-1".
                                // Example: stored QQ "-1" for a friend whose user number is 5001
                                // is replaced by "5001".
                                if (socialQQ == null || "0".equals(socialQQ) || "-1".equals(socialQQ)) {
                                    ContentValues values = new ContentValues();
                                    values.put("socialQQ", userNo);
                                    mUserDao.updateAddressBook(values, s);
                                }
                                // The WeChat field counts as unset only when null or "-1", so
                                // unlike QQ, a stored "0" is kept.
                                if (socialWeiChat == null || "-1".equals(socialWeiChat)) {
                                    ContentValues values = new ContentValues();
                                    values.put("socialWeiChat", userNo);
                                    mUserDao.updateAddressBook(values, s);
                                }
                            }
                        }
                    }
                }
            }
        };

        // Submits to the shared friend-info pool, so getFriend's many lookups do not wait in the
        // serial AsyncTask queue.
        mAsyncTask.executeOnExecutor(FRIEND_INFO_EXECUTOR);
    }

    public void exeLogin(final Context context, final String user_no, final String user_password,
                         final boolean isJump, final UUID imei) {

        // Silent re-login: it runs the light login overload and shows no dialog or toast.
        new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {
                int result = login(user_no, user_password, imei, context);
                return result;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                Log.d(TAG, "onPostExecute: integer " + integer);
                // On 200 the push service is started with the given credentials, and MainActivity
                // is opened only when isJump is true. Any other status does nothing.
                switch (integer) {
                    case 200:
                        ServiceManager mInstance = new ServiceManager(context, user_no, user_password);
                        mInstance.setNotificationIcon(R.drawable.ic_launcher);
                        mInstance.startService();
                        mInstance.setNotificationChannel("galtaren");
                        Intent service = new Intent(context, AddressBookService.class);
                        if (isJump) {
                            Intent intent = new Intent(context, MainActivity.class);
                            context.startActivity(intent);
                        }

                    default:
                        break;

                }
                super.onPostExecute(integer);
            }
        }.execute();

    }

    /**
     * Lighter password login: it sends the same signed request but on 200 stores only the login
     * number, password and token, and then refreshes friend requests and friend etags. It does not
     * store the login time or user number. It returns the HTTP status, or 0 on any exception.
     */
    public int login(String user_no, String user_password, UUID imei, Context context) {
        String timeStr = DateUtils.getSystemTime();
        int responseCode = 0;
        String loginIdentity = null;
        try {
            String authorization = AuthClient.getLoginAuthorizationHeader(user_no, user_password, timeStr);
            httpClient.setRequestHeader("Authorization", authorization);
            httpClient.setRequestHeader("X-3GPP-Intended-Identity", user_no);
            if (imei != null)
                httpClient.setRequestHeader("IMEI", imei.toString());
            HttpResponse httpResponse = httpClient.post(loginURI, "");
            responseCode = httpResponse.getStatusLine().getStatusCode();
            if (responseCode == 200) {
                String content = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                Gson gson = new Gson();
                LoginResponseArgs bean = gson.fromJson(content, LoginResponseArgs.class);
                loginIdentity = bean.getLoginInfo().getLoginIdentity();
                XTHPreferenceUtils.getInstance().setCurrentLoginNo(user_no);
                XTHPreferenceUtils.getInstance().setCurrentUserPassWord(user_password);
                XTHPreferenceUtils.getInstance().setCurrentUserToken(loginIdentity);
                // Starts asynchronous friend-request work; the etag refresh below runs in this
                // same worker thread.
                getFriendMes(context);
                if (mFriends != null) {
                    mFriends.getFriendsEtags(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseCode = 0;
        }

        return responseCode;
    }

    /**
     * 获取本用户为群主的群的信息
     */
    private void getOneselfAllFlock(final Context mContext) {
        // Saves every group the user owns, flagged "1" in isganapati; a null response saves
        // nothing.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return flocks.getOneselfAllFlock(mContext);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null) {
                    Gson gosn = new Gson();
                    GetUserOtherFlockInforResponseArgs mArgs = gosn.fromJson(s, GetUserOtherFlockInforResponseArgs.class);
                    List<GetUserOtherFlockInfor> flockMasterList = mArgs.getFlockMasterList();
                    Log.e("Login", "onPostExecute: 获得本用户为群主的群的信息集合:" + flockMasterList.size());
                    for (int i = 0; i < flockMasterList.size(); i++) {
                        GetUserOtherFlockInfor mInfor = flockMasterList.get(i);
                        String flockNo = mInfor.getFlockNo();
                        long flockId = mInfor.getFlockId();
                        String name = mInfor.getName();
                        Log.e("Login", "获得本用户为群主的群的信息集合 onPostExecute: 群号:" + flockNo + " id:" + flockId + " 群名:" + name);
                        Flock mFlock = new Flock();
                        // "1" marks groups where the user is the owner; getUserOtherFlockInfor
                        // saves member groups with "0" in the same table.
                        mFlock.setIsganapati("1");
                        mFlock.setFlockNo(flockNo);
                        mFlock.setFlockname(name);
                        mFlock.setFlockId(String.valueOf(flockId));
                        mUserDao.saveFlock(mFlock);

                    }

                }
            }
        }.execute();
    }

    /**
     * 获取本用户在其它群的信息集合
     */
    private void getUserOtherFlockInfor(final Context mContext) {
        // Saves every group the user belongs to but does not own, flagged "0". It runs on
        // THREAD_POOL_EXECUTOR, so it can run at the same time as getOneselfAllFlock instead of
        // queuing behind it on the serial executor.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return flocks.getUserOtherFlockInfor(mContext);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // An empty JSON object "{}" means there are no groups to save.
                if (!s.equals("{}")) {
                    Gson gosn = new Gson();
                    GetUserOtherFlockInforResponseArgs mArgs = gosn.fromJson(s, GetUserOtherFlockInforResponseArgs.class);
                    List<GetUserOtherFlockInfor> flockMasterList = mArgs.getFlockMasterList();
                    Log.e("Login", "onPostExecute: 获得本用户在其它群中的信息集合:" + flockMasterList.size());
                    for (int i = 0; i < flockMasterList.size(); i++) {
                        GetUserOtherFlockInfor mInfor = flockMasterList.get(i);
                        String flockNo = mInfor.getFlockNo();
                        long flockId = mInfor.getFlockId();
                        String name = mInfor.getName();
                        Log.e("Login", "获得本用户在其它群中的信息集合 onPostExecute: 群号:" + flockNo + " id" + flockId + " 群名:" + name);
                        Flock mFlock = new Flock();
                        mFlock.setIsganapati("0");
                        mFlock.setFlockNo(flockNo);
                        mFlock.setFlockname(name);
                        mFlock.setFlockId(String.valueOf(flockId));
                        mUserDao.saveFlock(mFlock);

                    }

                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 根据本地Token获取用户登录状态
     */
    public HttpResponse getLoginTime() {
        // Synchronous; call it from a worker thread. It returns the raw response, or null when
        // building the header or the request throws.
        String loginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String pw = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String timeStr = DateUtils.getSystemTime();
        HttpResponse httpResponse = null;
        try {
            // The request signature uses the login identity rebuilt from the stored password and
            // token, so it depends on login(...) having stored both values first.
            String authorization = AuthClient.getRequestAuthorizationHeader(loginNo,
                    AuthClient.parserLoginIdentity(pw, token), timeStr);
            httpClient.setHeader(authorization, loginNo);
            httpResponse = httpClient.get(logintimeUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResponse;
    }

    /**
     * 根据密码  和 手机号获取用户号
     *
     * @param password 密码
     * @param phoneNo 手机号
     */
    private void getLoginPhoneUserNo(final String password, final String phoneNo) {
        // Resolves the user number from a password and phone number and stores it as the current
        // login number; a null result leaves the stored number unchanged.
        new AsyncTask<Void, Void, GetLoginPhoneUserNoResponseArgs>() {
            @Override
            protected GetLoginPhoneUserNoResponseArgs doInBackground(Void... params) {
                return new UserInfo().getLoginPhoneUserNo(password, phoneNo);
            }

            @Override
            protected void onPostExecute(GetLoginPhoneUserNoResponseArgs bean) {
                super.onPostExecute(bean);
                if (bean != null) {
                    String userNo = bean.getUserNo();
                    XTHPreferenceUtils.getInstance().setCurrentLoginNo(userNo);
                }
            }
        }.execute();
    }
}
