/*
 * Lets the user pick who may see their business card: closed (-1), public (0) or partly open (1).
 * In partly open mode it also shows a contact list marked by who can see the card. onCreate reads
 * the starting permission and calls getOurUsers, which loads app users in the background, builds
 * rows from local address-book names, then replays that permission through initDate. initDate
 * updates the selector views and sends the choice through exeUpdateCardPermission. On a 200 reply
 * that method stores the value locally and, for "1", fetches the open list, whose phone numbers
 * revampPermissionProperty matches against the rows. Back navigation returns the last confirmed
 * permission with result code 2.
 */
package com.galtaren.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gg.framework.api.address.book.entity.Book;
import com.gg.framework.api.address.businesscard.GetOtherUserCardResponseArgs;
import com.gg.framework.api.address.businesscard.GetUserCardPublicListResponseArgs;
import com.gg.framework.api.address.businesscard.entity.UserCard;
import com.gg.framework.api.address.businesscard.permission.BusinessCardPermissionSettingRequest;
import com.gg.framework.api.address.friend.ContactGoodFriendInfoList;
import com.gg.framework.api.address.friend.OurUserMobileList;
import com.google.gson.Gson;
import com.liudaixintongxun.contact.R;
import com.galtaren.adapter.BusinessCardPermissionListAdapter;
import com.galtaren.base.BaseActivity;
import com.galtaren.dialog.ConfirmDialog;
import com.galtaren.http.HttpClientService;
import com.galtaren.hx30.User;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.BusinessCard;
import com.galtaren.user.Friends;
import com.galtaren.user.UserInfo;
import com.galtaren.util.NetworkUtils;
import com.galtaren.util.ToastUtil;
import com.galtaren.util.XTHPreferenceUtils;
import com.galtaren.view.SwipeBackLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class BusinessCardPermissionActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = BusinessCardPermissionActivity.class.getSimpleName();
    private ListView mList_contact;
    private BusinessCardPermissionListAdapter mAdapter;
    private RelativeLayout mRl_portion, mRl_close, mRl_public;
    /**
     * True while the partly-open contact list is expanded; set by initDate(1, true) and toggled by
     * each partly-open click.
     */
    private boolean isClick;
    private Button mBtn_indicate;
    private TextView mTv_lines;
    /**
     * Backing list shared with mAdapter; rows are only appended in getOurUsers, so the adapter
     * must be notified after changes.
     */
    private List<User> mUserList;
    private UserDao mUserDao;
    /**
     * Holds the permission last confirmed by the server (updated only on a 200 reply), and is what
     * gets returned to the caller on back.
     */
    private int mUserPermission;
    private BusinessCard mBusinessCard;
    private String mUserNo;
    private Friends mFriends;
    /**
     * Mobile numbers from the server's open list; cleared before each refill so numbers from an
     * earlier reply do not linger.
     */
    private Set<String> phoneList;

    private boolean mIsBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_card_permission);
        SwipeBackLayout layout = new SwipeBackLayout(this, null);
        layout.attachToActivity(this);
        // On API 19 and below the view ll_state_bar is hidden.
        if (Build.VERSION.SDK_INT <= 19) {
            findViewById(R.id.ll_state_bar).setVisibility(View.GONE);
        }

        mUserDao = new UserDao(this);
        mFriends = new Friends();
        mUserList = new ArrayList<>();
        phoneList = new HashSet<>();
        mBusinessCard = new BusinessCard();
        mUserNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        //引用权限类型
        mUserPermission = getIntent().getIntExtra("userPermission", 3);
        Log.e(TAG, "onCreate: mUserPermission:"+mUserPermission );
        mIsBinding = getIntent().getBooleanExtra("isBinding", false);
        initView();
    }

    private void initView() {

        RelativeLayout rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        rlBack.setOnClickListener(this);

        mRl_public = (RelativeLayout) findViewById(R.id.rl_public);
        mRl_public.setOnClickListener(this);
        TextView publicTextView = (TextView) findViewById(R.id.tv_public);
        publicTextView.getPaint().setFakeBoldText(true);

        TextView closeTextView = (TextView) findViewById(R.id.tv_close);
        closeTextView.getPaint().setFakeBoldText(true);

        TextView tvOpen = (TextView) findViewById(R.id.tv_portion);
        tvOpen.getPaint().setFakeBoldText(true);

        mRl_close = (RelativeLayout) findViewById(R.id.rl_close);
        mRl_close.setOnClickListener(this);

        mRl_portion = (RelativeLayout) findViewById(R.id.rl_portion);
        mRl_portion.setOnClickListener(this);
        mTv_lines = (TextView) findViewById(R.id.tv_lines);
        mBtn_indicate = (Button) findViewById(R.id.btn_indicate);
        mBtn_indicate.setOnClickListener(this);
        mList_contact = (ListView) findViewById(R.id.list_contact);
        mAdapter = new BusinessCardPermissionListAdapter(this, R.layout.businesscard_permission_item, mUserList);
        mList_contact.setAdapter(mAdapter);
        getOurUsers(mUserPermission, this);
    }

    /**
     * The parameter shadows the field, so the switch below uses the value passed at call time, not
     * later updates to the field.
     */
    private void getOurUsers(final int mUserPermission, final Context context) {
        new AsyncTask<Void, Void, ContactGoodFriendInfoList>() {

            @Override
            protected ContactGoodFriendInfoList doInBackground(Void... params) {
                ContactGoodFriendInfoList goodFriendInfoList = mFriends.getCardOurUser(context);
                return goodFriendInfoList;
            }

            @Override
            protected void onPostExecute(ContactGoodFriendInfoList goodFriendInfoList) {
                super.onPostExecute(goodFriendInfoList);

                // A null result skips building rows, but the permission switch below still runs.
                if (goodFriendInfoList != null) {
                    List<OurUserMobileList> myContactGoodFriendInfoList = goodFriendInfoList.getMyContactGoodFriendInfoList();
                    Log.d(TAG, "onPostExecute: goodFriendInfoList:" + myContactGoodFriendInfoList.size());
                    //先获取我们的所有用户的无名称属性的列表
                    for (OurUserMobileList mInfoList : myContactGoodFriendInfoList) {

                        String mobile = String.valueOf( mInfoList.getMobile());
                        String userNo = mInfoList.getUserNo();
                        // Contacts are looked up by mobile number; the row title prefers the
                        // address-book comment and falls back to the user name, e.g. empty comment
                        // and name "Li" gives title "Li".
                        Book addressBookContact = mUserDao.getAddressBookContact( new String[]{mobile});
                        String userName = addressBookContact.getUser().getUserName();
                        String userComment = addressBookContact.getUser().getUserComment();
                        if (TextUtils.isEmpty(userComment)) {
                            userComment = userName;
                        }
                        User  user = new User(userComment);
                        user.setPhoneNub(mobile);
                        // userNo is copied only when the server supplied one.
                        if (userNo!=null){
                            user.setUserNo(userNo);
                        }
                        user.setUsername(userName);
                        user.setUserComment(userComment);
                        mUserList.add(user);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                // Runs after the rows are filled, so that for permission 1 the later
                // revampPermissionProperty call has rows to mark.
                switch (mUserPermission) {
                    case -1:
                        initDate(-1, true);
                        break;
                    case 0:
                        initDate(0, true);
                        break;
                    case 1:
                        //当前部分开放属性的时候,要对返回的我们的用户列表进行开放属性的设置
                        initDate(1, true);
                        break;
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * type true means set the partly-open views here (startup path); onClick passes false because
     * it has already set them. For -1 and 0 the views are set either way, and every case sends a
     * request.
     */
    private void initDate(int userCardPermission, boolean type) {
        BusinessCardPermissionSettingRequest request = new BusinessCardPermissionSettingRequest();
        switch (userCardPermission) {
            case -1:
                mRl_portion.setSelected(false);
                mBtn_indicate.setSelected(false);
                mRl_close.setSelected(true);
                mRl_public.setSelected(false);
                mList_contact.setVisibility(View.GONE);
                mTv_lines.setVisibility(View.GONE);
                isClick = false;
                // Closed hides the contact list and sends "-1".
                request.setCardPermission("-1");
                exeUpdateCardPermission(request);
                //关闭状态
                break;
            case 0:
                // 公开状态
                mRl_portion.setSelected(false);
                mBtn_indicate.setSelected(false);
                mRl_close.setSelected(false);
                mRl_public.setSelected(true);
                mList_contact.setVisibility(View.GONE);
                mTv_lines.setVisibility(View.GONE);
                // Public also hides the list and sends "0".
                request.setCardPermission("0");
                exeUpdateCardPermission(request);
                isClick = false;
                break;
            case 1:
                //部分开放
                if (type) {
                    mRl_portion.setSelected(true);
                    mBtn_indicate.setSelected(true);
                    mRl_close.setSelected(false);
                    mRl_public.setSelected(false);
                    mList_contact.setVisibility(View.VISIBLE);
                    mTv_lines.setVisibility(View.VISIBLE);
                    isClick = true;
                }
                // "1" is sent even when type is false, so every partly-open click resends the same
                // permission.
                request.setCardPermission("1");
                exeUpdateCardPermission(request);
                break;
        }
    }

    //开放类型设置
    private void exeUpdateCardPermission(final BusinessCardPermissionSettingRequest request) {
        // SERIAL_EXECUTOR runs permission requests one at a time in click order, so the last
        // click's reply is applied last.
        new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {
                Integer integer = mBusinessCard.setBusinessCardPermissionSetting(request);
                return integer;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                Log.d(TAG, "onPostExecute integer-" + integer);
                // Only a 200 reply changes mUserPermission and the local copy; a 403 runs
                // exeGetLoginIMEI, and null or any other code leaves everything unchanged.
                if (integer != null && integer == 200) {
                    String cardPermission = request.getCardPermission();
                    Log.d(TAG, "onPostExecute cardPermission:" + cardPermission);
                    ContentValues values = new ContentValues();
                    //保存本地数据库
                    UserCard businessCardInfo = mUserDao.getBusinessCardInfo();
                    // The switch is on the string sent in the request, not on the server reply.
                    switch (cardPermission) {
                        case "1":
                            mUserPermission = 1;
                            businessCardInfo.setCardPermission("1");
                            values.put("cardPermission", "1");
                            // The open list is fetched only after the server has accepted "1",
                            // keyed by the current login number.
                            GetOtherUserCardResponseArgs args = new GetOtherUserCardResponseArgs();
                            args.setUserNo(mUserNo);
                            exeGetUserCardPublicList(args);
                            break;
                        case "0":
                            mUserPermission = 0;
                            businessCardInfo.setCardPermission("0");
                            values.put("cardPermission", "0");
                            break;
                        case "-1":
                            mUserPermission = -1;
                            businessCardInfo.setCardPermission("-1");
                            values.put("cardPermission", "-1");
                            break;
                    }
                    //本地数据更新
                    mUserDao.saveBusinessCardInfo(businessCardInfo);
                    mUserDao.updateBusinessCardInfo(values);


                } else if (integer != null && integer == 403) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.exeGetLoginIMEI(BusinessCardPermissionActivity.this);
                }


            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back returns result code 2 with the confirmed permission; the target class depends
            // on the isBinding extra read in onCreate.
            case R.id.rl_back:
                Intent intent = new Intent();
                if (mIsBinding) {
                    intent.setClass(this, BindingActivity.class);
                } else {
                    intent.setClass(this, UserCardPreviewActivity.class);
                }
                intent.putExtra("userPermission", mUserPermission);
                setResult(2, intent);
                finish();
                //启用动画效果
                overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                break;
            case R.id.rl_close:
                // Each permission choice checks the network first; when offline it only shows a
                // toast and sends nothing.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtil.showToast(this, getString(R.string.not_net_hint));
                } else {
                    initDate(-1, false);
                }
                break;
            case R.id.rl_public:
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtil.showToast(this, getString(R.string.not_net_hint));
                } else {
                    initDate(0, false);
                }

                break;
            case R.id.btn_indicate:
            case R.id.rl_portion:
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtil.showToast(this, getString(R.string.not_net_hint));
                } else {
                    Log.d(TAG, "onClick: " + isClick);
                    // A partly-open click toggles the list; rl_portion stays selected either way,
                    // and btn_indicate shows whether the list is expanded.
                    if (isClick) {
                        mRl_portion.setSelected(true);
                        mBtn_indicate.setSelected(false);
                        mRl_close.setSelected(false);
                        mRl_public.setSelected(false);
                        mList_contact.setVisibility(View.GONE);
                        mTv_lines.setVisibility(View.GONE);
                        isClick = false;
                    } else {
                        mBtn_indicate.setSelected(true);
                        mRl_portion.setSelected(true);
                        mRl_close.setSelected(false);
                        mRl_public.setSelected(false);
                        mList_contact.setVisibility(View.VISIBLE);
                        mTv_lines.setVisibility(View.VISIBLE);
                        isClick = true;
                    }
                    // Sent even when the click only collapses the list.
                    initDate(1, false);
                }

                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unlike the back view, the hardware back key always targets UserCardPreviewActivity
        // regardless of mIsBinding; returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, UserCardPreviewActivity.class);
            intent.putExtra("userPermission", mUserPermission);
            setResult(2, intent);
            finish();
            //启用动画效果
            overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Fetches which contacts may see the card and feeds their mobiles into
     * revampPermissionProperty; runs on the thread pool, unlike the serial permission updates.
     */
    private void exeGetUserCardPublicList(final GetOtherUserCardResponseArgs args) {

        new AsyncTask<Void, Void, HttpResponse>() {
            @Override
            protected HttpResponse doInBackground(Void... params) {
                HttpResponse response = mBusinessCard.getUserCardPublicList(args);
                return response;
            }

            @Override
            protected void onPostExecute(HttpResponse response) {
                super.onPostExecute(response);
                // A null response is ignored without any message.
                if (response != null) {
                    int statusCode = response.getStatusLine().getStatusCode();
                    Log.e(TAG, "exeGetUserCardPublicList onPostExecute: statusCode:" + statusCode);
                    if (statusCode == 200) {
                        try {
                            String toString = EntityUtils.toString(response.getEntity(), "UTF-8");
                            Log.e(TAG, "onPostExecute: toString-" + toString);
                            // An empty body sets every row to -1, which turns off partly-open
                            // marking, and tells the user to add friends first.
                            if (TextUtils.isEmpty(toString)) {
                                //返回列表为空的话,应该全部都设置为-1,表示不可进行部分开放的设置
                                revampPermissionProperty(-1);
                                ToastUtil.showToast(BusinessCardPermissionActivity.this, "好友列表为空,不能进行操作,请先添加好友！");
                            } else {
                                // Parses the JSON array and keeps only the mobile numbers; a parse
                                // failure falls into the catch below and leaves the rows as they
                                // were.
                                ArrayList<GetUserCardPublicListResponseArgs> getUserCardPublicListResponseArgses = HttpClientService.fromJsonList(toString, GetUserCardPublicListResponseArgs.class, new Gson());
                                phoneList.clear();
                                for (int i = 0; i < getUserCardPublicListResponseArgses.size(); i++) {
                                    GetUserCardPublicListResponseArgs getUserCardPublicListResponseArgs = getUserCardPublicListResponseArgses.get(i);
                                    String userNo = getUserCardPublicListResponseArgs.getUserNo();
                                    String userMobile = getUserCardPublicListResponseArgs.getUserMobile();
                                    phoneList.add(userMobile);
                                }
                                revampPermissionProperty(1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (statusCode == 404) {
                        View dialogView = LayoutInflater.from(BusinessCardPermissionActivity.this).inflate(R.layout.login_hint_dialog_layout, null);
                        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(BusinessCardPermissionActivity.this, Gravity.CENTER, -0.14f);
                        builder.setContentView(dialogView);
                        builder.setContentText("名片信息不完善,完善后可设置权限!");
                        builder.setTitle("温馨提示");
                        builder.setPositiveTextColor(Color.parseColor("#178d57"));
                        builder.setPositiveButton("去完善", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //去UserCardPreviewActivity进行名片信息的完善
                                Intent intent = new Intent(BusinessCardPermissionActivity.this,UserCardPreviewActivity.class);
                                intent.putExtra("phone", XTHPreferenceUtils.getInstance().getCurrentUserPhone());
                                intent.putExtra("userNo", XTHPreferenceUtils.getInstance().getCurrentLoginNo());
                                startActivity(intent);
                                dialog.dismiss();
                                finish();
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        });
                        ConfirmDialog alertDialog = builder.create();
                        alertDialog.setCancelable(false);
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();

                    } else if (statusCode == 403) {
                        UserInfo userInfo = new UserInfo();
                        userInfo.exeGetLoginIMEI(BusinessCardPermissionActivity.this);
                    } else {
                        // Any other status only shows a failure toast.
                        ToastUtil.showToast(BusinessCardPermissionActivity.this, "公开列表获取失败");
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 当接收到Get列表之后,对属性从新设置
     */
    private void revampPermissionProperty(int property) {
        Log.d(TAG, "revampPermissionProperty: mUserList:"+mUserList.size() );
        if (property == 1) {
            for (int i = 0; i < mUserList.size(); i++) {
                User users = mUserList.get(i);
                users.setCardPermission(property);
                String phoneNub = users.getPhoneNub();
                boolean contains = phoneList.contains(phoneNub);
                Log.e(TAG, "onPostExecute: 返回的开放列表手机号是否包含:"+ phoneNub+ " contains:"+contains);
                if (contains) {
                    users.setPermissionOpen(true);
                }else{
                    users.setPermissionOpen(false);
                }
            }
        }else{
            for (int i = 0; i < mUserList.size(); i++) {
                User users = mUserList.get(i);
                users.setCardPermission(property);
            }
        }

        // Refreshes the list so the adapter redraws the new flags.
        if (mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }
    }
}
