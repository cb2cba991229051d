/*
 * Shows the invite messages stored by InviteMessageDao as a list in the reverse of the order the
 * DAO returns, with a hint text when there are none. onCreate delays setup by 100 ms through
 * mHandler, then runs initView before initDate, because initDate's UI-thread callback uses the
 * views that initView looks up. initDate loads on a worker thread and swaps the list and adapter
 * in on the UI thread. A local "updateMsg" broadcast reloads the list, and both opening the screen
 * and each reload send a local "friend_message" broadcast with msg "3". onDestroy drops pending
 * delayed work and unregisters the receiver.
 */
package com.galtaren.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.liudaixintongxun.contact.R;
import com.galtaren.adapter.NewFriendsMsgAdapter;
import com.galtaren.base.BaseActivity;
import com.galtaren.hx30.InviteMessage;
import com.galtaren.hx30.InviteMessageDao;
import com.galtaren.view.ListViewForScrollView;
import com.galtaren.view.SwipeBackLayout;

import java.util.Collections;
import java.util.List;

/**
 * 展示当前用户所有的添加或者被添加信息
 */

public class NewFriendsMsgActivity extends BaseActivity implements View.OnClickListener {
    private ListViewForScrollView listView;

    /**
     * Always replaced as a whole by the list from the latest load, and only on the UI thread.
     */
    private List<InviteMessage> msgs;
    private NewFriendsMsgAdapter adapter;
    private BroadcastReceiver mBroadcastReceiver;
    private LocalBroadcastManager mBroadcastManager;
    private TextView tvFriendHint;
    private String TAG = NewFriendsMsgActivity.class.getName();
    /**
     * Sent as the "msg" extra of every "friend_message" broadcast from this screen.
     */
    private final String EXTINGUISH = "3";
    private NotificationManager mManager;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on the
     * main thread and may touch views.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friends_msg);
        SwipeBackLayout mSwipeBackLayout = new SwipeBackLayout(this, null);
        mSwipeBackLayout.attachToActivity(this);
        //如果SDK版本小于等于 19,隐藏美化栏目
        if (Build.VERSION.SDK_INT <= 19) {
            View rl = findViewById(R.id.ll_state_bar);
            rl.setVisibility(View.GONE);
        }
        mBroadcastManager = LocalBroadcastManager.getInstance(NewFriendsMsgActivity.this);
        // If the activity is destroyed within these 100 ms, onDestroy removes this runnable, so
        // views are never looked up on a finished activity.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initView();
                initDate();
            }
        }, 100);
    }

    private void initView() {
        mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        listView = (ListViewForScrollView) findViewById(R.id.list_friend);
        tvFriendHint = (TextView) findViewById(R.id.tv_friend_hint);
        RelativeLayout btnBack = (RelativeLayout) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        Button btnMessage = (Button) findViewById(R.id.btn_message);
        btnMessage.setOnClickListener(this);

        //动态注册广播接收器
        final IntentFilter filter = new IntentFilter();
        filter.addAction("updateMsg");

        // On "updateMsg" it reloads the list and then repeats the same "friend_message" broadcast
        // that initView sends on first setup.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    Log.d(TAG, "onReceive: action:" + action);
                    switch (action) {
                        case "updateMsg":
                            initDate();
                            Intent intent2 = new Intent("friend_message");
                            intent2.putExtra("msg", EXTINGUISH);
                            mBroadcastManager.sendBroadcast(intent2);
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        // Local registration receives only broadcasts sent through LocalBroadcastManager in this
        // app, and it is undone in onDestroy.
        mBroadcastManager.registerReceiver(mBroadcastReceiver, filter);
        // cancelAll removes every notification this app has posted, not only friend-request ones.
        if (mManager != null) {
            mManager.cancelAll();
        }
        Intent intent2 = new Intent("friend_message");
        intent2.putExtra("msg", EXTINGUISH);
        mBroadcastManager.sendBroadcast(intent2);
    }

    private void initDate() {
        // Each call builds a fresh DAO and thread, so overlapping reloads are possible; whichever
        // callback runs last decides what is shown.
        final InviteMessageDao dao = new InviteMessageDao(NewFriendsMsgActivity.this);
        new Thread(new Runnable() {
            public void run() {
                final List<InviteMessage> list = dao.getMessagesList();
                Log.d(TAG, "msgs.size() --> " + list.size());
                // Reverses the DAO order in place, e.g. [a, b, c] becomes [c, b, a] before the
                // adapter is built.
                Collections.reverse(list); // 倒序排列
                final NewFriendsMsgAdapter newAdapter = new NewFriendsMsgAdapter(NewFriendsMsgActivity.this, 1, list);

                runOnUiThread(new Runnable() {
                    public void run() {
                        // Clears the list from the previous load before the field points to the
                        // new one.
                        if (msgs != null) {
                            msgs.clear();
                        }
                        msgs = list;
                        adapter = newAdapter;
                        listView.setAdapter(adapter);
                        // An empty result shows the hint text instead of leaving a blank list.
                        if (msgs.size() == 0) {
                            tvFriendHint.setVisibility(View.VISIBLE);
                        } else {
                            tvFriendHint.setVisibility(View.GONE);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_message:
                Intent it = new Intent(this, InfoManageActivity.class);
                startActivity(it);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message on this handler, including the
        // delayed initView/initDate runnable.
        mHandler.removeCallbacksAndMessages(null);
        //注销广播接收器
        if (mBroadcastManager != null && mBroadcastReceiver != null) {
            mBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        }
    }
}
