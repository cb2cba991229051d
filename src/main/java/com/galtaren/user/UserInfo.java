/*
 * Sends the signed-in user's profile to the address-book server, reads it back, and looks up other
 * users' profiles. It also handles the device-binding check, the phone-number lookup at login, and
 * feedback submission. Each request method reads the current login number, password and token from
 * XTHPreferenceUtils and builds an authorization header through AuthClient. It sets that header on
 * the shared httpClient and then posts or gets a JSON body converted with Gson. A 403 from the
 * profile calls starts exeGetLoginIMEI. If the server reports the 403 state, that method stops the
 * background services and asks the user to either sign in again or log out and wipe local data.
 */
package com.galtaren.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.gg.framework.api.address.user.FeedBackSubmitRequestArgs;
import com.gg.framework.api.address.user.GetLoginPhoneUserNoResponseArgs;
import com.gg.framework.api.address.user.base.GetOtherUserBaseInfoRequestArgs;
import com.gg.framework.api.address.user.base.GetOtherUserBaseInfoResponseArgs;
import com.gg.framework.api.address.user.base.GetUserBaseInfoResponseArgs;
import com.gg.framework.api.address.user.base.UpdateUserBaseInfoRequestArgs;
import com.gg.framework.api.address.user.base.entity.UserBaseInfo;
import com.gg.framework.api.address.user.base.entity.UserBaseInfoContact;
import com.gg.framework.api.address.user.base.entity.UserBaseInfoEmail;
import com.gg.framework.api.address.user.base.entity.UserBaseInfoJob;
import com.gg.framework.api.address.user.base.entity.UserBaseInfoSocial;
import com.gg.framework.api.address.user.base.entity.UserBaseInfoStudying;
import com.gg.framework.api.address.user.base.entity.UserBaseInfoUser;
import com.gg.framework.api.address.user.imei.GetLoginPhoneIMEIResponseArgs;
import com.gg.framework.api.util.AuthClient;
import com.google.gson.Gson;
import com.liudaixintongxun.contact.R;
import com.galtaren.MainApplication;
import com.galtaren.account.Login;
import com.galtaren.activity.LoginActivity;
import com.galtaren.data.PersonInfo;
import com.galtaren.dialog.ConfirmDialog;
import com.galtaren.http.HttpClientService;
import com.galtaren.hx30.InviteMessage;
import com.galtaren.hx30.InviteMessageDao;
import com.galtaren.hx30.UserDao;
import com.galtaren.service.AddressBookService;
import com.galtaren.util.DateUtils;
import com.galtaren.util.DeviceUuidFactory;
import com.galtaren.util.XTHPreferenceUtils;

import java.util.List;
import java.util.UUID;

import org.androidpn.client.NotificationService;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Blocking methods such as setUserInfo, getOtherUserInfo, getLoginPhoneUserNo and feedBackSubmit
 * do network I/O on the calling thread, so they must run off the main thread. The exe/execute
 * wrappers do this by wrapping them in an AsyncTask.
 */
public class UserInfo {
    private static final String TAG = "UserInfo";
    /**
     * A single client is shared by every method of this instance, and each method sets its headers
     * on it right before sending. The header call therefore has to come before the post or get in
     * the same method.
     */
    HttpClientService httpClient = new HttpClientService();
    PersonInfo personInfo;

    /**
     * Endpoints for the user's own base info (uploaded with POST, fetched with GET), other users'
     * info, the device check, feedback, and the login-phone-to-user-number lookup.
     */
    private static final String UserBaseURI = "http://203.0.113.10:2048/address-book/user-base-info";// 用户基本信息
    private static final String OtherUserBaseURI = "http://203.0.113.10:2048/address-book/other-user-base-info";// 其他用户基本信息
    private static final String getLoginPhoneIMEIURI = "http://203.0.113.10:2048/address-book/user-imei";
    private static final String feedbackSubmitURI = "http://203.0.113.10:2048/address-book/set-suggest";
    private static final String getLoginPhoneUserNoURI = "http://203.0.113.10:2048/address-book/get-user-no-by-telephone";

