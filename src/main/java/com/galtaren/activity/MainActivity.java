/*
 * Hosts the app's five main pages in a swipeable pager with a bottom tab bar, and drives the
 * address-book import that follows login or registration. The launch extras decide which import to
 * start. BatchImportBookService then reports back through local broadcasts, which move a progress
 * dialog and close it. A content observer runs on its own looper thread and watches the device's
 * raw contacts. Phone contacts that appear there and are missing from the local address book are
 * uploaded when a network is available, or staged for later upload. Push, screen and connectivity
 * receivers are registered in onCreate and removed in onDestroy, together with the observer, its
 * thread and the started services.
 */
package com.galtaren.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gg.framework.api.address.book.entity.Book;
import com.gg.framework.api.address.book.entity.BookContact;
import com.gg.framework.api.address.book.entity.BookEmail;
import com.gg.framework.api.address.book.entity.BookJob;
import com.gg.framework.api.address.book.entity.BookSocial;
import com.gg.framework.api.address.book.entity.BookUser;
import com.liudaixintongxun.contact.R;
import com.galtaren.MainApplication;
import com.galtaren.account.Login;
import com.galtaren.adapter.ThemeGridViewAdapter;
import com.galtaren.base.BaseActivity;
import com.galtaren.contact.ContactImporter;
import com.galtaren.dialog.DetailsDialog;
import com.galtaren.dialog.LoadingDialog;
import com.galtaren.fragment.ContactFragment;
import com.galtaren.fragment.DialFragment;
import com.galtaren.fragment.DialRecordFragment;
import com.galtaren.fragment.NewStorageFragment;
import com.galtaren.fragment.PersonalCenterFragment;
import com.galtaren.hx30.Callback;
import com.galtaren.hx30.User;
import com.galtaren.hx30.UserDao;
import com.galtaren.listener.AppBarStateChangeListener;
import com.galtaren.receiver.AcceptAgreePushReceiver;
import com.galtaren.receiver.DeleteFriendPushReceiver;
import com.galtaren.receiver.FriendAddPushReceiver;
import com.galtaren.receiver.FriendNewJoinPushReceiver;
import com.galtaren.receiver.LoginPushReceiver;
import com.galtaren.receiver.MobileChangeReceiver;
import com.galtaren.receiver.PhoneStatReceiver;
import com.galtaren.service.AddressBookService;
import com.galtaren.service.BatchImportBookService;
import com.galtaren.service.StagingContactService;
import com.galtaren.user.ContactCardPhotoGetTasks;
import com.galtaren.util.ContactUtils;
import com.galtaren.util.CustomToastUtil;
import com.galtaren.util.DeviceUuidFactory;
import com.galtaren.util.NetworkUtils;
import com.galtaren.util.StringUtil;
import com.galtaren.util.XTHPreferenceUtils;
import com.galtaren.view.CustomViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import com.galtaren.service.GetFlockApplyService;
import org.androidpn.client.NotificationService;
import org.androidpn.client.ServiceManager;

/**
 * Acts as its own page-change and click listener for the tabs, as the theme-change callback that
 * restarts it, and as the app-bar listener of the contact page.
 */
