/*
 * Shows another user's profile from a PersonInfo passed in the intent, with an option to send that
 * user a friend request. Two background tasks start together: one asks the server whether the user
 * is already a friend, and one fetches the avatar URL, which Glide then loads. The friendship
 * answer sets photoHeadName, the avatar callback sets mHeadBitmap, and whichever callback runs
 * second writes the avatar to the cache file. A friend request runs sendInfo, which on success
 * records a pending invite locally through InviteMessageDao, using mPhone and mUserNick. A tap on
 * the avatar opens PhotoAlbumActivity with the cache file name, but only once that name is known.
 */
package com.galtaren.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.gg.framework.api.address.friend.ApplyForFriend;
import com.gg.framework.api.address.friend.IsFriendsRequestArgs;
import com.gg.framework.api.address.friend.IsFriendsResponseArgs;
import com.gg.framework.api.address.photo.GetOtherUserPhotoResponseArgs;
import com.gg.framework.api.address.photo.entity.UserPhoto;
import com.google.gson.Gson;
import com.liudaixintongxun.contact.R;
import com.galtaren.base.BaseActivity;
import com.galtaren.data.PersonInfo;
import com.galtaren.hx30.InviteMessage;
import com.galtaren.hx30.InviteMessageDao;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.Friends;
import com.galtaren.user.UserHead;
import com.galtaren.user.UserInfo;
import com.galtaren.util.BitmapUtils;
import com.galtaren.util.StringUtil;
import com.galtaren.view.RoundedBorderImageView;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.util.EntityUtils;

/**
 * Handles its own clicks: cancel, add, friend request and the avatar.
 */
public class OurUserAddActivity extends BaseActivity implements View.OnClickListener {