    // 上传信息
    public void executeSetUserInfo(final Context context, final PersonInfo personInfo) {
        // Runs setUserInfo on a background thread. There is no onPostExecute, so the returned
        // status code is dropped and the caller gets no result.
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                int i = setUserInfo(context, personInfo);
                return i;
            }
        }.execute();
    }

    /**
     * Converts personInfo into the server's nested UserBaseInfo groups and uploads it with
     * If-Match set to the stored base-info version. It returns the HTTP status, or 0 if an
     * exception is thrown before a response arrives. On 200 it saves the profile locally and
     * records the new version. On 403 it starts the device check.
     */
    public int setUserInfo(Context context, PersonInfo personInfo) {
        int respnHttpStatus = 0;
        String mUserNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        ;
        String mLoginPassword = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();// 密码
        String mLoginSession = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        // This is the version tag saved by the last successful upload or fetch. Sending it in
        // If-Match lets the server compare the upload against the version this client last saw.
        String eTagVersion = XTHPreferenceUtils.getInstance().getVerersionBaseInfo();
        // The timestamp is signed into the authorization header, so it is taken fresh for each
        // request.
        String sysTime = DateUtils.getSystemTime();

        try {
            Gson gson = new Gson();
            // Each group (user, contact, email, social, job, studying) is filled separately and
            // then attached to one UserBaseInfo, which mirrors the JSON layout the server expects.
            UpdateUserBaseInfoRequestArgs arg = new UpdateUserBaseInfoRequestArgs();//个人信息
            UserBaseInfo mUserBaseInfo = new UserBaseInfo();
            UserBaseInfoUser user = new UserBaseInfoUser();//用户信息
            UserBaseInfoContact mContact = new UserBaseInfoContact();
            UserBaseInfoEmail mEmail = new UserBaseInfoEmail();
            UserBaseInfoSocial mIm = new UserBaseInfoSocial();
            UserBaseInfoJob mJob = new UserBaseInfoJob();
            UserBaseInfoStudying mStudying = new UserBaseInfoStudying();

            user.setUserName(personInfo.getUserName());
            user.setUserNickName(personInfo.getUserNick());
            user.setUserSex(personInfo.getUserSex());
            user.setUserBirthday(personInfo.getBirth());
            user.setUserAnimals(personInfo.getAttribute());
            user.setUserLoveStatus(personInfo.getCompatibility());
            user.setUserConstellation(personInfo.getConstellation());
            user.setUserSignature(personInfo.getPersonal());
            user.setUserBirthplace(personInfo.getHometown());
            user.setUserCity(personInfo.getSite());
            user.setUserCityAddress(personInfo.getAddress());

            mJob.setJobDuty(personInfo.getJob());
            mJob.setJobCompany(personInfo.getUnit());
            mJob.setJobDepartment(personInfo.getDepartment());
            mJob.setJobTrade(personInfo.getPosition());
            mJob.setJobMainBusiness(personInfo.getOperate());
            mJob.setJobCompanyDesc(personInfo.getIntroduction());
            mJob.setJobWebSite(personInfo.getUrl());
            mJob.setJobAddress(personInfo.getPlace());

            // Date strings are converted only when present, so a missing start or end date leaves
            // the field unset in the JSON instead of passing null to DateUtils.
            if (personInfo.getUnittime() != null) {
                mJob.setJobBeginTime(DateUtils.getStringToDate(personInfo.getUnittime()));
            }
            if (personInfo.getUnittimeto() != null) {
                mJob.setJobEndTime(DateUtils.getStringToDate(personInfo.getUnittimeto()));
            }
            mStudying.setStudyingUniversity(personInfo.getSchool());
            mStudying.setStudyingCollege(personInfo.getCollege());
            mStudying.setStudyingGrade(personInfo.getClasses());
            mStudying.setStudyingSpecialty(personInfo.getMajor());

            // The same null guard applies to the study dates as to the job dates above.
            if (personInfo.getSchooltime() != null) {
                mStudying.setStudyingBeginTime(DateUtils.getStringToDate(personInfo.getSchooltime()));
            }
            if (personInfo.getSchooltimeto() != null) {
                mStudying.setStudyingEndTime(DateUtils.getStringToDate(personInfo.getSchooltimeto()));
            }

            // The family number from the form goes into both the personal mobile field and the
            // personal phone field.
            mContact.setContactWorkMobile(personInfo.getWorkNumber());
            mContact.setContactPersonMobile(personInfo.getFamilyNumber());
            mContact.setContactPersonPhone(personInfo.getFamilyNumber());

            Log.e(TAG, "setUserInfo:set邮箱地址 " + personInfo.getWorkemail());
            // The work email is sent as both the work address and the personal address; the spare
            // address goes into the "other" email slot.
            mEmail.setEmailWork(personInfo.getWorkemail());
            mEmail.setEmailPerson(personInfo.getWorkemail());
            mEmail.setEmailOther(personInfo.getSpareemail());

            mIm.setSocialQQ(personInfo.getSocialQQ());
            mIm.setSocialWeiChat(personInfo.getSocialWeiChat());
            mIm.setSocialOther(personInfo.getSocialOther());

            mUserBaseInfo.setUser(user);
            mUserBaseInfo.setContact(mContact);
            mUserBaseInfo.setEmail(mEmail);
            mUserBaseInfo.setSocial(mIm);
            mUserBaseInfo.setJob(mJob);
            mUserBaseInfo.setStudying(mStudying);
            arg.setUserBaseInfo(mUserBaseInfo);
            // Gson serializes the whole request, nested groups included, into the POST body.
            String body = gson.toJson(arg);
            // The signature combines the login number, an identity derived from password and
            // token, and the current time. All three must belong to the signed-in user for the
            // server to accept the request.
            String authz = AuthClient.getRequestAuthorizationHeader(
                    mUserNo,
                    AuthClient.parserLoginIdentity(mLoginPassword, mLoginSession),
                    sysTime);

            // If-Match carries eTagVersion, so an upload made against an older stored version can
            // get a non-200 answer. That answer is simply returned.
            httpClient.setRequestHeaderIf_Match(authz, mUserNo, eTagVersion);
            Log.d(TAG, "setUserInfo: 上传信息:" + body);
            HttpResponse response = httpClient.post(UserBaseURI, body);
            // The status is captured before the body is read, so the return value reflects the
            // server's answer even if reading or logging the body fails later.
            respnHttpStatus = response.getStatusLine().getStatusCode();
            // Reading the entity here consumes it. The 200 branch below uses only the header, not
            // the body.
            Log.e(TAG, "setUserInfo contect" + EntityUtils.toString(response.getEntity(), HTTP.UTF_8));
            Log.e(TAG, "setUserInfo response---->" + respnHttpStatus);
            if (respnHttpStatus == 200) {
                UserDao.getInstance().savePersonInfo(personInfo);
                // On success the response's Etag becomes the new stored version. The next call to
                // setUserInfo sends it in If-Match.
                Header header = response.getFirstHeader("Etag");
                String vId = header.getValue();
                XTHPreferenceUtils.getInstance().setVerersionBaseInfo(vId);
                XTHPreferenceUtils.getInstance().setWorkEmail(personInfo.getWorkemail());
                // The cached display name is updated so other screens reading the current user
                // name see the edit without waiting for a refetch.
                XTHPreferenceUtils.getInstance().setCurrentUserName(personInfo.getUserName()); //修改当前用户中使用的名字
            } else if (respnHttpStatus == 403) {
                // The 403 check runs on a new instance, so its header setup uses a separate client
                // and cannot change this instance's headers.
                UserInfo userInfo = new UserInfo();
                userInfo.exeGetLoginIMEI(context);
            }

        } catch (Exception e) {
            // Any failure, including a network error or a missing Etag header, ends here, and the
            // status captured so far is returned.
            e.printStackTrace();
        }
        return respnHttpStatus;
    }

    /**
     * Asks the server for the device binding in the background, then acts on the answer on the
     * main thread. Only the 403 marker produced by getLoginPhoneIMEI triggers the forced-logout
     * dialog.
     */
    public void exeGetLoginIMEI(final Context context) {
        new AsyncTask<Void, Void, GetLoginPhoneIMEIResponseArgs>() {
            @Override
            protected GetLoginPhoneIMEIResponseArgs doInBackground(Void... params) {
                GetLoginPhoneIMEIResponseArgs getLoginPhoneIMEIResponseArgs = getLoginPhoneIMEI();
                return getLoginPhoneIMEIResponseArgs;
            }

            @Override
            protected void onPostExecute(GetLoginPhoneIMEIResponseArgs getLoginPhoneIMEIResponseArgs) {
                super.onPostExecute(getLoginPhoneIMEIResponseArgs);
                // A null result means the request failed or returned a status other than 200 or
                // 403, and nothing is done.
                if (getLoginPhoneIMEIResponseArgs != null) {
                    String imei = getLoginPhoneIMEIResponseArgs.getImei();
                    // The local device UUID is compared with the returned value. A UUID string has
                    // 36 characters, so it never equals "403", and the check reduces to whether
                    // imei is "403".
                    final UUID deviceUuid=new DeviceUuidFactory(context).getDeviceUuid();
                    final String uuidString=deviceUuid.toString();
                    // Example: the server answers 403 → getLoginPhoneIMEI sets imei "403" → imei
                    // is non-null, differs from the UUID and equals "403" → the dialog is shown. A
                    // 200 answer with any other imei skips the whole block.
                    if (imei != null && uuidString!=null && !uuidString.equals(imei)&& imei.equals("403")){
                        Log.e(TAG, "onReceive uuid不相同~ 退出");
                        // The background services are stopped before the dialog appears, so they
                        // make no further requests while the user chooses.
                        context.stopService(new Intent(context, AddressBookService.class));
                        context.stopService(new Intent(context, NotificationService.class));

                        // The dialog uses a custom layout, centered and shifted slightly upward by
                        // the -0.14f offset passed to the builder.
                        View viewDialog = LayoutInflater.from(context).inflate(R.layout.login_hint_dialog_layout, null);
                        ConfirmDialog dlg = new ConfirmDialog.Builder(context,
                                Gravity.CENTER, -0.14f).setContentView(viewDialog)
                                .setContentText(context.getString(R.string.single_login_content))
                                .setTitle(context.getString(R.string.single_login_title))
                                .setPositiveTextColor(Color.parseColor("#178d57"))
                                .setPositiveButton(context.getString(R.string.single_login_positiveButton), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dlg, int id) {
                                        // Signing in again reuses the stored login number and
                                        // password and passes the current device UUID. That login
                                        // request therefore carries this device's identity.
                                        String mName = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
                                        String mPassword = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
                                        Log.d(TAG, "onClick mUuid=" + deviceUuid);
                                        Login login = new Login();
                                        login.exeLogin(context, mName, mPassword, false, deviceUuid);
                                        dlg.dismiss();

                                    }
                                })
                                .setNegativeButton(context.getString(R.string.out_login_positiveButton),
                                        new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dlg, int id) {
                                                // Logging out clears the stored password first, then
                                                // deletes the local address book and each
                                                // friend-invite message, one sender at a time.
                                                XTHPreferenceUtils.getInstance().setCurrentUserPassWord("");
                                                // 删除通讯录
                                                UserDao userDao = new UserDao(context);
                                                userDao.clearAddressBook();
                                                // 删除加好友邀请数据库
                                                InviteMessageDao dao = new InviteMessageDao(context);
                                                // Invites are removed one at a time by sender with
                                                // deleteMessage, since the DAO calls used here
                                                // delete by sender, not the whole table at once.
                                                List<InviteMessage> dataList = dao.getMessagesList();
                                                for (int i = 0; i < dataList.size(); i++) {
                                                    dao.deleteMessage(dataList.get(i).getFrom());
                                                }
                                                // The stored user time is reset to zero before the
                                                // application logout and the switch to the login
                                                // screen.
                                                XTHPreferenceUtils.getInstance().setCurrentUserTime(0L);
                                                MainApplication.getInstance().logout();
                                                context.startActivity(new Intent(context,
                                                        LoginActivity.class));
                                                dlg.dismiss();

                                            }
                                        }).create();
                        // The dialog cannot be dismissed by back or outside taps, so the user must
                        // choose one of the two buttons.
                        dlg.setCancelable(false);
                        // show() is guarded because the context may no longer be able to host a
                        // window by the time the background task finishes. The exception is
                        // printed and the dialog is skipped.
                        try {
                            dlg.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }.execute();
    }


    /**
     * Posts an empty body to the device endpoint. A 200 response is parsed into
     * GetLoginPhoneIMEIResponseArgs. A 403 produces a synthetic result whose imei is "403", so
     * exeGetLoginIMEI can tell the two cases apart. Any other status or any exception returns
     * null.
     */
    public GetLoginPhoneIMEIResponseArgs getLoginPhoneIMEI() {
        GetLoginPhoneIMEIResponseArgs result = null;
        String mName = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String mPassword = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();// 密码
        String mToken = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String dateStr = DateUtils.getSystemTime();
        int statusCode;
        // The If-None-Match value here comes from the stored friend-head tag, not from the
        // base-info version.
        String eTag = XTHPreferenceUtils.getInstance().getUserFriendHeadEtag();
        try {

            String authz = AuthClient.getRequestAuthorizationHeader(
                    mName,
                    AuthClient.parserLoginIdentity(mPassword, mToken),
                    dateStr);
            httpClient.setRequestHeaderIf_None_Match(authz, mName, eTag);
            HttpResponse response = httpClient.post(getLoginPhoneIMEIURI, "");
            statusCode = response.getStatusLine().getStatusCode();
            Log.d(TAG, "getLoginPhoneIMEI: statusCode "+statusCode);
            if (statusCode == 200) {
                HttpEntity entity = response.getEntity();
                String s = EntityUtils.toString(entity, HTTP.UTF_8);
                Log.d(TAG, "getLoginPhoneIMEI: string "+s);
                Gson gson = new Gson();
                result = gson.fromJson(s,GetLoginPhoneIMEIResponseArgs.class);
            } else if (statusCode == 403) {
                // The "403" string marks the forbidden state for exeGetLoginIMEI. It does not come
                // from the response body.
                result = new GetLoginPhoneIMEIResponseArgs();
                result.setImei("403");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    // 获取用户信息
    public void executeGetUserInfor() {
        // Runs getUserInfor in the background. The status code is returned from doInBackground but
        // nothing reads it.
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... arg0) {
                return getUserInfor();
            }
        }.execute();
    }

    /**
     * Fetches the user's own profile, saves the response Etag as the base-info version, copies the
     * nested groups back into a flat PersonInfo and saves it through UserDao. It returns the HTTP
     * status, or 0 on an exception before a response.
     */
    private int getUserInfor() {
        int responseCode = 0;
        String mName = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String mPassword = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();// 密码
        String mToken = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        // Sending "0" in If-None-Match is meant to request the full profile instead of relying on
        // a previously stored version.
        String vId = "0";
        String dateStr = DateUtils.getSystemTime();
        try {
            String authz = AuthClient.getRequestAuthorizationHeader(
                    mName,
                    AuthClient.parserLoginIdentity(mPassword, mToken),
                    dateStr);
            httpClient.setRequestHeaderIf_None_Match(authz, mName, vId); //If-None-Match
            HttpResponse response = httpClient.get(UserBaseURI);
            responseCode = response.getStatusLine().getStatusCode();
            Log.d(TAG, "getUserInfor: responseCode " + responseCode);
            // Only a 200 response is parsed. Any other status returns without changing local data.
            if (responseCode == 200) {
                Gson gson = new Gson();
                // The Etag is stored before the body is parsed. If parsing later throws, the new
                // version stays recorded even though no profile was saved.
                Header header = response.getFirstHeader("Etag");
                String vID = header.getValue();
                XTHPreferenceUtils.getInstance().setVerersionBaseInfo(vID);
                String s = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                Log.d(TAG, "getUserInfor: contect " + s);
                GetUserBaseInfoResponseArgs arg0 = gson.fromJson(s, GetUserBaseInfoResponseArgs.class);
                // Every group is dereferenced without a null check, so a response missing a group
                // throws. The exception is caught below and nothing is saved.
                UserBaseInfo base = arg0.getUserBaseInfo();
                UserBaseInfoUser user = base.getUser();
                UserBaseInfoContact contact = base.getContact();
                UserBaseInfoEmail email = base.getEmail();
                UserBaseInfoSocial im = base.getSocial();
                UserBaseInfoJob job = base.getJob();
                UserBaseInfoStudying stuying = base.getStudying();

                PersonInfo person = new PersonInfo();
                person.setUserName(user.getUserName());
                person.setUserNick(user.getUserNickName());
                person.setUserSex(user.getUserSex());
                person.setBirth(user.getUserBirthday());
                person.setAttribute(user.getUserAnimals());
                person.setCompatibility(user.getUserLoveStatus());
                person.setConstellation(user.getUserConstellation());

                // The social "other" value fills both socialNumber here and socialOther further
                // down.
                person.setSocialNumber(im.getSocialOther());

                person.setPersonal(user.getUserSignature());
                person.setHometown(user.getUserBirthplace());
                person.setSite(user.getUserCity());
                person.setAddress(user.getUserCityAddress());

                person.setJob(job.getJobDuty());
                person.setUnit(job.getJobCompany());
                person.setDepartment(job.getJobDepartment());
                person.setPosition(job.getJobTrade());
                person.setOperate(job.getJobMainBusiness());
                person.setIntroduction(job.getJobCompanyDesc());
                person.setUrl(job.getJobWebSite());
                person.setPlace(job.getJobAddress());
                // Server dates are converted back to display strings only when present, matching
                // the guards used on upload.
                if (job.getJobBeginTime() != null) {
                    person.setUnittime(DateUtils.getDateToString(job.getJobBeginTime()));
                }
                if (job.getJobEndTime() != null) {
                    person.setUnittimeto(DateUtils.getDateToString(job.getJobEndTime()));
                }

                person.setSchool(stuying.getStudyingUniversity());
                person.setCollege(stuying.getStudyingCollege());
                person.setClasses(stuying.getStudyingGrade());
                person.setMajor(stuying.getStudyingSpecialty());
                if (stuying.getStudyingBeginTime() != null) {
                    person.setSchooltime(DateUtils.getDateToString(stuying.getStudyingBeginTime()));
                }
                if (stuying.getStudyingEndTime() != null) {
                    person.setSchooltimeto(DateUtils.getDateToString(stuying.getStudyingEndTime()));
                }

                person.setWorkNumber(contact.getContactWorkMobile());
                person.setFamilyNumber(contact.getContactPersonMobile());
                person.setWorkemail(email.getEmailWork());
                String emailWork = email.getEmailWork();
                Log.e(TAG, "getUserInfor:Email " + emailWork);
                // The cached work email is updated only when the server returned one, so a null
                // from the server leaves the previous value in place.
                if (emailWork != null) {
                    XTHPreferenceUtils.getInstance().setWorkEmail(emailWork); // 邮箱地址
                }
                person.setSpareemail(email.getEmailOther());


                person.setSocialQQ(im.getSocialQQ());
                person.setSocialWeiChat(im.getSocialWeiChat());
                person.setSocialOther(im.getSocialOther());

                // The profile is saved through a UserDao built on the application context, because
                // this method takes no Context parameter.
                UserDao userDao = new UserDao(MainApplication.getInstance());
                userDao.savePersonInfo(person);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseCode;
    }


    /**
     * Runs getUserPhone in the background. Its results reach other code only through
     * XTHPreferenceUtils.
     */
    public void exeGetUserPhone(final String mUserNo) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... arg0) {
                getUserPhone(mUserNo);
                return null;
            }
        }.execute();

    }

    /**
     * Looks up another user by user number and writes their mobile numbers into the current-user
     * phone preference. Each number is written in turn, so after the loop the stored value is the
     * list's last entry; an empty list leaves it unchanged.
     */
    private void getUserPhone(String mUserNo) {
        String mName = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String mPassword = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();// 密码
        String mToken = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String dateStr = DateUtils.getSystemTime();
        try {
            String authz = AuthClient.getRequestAuthorizationHeader(
                    mName,
                    AuthClient.parserLoginIdentity(mPassword, mToken),
                    dateStr);
            // Only the authorization header is set here, without an If-Match or If-None-Match
            // version.
            httpClient.setHeader(authz, mName);
            GetOtherUserBaseInfoRequestArgs arg0 = new GetOtherUserBaseInfoRequestArgs();
            // The mobile is sent as 0 and the IM name as empty, so the lookup relies on the user
            // number alone.
            arg0.setUserMobile(Long.parseLong("0"));
            arg0.setUserNo(mUserNo);
            arg0.setImUsername("");
            Gson gson = new Gson();
            String body = gson.toJson(arg0);
            Log.d(TAG, "getUserPhone: body " + body);
            HttpResponse response = httpClient.post(OtherUserBaseURI, body);
            int responseCode = response.getStatusLine().getStatusCode();
            Log.e(TAG, "getUserPhone responseCode -->" + responseCode);
            if (responseCode == 200) {
                String contect = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                Log.e(TAG, " getUserPhone contect -->" + contect);
                GetOtherUserBaseInfoResponseArgs args = gson.fromJson(contect, GetOtherUserBaseInfoResponseArgs.class);
                UserBaseInfo userBaseInfo = args.getUserBaseInfo();
                List<Long> phoneList = args.getUserMobileList();
                // A 200 response without a mobile list makes phoneList null, and the resulting
                // exception is caught and logged below.
                for (int i = 0; i < phoneList.size(); i++) {
                    Long aLong = phoneList.get(i);
                    Log.d(TAG, "getUserPhone: aLong-" + aLong);
                    XTHPreferenceUtils.getInstance().setCurrentUserPhone(String.valueOf(aLong));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "getUserPhone: getMessage " + e.getMessage());
        }

    }

    /* 获取指定用户信息*/
    public PersonInfo getOtherUserInfo(String userMobile, String userNo, String imUsername, Context context) {
        // Looks up a user by mobile, user number or IM name and returns a PersonInfo. It returns
        // null on any exception or on any status other than 200. A 200 always returns a non-null
        // PersonInfo, even when the server sends no profile.
        String mUserNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        ;
        String mLoginPassword = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();// 密码
        String mLoginSession = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String sysTime = DateUtils.getSystemTime();
        PersonInfo person = null;
        try {
            String authz = AuthClient.getRequestAuthorizationHeader(
                    mUserNo,
                    AuthClient.parserLoginIdentity(mLoginPassword, mLoginSession),
                    sysTime);
            httpClient.setHeader(authz, mUserNo);
            GetOtherUserBaseInfoRequestArgs arg0 = new GetOtherUserBaseInfoRequestArgs();
            // Dashes are stripped before parsing, for example "12-34" becomes 1234. A null or
            // non-numeric mobile throws, which is caught below, and the method returns null.
            arg0.setUserMobile(Long.valueOf(userMobile.replace("-", "")));
            arg0.setUserNo(userNo);
            arg0.setImUsername(imUsername);
            Gson gson = new Gson();
            String body = gson.toJson(arg0);
            Log.d(TAG, "getOtherUserInfo: body " + body);
            HttpResponse response = httpClient.post(OtherUserBaseURI, body);
            int responseCode = response.getStatusLine().getStatusCode();
            Log.e(TAG, "responseCode -->" + responseCode);
            if (responseCode == 200) {
                String contect = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                Log.e(TAG, " getOtherUserInfo contect -->" + contect);
                GetOtherUserBaseInfoResponseArgs args = gson.fromJson(contect, GetOtherUserBaseInfoResponseArgs.class);
                UserBaseInfo userBaseInfo = args.getUserBaseInfo();
                List<Long> phoneList = args.getUserMobileList();
                // The detailed fields are filled only when the server returned a profile. The user
                // number and phone list below are set either way.
                if (userBaseInfo != null) {
                    UserBaseInfoUser user = userBaseInfo.getUser();
                    UserBaseInfoContact contact = userBaseInfo.getContact();
                    UserBaseInfoEmail email = userBaseInfo.getEmail();
                    UserBaseInfoSocial im = userBaseInfo.getSocial();
                    UserBaseInfoJob job = userBaseInfo.getJob();
                    UserBaseInfoStudying stuying = userBaseInfo.getStudying();

                    person = new PersonInfo();
                    person.setUserName(user.getUserName());
                    person.setUserNick(user.getUserNickName());
                    person.setUserSex(user.getUserSex());
                    person.setBirth(user.getUserBirthday());
                    person.setAttribute(user.getUserAnimals());
                    person.setCompatibility(user.getUserLoveStatus());
                    person.setConstellation(user.getUserConstellation());

                    person.setSocialNumber(im.getSocialOther());

                    person.setPersonal(user.getUserSignature());
                    person.setHometown(user.getUserBirthplace());
                    person.setSite(user.getUserCity());
                    person.setAddress(user.getUserCityAddress());

                    person.setJob(job.getJobDuty());
                    person.setUnit(job.getJobCompany());
                    person.setDepartment(job.getJobDepartment());
                    person.setPosition(job.getJobTrade());
                    person.setOperate(job.getJobMainBusiness());
                    person.setIntroduction(job.getJobCompanyDesc());
                    person.setUrl(job.getJobWebSite());
                    person.setPlace(job.getJobAddress());
                    if (job.getJobBeginTime() != null) {
                        person.setUnittime(DateUtils.getDateToString(job.getJobBeginTime()));
                    }
                    if (job.getJobEndTime() != null) {
                        person.setUnittimeto(DateUtils.getDateToString(job.getJobEndTime()));
                    }

                    person.setSchool(stuying.getStudyingUniversity());
                    person.setCollege(stuying.getStudyingCollege());
                    person.setClasses(stuying.getStudyingGrade());
                    person.setMajor(stuying.getStudyingSpecialty());
                    if (stuying.getStudyingBeginTime() != null) {
                        person.setSchooltime(DateUtils.getDateToString(stuying.getStudyingBeginTime()));
                    }
                    if (stuying.getStudyingEndTime() != null) {
                        person.setSchooltimeto(DateUtils.getDateToString(stuying.getStudyingEndTime()));
                    }

                    person.setWorkNumber(contact.getContactWorkMobile());
                    person.setFamilyNumber(contact.getContactPersonMobile());

                    person.setWorkemail(email.getEmailWork());
                    person.setSpareemail(email.getEmailOther());

                    person.setSocialQQ(im.getSocialQQ());
                    person.setSocialWeiChat(im.getSocialWeiChat());
                    person.setSocialOther(im.getSocialOther());
                }
                // When there was no profile, an empty PersonInfo is created so the caller still
                // receives the user number and phone list.
                if (person == null) {
                    person = new PersonInfo();
                }
                person.setUserNo(args.getUserNo());
                person.setUserPhone(phoneList);
            } else if (responseCode == 403) {
                // On 403 the device check runs in the background and this method still returns
                // null.
                UserInfo userInfo = new UserInfo();
                userInfo.exeGetLoginIMEI(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "getOtherUserInfo: getMessage " + e.getMessage());
        }
        return person;
    }

    /**
     * Resolves the user number for a SIM phone number during login. It signs with the login header
     * using a single-space identity and the SIM number, not the stored password and token. It
     * returns the parsed response on 200 and null in every other case.
     */
    public GetLoginPhoneUserNoResponseArgs getLoginPhoneUserNo(String simNumber, String loginName) {
        String dateStr = DateUtils.getSystemTime();
        String mToken = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String vId = "0";
        try {
            String authz = AuthClient.getLoginAuthorizationHeader(
                    " ",
                    simNumber,
                    dateStr);
            // loginName goes into the identity header, with If-Match set to "0".
            httpClient.setRequestHeaderIf_Match(authz, loginName, vId);
            HttpResponse response = httpClient.post(getLoginPhoneUserNoURI, "");
            int responseCode = response.getStatusLine().getStatusCode();
            if (responseCode == 200) {
                HttpEntity entity = response.getEntity();
                Gson gson = new Gson();
                String s = EntityUtils.toString(entity, "UTF-8");
                Log.d(TAG, "getLoginPhoneUserNo: s:" + s);
                return gson.fromJson(s, GetLoginPhoneUserNoResponseArgs.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on any status other than 200 and on any exception, so null alone does not show
        // which failure happened.
        return null;
    }


    /**
     * Sends feedback as JSON and returns the raw HttpResponse so the caller can check the status
     * and read the body. It returns null only if an exception occurs before a response is
     * received.
     */
    public HttpResponse feedBackSubmit(FeedBackSubmitRequestArgs feedBackSubmitRequestArgs) {
        String mName = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String dateStr = DateUtils.getSystemTime();
        String mToken = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        String vId = "0";
        String mPassword = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();// 密码

        HttpResponse response = null;
        try {
            String authz = AuthClient.getRequestAuthorizationHeader(
                    mName,
                    AuthClient.parserLoginIdentity(mPassword, mToken),
                    dateStr);
            // The same signed headers are used as for the profile fetch, with If-None-Match set to
            // "0".
            httpClient.setRequestHeaderIf_None_Match(authz, mName, vId);

            Gson gson = new Gson();
            String conent = gson.toJson(feedBackSubmitRequestArgs);
            Log.d(TAG, "feedBackSubmit: conent " + conent);
            response = httpClient.post(feedbackSubmitURI, conent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "feedBackSubmit: e " + e.getMessage());
        }
        // The entity is not read here, so reading or closing it is left to the caller.
        return response;
    }


}
