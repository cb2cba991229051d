/*
 * Drives the settings screen: each row opens another screen or starts sign-out on click, and swaps
 * its background on touch to show the pressed state. On creation two chained background tasks on
 * one Wallet fetch ad-bonus records and then validate them; a positive result clears the local
 * red-envelope record table and shows the wallet hint dot. Every resume fetches the wallet total
 * and compares it with the stored total to decide on that dot. Sign-out goes through a dialog
 * whose checkbox decides whether device contacts are batch-deleted on a worker thread before
 * loginExit clears stored login data, local tables, the external folder and invite messages, stops
 * services and opens the login screen.
 */
package com.galtaren.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gg.framework.api.address.wallet.GetAdbertisingBonusResponseArgs;
import com.gg.framework.api.address.wallet.GetWalletTotalMoenyResponseArgs;
import com.gg.framework.api.address.wallet.ValidateAdvertiseBonusResponseArgs;
import com.google.gson.Gson;
import com.liudaixintongxun.contact.R;
import com.galtaren.MainApplication;
import com.galtaren.base.BaseActivity;
import com.galtaren.dialog.LoadingDialog;
import com.galtaren.dialog.LoginExitDialog;
import com.galtaren.hx30.InviteMessage;
import com.galtaren.hx30.InviteMessageDao;
import com.galtaren.hx30.UserDao;
import com.galtaren.service.AddressBookService;
import com.galtaren.service.BatchImportBookService;
import com.galtaren.user.Wallet;
import com.galtaren.util.ContactUtils;
import com.galtaren.util.CustomToastUtil;
import com.galtaren.util.XTHPreferenceUtils;
import com.galtaren.view.SwipeBackLayout;

import java.io.File;
import java.util.List;

