/*
 * Shows the new-contact menu, where four tappable rows open the friend-request list, a code
 * scanner, a business-card scanner and a manual contact editor, and a badge text view is shown or
 * hidden by local broadcasts. onActivityCreated creates the Handler and then calls initView, which
 * finds the views through the host activity and registers the receiver; onDestroy unregisters it.
 * Each row has this fragment as both touch listener, which gives a short pressed background, and
 * click listener, which starts the matching activity.
 */
package com.galtaren.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.liudaixintongxun.contact.R;
import com.galtaren.activity.BusinessCardScanActivity;
import com.galtaren.activity.ContactDetails;
import com.galtaren.activity.NewFriendsMsgActivity;
import com.galtaren.base.BaseFragment;
import com.zijunlin.Zxing.Demo.CaptureActivity;

/**
 * 新建存储Fragment
 */
public class NewStorageFragment extends BaseFragment implements View.OnClickListener,View.OnTouchListener {
    private RelativeLayout rlFriendNew,rlSweepNew,rlSweepCardNew,rlManualNew;
    private TextView mTvMsgNew;
    private LocalBroadcastManager mBroadManager;
    private BroadcastReceiver mBroadcastService;
    /**
     * Message codes compared against the "msg" extra. They are final fields initialized with
     * literals, so they are constant expressions and can serve as case labels in onReceive.
     */
    private final String FRIENDREQUESTS = "1";
    private final String REQUEST = "2";
    private final String EXTINGUISH = "3";
    /**
     * Used by onTouch to post the delayed background restore, so it must exist before any row
     * receives a touch.
     */
    private Handler mHandler;
    private String TAG = NewStorageFragment.class.getSimpleName();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the container is passed only for layout params, and
        // the fragment framework adds the returned view itself.
        return inflater.inflate(R.layout.activity_new_storage,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before initView, because the touch listeners attached there post to this
        // handler.
        mHandler = new Handler();
        initView();
    }

    private void initView() {
        // Views are found through the host activity, which works here because by onActivityCreated
        // the layout returned from onCreateView is in the activity's view tree.
        mTvMsgNew = (TextView) getActivity().findViewById(R.id.tv_msg_new);
        registerBroadcastReceiver();
        ((TextView)getActivity().findViewById(R.id.tv_title_new)).getPaint().setFakeBoldText(true);

        rlFriendNew = (RelativeLayout) getActivity().findViewById(R.id.rl_friend_new);
        rlFriendNew.setOnTouchListener(this);
        rlFriendNew.setOnClickListener(this);
        rlSweepNew = (RelativeLayout) getActivity().findViewById(R.id.rl_sweep_new);
        rlSweepNew.setOnTouchListener(this);
        rlSweepNew.setOnClickListener(this);
        rlSweepCardNew = (RelativeLayout) getActivity().findViewById(R.id.rl_sweep_card_new);
        rlSweepCardNew.setOnTouchListener(this);
        rlSweepCardNew.setOnClickListener(this);
        rlManualNew = (RelativeLayout) getActivity().findViewById(R.id.rl_manual_new);
        rlManualNew.setOnTouchListener(this);
        rlManualNew.setOnClickListener(this);
    }

