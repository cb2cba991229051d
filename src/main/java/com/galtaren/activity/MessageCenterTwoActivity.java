package com.galtaren.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gg.framework.api.address.book.entity.Book;
import com.gg.framework.api.address.book.entity.BookContact;
import com.gg.framework.api.address.book.entity.BookEmail;
import com.gg.framework.api.address.book.entity.BookJob;
import com.gg.framework.api.address.book.entity.BookSocial;
import com.gg.framework.api.address.book.entity.BookUser;
import com.gg.framework.api.address.friend.ApplyForFriend;
import com.gg.framework.api.address.friend.FriendApplyRequestArgs;
import com.gg.framework.api.address.friend.FriendRequestArgs;
import com.gg.framework.api.address.friend.IsFriendsRequestArgs;
import com.gg.framework.api.address.friend.IsFriendsResponseArgs;
import com.gg.framework.api.address.photo.GetOtherUserPhotoResponseArgs;
import com.gg.framework.api.address.photo.entity.UserPhoto;
import com.google.gson.Gson;
import com.liudaixintongxun.contact.R;
import com.galtaren.base.BaseActivity;
import com.galtaren.data.DialInfo;
import com.galtaren.data.PersonInfo;
import com.galtaren.dialog.ConfirmDialog;
import com.galtaren.dialog.LoadingDialog;
import com.galtaren.hx30.EaseCommonUtils;
import com.galtaren.hx30.InviteMessage;
import com.galtaren.hx30.InviteMessage.InviteMessageStatus;
import com.galtaren.hx30.InviteMessageDao;
import com.galtaren.hx30.User;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.AddressBook;
import com.galtaren.user.Friends;
import com.galtaren.user.UserHead;
import com.galtaren.user.UserInfo;
import com.galtaren.util.BitmapUtils;
import com.galtaren.util.BlurBitmapUtil;
import com.galtaren.util.DateUtils;
import com.galtaren.util.DialogUtil;
import com.galtaren.util.NetworkUtils;
import com.galtaren.util.StringUtil;
import com.galtaren.util.UiUtils;
import com.galtaren.view.RoundImageViewByXfermode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.xutils.common.util.LogUtil;