import org.androidpn.client.NotificationService;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener{
    private RelativeLayout rl_aboutApp, rl_change_backdrop;
    private RelativeLayout rl_out;
    private RelativeLayout img_comment_back; // 返回
    private String appVersion;
    private int appVersionCode;
    /**
     * Mirrors the exit dialog's checkbox; read when the confirm button is pressed to choose
     * between deleting contacts first and signing out at once.
     */
    private boolean isSelect;
    private RelativeLayout rl_updatebook;
    private String loginno;
    private String password;
    /**
     * Loading dialog shown while contacts are deleted; it stays null when the checkbox was not
     * ticked, which is why every dismissal checks it for null.
     */
    private LoadingDialog syncDialog;
    private LocalBroadcastManager mBroadcastManager;
    private String phoneNumber;
    private String TAG = SettingActivity.class.getSimpleName();
    private RelativeLayout mRlFeedBack;
    private RelativeLayout mRlWallet;
    /**
     * Shared by all three background tasks; it is created in onCreate before findById, because
     * findById ends by starting the first task.
     */
    private Wallet mWallet;
    private TextView tvMoeny;//钱包内金额
    /**
     * Shown when a validated ad bonus or a changed wallet total is found, hidden when the wallet
     * row is tapped or the total fetch returns nothing.
     */
    private TextView tvWalletHint;//钱包红点提示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        SwipeBackLayout swipeBackPriority = new SwipeBackLayout(SettingActivity.this, null);
        swipeBackPriority.attachToActivity(SettingActivity.this);
        if(Build.VERSION.SDK_INT <= 19){
            findViewById(R.id.ll_state_bar).setVisibility(View.GONE);
        }
        phoneNumber = XTHPreferenceUtils.getInstance().getCurrentUserPhone();
        // Must come before findById, whose call to getAdbertisingBonus uses mWallet on a
        // background thread.
        mWallet = new Wallet();
        findById();
    }

    private void findById() {
        // Version name and code come from the installed package; if the lookup throws, both keep
        // their defaults (null and 0) and setup goes on.
        PackageManager pm = this.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(this.getPackageName(), 0);
            appVersion = pi.versionName;
            appVersionCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        img_comment_back = (RelativeLayout) findViewById(R.id.img_comment_back);
        rl_aboutApp = (RelativeLayout) findViewById(R.id.rl_aboutApp);
        rl_change_backdrop = (RelativeLayout) findViewById(R.id.rl_change_backdrop);
        rl_change_backdrop.setOnClickListener(this);
        rl_change_backdrop.setOnTouchListener(this);
        img_comment_back.setOnClickListener(this);
        rl_aboutApp.setOnClickListener(this);
        rl_aboutApp.setOnTouchListener(this);
        loginno = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        password = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        rl_updatebook = (RelativeLayout) findViewById(R.id.rl_updatebook);
        rl_updatebook.setOnClickListener(this);
        rl_updatebook.setOnTouchListener(this);
        mRlWallet = (RelativeLayout) findViewById(R.id.rl_wallet);
        mRlWallet.setOnClickListener(this);
        mRlWallet.setOnTouchListener(this);
        //帮助与反馈
        mRlFeedBack = (RelativeLayout) findViewById(R.id.rl_feedback);
        mRlFeedBack.setOnClickListener(this);
        mRlFeedBack.setOnTouchListener(this);
        rl_out = (RelativeLayout) findViewById(R.id.rl_out);
        rl_out.setOnClickListener(this);
        tvWalletHint = (TextView) findViewById(R.id.tv_wallet_hint);
        tvMoeny = (TextView) findViewById(R.id.tv_moeny);
        //更新红包广告看完
        getAdbertisingBonus();

    }

    /**
     * @Title: getAdbertisingBonus
     * @Description: 广告奖励同步,调用服务。获取服务端记录的每一条广告奖励记录。
     */
    private void getAdbertisingBonus() {
        // First of two chained tasks: fetches the bonus records off the main thread, then hands
        // them to validateAdvertiseBonus on the main thread. A null response ends the chain,
        // leaving the local records and the hint dot untouched.
        new AsyncTask<Void, Void, GetAdbertisingBonusResponseArgs>() {
            @Override
            protected GetAdbertisingBonusResponseArgs doInBackground(Void... params) {

                return mWallet.getAdbertisingBonus();
            }

            @Override
            protected void onPostExecute(GetAdbertisingBonusResponseArgs getAdbertisingBonusResponseArgs) {
                super.onPostExecute(getAdbertisingBonusResponseArgs);
                if (getAdbertisingBonusResponseArgs != null) {
                    List<GetAdbertisingBonusResponseArgs.AdvertiseBonusListBean> advertiseBonusList = getAdbertisingBonusResponseArgs.getAdvertiseBonusList();
                    // Only the bonus list is copied into a fresh request object, so validation
                    // receives that list and no other field of the response.
                    GetAdbertisingBonusResponseArgs args = new GetAdbertisingBonusResponseArgs();
                    args.setAdvertiseBonusList(advertiseBonusList);
                    //调用验证广告奖励接口
                    validateAdvertiseBonus(args);
                }
            }
        }.execute();
    }

    /**
     * @Title: validateAdvertiseBonus
     * @Description: 验证服务端返回记录的每一条广告奖励记录是否存在 调用服务
     */
    private void validateAdvertiseBonus(final GetAdbertisingBonusResponseArgs args) {
        // Only a non-null response whose result is true clears the local red-envelope records and
        // shows the hint dot; any other outcome leaves both as they were.
        new AsyncTask<Void, Void, ValidateAdvertiseBonusResponseArgs>() {
            @Override
            protected ValidateAdvertiseBonusResponseArgs doInBackground(Void... params) {

                return mWallet.validateAdvertiseBonus(args);
            }

            @Override
            protected void onPostExecute(ValidateAdvertiseBonusResponseArgs validateAdvertiseBonusResponseArgs) {
                super.onPostExecute(validateAdvertiseBonusResponseArgs);
                if (validateAdvertiseBonusResponseArgs != null &&
                        validateAdvertiseBonusResponseArgs.isResult()) {
                    new UserDao().clearRedenvelopeRecord();//清空广告发送记录表
                    if (tvWalletHint != null)
                        tvWalletHint.setVisibility(View.VISIBLE);
                }
            }
        }.execute();
    }


    @Override
    public void onClick(View view) {
        // One Intent is built per click; it only gets a target in the cases that start an
        // activity.
        Intent intent = new Intent();
        switch (view.getId()) {
            // Back starts MainActivity explicitly and then finishes this screen.
            case R.id.img_comment_back://返回
                intent.setClass(this, com.galtaren.activity.MainActivity.class);
                startActivity(intent);
                this.finish();
                break;
            case R.id.rl_aboutApp://关于
                intent.setClass(this, com.galtaren.activity.AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_change_backdrop://设置聊天背景
                intent.setClass(this, com.galtaren.activity.ThemeChangeActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_out://退出登录
                showExitDialog();//弹出退出提示
                break;
            case R.id.rl_updatebook://通讯录监控
                intent.setClass(this, com.galtaren.activity.AddressBookManageActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_wallet://我的钱包
                // Tapping the wallet hides the dot; getWalletTotal, which runs when this screen
                // resumes, shows it again only if the server total differs from the one it stored
                // on its last run.
                if (tvWalletHint != null &&
                        tvWalletHint.getVisibility() != View.INVISIBLE)
                    tvWalletHint.setVisibility(View.INVISIBLE);
                intent.setClass(this, WalletActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_feedback://帮助与反馈
                intent.setClass(this, FeedBackActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        // Runs on first display and on every return from a child screen, so the total is refreshed
        // after WalletActivity closes.
        super.onResume();
        //获取钱包总金额
        getWalletTotal();
    }

    /**
     * @Title: getWalletTotal
     * @Description: 获取钱包总金额 调用服务
     */
    private void getWalletTotal() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {

                // Returns the raw JSON reply as a string; it is parsed on the main thread in
                // onPostExecute.
                return mWallet.getTotalMoeny();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The stored total is the baseline both for the dot decision and for the fallback
                // display.
                float walletTotal = XTHPreferenceUtils.getInstance().getWalletTotal();
                Log.d(TAG, "getWalletTotal onPostExecute: str-" + s + " walletTotal-" + walletTotal);
                // Example: stored 12.5, server 15 shows "15.00", makes the dot visible and stores
                // 15; a later resume with server 15 leaves the dot as it is. An empty or null
                // reply shows the stored total and hides the dot.
                if (!TextUtils.isEmpty(s)) {
                    float totalMoney = new Gson().fromJson(s, GetWalletTotalMoenyResponseArgs.class).getTotalMoney();
                    // Exact float comparison: any change, up or down, shows the dot, while
                    // equality leaves the dot in whatever state it already had.
                    if (totalMoney != walletTotal)
                        tvWalletHint.setVisibility(View.VISIBLE);
                    // The two-decimal format uses the default locale, so 3.5 shows as 3.50, or
                    // with a comma where the locale uses one.
                    tvMoeny.setText(String.format("%.2f", totalMoney));
                    // Becomes the baseline for the next comparison.
                    XTHPreferenceUtils.getInstance().setWalletTotal(totalMoney);
                } else {
                    tvMoeny.setText(String.format("%.2f", walletTotal));
                    tvWalletHint.setVisibility(View.INVISIBLE);
                }
            }
        }.execute();
    }


    /**
     * 执行退出登录的操作
     */
    private void loginExit(){
        // Clears the stored password and work email first; the other login fields are blanked
        // further down, after loginNo has been read.
        XTHPreferenceUtils.getInstance().setCurrentUserPassWord("");
        XTHPreferenceUtils.getInstance().setWorkEmail("");
        XTHPreferenceUtils.getInstance().setPWisMD5(true);
        // Clears the local tables for personal info, address book, business card, red-envelope
        // records and staged contacts.
        UserDao dao = new UserDao(SettingActivity.this);
        dao.clearPersonInfo();
        dao.clearAddressBook();
        dao.clearBusinessCardInof();
        dao.clearRedenvelopeRecord();
        dao.clearStagingContact();
        // Read before setCurrentLoginNo blanks it below; moving the read after that call would log
        // an empty value.
        String loginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        Log.d(TAG, "run: loginNo " + loginNo);
        // The whole galtaren folder on external storage is removed, with all files below it.
        String uploadBookPath = Environment.getExternalStorageDirectory() +
                "/galtaren/";
        // Removes the galtaren folder and everything under it; see recursionDeleteFile for how
        // failures are handled.
        recursionDeleteFile(new File(uploadBookPath));
        InviteMessageDao inviteMessageDao = new InviteMessageDao(SettingActivity.this);
        // deleteMessage is called once per stored message, with that message's sender as the key.
        List<InviteMessage> messagesList = inviteMessageDao.getMessagesList();
        for (int i = 0; i < messagesList.size(); i++) {
            inviteMessageDao.deleteMessage(messagesList.get(i).getFrom());
        }

        XTHPreferenceUtils.getInstance().setCurrentUserTime(0L);
        XTHPreferenceUtils.getInstance().setCurrentLoginNo("");
        XTHPreferenceUtils.getInstance().setCurrentUserPhone("");
        XTHPreferenceUtils.getInstance().setCurrentUserNo("");
        // Records in the service preferences that the sign-out was user-initiated; apply writes it
        // asynchronously.
        XTHPreferenceUtils.getInstance().getServicePreferences().edit()
                .putBoolean("isOutLogininitiative",true).apply();
        // Stops the address-book, notification and batch-import services before the login screen
        // is opened.
        stopService(new Intent(SettingActivity.this, AddressBookService.class));
        stopService(new Intent(SettingActivity.this, NotificationService.class));
        stopService(new Intent(SettingActivity.this, BatchImportBookService.class));
        Intent loginIntent = new Intent(SettingActivity.this, LoginActivity.class);
        startActivity(loginIntent);
        SettingActivity.this.finish();
        MainApplication.getInstance().exitApp();
    }
    /**
     * 显示退出登录对话框
     */
    private void showExitDialog() {
        // Builds the sign-out confirmation; the checkbox only records its state in isSelect, and
        // nothing is cleared until the confirm button is pressed.
        LoginExitDialog.Builder builder = new LoginExitDialog.Builder
                (SettingActivity.this, Gravity.CENTER, -0.14f);
        builder.setContent(getString(R.string.login_exit_dialog_content_normal));
        builder.setTitle(getString(R.string.out_login_title));
        //设置positiveButton字体颜色
        builder.setPositiveTextColor(Color.parseColor("#f75b47"));
        builder.setCheckedListener(new CompoundButton.
                OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isSelect = b;
            }
        });
        builder.setPositiveButton(getString(R.string.out_login_positiveButton), new android.content.DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
                // The thread is built on every confirm but started only when the checkbox is
                // ticked.
                final Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.d(TAG, "run: 执行删除联系人操作");
                            // Every outcome (success callback, error callback or thrown exception)
                            // ends in loginExit, so sign-out happens even when contact deletion
                            // fails.
                            ContactUtils.batchDelContact(SettingActivity.this, new com.galtaren.hx30.
                                    Callback() {
                                @Override
                                public void onSuccess() {
                                    Log.d(TAG, "onSuccess: onSuccess ");
                                    if (syncDialog != null) {
                                        syncDialog.dismiss();
                                    }
                                    Looper.prepare();
                                    CustomToastUtil customToastUtil = new CustomToastUtil(SettingActivity.this, "清除完成");
                                    customToastUtil.show();
                                    loginExit();//退出登录
                                    Looper.loop();
                                }
                                @Override
                                public void onError() {
                                    if (syncDialog != null) {
                                        syncDialog.dismiss();
                                    }
                                    loginExit();
                                    Toast.makeText(SettingActivity.this,
                                            "清除失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(TAG, "run: Exception " + Log.getStackTraceString((e)));
                            if (syncDialog != null) {
                                syncDialog.dismiss();
                            }
                            loginExit();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SettingActivity.this,
                                            "清除失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
                // Ticked: show the loading dialog and delete contacts on the worker thread before
                // signing out. Unticked: call loginExit on the main thread right away, without
                // batchDelContact.
                if (isSelect) {
                    syncDialog = LoadingDialog.showLoading(SettingActivity.this, getResources().getString(R.string.login_out_message),
                            false, null, -0.13f, R.layout.book_up_load_anim_layout);
                    thread.start();
                } else {
                    loginExit();
                }
            }
        });
        // Cancel only dismisses the dialog; isSelect keeps its last value.
        builder.setNegativeButton(getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 通过递归方法循环删除目录下的所有文件
     */
    public void recursionDeleteFile(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            if (childFile == null || childFile.length == 0) {
                file.delete();
                return;
            }
            for (File f : childFile) {
                recursionDeleteFile(f);
            }
            file.delete();
        }
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                    case R.id.rl_aboutApp:
                        rl_aboutApp.setBackgroundResource(R.drawable.details_item_pressed_round_bg);
                        break;
                    case R.id.rl_change_backdrop:
                        rl_change_backdrop.setBackgroundResource(R.drawable.details_item_pressed_round_bg);
                        break;
                    case R.id.rl_out:
                        rl_out.setBackgroundResource(R.drawable.details_item_pressed_round_bg);
                        break;
                    case R.id.rl_updatebook:
                        rl_updatebook.setBackgroundResource(R.drawable.details_item_pressed_round_bg);
                        break;
                    case R.id.rl_wallet:
                        mRlWallet.setBackgroundResource(R.drawable.details_item_pressed_round_bg);
                        break;
                }
                break;
            // UP restores different resting backgrounds per row: the round normal drawable for
            // about and backdrop, transparent for rl_out, and the shape drawable for rl_updatebook
            // and rl_wallet.
            case MotionEvent.ACTION_UP:
                switch (v.getId()) {
                    case R.id.rl_aboutApp:
                        rl_aboutApp.setBackgroundResource(R.drawable.details_item_pressed_round_normal);
                        break;
                    case R.id.rl_change_backdrop:
                        rl_change_backdrop.setBackgroundResource(R.drawable.details_item_pressed_round_normal);
                        break;
                    case R.id.rl_out:
                        rl_out.setBackgroundResource(R.color.transparent);
                        break;
                    case R.id.rl_updatebook:
                        rl_updatebook.setBackgroundResource(R.drawable.personal_center_infor_shape);
                        break;
                    case R.id.rl_wallet:
                        mRlWallet.setBackgroundResource(R.drawable.personal_center_infor_shape);
                        break;
                }
                break;
            // MOVE repeats the DOWN backgrounds, so a row stays highlighted while the finger moves
            // over it.
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_HOVER_MOVE:
                switch (v.getId()) {
                    case R.id.rl_aboutApp:
                        rl_aboutApp.setBackgroundResource(R.drawable.details_item_pressed_round_bg);
                        break;
                    case R.id.rl_change_backdrop:
                        rl_change_backdrop.setBackgroundResource(R.drawable.details_item_pressed_round_bg);
                        break;
                    case R.id.rl_out:
                        rl_out.setBackgroundResource(R.drawable.details_item_pressed_round_bg);
                        break;
                    case R.id.rl_updatebook:
                        rl_updatebook.setBackgroundResource(R.drawable.details_item_pressed_round_bg);
                        break;
                    case R.id.rl_wallet:
                        mRlWallet.setBackgroundResource(R.drawable.details_item_pressed_round_bg);
                        break;
                }
                break;
        }
        return false;
    }
}