public class MainActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener, ThemeGridViewAdapter.changeThemeListener, ContactFragment.AppBarLayoutChangedListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Static, so a listener set through setCallRecordsListener outlives this instance. It is asked
     * to reload call records when a sync finishes while the progress dialog is showing.
     */
    private static PhoneStatReceiver.ReloadCallRecordsListener mupdateCall;
    /**
     * Static like mupdateCall. It is notified whenever the personal page (index 4) is chosen by
     * tab click or by swipe.
     */
    private static PersonalCenterClickListener personalCenterClickListener;
    /**
     * 好友申请
     */
    private final String FRIENDREQUESTS = "1";
    /**
     * These three values are matched against the "msg" extra of a friend_message broadcast: "1" or
     * "2" shows mRlAddFriendMsg, "3" hides it, and any other value changes nothing.
     */
    private final String REQUEST = "2";
    private final String EXTINGUISH = "3";
    /**
     * 注册成功
     */
    private boolean mIsRegister;
    /**
     * 本地引导登录
     */
    private boolean mIsHostLogin;
    private boolean mIsHaveLogin;
    /**
     * Set only by a syncend broadcast that arrives while the dialog is showing. It is cleared in
     * the login or register branches of syncfinish and syncfail, and is otherwise only logged.
     */
    private boolean isSyncEnd;
    /**
     * 地址本同步过程中的加载dialog
     */
    private LoadingDialog mSyncDialog;
    /**
     * True when onCreate received a saved state. initDate then skips every import path, so a
     * recreated activity does not start a second sync.
     */
    private boolean mIsRestoreInstanceState;
    private BroadcastReceiver broadcastReceiver;
    /**
     * baseMap holds the last accepted snapshot of raw contact id to version, and realizeMap is
     * refilled on each observer callback. After initContentObserver creates them, both are read
     * and written only on the observer thread.
     */
    private Map<Integer, Integer> baseMap;
    private Map<Integer, Integer> realizeMap;
    /**
     * Collects the Books built for new raw contacts during one onChange. It is emptied at the end
     * of that callback once they have been uploaded or staged.
     */
    private List<Book> mLocalIncreaseList;
    private CustomViewPager viewpager;
    private LocalBroadcastManager broadcastManager;
    private AcceptAgreePushReceiver mAgreePushReceiver;
    private FriendAddPushReceiver mFriendAddPushReceiver;
    private LoginPushReceiver mLoginPushReceiver;
    private MobileChangeReceiver mMobileChangeReceiver;
    private BroadcastReceiver mConnectivityReceive;
    private BroadcastReceiver mDaemonBroadcastReceive;
    private FriendNewJoinPushReceiver mJoinPushReceiver;
    private DeleteFriendPushReceiver mDelPushReceiver;
    private RelativeLayout mRlAddFriendMsg;
    private List<Fragment> mFragmentList;
    private MyPagerAdapter adapter;
    private ImageView im_main_new;
    private ImageView img_main_dail;
    private ImageView img_main_contact;
    private ImageView img_main_person;
    private ImageView img_main_tel;
    private TextView mTvLine;
    /**
     * Last app-bar state reported by ContactFragment. It is only updated under theme 1, because
     * the listener is attached only for that theme.
     */
    private AppBarStateChangeListener.State mAppBarState;
    private LinearLayout mLlImgMainBg;
    private Button mBtnStateBar;
    /**
     * Read once in initView. A value of 1 turns on the per-page enabling of mLlImgMainBg and
     * mBtnStateBar in onClick, onPageSelected and onChanged.
     */
    private int appThemeRecord;
    /**
     * Guard used by initLogin. It is false only while a login attempt is running inside that
     * method.
     */
    private boolean isLoginRunning = true;
    /**
     * Latch for startNotificationService: true once a reconnect has been started and the
     * connection has not yet been seen as up.
     */
    private boolean mIsConnected;
    private Handler mHandler;
    private android.telephony.PhoneStateListener mTelListener;
    /**
     * Volatile because both fields are written on the observer thread and read in onDestroy on the
     * main thread.
     */
    private volatile ContentObserver mContactObserver;
    private volatile Looper mObserverLooper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the calls below matters. initView must build the pager and tab images
        // before the receivers and initDate touch them, and mIsRestoreInstanceState must be set
        // before initDate reads it. The display metrics gathered here are only logged.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On API 19 and below the status-bar placeholder button is removed from the layout.
        if (Build.VERSION.SDK_INT <= 19) {
            findViewById(R.id.btn_state_bar).setVisibility(View.GONE);
        }
        // Created on the main thread, so the delayed runnables posted during sync handling touch
        // the dialog and pager on the UI thread.
        mHandler = new Handler();
        Configuration configuration = getResources().getConfiguration();
        int smallestScreenWidthDp = configuration.smallestScreenWidthDp; // 当前屏的宽度dp值，最小值
        int screenHeightDp = configuration.screenHeightDp;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        long densityDpi = dm.densityDpi;
        long height = dm.heightPixels;
        long width = dm.widthPixels;

        DisplayMetrics dm2 = this.getResources().getDisplayMetrics();
        int height2 = dm2.heightPixels;
        int width2 = dm2.widthPixels;
        Log.d(TAG, "onCreate: Resources-height=" + height2 + " width=" + width2);
        Log.d(TAG, "onCreate: density-" + density + " densityDpi-" + densityDpi);
        Log.d(TAG, "onCreate: heightPixels-" + height + " widthPixels-" + width);
        // All three launch extras default to false. initDate chooses the import path from their
        // combination.
        mIsRegister = getIntent().getBooleanExtra("isRegister", false);
        mIsHostLogin = getIntent().getBooleanExtra("isHostLogin", false);
        mIsHaveLogin = getIntent().getBooleanExtra("isHaveLogin", false);
        broadcastManager = LocalBroadcastManager.getInstance(this);
        initView();
        initReceiver();
        registerReceiver();
        startService(new Intent(this, GetFlockApplyService.class));
        registerBroadcastReceiver();
        mIsRestoreInstanceState = savedInstanceState != null;
        initDate();
        initContentObserver();
        // Call-state listener. onDestroy removes it with LISTEN_NONE.
        mTelListener = new com.galtaren.listener.TelListener(getApplicationContext(), null);
        ((android.telephony.TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(mTelListener, android.telephony.PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Builds the pager pages in a fixed order: 0 NewStorageFragment, 1 DialRecordFragment, 2
     * ContactFragment, 3 DialFragment, 4 PersonalCenterFragment. onClick, onPageSelected and the
     * broadcast cases all rely on these indexes.
     */
    private void initView() {
        // Registers this instance with the application. ThemeGridViewAdapter and
        // ThemeBackdropPreviewActivity receive it through static setters, so the most recently
        // created MainActivity gets the theme callbacks.
        MainApplication.getInstance().addActivity(this);
        ThemeGridViewAdapter.setChangeThemeListener(this);
        ThemeBackdropPreviewActivity.setChangeThemeListener(this);
        mRlAddFriendMsg = (RelativeLayout) findViewById(R.id.rl_addfriendmsg);
        mLlImgMainBg = (LinearLayout) findViewById(R.id.ll_img_main_bg);
        appThemeRecord = XTHPreferenceUtils.getInstance().getAppThemeRecord();
        mBtnStateBar = (Button) findViewById(R.id.btn_state_bar);
        mFragmentList = new ArrayList<>();
        findViewById(R.id.ll_bottom_item).setOnClickListener(this);
        viewpager = (CustomViewPager) findViewById(R.id.viewpager);
        viewpager.setOnPageChangeListener(this);
        DialRecordFragment dialRecordFragment = new DialRecordFragment();
        ContactFragment contactFragment = new ContactFragment();
        DialFragment dialFragment = new DialFragment();
        PersonalCenterFragment personalCenterFragment;
        // The flag constructor is used only when the launch was both an existing login and a
        // registration.
        if (mIsHaveLogin && mIsRegister) {
            personalCenterFragment = new PersonalCenterFragment(true);
        } else {
            personalCenterFragment = new PersonalCenterFragment();
        }
        NewStorageFragment newStorageFragment = new NewStorageFragment();
        // Lets the contact page show or hide the divider line mTvLine. The null check covers calls
        // that arrive before mTvLine is looked up further down.
        contactFragment.setHideMainLineListener(new ContactFragment.hideMainLineListener() {
            @Override
            public void isHideLine(boolean b) {
                if (mTvLine != null) {
                    if (b) {
                        mTvLine.setVisibility(View.GONE);
                    } else {
                        mTvLine.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        if (appThemeRecord == 1) {
            contactFragment.setAppBarLayoutChangedListener(this);
        }
        mFragmentList.add(newStorageFragment);
        mFragmentList.add(dialRecordFragment);
        mFragmentList.add(contactFragment);
        mFragmentList.add(dialFragment);
        mFragmentList.add(personalCenterFragment);
        adapter = new MyPagerAdapter(getSupportFragmentManager(), mFragmentList);
        viewpager.setAdapter(adapter);
        // With five pages, a limit of 4 keeps every fragment alive, so switching tabs never tears
        // a page down.
        viewpager.setOffscreenPageLimit(4);

        im_main_new = (ImageView) findViewById(R.id.img_main_new);
        img_main_dail = (ImageView) findViewById(R.id.img_main_dial);
        img_main_contact = (ImageView) findViewById(R.id.img_main_contact);
        img_main_person = (ImageView) findViewById(R.id.img_main_person);
        img_main_tel = (ImageView) findViewById(R.id.img_main_tel);

        im_main_new.setOnClickListener(this);
        img_main_person.setOnClickListener(this);
        img_main_dail.setOnClickListener(this);
        img_main_contact.setOnClickListener(this);
        img_main_tel.setOnClickListener(this);

        mTvLine = (TextView) findViewById(R.id.tv_line);
        // 默认设置当前页
        viewpager.setCurrentItem(1);
        // The tab selection is set by hand to match page 1, because no selection state is derived
        // from the pager itself.
        img_main_dail.setSelected(true);
        img_main_contact.setSelected(false);
        img_main_person.setSelected(false);
        img_main_tel.setSelected(false);
        im_main_new.setSelected(false);
        // Under theme 1, page 1 disables both views, the same as the dial tab does in onClick.
        if (appThemeRecord == 1) {
            mLlImgMainBg.setEnabled(false);
            mBtnStateBar.setEnabled(false);
        }
        if (mIsHaveLogin) {
        }
    }

    /**
     * Only creates the receivers. registerReceiver relies on these fields being non-null, so this
     * must run first.
     */
    private void initReceiver() {
        mAgreePushReceiver = new AcceptAgreePushReceiver();
        mFriendAddPushReceiver = new FriendAddPushReceiver();
        mLoginPushReceiver = new LoginPushReceiver();
        mMobileChangeReceiver = new MobileChangeReceiver();
        mJoinPushReceiver = new FriendNewJoinPushReceiver();
        mDelPushReceiver = new DeleteFriendPushReceiver();
        mDaemonBroadcastReceive = new DaemonBroadcastReceive();
        mConnectivityReceive = new ConnectivityReceive();
    }

    /**
     * Push actions go through LocalBroadcastManager, which delivers only broadcasts sent inside
     * this process. Screen and connectivity actions are system broadcasts, so they are registered
     * on the Context instead.
     */
    private void registerReceiver() {
        broadcastManager.registerReceiver(mAgreePushReceiver, new IntentFilter("push_accept_agree"));
        broadcastManager.registerReceiver(mFriendAddPushReceiver, new IntentFilter("push_accept_add"));
        broadcastManager.registerReceiver(mLoginPushReceiver, new IntentFilter("push_login"));
        IntentFilter intentFilter1 = new IntentFilter();
        // Both mobile-change actions share one receiver.
        intentFilter1.addAction("push_mobile_change");// 更换手机号广播
        intentFilter1.addAction("push_change_mobile_particular_user");// 更换手机号广播
        broadcastManager.registerReceiver(mMobileChangeReceiver, intentFilter1);
        broadcastManager.registerReceiver(mJoinPushReceiver, new IntentFilter("push_register_in_my_user"));// 注册
        broadcastManager.registerReceiver(mDelPushReceiver, new IntentFilter("push_delete_friend"));// 删除好友

        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter2.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter2.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(mDaemonBroadcastReceive, intentFilter2);

        IntentFilter connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mConnectivityReceive, connectivityFilter);
    }

    /**
     * One receiver handles all in-app actions listed here. LocalBroadcastManager delivers on the
     * main looper, so every case may touch views directly.
     */
    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("misscallcount");
        intentFilter.addAction("action_contact_changed");
        intentFilter.addAction("action_back_addressbook");
        intentFilter.addAction("action_add_allcontact");
        intentFilter.addAction("action_del_allcontact");
        intentFilter.addAction("friend_message");

        intentFilter.addAction("syncfinish");// 同步完成
        intentFilter.addAction("syncfail");// 同步失败
        intentFilter.addAction("syncend");// 同步结束
        intentFilter.addAction("syn_progress");// 同步进度
        intentFilter.addAction("guide_end_jump");// 引导结束跳入通讯录
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "onReceive: getAction " + intent.getAction());
                switch (intent.getAction()) {
                    // After the guide finishes, the pager jumps to the contacts page (2) and only
                    // the contact tab is marked selected.
                    case "guide_end_jump":
                        viewpager.setCurrentItem(2);
                        img_main_dail.setSelected(false);
                        img_main_contact.setSelected(true);
                        img_main_person.setSelected(false);
                        img_main_tel.setSelected(false);
                        im_main_new.setSelected(false);
                        break;
                    // Same jump as guide_end_jump, except that im_main_new keeps whatever
                    // selection state it had.
                    case "action_back_addressbook":
                        viewpager.setCurrentItem(2);
                        img_main_dail.setSelected(false);
                        img_main_contact.setSelected(true);
                        img_main_person.setSelected(false);
                        img_main_tel.setSelected(false);
                        break;
                    case "action_add_allcontact":
                        Log.e(TAG, "onReceive: 添加全部联系人广播已收到！");
                        // Reads the whole local address book from UserDao and writes it into the
                        // device contacts on a new thread, keeping the main thread free. The
                        // callbacks are empty and exceptions are only printed, so nothing reports
                        // the outcome.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                UserDao dao = new UserDao(MainActivity.this);
                                List<User> addressBook = dao.getAddressBook();
                                try {
                                    ContactUtils.addSingleContact(MainActivity.this, addressBook, new Callback() {

                                        @Override
                                        public void onSuccess() {
                                        }

                                        @Override
                                        public void onError() {
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                        break;
                    case "misscallcount":
                        break;
                    case "action_contact_changed":
                        if (adapter != null) {
                        }
                        break;
                    case "syncfinish":
                        // The login or register path differs from the plain-load path in three
                        // ways. It clears mIsRegister, mIsHostLogin and isSyncEnd, so later syncs
                        // take the else branch. It toasts only for a host login. It also returns
                        // the pager to page 1, one second after the broadcast.
                        if (mIsHostLogin || mIsRegister) {
                            if (mSyncDialog != null && mSyncDialog.isShowing()) {
                                // Clearing dialogIsSet stops later syn_progress broadcasts from
                                // moving the bar back below the 100 just set. Nothing shown sets
                                // it back to true, so progress is ignored for the rest of this
                                // instance's life.
                                dialogIsSet = false;
                                mSyncDialog.setPercent(100);

                                if (mupdateCall != null) {
                                    mupdateCall.reloadRecords();
                                }

                                // Copied before mIsHostLogin is cleared below. The runnable runs
                                // 500 ms later and would otherwise always read false and never
                                // show the finish toast.
                                final boolean hostLogin = mIsHostLogin;
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mSyncDialog.dismiss();
                                        mSyncDialog = null;
                                        if (hostLogin) {
                                            new CustomToastUtil(MainActivity.this, getResources().getString(R.string.update_book_dialog_message_finish)).show();
                                        }
                                    }
                                }, 500);
                                // Posted at 1000 ms, so the page switch happens after the dialog
                                // was dismissed at 500 ms.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (viewpager != null) {
                                            viewpager.setCurrentItem(1);
                                        }
                                    }
                                }, 1000);
                                Log.d(TAG, "onReceive: isSyncEnd " + isSyncEnd);
                                // Reached only while the dialog is showing. A syncfinish with no
                                // visible dialog leaves the login flags set.
                                mIsRegister = false;
                                mIsHostLogin = false;
                                isSyncEnd = false;
                            }
                        } else {
                            if (mSyncDialog != null && mSyncDialog.isShowing()) {
                                // Plain reloads get the same 100-then-dismiss sequence, but the
                                // pager stays where it is.
                                dialogIsSet = false;
                                mSyncDialog.setPercent(100);
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mSyncDialog.dismiss();
                                        mSyncDialog = null;
                                        // This branch was chosen with mIsHostLogin false, so the
                                        // load-complete toast shows unless the flag changes within
                                        // the 500 ms delay.
                                        if (!mIsHostLogin) {
                                            new CustomToastUtil(MainActivity.this, getResources().getString(R.string.load_complete)).show();
                                        }
                                    }
                                }, 500);

                                if (mupdateCall != null) {
                                    mupdateCall.reloadRecords();
                                }
                            }
                        }
                        // Runs on every syncfinish, whether or not a dialog was showing, so
                        // contact-card photos are refreshed after each import.
                        initContactCard();
                        break;
                    case "syncfail":
                        // On failure the dialog is dismissed at once, with no 100 percent step.
                        // The login flags are cleared only when a dialog was showing.
                        if (mIsHostLogin || mIsRegister) {
                            if (mSyncDialog != null && mSyncDialog.isShowing()) {
                                mSyncDialog.dismiss();
                                mIsRegister = false;
                                mIsHostLogin = false;
                                Toast.makeText(MainActivity.this, "同步失败", Toast.LENGTH_SHORT).show();
                                isSyncEnd = false;
                                mSyncDialog = null;
                            }
                        } else {
                            if (mSyncDialog != null && mSyncDialog.isShowing()) {
                                mSyncDialog.dismiss();
                                Toast.makeText(MainActivity.this, "同步失败", Toast.LENGTH_SHORT).show();
                                mSyncDialog = null;
                            }
                        }
                        // Card photos are also refreshed after a failed sync.
                        initContactCard();
                        break;
                    case "syn_progress":
                        // A missing "value" extra reads as 0, which would reset the bar to zero if
                        // applied.
                        int extra = intent.getIntExtra("value", 0);
                        Log.d(TAG, "onReceive: extra " + extra);

                        // Both branches do the same thing: the percent is applied only while the
                        // dialog is visible and dialogIsSet is still true.
                        if (mIsHostLogin || mIsRegister) {
                            if (mSyncDialog != null && mSyncDialog.isShowing() && dialogIsSet)
                                mSyncDialog.setPercent(extra);
                        } else {
                            if (mSyncDialog != null && mSyncDialog.isShowing() && dialogIsSet) {
                                mSyncDialog.setPercent(extra);
                            }
                        }
                        break;
                    case "syncend":
                        // The flag is recorded only when a dialog is showing at that moment.
                        if (mSyncDialog != null && mSyncDialog.isShowing()) {
                            isSyncEnd = true;
                        }
                        break;
                    case "friend_message":
                        String action = intent.getStringExtra("msg");
                        Log.d(TAG, "onReceive: action " + action);
                        int i;
                        // Maps the "msg" extra to 0, 1 or 2. For example "3" gives 2, which hides
                        // the banner, while an unknown value gives -1 and matches no case below.
                        switch (action) {
                            case FRIENDREQUESTS:
                                i = 0;
                                break;
                            case REQUEST:
                                i = 1;
                                break;
                            case EXTINGUISH:
                                i = 2;
                                break;
                            default:
                                i = -1;
                        }
                        switch (i) {
                            case 0:
                                // This receiver already runs on the main thread, so runOnUiThread
                                // executes the runnable at once.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mRlAddFriendMsg.setVisibility(View.VISIBLE);
                                    }
                                });
                                break;
                            case 1:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mRlAddFriendMsg.setVisibility(View.VISIBLE);
                                    }
                                });
                                break;
                            case 2:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // INVISIBLE rather than GONE, so the banner keeps its
                                        // layout space.
                                        mRlAddFriendMsg.setVisibility(View.INVISIBLE);
                                    }
                                });
                                break;
                        }
                        break;

                }
            }
        };
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Chooses the start-up work from the launch extras, and does nothing when the activity is
     * recreated. A host login plus registration asks first through createAddress. A host login
     * alone shows the sync dialog and starts a local sync ("isSyncLocal" true). A registration on
     * an existing login, without host login, opens the personal page. An existing login alone
     * shows the contact-load dialog and starts a plain import. With isHaveLogin false and
     * isHostLogin false, nothing is started.
     */
    private void initDate() {
        Log.d(TAG, "onCreate: isHaveLogin " + mIsHaveLogin + " isHostLogin " + mIsHostLogin + " mIsRegister " + mIsRegister + " mIsRestoreInstanceState-" + mIsRestoreInstanceState);
        if (!mIsHaveLogin) {
        }
        if (!mIsRestoreInstanceState) {
            if (mIsHostLogin) {// 本地引导登录
                if (mIsRegister) {
                    createAddress();
                } else {
                    // The dialog stays up until a syncfinish or syncfail broadcast from the
                    // started service dismisses it. syn_progress broadcasts move its percentage in
                    // between.
                    mSyncDialog = LoadingDialog.showLoading(this, getResources().getString(R.string.update_book_dialog_message),
                            false, null, -0.13F, R.layout.main_sync_book_layout);
                    Intent intent = new Intent(this, BatchImportBookService.class);
                    intent.putExtra("isSyncLocal", true);
                    startService(intent);
                }
            } else if (mIsHaveLogin && !mIsHostLogin) {
                if (mIsRegister) {
                    // A newly registered user lands on the personal page, and no import is
                    // started.
                    viewpager.setCurrentItem(4);
                    img_main_dail.setSelected(false);
                    img_main_contact.setSelected(false);
                    img_main_person.setSelected(true);
                    img_main_tel.setSelected(false);
                    im_main_new.setSelected(false);
                } else {
                    mSyncDialog = LoadingDialog.showLoading(this, getResources().getString(R.string.contact_load_dialog),
                            false, null, -0.13F, R.layout.main_sync_book_layout);
                    Intent intent = new Intent(this, BatchImportBookService.class);
                    startService(intent);
                }
            }
        }
    }

    /**
     * The maps and list are created here on the main thread before the worker starts, so they
     * already exist when the worker first reads them.
     */
    private void initContentObserver() {
        Log.d(TAG, "initContentObserver: ");
        baseMap = new HashMap<>();
        realizeMap = new HashMap<>();
        mLocalIncreaseList = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Looper.prepare() must come first so that the Handler created inside
                // registerContentObserver binds to this worker thread. onChange then runs here,
                // and the contact queries stay off the main thread. Looper.loop() keeps the
                // thread alive to receive callbacks until onDestroy quits the looper.
                Looper.prepare();
                mObserverLooper = Looper.myLooper();
                // The baseline snapshot is taken before the observer is registered, so the first
                // onChange compares against the contacts as they were at start-up.
                initContentObserverDate(baseMap);
                registerContentObserver();
                Looper.loop();
            }
        }).start();
    }

    /**
     * For each Book from UserDao.getUserCardContactBook, looks up the local address-book id of its
     * phone and maps that id to the phone. If two phones resolve to the same id, the later one
     * wins. An empty list starts no photo task.
     */
    private void initContactCard() {
        UserDao dao = new UserDao();
        List<Book> userCardContactBook = dao.getUserCardContactBook();
        Map<String, String> map = new HashMap<>();
        ContactCardPhotoGetTasks tasks;
        for (int i = 0; i < userCardContactBook.size(); i++) {
            String phone = userCardContactBook.get(i).getContact().getContactPersonPhone();
            String addressBookId = dao.getAddressBookId(new String[]{phone});
            map.put(addressBookId, phone);
        }
        if (!userCardContactBook.isEmpty()) {
            tasks = new ContactCardPhotoGetTasks(this, map);
            tasks.initCard();
            map.clear();
        }
    }

    /**
     * Confirmation dialog before a local sync. Confirming starts the same service request as a
     * host login, but shows login_load_anim_layout. Cancelling leaves mSyncDialog null, so later
     * sync broadcasts find no dialog to update.
     */
    private void createAddress() {
        DetailsDialog.DetailsDialogBuilder builder = new DetailsDialog.DetailsDialogBuilder(this, 16.0F, -0.14F);
        builder.setContent("与本地通讯录同步?");
        builder.setPositiveTextColor(ContextCompat.getColor(this, R.color.btn_call));
        builder.setPositiveButton("同步", (dialog, which) -> {
            dialog.dismiss();
            mSyncDialog = LoadingDialog.showLoading(MainActivity.this, getResources().getString(R.string.update_book_dialog_message),
                    false, null, -0.13F, R.layout.login_load_anim_layout);
            Intent intent = new Intent(MainActivity.this, BatchImportBookService.class);
            intent.putExtra("isSyncLocal", true);
            startService(intent);
        });
        builder.setNegativeButton("取消", (dialog, which) -> {
            dialog.dismiss();
        });
        builder.create().show();
    }

    /**
     * True until the first handled syncfinish. While true, syn_progress values are applied to the
     * dialog.
     */
    private boolean dialogIsSet = true;

    /**
     * Fills the map with id to version for raw contacts whose DELETED is 0 and DIRTY is 1, sorted
     * by primary sort key. The map is cleared only when the query returns rows. For example, if
     * baseMap holds {5:3} and no rows match, it still holds {5:3} afterwards.
     */
    private void initContentObserverDate(Map<Integer, Integer> map) {
        String[] projection = {ContactsContract.RawContacts.SORT_KEY_PRIMARY, ContactsContract.RawContacts._ID, ContactsContract.RawContacts.VERSION};
        Cursor cursor = getContentResolver().query(RawContacts.CONTENT_URI, projection, RawContacts.DELETED + "==0 and 1==" + RawContacts.DIRTY, null, projection[0] + " COLLATE LOCALIZED asc");
        if (cursor.getCount() != 0) {
            if (map != null) {
                map.clear();
            }
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex(RawContacts._ID));
                int version = cursor.getInt(cursor.getColumnIndex(RawContacts.VERSION));
                map.put(id, version);
            }
        }
        cursor.close();
    }

    /**
     * new Handler() binds to the looper of the calling thread, which is the worker prepared in
     * initContentObserver, so onChange and its contact queries run there. notifyForDescendants is
     * true, so changes under any raw-contact sub-URI also trigger it.
     */
    private void registerContentObserver() {
        this.getContentResolver().registerContentObserver(RawContacts.CONTENT_URI, true,
                mContactObserver = new ContentObserver(new Handler()) {
                    @Override
                    public void onChange(boolean selfChange) {
                        super.onChange(selfChange);
                        // Cleared first, so a query that returns no rows leaves an empty map
                        // rather than the previous snapshot.
                        if (realizeMap != null) {
                            realizeMap.clear();
                        }
                        initContentObserverDate(realizeMap);
                        // Ids in both snapshots only have their versions compared, and the edit
                        // case is only logged. Ids missing from baseMap count as new. For example,
                        // baseMap {10:2} against realizeMap {10:3, 11:1} queries phone rows for id
                        // 11 and does nothing for id 10.
                        Set<Map.Entry<Integer, Integer>> entries = realizeMap.entrySet();
                        for (Map.Entry<Integer, Integer> next : entries) {
                            Integer key = next.getKey();
                            boolean containsKey = baseMap.containsKey(key);
                            if (containsKey) {
                                Integer newIn = next.getValue();
                                Integer oldIn = baseMap.get(key);
                                if (oldIn > newIn) {
                                    Log.d(TAG, "onChange: 联系人编辑");
                                }
                            } else {
                                // Phone.NUMBER and Phone.DATA1 name the same column, so the index
                                // lookup below finds the number selected here.
                                String[] pp = {ContactsContract.Data._ID, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.CONTACT_ID, ContactsContract.Data.SORT_KEY_PRIMARY};
                                // The raw contact id is passed as a bound argument, and the MIME
                                // type restricts results to phone rows. A contact with two numbers
                                // therefore yields two rows, and up to two Books.
                                Cursor cursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI, pp,
                                        ContactsContract.Data.RAW_CONTACT_ID + "=? and " + ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'",
                                        new String[]{String.valueOf(key)}, null);
                                while (cursor.moveToNext()) {
                                    String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                                    Log.d(TAG, "onChange: name-" + name + " phone-" + number);
                                    // Rows without a number or name are skipped. A non-empty
                                    // address-book id means the number is already known locally,
                                    // so no Book is built for it.
                                    if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(name)) {
                                        String addressBookId = UserDao.getInstance().getAddressBookId(new String[]{number});
                                        if (TextUtils.isEmpty(addressBookId)) {
                                            // Only the name (blanks removed) and the phone
                                            // (symbols removed) are filled in. Group is set to an
                                            // empty string and the email, social and job parts are
                                            // empty objects.
                                            Book book = new Book();
                                            book.setCustomGroup("");
                                            BookContact contact = new BookContact();
                                            BookUser user = new BookUser();
                                            BookEmail email = new BookEmail();
                                            BookSocial social = new BookSocial();
                                            BookJob job = new BookJob();
                                            user.setUserComment(StringUtil.replaceBlank(name));
                                            contact.setContactPersonPhone(StringUtil.removeSymbol(number));
                                            book.setUser(user);
                                            book.setContact(contact);
                                            book.setEmail(email);
                                            book.setSocial(social);
                                            book.setJob(job);
                                            mLocalIncreaseList.add(book);
                                        }
                                    }
                                }
                                cursor.close();
                            }
                        }
                        int contactList = mLocalIncreaseList.size();
                        Log.d(TAG, "onChange: contactList-" + contactList);
                        // Nothing happens when no new Books were found. baseMap then keeps its old
                        // snapshot, so a raw contact without a usable phone counts as new again on
                        // the next change.
                        if (contactList > 0) {
                            if (NetworkUtils.isNetworkAvailable()) {
                                // 上传读取的是列表的副本: 原列表在下面随即清空
                                ContactImporter.getInstance().importBooks(new ArrayList<>(mLocalIncreaseList), MainActivity.this);
                            } else {
                                // 无网络时先暂存，联网后由StagingContactService上传
                                for (Book book : mLocalIncreaseList) {
                                    // Offline, each Book becomes a staged User with a random
                                    // non-negative id and type "staing_create".
                                    // ConnectivityReceive later starts StagingContactService when
                                    // such rows exist.
                                    String contactPersonPhone = book.getContact().getContactPersonPhone();
                                    String userComment = book.getUser().getUserComment();
                                    User user = new User(userComment);
                                    user.setUserComment(userComment);
                                    user.setPhoneNub(contactPersonPhone);
                                    user.setId(String.valueOf(Math.abs(new Random().nextInt())));
                                    user.setType("staing_create");
                                    UserDao.getInstance().saveStagingContact(user);
                                }
                            }
                            // The baseline is refreshed only after new Books were handled, so the
                            // same contacts are not reported again on the next change.
                            initContentObserverDate(baseMap);
                            if (mLocalIncreaseList != null) {
                                mLocalIncreaseList.clear();
                            }
                        }
                    }
                });
    }

    /**
     * Logs in again with the stored login number and password, if both are present, and sets
     * "isOutLogininitiative" to false in the service preferences. isLoginRunning is false only
     * while this body runs, so the guard only stops a nested call during exeLogin.
     */
    private void initLogin() {
        Log.d(TAG, "initLogin: isLoginRunning-" + isLoginRunning);
        if (isLoginRunning) {
            isLoginRunning = false;
            DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(this);
            UUID deviceUuid = deviceUuidFactory.getDeviceUuid();
            String currentLoginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
            String currentUserPassWord = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
            if (currentLoginNo != null && currentUserPassWord != null) {
                Login login = new Login();
                login.exeLogin(this, currentLoginNo, currentUserPassWord, false, deviceUuid);
                SharedPreferences servicePreferences = XTHPreferenceUtils.getInstance().getServicePreferences();
                SharedPreferences.Editor edit = servicePreferences.edit();
                edit.putBoolean("isOutLogininitiative", false);
                edit.apply();
            }
            isLoginRunning = true;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so initDate has already made its decision from the
        // savedInstanceState check. This only keeps the field consistent.
        super.onRestoreInstanceState(savedInstanceState);
        mIsRestoreInstanceState = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isPass = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 保持后台运行
            moveTaskToBack(false);
            isPass = true;
        } else {
            isPass = super.onKeyDown(keyCode, event);
        }
        return isPass;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void changeListener() {
        Log.d(TAG, "changeListener: ");
        finish();
        Intent intent = getIntent();
        intent.setClass(this, MainActivity.class);
        intent.putExtra("isRegister", false);
        intent.putExtra("isHostLogin", false);
        intent.putExtra("isHaveLogin", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int visibility = mTvLine.getVisibility();

        Intent intent = new Intent("LoadData");
        switch (v.getId()) {
            case R.id.img_main_new:
                startNotificationService();
                viewpager.setCurrentItem(0);
                im_main_new.setSelected(true);
                img_main_dail.setSelected(false);
                img_main_contact.setSelected(false);
                img_main_tel.setSelected(false);
                img_main_person.setSelected(false);
                if (mTvLine != null && visibility == View.VISIBLE) {
                    mTvLine.setVisibility(View.INVISIBLE);
                }
                if (appThemeRecord == 1) {
                    mLlImgMainBg.setEnabled(true);
                    mBtnStateBar.setEnabled(true);
                }
                break;
            case R.id.img_main_dial:
                startNotificationService();
                viewpager.setCurrentItem(1);
                im_main_new.setSelected(false);
                img_main_dail.setSelected(true);
                img_main_contact.setSelected(false);
                img_main_tel.setSelected(false);
                img_main_person.setSelected(false);
                if (appThemeRecord == 1) {
                    mLlImgMainBg.setEnabled(false);
                    mBtnStateBar.setEnabled(false);
                }

                // The "LoadData" broadcast with state "INIT" goes through Context.sendBroadcast,
                // not the local manager, so only receivers registered on the Context get it.
                String state = "INIT";
                intent.putExtra("state", state);
                sendBroadcast(intent);
                if (mTvLine != null && visibility == View.INVISIBLE) {
                    mTvLine.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.img_main_contact:// 通讯录
                startNotificationService();
                viewpager.setCurrentItem(2);
                im_main_new.setSelected(false);
                img_main_dail.setSelected(false);
                img_main_contact.setSelected(true);
                img_main_tel.setSelected(false);
                img_main_person.setSelected(false);
                if (appThemeRecord == 1) {
                    mLlImgMainBg.setEnabled(false);
                    // On the contact page under theme 1, the state-bar button follows the app bar:
                    // enabled only when it is collapsed.
                    if (mAppBarState == AppBarStateChangeListener.State.COLLAPSED) {
                        mBtnStateBar.setEnabled(true);
                    } else {
                        mBtnStateBar.setEnabled(false);
                    }
                }
                if (mTvLine != null && visibility == View.INVISIBLE) {
                    mTvLine.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.img_main_tel:// 电话
                startNotificationService();
                viewpager.setCurrentItem(3);
                im_main_new.setSelected(false);
                img_main_dail.setSelected(false);
                img_main_contact.setSelected(false);
                img_main_tel.setSelected(true);
                img_main_person.setSelected(false);
                if (appThemeRecord == 1) {
                    mLlImgMainBg.setEnabled(true);
                    mBtnStateBar.setEnabled(true);
                }
                if (mTvLine != null && visibility == View.VISIBLE) {
                    mTvLine.setVisibility(View.INVISIBLE);
                }

                break;
            case R.id.img_main_person:// 个人
                startNotificationService();
                viewpager.setCurrentItem(4);
                im_main_new.setSelected(false);
                img_main_dail.setSelected(false);
                img_main_contact.setSelected(false);
                img_main_tel.setSelected(false);
                img_main_person.setSelected(true);
                Log.d(TAG, "onClick: personalCenterClickListener-" + personalCenterClickListener);
                if (appThemeRecord == 1) {
                    mLlImgMainBg.setEnabled(true);
                    mBtnStateBar.setEnabled(true);
                }

                if (personalCenterClickListener != null) {
                    personalCenterClickListener.onPersonClick();
                }
                if (mTvLine != null && visibility == View.VISIBLE) {
                    mTvLine.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    public void startNotificationService() {
        // Checks the static NotificationService connection. If it is up, the latch is cleared. If
        // it is down and no reconnect is pending, a ServiceManager reconnect is started with the
        // stored credentials. For example, three calls while disconnected start one reconnect.
        // After ConnectivityReceive clears the latch, the next call starts another.
        String RegNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String userPassword = XTHPreferenceUtils.getInstance().getUserPassword();
        NotificationService notificationService = NotificationService.getInstance();
        if (notificationService != null) {
            boolean connected = notificationService.getConnection().isConnected();
            Log.d(TAG, "startNotificationService: connected-" + connected);
            if (!connected) {
                Log.d(TAG, "startNotificationService: stopService-" + mIsConnected);
                // mIsConnected stops a second ServiceManager task from being started while `connected` stays
                // false. It is cleared when `connected` reports true or when ConnectivityReceive
                // sees the network return.
                if (!mIsConnected) {
                    ServiceManager loginConnectTask = new ServiceManager(this, RegNo, userPassword);
                    loginConnectTask.reconnect();
                    mIsConnected = true;
                }
            } else {
                mIsConnected = false;
            }
        } else {
            Log.d(TAG, "startNotificationService: notificationService = null");
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Reads the pager's current item rather than position. Calling setCurrentItem with the
        // page already shown returns without firing this callback again, so the calls below do not
        // recurse.
        int currentItem = viewpager.getCurrentItem();
        int visibility = mTvLine.getVisibility();
        Intent intent = new Intent("LoadData");
        switch (currentItem) {
            case 0:
                startNotificationService();
                viewpager.setCurrentItem(0);
                im_main_new.setSelected(true);
                img_main_dail.setSelected(false);
                img_main_contact.setSelected(false);
                img_main_tel.setSelected(false);
                img_main_person.setSelected(false);
                // The second call only repeats the connection check. If the first call started a
                // reconnect, the latch makes this one do nothing.
                startNotificationService();
                if (mTvLine != null && visibility == View.VISIBLE) {
                    mTvLine.setVisibility(View.INVISIBLE);
                }
                if (appThemeRecord == 1) {
                    mLlImgMainBg.setEnabled(true);
                    mBtnStateBar.setEnabled(true);
                }
                break;
            case 1:
                startNotificationService();
                viewpager.setCurrentItem(1);
                im_main_new.setSelected(false);
                img_main_dail.setSelected(true);
                img_main_contact.setSelected(false);
                img_main_tel.setSelected(false);
                img_main_person.setSelected(false);
                if (appThemeRecord == 1) {
                    mLlImgMainBg.setEnabled(false);
                    mBtnStateBar.setEnabled(false);
                }
                // Swiping to page 1 sends the same "INIT" broadcast as the dial tab click.
                String state = "INIT";
                intent.putExtra("state", state);
                sendBroadcast(intent);
                if (mTvLine != null && visibility == View.INVISIBLE) {
                    mTvLine.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                startNotificationService();
                viewpager.setCurrentItem(2);
                im_main_new.setSelected(false);
                img_main_dail.setSelected(false);
                img_main_contact.setSelected(true);
                img_main_tel.setSelected(false);
                img_main_person.setSelected(false);
                if (appThemeRecord == 1) {
                    mLlImgMainBg.setEnabled(false);
                    if (mAppBarState == AppBarStateChangeListener.State.COLLAPSED) {
                        mBtnStateBar.setEnabled(true);
                    } else {
                        mBtnStateBar.setEnabled(false);
                    }
                }
                if (mTvLine != null && visibility == View.INVISIBLE) {
                    mTvLine.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                startNotificationService();
                viewpager.setCurrentItem(3);
                im_main_new.setSelected(false);
                img_main_dail.setSelected(false);
                img_main_contact.setSelected(false);
                img_main_tel.setSelected(true);
                img_main_person.setSelected(false);
                if (appThemeRecord == 1) {
                    mLlImgMainBg.setEnabled(true);
                    mBtnStateBar.setEnabled(true);
                }
                if (mTvLine != null && visibility == View.VISIBLE) {
                    mTvLine.setVisibility(View.INVISIBLE);
                }

                break;
            case 4:
                startNotificationService();
                viewpager.setCurrentItem(4);
                im_main_new.setSelected(false);
                img_main_dail.setSelected(false);
                img_main_contact.setSelected(false);
                img_main_tel.setSelected(false);
                img_main_person.setSelected(true);
                Log.d(TAG, "onClick: personalCenterClickListener-" + personalCenterClickListener);

                if (appThemeRecord == 1) {
                    mLlImgMainBg.setEnabled(true);
                    mBtnStateBar.setEnabled(true);
                }

                if (personalCenterClickListener != null) {
                    personalCenterClickListener.onPersonClick();
                }
                if (mTvLine != null && visibility == View.VISIBLE) {
                    mTvLine.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Gives focus to the person tab image and records whether the input method treats that view as
     * active. It then hides the soft keyboard in every case and clears the focus. The returned
     * value was read before the keyboard was hidden.
     */
    public boolean checkKeyboardShowing() {
        img_main_person.requestFocus();
        InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean active = m.isActive(img_main_person);
        m.hideSoftInputFromWindow(img_main_person.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        img_main_person.clearFocus();
        return active;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        // The content observer is unregistered before its looper quits, so no further onChange is
        // queued to a thread that has stopped looping.
        unregisterBroadcastReceiver();
        if (mTelListener != null) {
            ((android.telephony.TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(mTelListener, android.telephony.PhoneStateListener.LISTEN_NONE);
        }
        if (mContactObserver != null) {
            getContentResolver().unregisterContentObserver(mContactObserver);
        }
        if (mObserverLooper != null) {
            mObserverLooper.quit();
        }
        // The services are stopped when the activity is destroyed.
        stopService(new Intent(this, NotificationService.class));
        stopService(new Intent(this, GetFlockApplyService.class));
        stopService(new Intent(this, AddressBookService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存状态，也不调用super
    }

    private void unregisterBroadcastReceiver() {
        // The six push receivers are unregistered together with the anonymous one. All seven are
        // registered in onCreate. AddressBookService is stopped here and again at the end of
        // onDestroy.
        if (broadcastReceiver != null) {
            broadcastManager.unregisterReceiver(broadcastReceiver);
            broadcastManager.unregisterReceiver(mAgreePushReceiver);
            broadcastManager.unregisterReceiver(mFriendAddPushReceiver);
            broadcastManager.unregisterReceiver(mLoginPushReceiver);
            broadcastManager.unregisterReceiver(mMobileChangeReceiver);
            broadcastManager.unregisterReceiver(mJoinPushReceiver);
            broadcastManager.unregisterReceiver(mDelPushReceiver);
            stopService(new Intent(this, AddressBookService.class));
        }
        if (mDaemonBroadcastReceive != null) {
            unregisterReceiver(mDaemonBroadcastReceive);
        }
        if (mConnectivityReceive != null) {
            unregisterReceiver(mConnectivityReceive);
        }
    }

    public void setPagerItems(List<Fragment> fragments) {

        if (fragments != null) {
            int count = viewpager.getCurrentItem();
            for (int i = 0; i < mFragmentList.size(); i++) {
                getSupportFragmentManager().beginTransaction().remove(mFragmentList.get(i)).commitAllowingStateLoss();
            }
            mFragmentList = fragments;
            MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), mFragmentList);
            viewpager.setAdapter(adapter);
            viewpager.setCurrentItem(count);
            viewpager.getAdapter().notifyDataSetChanged();
        }
    }

    public void setCallRecordsListener(PhoneStatReceiver.ReloadCallRecordsListener listener) {
        // Stored in a static field, so the listener stays set across instances until it is
        // replaced.
        mupdateCall = listener;
    }

    public void setPersonalCenterClickListener(PersonalCenterClickListener listener) {
        personalCenterClickListener = listener;
    }

    @Override
    public void onChanged(AppBarStateChangeListener.State state) {
        mAppBarState = state;
        if (state == AppBarStateChangeListener.State.COLLAPSED) {
            mBtnStateBar.setEnabled(true);
        } else if (state == AppBarStateChangeListener.State.EXPANDED) {
            mBtnStateBar.setEnabled(false);
        }
    }

    /**
     * Runs on every connectivity change. When a network is available it clears the reconnect
     * latch, logs in again through initLogin, and starts StagingContactService if contacts were
     * staged while offline by the observer.
     */
    private class ConnectivityReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean networkAvailable = NetworkUtils.isNetworkAvailable();
            Log.d(TAG, "ConnectivityReceive: 网络变化-" + networkAvailable);
            if (networkAvailable) {
                mIsConnected = false;
                initLogin();
                UserDao dao = new UserDao();
                List<User> stagingContactList = dao.getStagingContactList();
                Log.d(TAG, "ConnectivityReceive: StagingContactList-" + stagingContactList.size());
                if (stagingContactList.size() > 0) {
                    startService(new Intent(MainActivity.this, StagingContactService.class));
                }
            }
        }
    }

    /**
     * Screen off checks the push connection and opens DaemonActivity. Screen on and user present
     * check the connection and notify the application. A null intent becomes "" and matches no
     * case.
     */
    private class DaemonBroadcastReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent == null ? "" : intent.getAction();
            switch (action) {
                case Intent.ACTION_SCREEN_OFF:
                    startNotificationService();
                    startActivity(new Intent(MainActivity.this, DaemonActivity.class));
                    break;
                case Intent.ACTION_SCREEN_ON:
                case Intent.ACTION_USER_PRESENT:
                    startNotificationService();
                    MainApplication.getInstance().onScreenOn();
                    break;

            }
        }
    }

    /**
     * Serves pages straight from the given list. FragmentPagerAdapter calls getItem only for
     * positions whose fragment is not already held by the FragmentManager.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> mFragmentList;

        MyPagerAdapter(FragmentManager supportFragmentManager, List<Fragment> fragmentList) {
            super(supportFragmentManager);
            this.mFragmentList = fragmentList;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }
    }

    /**
     * Implemented by whoever registers through setPersonalCenterClickListener. It is called each
     * time the personal page is chosen.
     */
    public interface PersonalCenterClickListener {
        void onPersonClick();
    }

}
