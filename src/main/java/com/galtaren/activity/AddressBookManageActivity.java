/*
 * Lets the user toggle whether contact avatars are shown and start a sync with the phone's local
 * address book. The avatar switch saves its state in XTHPreferenceUtils and passes it to one
 * static listener. Confirming a sync starts a thread that shows a loading dialog on its own
 * Looper, then starts BatchImportBookService with isSyncLocal set. Local broadcasts named
 * syncfinish and syncfail close that dialog and quit its Looper, and syncfinish also triggers an
 * initcontact broadcast two seconds later.
 */
package com.galtaren.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.liudaixintongxun.contact.R;
import com.galtaren.base.BaseActivity;
import com.galtaren.dialog.DetailsDialog;
import com.galtaren.dialog.LoadingDialog;
import com.galtaren.service.BatchImportBookService;
import com.galtaren.util.CustomToastUtil;
import com.galtaren.util.NetworkUtils;
import com.galtaren.util.ToastUtil;
import com.galtaren.util.XTHPreferenceUtils;
import com.galtaren.view.SwipeBackLayout;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 更新通讯录和编辑头像显示与否
 */
public class AddressBookManageActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private LoadingDialog syncDialog;
    /**
     * Bound to the loading-dialog thread's Looper, not the main one; it stays null until that
     * thread has run.
     */
    private Handler syncHandler;
    /**
     * Body of the loading-dialog thread: it prepares a Looper so the dialog and syncHandler can be
     * created on this thread, then blocks in Looper.loop until dismissSyncDialog posts a quit
     * through syncHandler.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Looper.prepare();
            syncDialog = LoadingDialog.showLoading(AddressBookManageActivity.this,
                    getResources().getString(R.string.update_book_dialog_message),
                    false, null, -0.13f,R.layout.book_up_load_anim_layout);
            syncHandler = new Handler();
            Looper.loop();
        }
    };
    private Switch mSwitch_view;
    private BroadcastReceiver mBroadcastReceiver;
    private LocalBroadcastManager mBroadcastManager;
    /**
     * Static, so one listener is held for the whole process; each call to
     * setShowHeadChangeListener replaces the previous one, and the listener is kept after this
     * activity is destroyed.
     */
    private static showHeadChangeListener mHeadListener;
    /**
     * Set to true on syncend and reset to false on syncfinish or syncfail.
     */
    private boolean isSyncEnd;
    private String TAG = AddressBookManageActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_book_manage);
        // attachToActivity 绑定activity，添加滑动监听器。
        SwipeBackLayout mSwipeBackLayout = new SwipeBackLayout(this, null);
        mSwipeBackLayout.attachToActivity(this);
        // 19 is KITKAT, so the ll_state_bar view is removed on API 19 and older.
        if (Build.VERSION.SDK_INT<=19) findViewById(R.id.ll_state_bar).setVisibility(View.GONE);
        initView();
    }

    private void initView() {
        // Registered before any sync can be started from this screen, so its result broadcasts are
        // not missed.
        registerBroadcastReceiver();

        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        RelativeLayout rl_updatebook = (RelativeLayout) findViewById(R.id.rl_updatebook);
        rl_updatebook.setOnClickListener(this);
        RelativeLayout rl_show_head = (RelativeLayout) findViewById(R.id.rl_show_head);
        rl_show_head.setOnClickListener(this);
        mSwitch_view = (Switch) findViewById(R.id.switch_head_view);
        mSwitch_view.setOnCheckedChangeListener(this);
        boolean nCurrentState = XTHPreferenceUtils.getInstance().getShowHead();
        // The listener is attached first, so if the saved state differs from the switch's current
        // state, this call also runs onCheckedChanged, which rewrites the preference and notifies
        // mHeadListener.
        mSwitch_view.setChecked(nCurrentState);

        // The isShowSyc extra opens the sync confirmation at once; the user still has to confirm.
        if (getIntent().getBooleanExtra("isShowSyc",false)) {
            bookSyncDialog();
        }



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_show_head:
                // Tapping the row flips the switch, which reaches onCheckedChanged just like a
                // direct toggle.
                if (mSwitch_view.isChecked()) {
                    mSwitch_view.setChecked(false);
                }else {
                    mSwitch_view.setChecked(true);
                }
                break;
            case R.id.rl_updatebook:
                bookSyncDialog();
                break;
        }
    }

    public interface showHeadChangeListener{
        void showChange(boolean showHead);
    }

    /**
     * 设置联系人头像显示开关的监听
     *
     */
    public static void setShowHeadChangeListener(showHeadChangeListener headChangeListener){
        // Passing null clears the listener; the switch then only updates the preference.
        mHeadListener = headChangeListener;
    }
    /**
     * 联系人是否显示头像
     *
     * @param buttonView 开关控件
     * @param isChecked  是否开启
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The preference is saved before the listener is told, so a listener that reads it sees
        // the new value.
        XTHPreferenceUtils.getInstance().setShowHead(isChecked);
        if (isChecked) {
            //开启
            if (mHeadListener !=null) {
                mHeadListener.showChange(true);
            }
        } else {
            //关闭
            if (mHeadListener!=null) {
                mHeadListener.showChange(false);
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered first so no sync broadcast reaches this activity after it is gone; the
        // loading dialog and its Looper thread are then shut down.
        unregisterBroadcastReceiver();
        dismissSyncDialog();
    }

    private void dismissSyncDialog() {
        // syncDialog is null until the loading thread has run, so this check covers a call made
        // before or without any sync.
        if (syncDialog != null && syncDialog.isShowing()) syncDialog.dismiss();
        if (syncHandler != null) {
            // The posted runnable runs on the loading thread, so myLooper there returns that
            // thread's Looper; quitting it ends Looper.loop and lets the thread finish.
            syncHandler.post(new Runnable() {
                @Override
                public void run() {
                    Looper.myLooper().quit();
                }
            });
        }
    }
    private void registerBroadcastReceiver() {
        mBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("syncfinish");
        intentFilter.addAction("syncfail");
        intentFilter.addAction("syncend");
        mBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "onReceive: getAction "+intent.getAction());
                // Only the three actions added to the filter above can arrive here.
                switch (intent.getAction()) {
                    case "syncfinish":
                        dismissSyncDialog();
                        new CustomToastUtil(AddressBookManageActivity.this,
                                getResources().getString(R.string.update_book_dialog_message_finish)).show();
                        isSyncEnd = false;
                        // Single-shot Timer: after 2000 ms it cancels itself, which ends its
                        // thread, and sends initcontact through the local broadcast manager.
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                LocalBroadcastManager.getInstance(AddressBookManageActivity.this).
                                        sendBroadcast(new Intent("initcontact"));
                            }
                        }, 2000);
                        break;
                    case "syncfail":
                        dismissSyncDialog();
                        isSyncEnd = false;
                        ToastUtil.showToast(AddressBookManageActivity.this, "同步失败");
                        break;

                    case "syncend" :
                        isSyncEnd = true;
                        break;

                }
            }
        };
        mBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void unregisterBroadcastReceiver() {
        if (mBroadcastManager != null && mBroadcastReceiver != null) {
            mBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        }
    }



    private void bookSyncDialog() {
        DetailsDialog.DetailsDialogBuilder dialogBuilder = new DetailsDialog.DetailsDialogBuilder(this, 16, -0.14f);
        dialogBuilder.setContent("与本地通讯录同步?")
                .setPositiveTextColor(ContextCompat.getColor(this,R.color.btn_call))
                .setPositiveButton("同步", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no network the sync is not started: neither the loading thread nor
                        // the service runs.
                        if (!NetworkUtils.isNetworkAvailable()) {
                            ToastUtil.showToast(AddressBookManageActivity.this,
                                    getString(R.string.not_net_hint));
                            dialog.dismiss();
                            return;
                        }
                        dialog.dismiss();
                        // The loading thread starts before the service, so the dialog is up while
                        // the sync runs; it is closed by the syncfinish or syncfail broadcast.
                        new Thread(runnable).start();
                        Intent intent = new Intent(AddressBookManageActivity.this,BatchImportBookService.class);
                        intent.putExtra("isSyncLocal",true);
                        startService(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }
}