    private RoundedBorderImageView mImgHead;
    private TextView mTvSaveadName, mTvContactNumber, mTvCompany, mTvLabel;
    private RelativeLayout mRlLabel, mRlCompany;
    private Button mBtnStorageAdd;
    /**
     * Read from the intent bundle. It stays null when no bundle was passed, and then initView only
     * binds the views and fills nothing.
     */
    private PersonInfo personInfo;
    /**
     * Set when the profile is shown. sendInfo reads mPhone to look the user up in the address book
     * and mUserNick as the fallback name for the invite record.
     */
    private String mUserNick, mPhone;
    private UserInfo mUserInfo;
    private String TAG = OurUserAddActivity.class.getSimpleName();
    /**
     * Built in onCreate. sendInfo reads or writes the local invite record through it after a
     * request succeeds.
     */
    private InviteMessageDao inviteMessgeDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // personInfo must be read from the bundle before initView runs, because initView fills the
        // screen and starts the network tasks from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_our_user_add);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        mUserInfo = new UserInfo();
        inviteMessgeDao = new InviteMessageDao(this);
        getIntent().getStringExtra("UserNo");
        Bundle mBundle = getIntent().getBundleExtra("bundle");
        if (mBundle != null) {
            personInfo = (PersonInfo) mBundle.getSerializable("PersonInfo");//所有信息
        }
        initView();

    }

    /**
     * Null until isFriends gets a reply. It is both the cache file suffix for the avatar and the
     * "headname" extra for the photo viewer, so avatar taps are ignored while it is empty.
     */
    private String photoHeadName;

    /** Avatar bitmap once loaded, kept so it can be cached when photoHeadName becomes known. */
    private Bitmap mHeadBitmap;

    /**
     * Binds the views and registers this activity for clicks first, so the buttons respond even
     * when no PersonInfo was passed.
     */
    private void initView() {
        Button btn_sexs = (Button) findViewById(R.id.btn_sexs);
        mImgHead = (RoundedBorderImageView) findViewById(R.id.img_head_our);
        mImgHead.setOnClickListener(this);
        mTvSaveadName = (TextView) findViewById(R.id.tv_savead_name);
        mTvContactNumber = (TextView) findViewById(R.id.tv_contact_number);
        mRlLabel = (RelativeLayout) findViewById(R.id.rl_label);
        mTvLabel = (TextView) findViewById(R.id.tv_label);
        mRlCompany = (RelativeLayout) findViewById(R.id.rl_company);
        mTvCompany = (TextView) findViewById(R.id.tv_company);
        mBtnStorageAdd = (Button) findViewById(R.id.btn_storage_add);
        mBtnStorageAdd.setOnClickListener(this);
        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        Button btnAdd = (Button) findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(this);
        if (personInfo != null) {
            //昵称
            mUserNick = personInfo.getUserNick();
            //号码
            String userNo = personInfo.getUserNo();
            //电话
            List<Long> userPhone = personInfo.getUserPhone();
            //标签
            String label = personInfo.getSocialQQ();
            // The first phone number in the list is the one used for the avatar lookup and later
            // for the address-book check in sendInfo.
            mPhone = String.valueOf(userPhone.get(0));
            IsFriendsRequestArgs argsFriends = new IsFriendsRequestArgs();
            argsFriends.setUserNo(userNo);
            // The friendship check and the avatar fetch run at the same time on the thread pool,
            // and either may finish first.
            isFriends(argsFriends, personInfo);//判断是否为自己的好友
            getOtherUserHead(mPhone, mImgHead);
            String userSex = personInfo.getUserSex();

            //根据性别显示小图标-男
            if (TextUtils.equals("男", userSex)) {
                btn_sexs.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals("女", userSex)) {
                btn_sexs.setVisibility(View.VISIBLE);
                btn_sexs.setSelected(true);
            }
            if (TextUtils.isEmpty(label)) {
                mTvLabel.setHint("未填写");
            } else {
                mTvLabel.setText(label);
            }
            // Here the company line comes from getSite, while executeGetOtherUserInfo uses getUnit
            // for the same field.
            String company = personInfo.getSite();
            if (TextUtils.isEmpty(company)) {
                mTvCompany.setHint("未填写");
            } else {
                mTvCompany.setText(company);
            }
            // The number field shows userNo, not the phone. The friend request later reads this
            // text back to get the user number it applies to.
            mTvContactNumber.setText(personInfo.getUserNo());

        }

    }

    /**
     * doInBackground returns a parsed response only on HTTP 200 with a readable body. A 403 calls
     * exeGetLoginIMEI and returns null. Any other status, a null response or a read error also
     * returns null, and then onPostExecute does nothing and photoHeadName stays null.
     */
    private void isFriends(IsFriendsRequestArgs args, PersonInfo result) {
        new AsyncTask<Void, Void, IsFriendsResponseArgs>() {

            @Override
            protected IsFriendsResponseArgs doInBackground(Void... params) {
                Friends friends = new Friends();
                HttpResponse httpResponse = friends.isFriends(args);
                if (httpResponse != null) {
                    StatusLine statusLine = httpResponse.getStatusLine();
                    int statusCode = statusLine.getStatusCode();
                    Log.d(TAG, "onPostExecute isFriends  statusCode-- " + statusCode);
                    switch (statusCode) {
                        case 200:
                            String resultString = null;
                            try {
                                // The body is decoded as UTF-8. An IOException is printed, then
                                // the code falls through to break and the method returns null.
                                resultString = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                                Gson gson = new Gson();
                                return gson.fromJson(resultString, IsFriendsResponseArgs.class);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 403:
                            UserInfo userInfo = new UserInfo();
                            userInfo.exeGetLoginIMEI(OurUserAddActivity.this);
                            break;

                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(IsFriendsResponseArgs isFriendsResponseArgs) {
                super.onPostExecute(isFriendsResponseArgs);
                if (isFriendsResponseArgs != null) {
                    boolean isFriend = isFriendsResponseArgs.isResult();
                    Log.d(TAG, "onPostExecute: isFriends result-" + String.valueOf(result));
                    String userNo = args.getUserNo();
                    //判断是否为自己好友
                    if (isFriend) {//朋友
                        // Friends and strangers get separate cache files, e.g. user "123" maps to
                        // "/galtaren/123/123_friend.png_", while a stranger maps to
                        // "/galtaren/123/123.png_".
                        photoHeadName = "/galtaren/" + userNo + "/" + userNo + "_friend.png_";//保存头像名字、
                        // An existing friend needs no request, so the button is disabled and
                        // greyed, and the real user name is shown instead of the nickname.
                        mBtnStorageAdd.setText(getString(R.string.friend_apply));
                        mBtnStorageAdd.setEnabled(false);
                        mBtnStorageAdd.setBackground(null);
                        mBtnStorageAdd.setTextColor(Color.parseColor("#aaaaaa"));
                        mTvSaveadName.setText(result.getUserName());
                    } else {//陌生人
                        photoHeadName = "/galtaren/" + userNo + "/" + userNo + ".png_";//保存头像名字

                        mTvSaveadName.setText(result.getUserNick());
                    }
                    // Both callbacks run on the main thread, so this cannot race with
                    // onResourceReady. If the avatar arrived first, the save happens here.
                    // Otherwise mHeadBitmap is still null and onResourceReady saves later, so the
                    // file is written once when both succeed.
                    if (mHeadBitmap != null) {
                        BitmapUtils.saveBitmap(mHeadBitmap, BitmapUtils.file_name + photoHeadName);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    //查看其他人头像
    private void getOtherUserHead(final String phone, final RoundedBorderImageView img) {

        // Fetches the avatar record by phone in the background, then parses the JSON on the main
        // thread and hands the URL to Glide.
        final UserHead mUserHead = new UserHead();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return mUserHead.getOtherHead(phone);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // A null body, JSON that parses to null, or a record with no photo all leave the
                // default image and border in place.
                if (s != null) {
                    Gson gson = new Gson();
                    GetOtherUserPhotoResponseArgs args = gson.fromJson(s, GetOtherUserPhotoResponseArgs.class);
                    if (args != null) {
                        UserPhoto photo = args.getUserPhoto();
                        if (photo != null) {
                            String userPhotoUrl = photo.getUserPhotoUrl();
                            // When the bitmap is ready it is shown and written to
                            // BitmapUtils.file_name + photoHeadName once photoHeadName is known.
                            Glide.with(OurUserAddActivity.this).asBitmap().load(userPhotoUrl)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                            img.setImageBitmap(bitmap);
                                            Log.d(TAG, "onResourceReady: photoHeadName-" + photoHeadName);
                                            mHeadBitmap = bitmap;
                                            // If the friendship check has not answered yet, only
                                            // mHeadBitmap is kept, and isFriends writes the file
                                            // once it sets the name.
                                            if (photoHeadName != null) {
                                                BitmapUtils.saveBitmap(bitmap, BitmapUtils.file_name + photoHeadName);
                                            }
                                        }
                                    });
                            // The border color is applied as soon as a photo URL exists, before
                            // Glide has delivered the bitmap.
                            img.setBorderColor(ContextCompat.getColor(OurUserAddActivity.this, R.color.head_border_color));

                        }
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // overridePendingTransition is called right after finish so the custom animation
                // applies to this activity closing.
                finish();
                overridePendingTransition(R.anim.edit_cancel_btn_enter, R.anim
                        .edit_cancel_btn_exit);
                break;
            case R.id.btn_add:

                break;
            case R.id.btn_storage_add:
                ApplyForFriend args = new ApplyForFriend();
                // Removes the literal "ID" and other symbols from the displayed number; for
                // example "ID123" becomes "123" before removeSymbol runs. If nothing is left, no
                // request is sent.
                String number = mTvContactNumber.getText().toString().replaceAll("ID", "");
                number = StringUtil.removeSymbol(number);
                if (!TextUtils.isEmpty(number)) {
                    args.setUserNo(number);
                    sendInfo(args);
                }
                break;
            case R.id.img_head_our:
                // The extras carry flag "3", this class's simple name and the avatar file name,
                // along with an empty bundle under "bundle".
                if (!TextUtils.isEmpty(photoHeadName)) {
                    Intent intent = new Intent();
                    intent.setClass(this, PhotoAlbumActivity.class);
                    Bundle mBundle = new Bundle();
                    intent.putExtra("bundle", mBundle);
                    intent.putExtra("flag", "3");
                    intent.putExtra("class", OurUserAddActivity.class.getSimpleName());
                    intent.putExtra("headname", photoHeadName);//取头像数据需要的参数
                    startActivity(intent);
                    overridePendingTransition(R.anim.head_preview_top_enter_anim, R.anim.head_preview_top_exit_anim);
                }
                break;
        }
    }

    /**
     * Sends the friend request with execute(), the serial executor, unlike the other tasks here. A
     * null response shows no message at all.
     */
    private void sendInfo(final ApplyForFriend applyForFriend) {
        final Friends mfriends = new Friends();
        new AsyncTask<Void, Void, HttpResponse>() {
            @Override
            protected HttpResponse doInBackground(Void... params) {
                return mfriends.applyFriend(applyForFriend);
            }

            @Override
            protected void onPostExecute(HttpResponse stringHttpResponse) {
                super.onPostExecute(stringHttpResponse);
                if (stringHttpResponse != null) {
                    StatusLine statusLine = stringHttpResponse.getStatusLine();
                    int statusCode = statusLine.getStatusCode();
                    switch (statusCode) {
                        case 200:
                            Toast.makeText(OurUserAddActivity.this, "申请成功！对方确认即完成联系人新建", Toast.LENGTH_SHORT).show();
                            String apply_username = null;

                            UserDao dao = new UserDao();
                            // The invite name depends on the address book. If the phone is not
                            // found, the nickname is used; if it is found, that contact's user
                            // comment is used. Either may be null, which leaves apply_username
                            // null.
                            if (dao.getAddressBookId(new String[]{mPhone}) == null) {
                                if (mUserNick != null) {
                                    apply_username = mUserNick;
                                }
                            } else {
                                String userComment = dao.getAddressBookContact(new String[]{mPhone}).getUser().getUserComment();
                                if (userComment != null) {
                                    apply_username = userComment;
                                }
                            }
                            InviteMessage queryFriendInfo = inviteMessgeDao.queryFriendInfo(new String[]{applyForFriend.getUserNo()});
                            // The existing invite is looked up by the target user number, and an
                            // id of 0 counts as no record. An existing row is reset to WAITAGREED
                            // with an empty reason. Otherwise a new row is saved with the current
                            // time and the request's validate content as its reason.
                            if (queryFriendInfo != null && queryFriendInfo.getId() != 0) {
                                queryFriendInfo.getStatus();
                                ContentValues values = new ContentValues();
                                values.put("status", InviteMessage.InviteMessageStatus.WAITAGREED.ordinal());
                                values.put("reason", "");
                                values.put("userComment", apply_username);
                                inviteMessgeDao.updateMessage(queryFriendInfo.getId(), values);
                            } else {
                                InviteMessage msg = new InviteMessage();
                                msg.setFrom(applyForFriend.getUserNo());
                                msg.setTime(System.currentTimeMillis());
                                msg.setStatus(InviteMessage.InviteMessageStatus.WAITAGREED);
                                msg.setReason(applyForFriend.getValidateContent());
                                msg.setUserComment(apply_username);
                                msg.setPhone(mPhone);
                                inviteMessgeDao.saveMessage(msg);
                            }
                            // The button is disabled and greyed so the same request cannot be sent
                            // again from this screen.
                            mBtnStorageAdd.setEnabled(false);
                            mBtnStorageAdd.setText("等待确认");
                            mBtnStorageAdd.setBackgroundDrawable(null);
                            mBtnStorageAdd.setTextColor(Color.parseColor("#aaaaaa"));
                            break;
                        // A 403 calls exeGetLoginIMEI, just as isFriends does, and still reports
                        // the request as failed.
                        case 403:
                            UserInfo userInfo = new UserInfo();
                            userInfo.exeGetLoginIMEI(OurUserAddActivity.this);
                            Toast.makeText(OurUserAddActivity.this, "申请失败", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(OurUserAddActivity.this, "申请失败", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }


            }
        }.execute();
    }

    /**
     * Holds the most recently started profile-fetch task.
     */
    AsyncTask<Void, Void, PersonInfo> getOthertask;

    /**
     * Loads a profile by phone and fills the screen much as initView does: it sets mUserNick and
     * mPhone and starts the friendship check and avatar fetch. It leaves the gender icon and the
     * number field unchanged. It reads mUserInfo, which onCreate creates, so it needs onCreate to
     * have run.
     */
    public void executeGetOtherUserInfo(final String phone, final Context context) {
        getOthertask = new AsyncTask<Void, Void, PersonInfo>() {
            @Override
            protected PersonInfo doInBackground(Void... params) {
                Log.d(TAG, "通讯号 phone -- > " + phone);
                PersonInfo result = mUserInfo.getOtherUserInfo("0", phone, "", context);
                return result;
            }

            @Override
            protected void onPostExecute(PersonInfo result) {
                super.onPostExecute(result);
                Log.d(TAG, "onPostExecute: result " + result);
                if (result != null) {
                    //昵称
                    mUserNick = result.getUserNick();
                    String userNo = result.getUserNo();
                    // As in initView, only the first phone number is used.
                    Long phoneLong = result.getUserPhone().get(0);
                    mPhone = String.valueOf(phoneLong);
                    IsFriendsRequestArgs argsFriends = new IsFriendsRequestArgs();
                    argsFriends.setUserNo(userNo);
                    isFriends(argsFriends, result);//判断是否为自己的好友
                    getOtherUserHead(mPhone, mImgHead);
                    String label = result.getSocialQQ();
                    if (TextUtils.isEmpty(label)) {
                        mTvLabel.setHint("未填写");
                    } else {
                        mTvLabel.setText(label);
                    }
                    // The company line comes from getUnit here, not getSite as in initView.
                    String company = result.getUnit();
                    if (TextUtils.isEmpty(company)) {
                        mTvCompany.setHint("未填写");
                    } else {
                        mTvCompany.setText(company);
                    }
                }
            }
        };
        getOthertask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