/**
 * 联系人个人资料页：显示资料，并处理添加朋友请求和同意朋友请求
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MessageCenterTwoActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Log tag, the class's simple name.
     */
    private static final String TAG = MessageCenterTwoActivity.class.getSimpleName();

    /**
     * mbtn_applySync sits inside mRl_add. Its label, colour and enabled state come from the status
     * chosen in executeGetOtherUserInfo or isFriends, and a tap reads isAdd to pick the request.
     * mBtn_edit opens BasicInformationActivity for a result.
     */
    private Button mBtn_edit, mbtn_applySync;
    /**
     * Loading dialog opened by the apply path before sendInfo runs; each outcome of sendInfo's
     * onPostExecute dismisses it when it is non-null.
     */
    private LoadingDialog loadDialog;
    /**
     * mNo is the user number from the server lookup and is the id every friend request sends, so
     * it stays null until a lookup succeeds. mName is the name returned by the edit screen.
     * mPhotoPath is the head file path relative to BitmapUtils.file_name, and while it is empty
     * the head tap does nothing.
     */
    private String mNo, mName, mPhotoPath;

    private RoundImageViewByXfermode img_head;

    /**
     * Runs the profile lookup by phone in executeGetOtherUserInfo.
     */
    private UserInfo mUserInfo;
    /**
     * Sends created and updated Book records to the server and returns a status as an Integer,
     * which callers compare with 200 and 403.
     */
    private AddressBook addressBook;

    /**
     * Sends the friendship check, apply, agree and add-friends requests and returns the raw
     * HttpResponse, which each caller checks for null before reading its status line.
     */
    private Friends mfriends;
    /**
     * Reads and writes the local address-book and contact tables, looked up by phone number.
     */
    private UserDao mUserDao;
    /**
     * Fetches the other user's head description as a JSON string, parsed in getOtherUserHead.
     */
    private UserHead mUserHead;
    /**
     * Invite-message rows looked up by user number; callers treat a null result or an id of 0 as
     * no stored row and insert instead of update.
     */
    private InviteMessageDao inviteMessgeDao;

    private RelativeLayout mRlTitle;
    private RelativeLayout mRlLocation;
    private TextView tv_location;
    private TextView mTv_jibeninfo_location;
    private RelativeLayout mRlDate;

    /**
     * Profile value views and their caption views. setDisplayContent marks most pairs selected and
     * fills the values with R.string.xin, while the full-profile paths write the real values or
     * hide the enclosing row.
     */
    private TextView tv_jibeninfo_nick, tv_user_school_hint,
            tv_user_college_hint, tv_user_college, tv_user_school,
            tv_user_tv_username_hint, tv_user_address_hint,
            tv_user_unit_hint, tv_user_hometown_hint,
            tv_user_hobby,tv_jibeninfo_hobby_hint, tv_user_unit,
            tv_user_birth, tv_user_birth_hint, tv_user_address,
            tv_user_hometown, tv_user_tv_username, tv_perelucidation,
            tv_personinfor,mtv_jibeninfo_label,
            tv_jibeninfo_label,mTvJibeninfoPerelucidation;
    private TextView tv_user_no;

    /**
     * Read from the "isMe" extra. When true, initView loads the head from the fixed local file and
     * relabels the page, and the lookup result is written straight into every field; the
     * friend-status logic still runs as well.
     */
    private boolean mIsMes;// 为信息同步
    /**
     * From the "isLeftOut" extra; when true, initView shows the back icon and turns the close
     * button into a plain text button.
     */
    private boolean mIsLeftOut;
    /**
     * Phone number from the DialInfo after StringUtil.removeSymbol. It keys the profile lookup,
     * the head download, the local address-book row and the phone stored on newly inserted invite
     * rows.
     */
    private String number;
    /**
     * Chooses what the action button sends: true applies through sendInfo, false agrees through
     * agreeRequest. It starts false and is set only by the BEINVITEED and CANADD branches and by
     * isFriends.
     */
    private boolean isAdd;
    private String imNumber;

    /**
     * Set true once the lookup returns a profile; addNewFriends then also stores the friend's
     * number in the contact's setSocialQQ field.
     */
    private boolean isOurUsers;
    /**
     * Display name from the DialInfo. exeAddFriendList requires it to be non-null, and
     * addNewFriends uses it as the contact name, the comment and the name of the saved User.
     */
    private String name;

    private Button mBtnMessageSex;
    private RelativeLayout mRlLabel;
    /**
     * Value of getSocialQQ from the lookup. exeAddFriendList requires it to be non-null and passes
     * it to addNewFriends as the address argument, which becomes the book user's city.
     */
    private String mSocialQQ;
    private RelativeLayout mRlHometown;
    private RelativeLayout mRlCollege;
    private RelativeLayout mRl_add;
    private RelativeLayout mRlSchool;
    private RelativeLayout mRlHobby;
    /**
     * Glide options applied to head loads: no memory cache, no disk cache and a placeholder, so a
     * file rewritten at the same path is decoded again instead of being served from a cache.
     */
    private RequestOptions options;
    /**
     * Hint shown with the placeholder when no head picture is available.
     */
    private TextView mTvNotHint;

    /**
     * mRl_info holds the profile and is hidden while offline; mLl_hint is the offline hint, and
     * tapping it reruns netCheck.
     */
    private LinearLayout mRl_info;
    private LinearLayout mLl_hint;
    /**
     * Head bytes returned by the edit screen in onActivityResult.
     */
    private byte[] heads;
    private final int THROUGVER = 1;
    private final int APPSYNC = 2;
    private int btnFuncation;
    private String BTNISADD = "btnIsAdd";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messagecenter_two);
        // On API 19 and below the layout's ll_state_bar view is removed.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.ll_state_bar).setVisibility(View.GONE);
        }
        // Helpers are created before initView and netCheck because the lookup task that netCheck
        // starts uses them.
        mfriends = new Friends();
        mUserDao = new UserDao(this);
        mUserInfo = new UserInfo();
        addressBook = new AddressBook();
        mUserHead = new UserHead();
        inviteMessgeDao = new InviteMessageDao(this);

        options = new RequestOptions();
        options.skipMemoryCache(true);
        options.placeholder(R.drawable.usercard_title_bg);
        options.diskCacheStrategy(DiskCacheStrategy.NONE);

        // Both flags default to false when the extra is missing.
        mIsMes = getIntent().getBooleanExtra("isMe", false);
        mIsLeftOut = getIntent().getBooleanExtra("isLeftOut", false);

        // The launching intent must carry a DialInfo under "DialInfo"; its name and number are
        // read with no null check.
        DialInfo dialInfo = (DialInfo) getIntent().getSerializableExtra("DialInfo");
        name = dialInfo.getName();
        number = StringUtil.removeSymbol(dialInfo.getNumber());
        Log.d(TAG, "onCreate: number " + number);

         // initView must run first, because netCheck's lookup writes into the views that initView
         // looks up.
         initView();
        netCheck();
    }
    private void initView() {
        // Close, back icon, head, edit, apply and rl_details_back all share onClick, which tells
        // them apart by view id.
        Button mBtnClose = (Button) findViewById(R.id.btn_close);
        mBtnClose.setOnClickListener(this);
        // Left-out mode shows the back icon and restyles btn_close as a zero-padding text button
        // labelled R.string.particulars.
        if (mIsLeftOut) {
            Button btn_back_icon = (Button) findViewById(R.id.btn_back_icon);
            btn_back_icon.setOnClickListener(this);
            btn_back_icon.setVisibility(View.VISIBLE);
            mBtnClose.setPadding(0, 0, 0, 0);
            mBtnClose.setText(getString(R.string.particulars));
            mBtnClose.setTextColor(ContextCompat.getColor(this, R.color.btn_call));
        }
        mBtnMessageSex = (Button) findViewById(R.id.btn_message_sex);
        mTvNotHint = (TextView)findViewById(R.id.tv_not_hint);

        img_head = (RoundImageViewByXfermode) findViewById(R.id.img_head);
        img_head.setOnClickListener(this);
        // The head view uses type 2 with a border width of 2, and a corner radius of 6dp converted
        // to pixels by UiUtils.dp2px.
        img_head.setType(2);
        img_head.setBorderColor(ContextCompat.getColor(this, R.color.head_border_color));
        img_head.setBorderWidth(2);
        img_head.setRoundBorderRadius(UiUtils.dp2px(this,6f));//设置圆角矩形半径
        mTvJibeninfoPerelucidation = (TextView)findViewById(R.id.tv_jibeninfo_perelucidation);
        tv_perelucidation = (TextView) findViewById(R.id.tv_perelucidation);
        mRlTitle = (RelativeLayout) findViewById(R.id.rl_title);

        mRlLocation = (RelativeLayout) findViewById(R.id.rl_location);
        tv_location = (TextView) findViewById(R.id.tv_location);
        mTv_jibeninfo_location = (TextView) findViewById(R.id.tv_jibeninfo_location);

        tv_jibeninfo_nick = (TextView) findViewById(R.id.tv_user_nick_name);
        tv_user_no = (TextView) findViewById(R.id.tv_user_no);
        mRlDate = (RelativeLayout) findViewById(R.id.rl_date);
        tv_user_birth = (TextView) findViewById(R.id.tv_user_birth);
        tv_user_birth_hint = (TextView) findViewById(R.id.tv_jibeninfo_birth);
        mRlHometown = (RelativeLayout) findViewById(R.id.rl_hometown);
        tv_user_hometown = (TextView) findViewById(R.id.tv_user_hometown);
        tv_user_hometown_hint = (TextView) findViewById(R.id.tv_jibeninfo_hometown);
        tv_user_address = (TextView) findViewById(R.id.tv_user_address);
        tv_user_address_hint = (TextView) findViewById(R.id.tv_jibeninfo_address);
        tv_user_unit = (TextView) findViewById(R.id.tv_user_unit);
        tv_user_unit_hint = (TextView) findViewById(R.id.tv_jibeninfo_danwei);

        mRlSchool = (RelativeLayout) findViewById(R.id.rl_school);
        tv_user_school = (TextView) findViewById(R.id.tv_user_school);
        tv_user_school_hint = (TextView) findViewById(R.id.tv_jibeninfo_school);
        mRlCollege = (RelativeLayout) findViewById(R.id.rl_college);
        tv_user_college = (TextView) findViewById(R.id.tv_user_college);
        tv_user_college_hint = (TextView) findViewById(R.id.tv_jibeninfo_college);

        mRlHobby = (RelativeLayout) findViewById(R.id.rl_hobby);
        tv_user_hobby = (TextView) findViewById(R.id.tv_user_hobby);
        tv_jibeninfo_hobby_hint = (TextView)findViewById(R.id.tv_jibeninfo_hobby);
        RelativeLayout mRlClose = (RelativeLayout) findViewById(R.id.rl_details_back);
        mRlClose.setOnClickListener(this);
        mBtn_edit = (Button) findViewById(R.id.btn_edit);
        mBtn_edit.setOnClickListener(this);
        tv_user_tv_username = (TextView) findViewById(R.id.tv_user_name);
        tv_user_tv_username_hint = (TextView) findViewById(R.id.tv_jibeninfo_name);
        mRlLabel = (RelativeLayout) findViewById(R.id.rl_label);

        tv_jibeninfo_label = (TextView) findViewById(R.id.tv_label);
        mtv_jibeninfo_label = (TextView) findViewById(R.id.tv_jibeninfo_label);
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        mbtn_applySync = (Button) findViewById(R.id.btn_applySync);
        mbtn_applySync.setOnClickListener(this);
        mRl_add = (RelativeLayout) findViewById(R.id.rl_add);
        tv_personinfor = (TextView) findViewById(R.id.tv_personinfor);
        // Own-profile mode reads the head from BitmapUtils.file_name + head_name. When the file is
        // found, mPhotoPath gets the relative head_name, the form the head tap passes on. When it
        // is missing, the hint and placeholder are shown and mPhotoPath stays unset.
        if (mIsMes) {
            Bitmap bitmap = BitmapUtils.getBitmap(BitmapUtils.file_name + BitmapUtils.head_name);
            if (bitmap != null) {
                img_head.setImageBitmap(bitmap);
                mPhotoPath = BitmapUtils.head_name;
            } else {
                mTvNotHint.setVisibility(View.VISIBLE);
                Glide.with(this).asBitmap().load(R.drawable.usercard_title_bg).into(img_head);
            }
            tv_back.setText("信息同步");
            tv_personinfor.setText("我的个人信息");
        }
    }

    /**
     * These views are looked up on every call, since this method runs from onCreate and again on
     * each tap of ll_hint.
     */
    private void netCheck() {
        mRl_info = (LinearLayout) findViewById(R.id.ll_info);
        mLl_hint = (LinearLayout) findViewById(R.id.ll_hint);
        mLl_hint.setOnClickListener(this);
        // Online: start the lookup, hide the hint and show the info panel; the visibility checks
        // only skip setVisibility calls that would change nothing.
        if (NetworkUtils.isNetworkAvailable()) {
            executeGetOtherUserInfo(number, this);
            if (mLl_hint.getVisibility() == View.VISIBLE) {
                mLl_hint.setVisibility(View.GONE);
            }
            if (mRl_info.getVisibility() != View.VISIBLE) {
                mRl_info.setVisibility(View.VISIBLE);
            }
        } else {
            // Offline: hide the info panel and the hint, then show the hint again 200 ms later
            // through a Handler on the main thread. A retry tap while still offline therefore
            // makes the hint vanish briefly before it returns.
            if (mRl_info.getVisibility() != View.GONE) {
                mRl_info.setVisibility(View.GONE);
            }
            mLl_hint.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLl_hint.setVisibility(View.VISIBLE);
                }
            }, 200);
        }
    }

    /**
     * Latest profile lookup, kept so onDestroy can cancel it. Each call of executeGetOtherUserInfo
     * replaces it, so only the newest lookup is cancelled.
     */
    AsyncTask<Void, Void, PersonInfo> task;

    /**
     * The profile is fetched by phone on a pool thread, and onPostExecute runs on the main thread.
     * A null result is only logged, leaving the layout defaults and isOurUsers false. Otherwise
     * the stored invite status for the returned user number picks the view: BEINVITEED and CANADD
     * show the button with the limited view, WAITAGREED shows it disabled, and any other status or
     * no stored row hands over to isFriends. Head loading, the own-profile fields, the sex mark
     * and the user number follow for every non-null result.
     */
    public void executeGetOtherUserInfo(final String phone, final Context context) {
        task = new AsyncTask<Void, Void, PersonInfo>() {
            @Override
            protected PersonInfo doInBackground(Void... params) {
                PersonInfo info = mUserInfo.getOtherUserInfo(phone, "0", "", context);
                return info;
            }

            @Override
            protected void onPostExecute(final PersonInfo info) {
                super.onPostExecute(info);
                if (info == null) {
                    Log.e(TAG, "onPostExecute: result 为空");
                } else {
                    // Any non-null profile marks the person as a registered user and stores mNo
                    // and mSocialQQ, which the later requests read.
                    isOurUsers = true;
                    mNo = info.getUserNo();
                    final String mUserName = info.getUserName();
                    mSocialQQ = info.getSocialQQ();
                    Log.d(TAG, "onPostExecute: No " + info.getUserNo());
                    Log.d(TAG, "onPostExecute: mUserName " + mUserName);
                    InviteMessage message = inviteMessgeDao.queryFriendInfo(
                            mNo);
                    if (message.getStatus() != null) {
                        Log.d(TAG, "onPostExecute: mNo " + mNo + " message " + message.getStatus().ordinal() + " messageId " + message.getId());
                    }
                    // A stored row's status picks the button state. Example: a row with status
                    // CANADD sets isAdd true and labels the button R.string.applyAdd, so a tap
                    // sends an application.
                    if (message != null && message.getId() != 0) {
                        InviteMessageStatus messageStatus = message.getStatus();
                        Log.d(TAG, "onPostExecute: BEINVITEED:" + InviteMessage.InviteMessageStatus.BEINVITEED.ordinal());
                        Log.d(TAG, "onPostExecute: CANADD:" + InviteMessage.InviteMessageStatus.CANADD.ordinal());
                        Log.d(TAG, "onPostExecute: WAITAGREED:" + InviteMessage.InviteMessageStatus.WAITAGREED.ordinal());
                        Log.d(TAG, "onPostExecute: AGREED:" + InviteMessage.InviteMessageStatus.AGREED.ordinal());
                        // BEINVITEED sets isAdd false, so a tap agrees through agreeRequest; the
                        // label is the verification prompt at 11sp.
                        if (messageStatus == InviteMessageStatus.BEINVITEED){
                            isAdd = false;
                            mbtn_applySync.setText("点击通过验证");
                            mbtn_applySync.setTextSize(11);
                            mRl_add.setVisibility(View.VISIBLE);
                            setDisplayContent(info);
                        }else if (messageStatus == InviteMessageStatus.CANADD) {
                            isAdd = true;
                            mbtn_applySync.setText(context.getString(R.string.applyAdd));
                            mRl_add.setVisibility(View.VISIBLE);
                            setDisplayContent(info);
                        } else if (messageStatus == InviteMessageStatus.WAITAGREED) {
                            mbtn_applySync.setBackgroundResource(R.drawable.messagecontenter_btn_bg_pressed);
                            mbtn_applySync.setText("等待确认");
                            mbtn_applySync.setTextColor(Color.parseColor("#b9b9b9"));
                            mbtn_applySync.setEnabled(false);
                            setDisplayContent(info);
                            mRl_add.setVisibility(View.VISIBLE);
                        } else {
                            // 向服务器查询是否已是好友
                            IsFriendsRequestArgs args = new IsFriendsRequestArgs();
                            args.setUserNo(mNo);
                            isFriends(args, info);
                        }
                    } else {
                        // With no stored row, the server decides through isFriends.
                        IsFriendsRequestArgs args = new IsFriendsRequestArgs();
                        args.setUserNo(mNo);
                        isFriends(args, info);
                    }

                    // The local address-book row for this phone supplies socialWeiChat, which
                    // selects the cached head file below.
                    String socialWeiChat = mUserDao.getAddressBookContact(phone).getSocial().getSocialWeiChat();
                    Log.d(TAG, "onPostExecute: socialWeiChat:" + socialWeiChat);
                    // Both paths are relative to BitmapUtils.file_name and keyed by the user
                    // number. For mNo "1001" they are "/galtaren/1001/1001.png_" and
                    // "/galtaren/1001/1001_friend.png_". mPhotoPath keeps this relative form,
                    // and the head click passes it on as "headname".
                    String headName = "/galtaren/" + mNo + "/" + mNo + ".png_";
                    String friendHeadName = "/galtaren/" + mNo + "/" + mNo + "_friend.png_";
                    File bitmap_friend = new File(BitmapUtils.file_name + friendHeadName);
                    File bitmap = new File(BitmapUtils.file_name + headName);
                    Log.d(TAG, "onPostExecute: mIsMes-" + mIsMes
                            + " socialWeiChat-" + socialWeiChat
                            + " bitmap_friend:" + bitmap_friend.exists()
                            + " bitmap:" + bitmap.exists());
                    // On another user's page, a cached file is loaded if it exists and recorded in
                    // mPhotoPath. Otherwise getOtherUserHead downloads the head by phone and saves
                    // it under the same relative name.
                    if (!mIsMes) {
                        // Example: socialWeiChat "1001" is longer than three characters, so the
                        // _friend file is used; "", null or "abc" fall to the plain file.
                        if (!"".equals(socialWeiChat) && socialWeiChat != null && socialWeiChat.length() > 3) {
                            if (bitmap_friend.exists()) {
                                Glide.with(MessageCenterTwoActivity.this)
                                        .applyDefaultRequestOptions(options)
                                        .asBitmap().load(bitmap_friend)
                                        .into(img_head);
                                mPhotoPath = friendHeadName;
                            } else {
                                getOtherUserHead(number, friendHeadName);
                            }
                        } else {
                            if (bitmap.exists()) {
                                Glide.with(MessageCenterTwoActivity.this)
                                        .applyDefaultRequestOptions(options)
                                        .asBitmap().load(bitmap)
                                        .into(img_head);
                                mPhotoPath = headName;
                            } else {
                                getOtherUserHead(number, headName);
                            }
                        }
                    }
                    // On the own profile each field is written directly. Empty label, birth,
                    // hometown, hobby, location, school and college values hide their rows;
                    // address and unit are set or cleared; an empty personal note shows a hint.
                    if (mIsMes) {
                        if (mUserName != null) {
                            tv_user_tv_username.setText(mUserName);
                        }
                        String social = info.getSocialQQ();
                        if (TextUtils.isEmpty(social)) {
                            mRlLabel.setVisibility(View.GONE);
                        } else {
                            tv_jibeninfo_label.setText(social);
                        }
                        // The birth value goes through DateUtils.english2String and then
                        // DialogUtil.substringBirth; if the first step yields an empty string, the
                        // date row is hidden.
                        String birth = DateUtils.english2String(info.getBirth());
                        if (TextUtils.isEmpty(birth)) {
                            mRlDate.setVisibility(View.GONE);
                        } else {
                            tv_user_birth.setText(DialogUtil.substringBirth(birth));
                        }
                        String hometown = info.getHometown();
                        if (TextUtils.isEmpty(hometown)) {
                            mRlHometown.setVisibility(View.GONE);
                        } else {
                            tv_user_hometown.setText(hometown);
                        }
                        String address = info.getAddress();
                        if (address != null) {
                            tv_user_address.setText(address);
                        } else {
                            tv_user_address.setText(null);
                        }
                        String hobby = info.getCompatibility();
                        if(TextUtils.isEmpty(hobby)){
                            mRlHobby.setVisibility(View.GONE);
                        }else{
                            tv_user_hobby.setText(hobby);
                        }
                        String jibeninfo_nick = info.getUserNick();
                        if (jibeninfo_nick != null) {
                            tv_jibeninfo_nick.setText(jibeninfo_nick);
                        }
                        String location = info.getSite();
                        if (TextUtils.isEmpty(location)) {
                            mRlLocation.setVisibility(View.GONE);
                        } else {
                            tv_location.setText(location);
                        }
                        String school = info.getSchool();
                        if (TextUtils.isEmpty(school)) {
                            mRlSchool.setVisibility(View.GONE);
                        } else {
                            tv_user_school.setText(school);
                        }
                        String college = info.getCollege();
                        if (TextUtils.isEmpty(college)) {
                            mRlCollege.setVisibility(View.GONE);
                        } else {
                            tv_user_college.setText(college);
                        }
                        String work = info.getUnit();
                        if (work != null) {
                            tv_user_unit.setText(work);
                        } else {
                            tv_user_unit.setText(null);
                        }
                        String user_target = info.getPersonal();
                        if (TextUtils.isEmpty(user_target)) {
                            tv_perelucidation.setHint("暂无个人说明");
                        } else {
                            tv_perelucidation.setText(user_target);
                        }
                    }
                    // The value 女 shows the sex button in selected state, 男 shows it unselected,
                    // and any other value, including null, leaves its visibility as laid out.
                    String sex = info.getUserSex();
                    if (TextUtils.equals("女", sex)) {
                        mBtnMessageSex.setVisibility(View.VISIBLE);
                        mBtnMessageSex.setSelected(true);
                    } else if (TextUtils.equals("男", sex)) {
                        mBtnMessageSex.setVisibility(View.VISIBLE);
                    }
                    // Written for every non-null profile, whatever status branch ran above.
                    if (info.getUserNo() != null) {
                        tv_user_no.setText(info.getUserNo());
                    }

                }
            }

        };
        // Runs on the shared thread pool, so it does not wait behind AsyncTasks queued on the
        // default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 未成为好友时显示的资料
     *
     * @param result
     */
    private void setDisplayContent(PersonInfo result) {
        // The first six fields (nick, user number, location, address, hobby, label) show a hint
        // when empty, and nick and number are left untouched when null. The personal fields after
        // the sex mark are overwritten with R.string.xin in 15sp text, with 6px top padding and
        // the selected state on both value and caption. This method hides no row.
        String userName = result.getUserNick();
        if (userName != null) {
            tv_jibeninfo_nick.setText(userName);
        }
        if (result.getUserNo() != null) {
            tv_user_no.setText(result.getUserNo());
        }
        String location = result.getSite();
        if (!TextUtils.isEmpty(location)) {
            tv_location.setText(location);
        } else {
            tv_location.setHint("暂无所在地信息");
        }
        String address = result.getAddress();
        if (!TextUtils.isEmpty(address)) {
            tv_user_address.setText(address);
        } else {
            tv_user_address.setHint("暂无地址信息");
        }
        String hobby = result.getCompatibility();
        if (!TextUtils.isEmpty(hobby)) {
            tv_user_hobby.setText(hobby);
        } else {
            tv_user_hobby.setHint("暂无爱好信息");
        }
        String social = result.getSocialQQ();
        if (TextUtils.isEmpty(social)) {
            tv_jibeninfo_label.setHint("暂无职业信息");
        } else {
            tv_jibeninfo_label.setText(social);
        }
        // Same sex-mark rule as in executeGetOtherUserInfo.
        String sex = result.getUserSex();
        if (TextUtils.equals("女", sex)) {
            mBtnMessageSex.setVisibility(View.VISIBLE);
            mBtnMessageSex.setSelected(true);
        } else if (TextUtils.equals("男", sex)) {
            mBtnMessageSex.setVisibility(View.VISIBLE);
        }

        // setTextSize takes sp and setPadding takes pixels, so each field gets 15sp text and a
        // 6-pixel top inset.
        tv_perelucidation.setText(getString(R.string.xin));
        tv_perelucidation.setPadding(0, 6, 0, 0);
        tv_perelucidation.setTextSize(15);
        tv_perelucidation.setSelected(true);
        mTvJibeninfoPerelucidation.setSelected(true);
        tv_user_tv_username.setText(getString(R.string.xin));
        tv_user_tv_username.setPadding(0, 6, 0, 0);
        tv_user_tv_username.setTextSize(15);
        tv_user_tv_username.setSelected(true);
        tv_user_tv_username_hint.setSelected(true);
        tv_user_birth.setSelected(true);
        tv_user_birth.setText(getString(R.string.xin));
        tv_user_birth.setPadding(0, 6, 0, 0);
        tv_user_birth.setTextSize(15);
        tv_user_birth_hint.setSelected(true);
        tv_user_hometown.setSelected(true);
        tv_user_hometown.setText(getString(R.string.xin));
        tv_user_hometown.setTextSize(15);
        tv_user_hometown.setPadding(0, 6, 0, 0);
        tv_user_hometown_hint.setSelected(true);
        tv_user_school.setSelected(true);
        tv_user_school.setText(getString(R.string.xin));
        tv_user_school.setPadding(0, 6, 0, 0);
        tv_user_school.setTextSize(15);

        tv_user_school_hint.setSelected(true);
        tv_user_college.setSelected(true);
        tv_user_college.setText(getString(R.string.xin));
        tv_user_college.setPadding(0, 6, 0, 0);
        tv_user_college.setTextSize(15);
        tv_user_college_hint.setSelected(true);
        tv_user_unit.setSelected(true);

        tv_user_unit.setText(getString(R.string.xin));
        tv_user_unit.setTextSize(15);
        tv_user_unit.setPadding(0, 6, 0, 0);
        tv_user_unit_hint.setSelected(true);
    }

    /**
     * The server check runs on a pool thread, and only a 200 or 403 status is acted on. Any other
     * status, or a null response, changes nothing, and mRl_add is not shown by this method in that
     * case.
     */
    private void isFriends(final IsFriendsRequestArgs args, final PersonInfo result) {
        new AsyncTask<Void, Void, HttpResponse>() {
            @Override
            protected HttpResponse doInBackground(Void... params) {
                return mfriends.isFriends(args);
            }

            @Override
            protected void onPostExecute(HttpResponse httpResponse) {
                super.onPostExecute(httpResponse);
                if (httpResponse != null) {
                    int statusCode = httpResponse.getStatusLine().getStatusCode();
                    Log.d(TAG, "onPostExecute isFriends  statusCode-- " + statusCode);
                    // A 200 body is read as UTF-8 JSON into IsFriendsResponseArgs; an IOException
                    // while reading is printed and the views are left as they were.
                    if (statusCode == 200) {
                        try {
                            String json = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                            IsFriendsResponseArgs entity = new Gson().fromJson(json, IsFriendsResponseArgs.class);
                            Log.e(TAG, "onPostExecute 好友 网络判断" + entity.isResult());
                            // If they are already friends, isAdd is cleared and the invite row is
                            // set to AGREED, updated if stored and inserted otherwise. "updateMsg"
                            // is then broadcast, and the full profile is filled the same way as
                            // the own-profile path, with the title built from the user name.
                            if (entity.isResult()) {
                                isAdd = false;
                                String userNo = args.getUserNo();
                                InviteMessage message = inviteMessgeDao.queryFriendInfo(
                                        userNo);
                                if (message != null && message.getId() != 0) {
                                    ContentValues values = new ContentValues();
                                    values.put("status",
                                            InviteMessage.InviteMessageStatus.AGREED.ordinal());
                                    values.put("userComment", message.getUserComment());
                                    inviteMessgeDao.updateMessage(message.getId(), values);
                                } else {
                                    // A new row gets the user number as from, the current time,
                                    // isFlock "0", the user name as comment and an empty reason.
                                    // The phone is the first entry of getUserPhone, so [1001]
                                    // gives "1001"; an empty list leaves the phone unset.
                                    message = new InviteMessage();
                                    message.setFrom(userNo);
                                    message.setTime(System.currentTimeMillis());
                                    message.setStatus(InviteMessage.InviteMessageStatus.AGREED);
                                    message.setIsFlock("0");
                                    message.setUserComment(result.getUserName());
                                    message.setReason("");
                                    List<Long> phoneList = result.getUserPhone();
                                    if (phoneList.size() > 0) {
                                        message.setPhone(String.valueOf(phoneList.get(0)));
                                    }
                                    inviteMessgeDao.saveMessage(message);
                                }
                                // Sent through LocalBroadcastManager, so only receivers registered
                                // in this process for "updateMsg" get it.
                                LocalBroadcastManager.getInstance(MessageCenterTwoActivity.this).sendBroadcast(new Intent("updateMsg"));
                                String userName = result.getUserName();
                                if (userName != null) {
                                    tv_user_tv_username.setText(userName);
                                    // The title becomes the user name followed by "的个人信息"; a null
                                    // name clears the name field and keeps the current title.
                                    tv_personinfor.setText(userName + "的个人信息");
                                } else {
                                    tv_user_tv_username.setText("");
                                }
                                String social = result.getSocialQQ();
                                if (TextUtils.isEmpty(social)) {
                                    mRlLabel.setVisibility(View.GONE);
                                } else {
                                    tv_jibeninfo_label.setText(social);
                                }
                                String birth = DateUtils.english2String(result.getBirth());
                                if (TextUtils.isEmpty(birth)) {
                                    mRlDate.setVisibility(View.GONE);
                                } else {
                                    tv_user_birth.setText(DialogUtil.substringBirth(birth));
                                }
                                String hometown = result.getHometown();
                                if (TextUtils.isEmpty(hometown)) {
                                    mRlHometown.setVisibility(View.GONE);
                                } else {
                                    tv_user_hometown.setText(hometown);
                                }
                                String address = result.getAddress();
                                if (result.getAddress() != null) {
                                    tv_user_address.setText(address);
                                } else {
                                    tv_user_address.setText("");
                                }
                                String hobby = result.getCompatibility();
                                if (TextUtils.isEmpty(hobby)) {
                                    mRlHobby.setVisibility(View.GONE);
                                } else {
                                    tv_user_hobby.setText(hobby);
                                }

                                String jibeninfo_nick = result.getUserNick();
                                if (jibeninfo_nick != null) {
                                    tv_jibeninfo_nick.setText(jibeninfo_nick);
                                }
                                String location = result.getSite();
                                if (TextUtils.isEmpty(location)) {
                                    mRlLocation.setVisibility(View.GONE);
                                } else {
                                    tv_location.setText(location);
                                }
                                String school = result.getSchool();
                                if (TextUtils.isEmpty(school)) {
                                    mRlSchool.setVisibility(View.GONE);
                                } else {
                                    tv_user_school.setText(school);
                                }

                                String college = result.getCollege();
                                if (TextUtils.isEmpty(college)) {
                                    mRlCollege.setVisibility(View.GONE);
                                } else {
                                    tv_user_college.setText(college);
                                }
                                if (result.getUnit() != null) {
                                    tv_user_unit.setText(result.getUnit());
                                } else {
                                    tv_user_unit.setText("");
                                }
                                String user_target = result.getPersonal();
                                if (TextUtils.isEmpty(user_target)) {
                                    tv_perelucidation.setHint("暂无个人说明");
                                } else {
                                    tv_perelucidation.setText(user_target);
                                }
                            } else {
                                // If they are not friends, isAdd is set so a tap applies, and the
                                // limited view is shown.
                                isAdd = true;
                                mbtn_applySync.setText(getString(R.string.applyAdd));
                                mRl_add.setVisibility(View.VISIBLE);
                                setDisplayContent(result);
                            }
                        } catch (IOException exception) {
                            exception.printStackTrace();
                        }

                    } else if (statusCode == 403) {
                        // A 403 status triggers UserInfo.exeGetLoginIMEI, the same response
                        // sendInfo and executeCreateBook give to 403.
                        UserInfo userInfo = new UserInfo();
                        userInfo.exeGetLoginIMEI(MessageCenterTwoActivity.this);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The JSON from getOtherHead(phone) is parsed into GetOtherUserPhotoResponseArgs, and its
     * photo URL is fetched by Glide into a SimpleTarget. In each of the four null cases (no JSON,
     * no parsed object, no UserPhoto, no bitmap), the hint and the placeholder drawable are shown
     * instead.
     */
    private void getOtherUserHead(final String phone, final String headName) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String head = mUserHead.getOtherHead(phone);
                return head;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // A page closed meanwhile takes no image load.
                if (isDestroyed()) {
                    return;
                }
                if (result != null) {
                    GetOtherUserPhotoResponseArgs getOtherUserPhotoRespondArgs = new Gson().fromJson(result, GetOtherUserPhotoResponseArgs.class);
                    if (getOtherUserPhotoRespondArgs != null) {
                        UserPhoto userPhoto = getOtherUserPhotoRespondArgs.getUserPhoto();
                        if (userPhoto != null) {
                            String userPhotoUrl = userPhoto.getUserPhotoUrl();
                            Log.d(TAG, "onPostExecute: photoUrl " + userPhotoUrl);
                            Glide.with(MessageCenterTwoActivity.this)
                                    .applyDefaultRequestOptions(options)
                                    .asBitmap()
                                    .load(userPhotoUrl)
                                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                                            if (resource != null) {
                                                // The bitmap is saved to BitmapUtils.file_name +
                                                // headName, and the relative headName is recorded
                                                // for the head tap. The saved file is then displayed
                                                // rather than the bitmap in hand; because options
                                                // disable caching, the file just written is the one
                                                // decoded.
                                                BitmapUtils.saveBitmap(resource, BitmapUtils.file_name + headName);
                                                mPhotoPath = headName;

                                                Glide.with(MessageCenterTwoActivity.this)
                                                        .applyDefaultRequestOptions(options)
                                                        .asBitmap()
                                                        .load(new File(BitmapUtils.file_name + headName))
                                                        .into(img_head);
                                            } else {
                                                mTvNotHint.setVisibility(View.VISIBLE);
                                                Glide.with(MessageCenterTwoActivity.this)
                                                        .asBitmap()
                                                        .load(R.drawable.usercard_title_bg)
                                                        .into(img_head);
                                            }
                                        }
                                    });
                        } else {
                            mTvNotHint.setVisibility(View.VISIBLE);
                            Glide.with(MessageCenterTwoActivity.this)
                                    .asBitmap()
                                    .load(R.drawable.usercard_title_bg)
                                    .into(img_head);
                        }
                    } else {
                        mTvNotHint.setVisibility(View.VISIBLE);
                        Glide.with(MessageCenterTwoActivity.this)
                                .asBitmap()
                                .load(R.drawable.usercard_title_bg)
                                .into(img_head);
                    }
                } else {
                    mTvNotHint.setVisibility(View.VISIBLE);
                    Glide.with(MessageCenterTwoActivity.this)
                            .asBitmap()
                            .load(R.drawable.usercard_title_bg)
                            .into(img_head);
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    private Bitmap blur(Bitmap bkg) {
        Bitmap bitmap = BlurBitmapUtil.blurBitmap(this, bkg, 10);
        return bitmap;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one btn_edit starts BasicInformationActivity with. resultCode is
        // not checked, so any returned data is applied.
        if (requestCode == 1) {
            if (data != null) {
                mName = data.getStringExtra("name");
                heads = data.getByteArrayExtra("head");
                Log.e(TAG, "onActivityResult: name:" + name);
                // The returned name, and the head bytes when present, are shown at once. The
                // lookup then reruns to refresh the remaining fields, and task is replaced by the
                // new lookup.
                tv_user_tv_username.setText(mName);
                tv_personinfor.setText(mName + "的个人信息");
                if (heads != null && heads.length > 0) {
                    Bitmap bitmap = BitmapUtils.Bytes2Bitmap(heads);
                    img_head.setImageBitmap(bitmap);
                }
                executeGetOtherUserInfo(number, this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the latest lookup with interruption; a cancelled AsyncTask delivers onCancelled
        // instead of onPostExecute, so its view updates are skipped.
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        // One Intent is built per click; only the head and edit cases use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_applySync:
                // isAdd 为 true 时发送添加朋友请求，否则同意添加朋友请求
                if (isAdd) {
                    // The application for mNo goes out with an empty validation text; sendInfo
                    // dismisses the loading dialog when the answer arrives.
                    loadDialog = LoadingDialog.showLoading(this, "正在申请", false, null, -0.13f, R.layout.book_up_load_anim_layout);
                    ApplyForFriend applyForFriend = new ApplyForFriend();
                    applyForFriend.setUserNo(mNo);
                    applyForFriend.setValidateContent("");
                    sendInfo(applyForFriend);
                } else {
                    // Agreeing sends only mNo in the request args.
                    FriendApplyRequestArgs args = new FriendApplyRequestArgs();
                    args.setUserNo(mNo);
                    agreeRequest(mbtn_applySync, args);
                }
                break;
            case R.id.img_head:
                // Opens the album only when a head file path is known. It passes flag "3", this
                // class's simple name, the relative path under "headname" and an empty bundle.
                if (!TextUtils.isEmpty(mPhotoPath)) {
                    intent.setClass(this, PhotoAlbumActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("flag", "3");
                    intent.putExtra("class", MessageCenterTwoActivity.class.getSimpleName());
                    intent.putExtra("headname", mPhotoPath);
                    startActivity(intent);
                    overridePendingTransition(R.anim.view_to_edit_enter_anim, R.anim.view_to_edit_enter_alpha_anim);
                }
                break;
            // The three close controls finish the page with the slide-right animation.
            case R.id.rl_details_back:
            case R.id.btn_close:
            case R.id.btn_back_icon:
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.btn_edit:
                intent.setClass(this, BasicInformationActivity.class);
                // Request code 1 is matched in onActivityResult.
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_hint:
                // Retries the lookup after the offline hint is tapped.
                netCheck();
                break;
        }
    }

    /**
     * The application is sent with execute(), so it runs on AsyncTask's serial executor, unlike
     * the other tasks here. On 200 the button becomes a disabled waiting state, the invite row for
     * the user number is set or inserted as WAITAGREED, "updateMsg" is broadcast and a toast
     * confirms. A 403 status triggers the login call and an error toast, other statuses show the
     * error toast, and a null response only dismisses the dialog.
     */
    private void sendInfo(final ApplyForFriend applyForFriend) {
        new AsyncTask<Void, Void, HttpResponse>() {
            @Override
            protected HttpResponse doInBackground(Void... params) {
                return mfriends.applyFriend(applyForFriend);
            }

            @Override
            protected void onPostExecute(HttpResponse result) {
                super.onPostExecute(result);
                if (result != null) {
                    int code = result.getStatusLine().getStatusCode();
                    Log.d(TAG, "onPostExecute: statusCode " + code);
                    switch (code) {
                        case 200:
                            mbtn_applySync.setText("等待确认");
                            mbtn_applySync.setTextColor(Color.parseColor("#b9b9b9"));
                            mbtn_applySync.setBackgroundResource(R.drawable.messagecontenter_btn_bg_pressed);
                            mbtn_applySync.setEnabled(false);

                            // 申请成功,更新数据库，发送广播更新好友请求
                            InviteMessageDao dao = new InviteMessageDao(MessageCenterTwoActivity.this);
                            InviteMessage message = dao.queryFriendInfo(applyForFriend.getUserNo());
                            if (message != null && message.getId() != 0) {
                                ContentValues values = new ContentValues();
                                message.getStatus();
                                values.put("status", InviteMessage.InviteMessageStatus.WAITAGREED.ordinal());
                                values.put("reason", applyForFriend.getValidateContent());
                                values.put("userComment", message.getUserComment());
                                dao.updateMessage(message.getId(), values);
                            } else {
                                // A new row gets the user number as from, the current time, the
                                // validation text as reason and whatever the nick view currently
                                // shows as comment; the phone is set only when number is non-null.
                                message = new InviteMessage();
                                message.setFrom(applyForFriend.getUserNo());
                                message.setTime(System.currentTimeMillis());
                                message.setStatus(InviteMessage.InviteMessageStatus.WAITAGREED);
                                message.setReason(applyForFriend.getValidateContent());
                                message.setUserComment(tv_jibeninfo_nick.getText().toString());
                                if (number != null) {
                                    message.setPhone(number);
                                }
                                inviteMessgeDao.saveMessage(message);
                            }
                            LocalBroadcastManager.getInstance(MessageCenterTwoActivity.this).sendBroadcast(new Intent("updateMsg"));
                            if (loadDialog != null) {
                                loadDialog.dismiss();
                            }
                            Toast.makeText(MessageCenterTwoActivity.this, "申请成功,等待对方确认", Toast.LENGTH_SHORT).show();
                            break;
                        case 403:
                            if (loadDialog != null) {
                                loadDialog.dismiss();
                            }
                            UserInfo userInfo = new UserInfo();
                            userInfo.exeGetLoginIMEI(MessageCenterTwoActivity.this);
                            Toast.makeText(MessageCenterTwoActivity.this, getString(R.string.toast_hint_error), Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            if (loadDialog != null) {
                                loadDialog.dismiss();
                            }
                            Toast.makeText(MessageCenterTwoActivity.this, getString(R.string.toast_hint_error), Toast.LENGTH_SHORT).show();
                            break;
                    }
                } else if (loadDialog != null) {
                    loadDialog.dismiss();
                }
            }
        }.execute();

    }

    /**
     * 同意和我成为朋友
     *
     * @param mbtnAdd
     * @param friendApplyRequestArgs
     */
    private void agreeRequest(final Button mbtnAdd, final FriendApplyRequestArgs friendApplyRequestArgs) {
        // This dialog is not cancelled by an outside touch. It is dismissed when the answer comes or fails.
        final ProgressDialog pd = new ProgressDialog(this);
        // st1 is the progress message, and st2 is the button label after success.
        final String st1 = getResources().getString(R.string.Are_agree_with);
        final String st2 = getResources().getString(R.string.Has_agreed_to);
        final String st3 = getResources().getString(R.string.Agree_with_failure);
        pd.setMessage(st1);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        new AsyncTask<Void, Void, HttpResponse>() {
            @Override
            protected HttpResponse doInBackground(Void... params) {
                // agreeApply receives this activity as its context.
                return mfriends.agreeApply(friendApplyRequestArgs, MessageCenterTwoActivity.this);
            }

            @Override
            protected void onPostExecute(HttpResponse httpResponse) {
                super.onPostExecute(httpResponse);
                Log.e(TAG, "onPostExecute: httpResponse:" + (httpResponse == null));
                if (httpResponse != null) {
                    int statusCode = httpResponse.getStatusLine().getStatusCode();
                    Log.e(TAG, "onPostExecute: 状态码：" + statusCode);
                    // On 200 the page shows a toast, labels the button st2 in
                    // phone_verify_next_color, and sets the invite row to AGREED. An update keeps
                    // the stored comment; an insert takes the nick view text and, if it is
                    // non-null, number. Then "updateMsg" is broadcast and the button is disabled
                    // so the agreement cannot be sent again from it.
                    if (statusCode == 200) {
                        Toast.makeText(MessageCenterTwoActivity.this, "已同意", Toast.LENGTH_SHORT).show();
                        InviteMessage msg = inviteMessgeDao.queryFriendInfo(friendApplyRequestArgs.getUserNo());
                        mbtnAdd.setText(st2);
                        mbtnAdd.setTextColor(ContextCompat.getColor(MessageCenterTwoActivity.this, R.color.phone_verify_next_color));
                        // 同意成功,更新数据库，发送广播更新好友请求
                        msg.setStatus(InviteMessage.InviteMessageStatus.AGREED);
                        if (msg != null && msg.getId() != 0) {
                            ContentValues values = new ContentValues();
                            values.put("status", InviteMessage.InviteMessageStatus.AGREED.ordinal());
                            values.put("userComment", msg.getUserComment());
                            inviteMessgeDao.updateMessage(msg.getId(), values);
                        } else {
                            msg = new InviteMessage();
                            msg.setFrom(friendApplyRequestArgs.getUserNo());
                            msg.setTime(System.currentTimeMillis());
                            msg.setStatus(InviteMessage.InviteMessageStatus.AGREED);
                            msg.setReason(friendApplyRequestArgs.getValidateContent());
                            msg.setUserComment(tv_jibeninfo_nick.getText().toString());
                            if (number != null) {
                                msg.setPhone(number);
                            }
                            inviteMessgeDao.saveMessage(msg);
                        }
                        LocalBroadcastManager.getInstance(MessageCenterTwoActivity.this).sendBroadcast(new Intent("updateMsg"));
                        mbtnAdd.setEnabled(false);

                        // 同意朋友请求
                        List<String> noList = new ArrayList<>();
                        noList.add(msg.getFrom());
                        FriendRequestArgs friendRequestArgs = new FriendRequestArgs();
                        friendRequestArgs.setFriendUserNoList(noList);
                        exeAddFriendList(friendRequestArgs, MessageCenterTwoActivity.this);

                        // pd is dismissed in each of the three outcomes; a non-200 status also
                        // shows the error toast, while a null response does not.
                        pd.dismiss();
                    } else {
                        pd.dismiss();
                        Toast.makeText(MessageCenterTwoActivity.this, getString(R.string.toast_hint_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    pd.dismiss();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // 同意朋友请求
    private void exeAddFriendList(final FriendRequestArgs friendRequestArgs, final Context context) {
        // On 200 the contact is saved for each number in the request list, provided name,
        // mSocialQQ and number are all non-null; any other status or a null response does nothing.
        new AsyncTask<Void, Void, HttpResponse>() {
            @Override
            protected HttpResponse doInBackground(Void... voids) {
                return mfriends.exeAddFriends(friendRequestArgs, context);

            }

            @Override
            protected void onPostExecute(HttpResponse httpResponse) {
                super.onPostExecute(httpResponse);
                if (httpResponse != null) {
                    int stateCode = httpResponse.getStatusLine().getStatusCode();
                    if (stateCode == 200) {
                        List<String> list = friendRequestArgs.getFriendUserNoList();
                        Log.e("exeAddFriendList", "onPostExecutexeAddFriendList 成功  noListSize:" + list.size());
                        String no;
                        for (int i = 0; i < list.size(); i++) {
                            no = list.get(i);
                            // The non-short-circuit & evaluates all three null checks and gives
                            // the same result as && here, since none has side effects. The
                            // condition does not depend on the loop, so with the one-number list
                            // from agreeRequest, addNewFriends runs at most once.
                            boolean isAddBook = (name != null) & (mSocialQQ != null) & (number != null);
                            if (isAddBook) {
                                if (no != null) {
                                    addNewFriends(name, mSocialQQ, number, no);
                                }
                            }
                        }
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void addNewFriends(String name, String address, String number, String no) {
        LogUtil.e("添加新的朋友 --------  name --> " + name + " nick --> " + address + " phone --> " + number);
        // A contact is created only when no local address-book id exists for number, so a second
        // call for the same phone does nothing.
        if (mUserDao.getAddressBookId(number) == null) {
            // The Book gets name as user name and comment, address as city, number as contact
            // phone, no as mobile when non-empty, and no in the setSocialQQ field when isOurUsers.
            // Email and job stay empty, the ids are 0 and the custom group is empty.
            Book book = new Book();
            BookUser user = new BookUser();
            BookContact contact = new BookContact();
            BookEmail email = new BookEmail();
            BookSocial social1 = new BookSocial();
            BookJob job = new BookJob();
            user.setUserName(name);
            user.setUserComment(name);
            user.setUserCity(address);
            contact.setContactPersonPhone(number);
            if (!"".equals(no) && no != null) {
                contact.setContactPersonMobile(no);
            }
            if (isOurUsers) {
                if (no != null)
                    social1.setSocialQQ(no);
            }
            book.setUser(user);
            book.setContact(contact);
            book.setEmail(email);
            book.setSocial(social1);
            book.setJob(job);
            book.setBookId(0);
            book.setBookUserId(0);
            book.setGroupId(0);
            book.setCustomGroup("");
            // A User named name, with its header set by EaseCommonUtils.setUserHearder, is saved
            // locally before the server create starts.
            User toAddUser = new User(name);
            EaseCommonUtils.setUserHearder(toAddUser);
            mUserDao.saveContact(toAddUser);
            executeCreateBook(book, no);
            // "updateContact" is broadcast as soon as the create is scheduled, not after it
            // completes.
            LocalBroadcastManager.getInstance(MessageCenterTwoActivity.this).sendBroadcast(new Intent("updateContact"));
        }
    }

    private void executeCreateBook(final Book book, final String no) {
        AsyncTask<Void, Void, Integer> mAsyTask = new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {
                // 同步通讯录
                return addressBook.createBook(book);
            }

            @Override
            protected void onPostExecute(Integer result) {
                // On 200 the local row for the trimmed contact phone is read for its bookId. That
                // id is written as bookUserId, no is written into the socialWeiChat and socialQQ
                // columns, and the in-memory book gets no in both social fields. The contact
                // object read from the local table is then passed to executeUpdateBook. A 403
                // status triggers the login call, and other statuses are ignored.
                super.onPostExecute(result);

                // 是否同步成功
                if (result == 200) {

                    String phone = book.getContact().getContactPersonPhone().trim();
                    Book contact = mUserDao.getAddressBookContact(String.valueOf(phone));
                    int bookId = contact.getBookId();
                    ContentValues values = new ContentValues();
                    values.put("bookUserId", bookId);
                    values.put("socialWeiChat", no);
                    values.put("socialQQ", no);
                    mUserDao.updateAddressBook(values, phone);
                    book.getSocial().setSocialQQ(no);
                    book.getSocial().setSocialWeiChat(no);
                    executeUpdateBook(contact);
                } else if (result == 403) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.exeGetLoginIMEI(MessageCenterTwoActivity.this);
                }
            }

        };
        mAsyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Sends the book to the server on the thread pool; the returned status is not used.
     */
    private void executeUpdateBook(final Book book) {
        AsyncTask<Void, Void, Integer> mAsyTask = new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {
                // 同步通讯录
                return addressBook.updateBook(book);
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
            }
        };
        // Errors raised while scheduling, such as a RejectedExecutionException from a full pool,
        // are caught and printed.
        try {
            mAsyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a non-cancelable confirm dialog from login_hint_dialog_layout, passing Gravity.CENTER
     * and -0.14f to the builder. The positive button repeats the action button's logic, applying
     * when isAdd is true and agreeing otherwise, then closes the dialog; the negative button only
     * closes it.
     */
    private void showAddDialog() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.login_hint_dialog_layout,null);
        ConfirmDialog confirmDialog = new ConfirmDialog.Builder(this,Gravity.CENTER,-0.14f)
                .setContentView(inflate)
                .setContentText(getString(R.string.message_center_dialog_message))
                .setTitle(getString(R.string.message_center_dialog_title))
                .setPositiveTextColor(ContextCompat.getColor(this,R.color.btn_call))
                .setPositiveButton(getString(R.string.wancheng), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isAdd) {
                            loadDialog = LoadingDialog.showLoading(MessageCenterTwoActivity.this,"正在申请",
                                    false,null,-0.13f,R.layout.book_up_load_anim_layout);
                            ApplyForFriend applyForFriend = new ApplyForFriend();
                            applyForFriend.setUserNo(mNo);
                            applyForFriend.setValidateContent("");
                            sendInfo(applyForFriend);
                        } else {
                            FriendApplyRequestArgs args = new FriendApplyRequestArgs();
                            args.setUserNo(mNo);
                            agreeRequest(mbtn_applySync, args);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the page and consumes the key, without the slide-right transition the
        // close controls use.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