    /**
     * Registers with the activity's LocalBroadcastManager, so only "friend_message" broadcasts
     * sent through that in-process manager reach the receiver.
     */
    private void registerBroadcastReceiver() {
        mBroadManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter();
        filter.addAction("friend_message");
        mBroadcastService = new BroadcastReceiver(){

            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()){
                    case "friend_message":
                        int action;
                        String msg = intent.getStringExtra("msg");
                        // Maps the code to an action: "1" gives 0 and "2" gives 1, both showing
                        // the badge, "3" gives 2 and hides it, and any other string gives -1,
                        // which matches no case below and leaves the badge as it is.
                        switch (msg){
                            case FRIENDREQUESTS:
                                action = 0;
                                break;
                            case REQUEST:
                                action = 1;
                                break;
                            case EXTINGUISH:
                                action = 2;
                                break;
                            default:
                                action = -1;
                                break;
                        }
                        switch (action){
                            case 0:
                                Log.d(TAG, "run: 好友申请广播");
                                // runOnUiThread runs the change at once when already on the UI
                                // thread and posts it to that thread otherwise.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mTvMsgNew.setVisibility(View.VISIBLE);
                                    }
                                });
                                break;
                            case 1:
                                Log.d(TAG, "run: 好友同意广播");
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mTvMsgNew.setVisibility(View.VISIBLE);
                                    }
                                });
                                break;
                            case 2:
                                Log.d(TAG, "run: 隐藏广播");
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // INVISIBLE rather than GONE, so the badge keeps its space
                                        // in the layout and neighbouring views do not shift.
                                        mTvMsgNew.setVisibility(View.INVISIBLE);
                                    }
                                });
                                break;
                        }
                        break;
                }
            }
        };
        mBroadManager.registerReceiver(mBroadcastService,filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a fragment destroyed before onActivityCreated reached
        // registerBroadcastReceiver.
        if(mBroadManager != null && mBroadcastService != null)
            mBroadManager.unregisterReceiver(mBroadcastService);
    }

    @Override
    public void onClick(View v) {
        // One intent serves whichever row was clicked; a view id matching none of the four cases
        // starts nothing.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.rl_friend_new:
                intent.setClass(getActivity(), NewFriendsMsgActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_sweep_new:
                intent.setClass(getActivity(), CaptureActivity.class);
                startActivity(intent);
                // Called right after startActivity so the scanner opens with the sweep animations
                // instead of the default transition.
                getActivity().overridePendingTransition(R.anim.sweep_enter_anim,R.anim.sweep_exit_anim);
                break;
            case R.id.rl_sweep_card_new:
                intent.setClass(getActivity(), BusinessCardScanActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.sweep_enter_anim, R.anim.sweep_exit_anim);
                break;
            case R.id.rl_manual_new:
                intent.setClass(getActivity(), ContactDetails.class);
                intent.putExtra("isListenPhone",true);
                intent.putExtra("isShowHint",false);
                intent.putExtra("back_tag",2);
                startActivity(intent);
                // The manual row opens ContactDetails with three extras and its own edit-style
                // enter animation pair.
                getActivity().overridePendingTransition(R.anim.view_to_edit_enter_anim,R.anim.view_to_edit_enter_alpha_anim);
                break;
        }
    }
    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        // ACTION_DOWN sets the pressed background and returns at once, scheduling no restore.
        // Every other action (move, cancel and so on) reapplies the pressed background, and
        // ACTION_UP skips that step. All actions except down then fall through to the delayed
        // restore.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                    case R.id.rl_friend_new:
                        rlFriendNew.setBackgroundResource(R.drawable.personal_center_infor_pressed);
                        break;
                    case R.id.rl_manual_new:
                        rlManualNew.setBackgroundResource(R.drawable.personal_center_infor_pressed);
                        break;
                    case R.id.rl_sweep_card_new:
                        rlSweepCardNew.setBackgroundResource(R.drawable.personal_center_infor_pressed);
                        break;
                    case R.id.rl_sweep_new:
                        rlSweepNew.setBackgroundResource(R.drawable.personal_center_infor_pressed);
                        break;
                }
                // Returning false leaves the event unconsumed, so the view keeps handling the
                // gesture and its click listener still fires on release.
                return false;
            case MotionEvent.ACTION_UP:
                break;
            default:
                switch (v.getId()) {
                    case R.id.rl_friend_new:
                        rlFriendNew.setBackgroundResource(R.drawable.personal_center_infor_pressed);
                        break;
                    case R.id.rl_manual_new:
                        rlManualNew.setBackgroundResource(R.drawable.personal_center_infor_pressed);
                        break;
                    case R.id.rl_sweep_card_new:
                        rlSweepCardNew.setBackgroundResource(R.drawable.personal_center_infor_pressed);
                        break;
                    case R.id.rl_sweep_new:
                        rlSweepNew.setBackgroundResource(R.drawable.personal_center_infor_pressed);
                        break;
                }
                break;
        }
        // 80 ms after each non-down event, restores the idle look: the friend and manual rows get
        // the shape drawable, the two scan rows a transparent background. During a drag, each move
        // reapplies the pressed background and schedules another restore.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (v.getId()) {
                    case R.id.rl_friend_new:
                        rlFriendNew.setBackgroundResource(R.drawable.personal_center_infor_shape);
                        break;
                    case R.id.rl_manual_new:
                        rlManualNew.setBackgroundResource(R.drawable.personal_center_infor_shape);
                        break;
                    case R.id.rl_sweep_card_new:
                        rlSweepCardNew.setBackgroundResource(R.color.transparent);
                        break;
                    case R.id.rl_sweep_new:
                        rlSweepNew.setBackgroundResource(R.color.transparent);
                        break;
                }
            }
        }, 80);
        return false;
    }
}
