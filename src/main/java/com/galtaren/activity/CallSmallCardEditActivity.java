/*
 * Edits the user's small card: loads PersonInfo from UserDao into editable fields, picks a sex
 * through a popup radio group, and changes the head through PhotoAlbumActivity. Saving writes the
 * fields back to UserDao and then uploads them in an AsyncTask whose status code decides the
 * outcome. The "isGuide" extra turns the screen into a guide step: the save button reads as a next
 * step, cancel is hidden, and a successful save sends "guide_end_jump". Outside guide mode a
 * successful save returns result code 1, which makes CallSmallCardActivity reload. A local
 * receiver for "action_head_changed" refreshes the head image until onDestroy unregisters it.
 */
package com.galtaren.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.liudaixintongxun.contact.R;
import com.galtaren.base.BaseActivity;
import com.galtaren.data.PersonInfo;
import com.galtaren.dialog.PopupWindowRadioGroup;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.UserInfo;
import com.galtaren.util.BitmapUtils;
import com.galtaren.util.NetworkUtils;
import com.galtaren.util.ToastUtil;
import com.galtaren.util.UiUtils;
import com.galtaren.util.XTHPreferenceUtils;
import com.galtaren.view.RoundImageViewByXfermode;

public class CallSmallCardEditActivity extends BaseActivity implements View.OnClickListener,
        PopupWindowRadioGroup.OnCheckedChangeListener{

    private String TAG = CallSmallCardEditActivity.class.getSimpleName();
    private RoundImageViewByXfermode mRoundHead;

    private EditText mEtShort;
    private EditText mEtLocation;
    private EditText mEtProfessional;

    private UserDao mUserDao;
    private PersonInfo mPerson;

    /**
     * Popup views, replaced each time initSexPopWindow builds a new popup.
     */
    RadioButton radio1,radio2;
    PopupWindow sexWindow;
    PopupWindowRadioGroup mRadi;
    LinearLayout lv_male,lv_female;

    /**
     * Read once from the launching intent in onCreate, defaulting to false.
     */
    private boolean isGuide;
    private Button mBtnSexEdit;
    /**
     * Used only to post the popup dismissal 200 ms after a choice.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_smll_card_edit_activiy);

        mUserDao = new UserDao();
        mHandler = new Handler();
        isGuide = getIntent().getBooleanExtra("isGuide", false);

        initView();
    }

    private void initView() {

        Button btnStorage = (Button) findViewById(R.id.btn_call_stroage);
        btnStorage.setOnClickListener(this);

        Button btnCancel = (Button) findViewById(R.id.btn_call_cancel);
        btnCancel.setOnClickListener(this);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);

        if (isGuide){
            btnStorage.setText("下一步");
            btnCancel.setVisibility(View.GONE);
            tv_title.setText("3/3 编辑小名片");
        }

        // saveInfo mutates and saves this same object, so it must be loaded before any save.
        mPerson = mUserDao.getPersonInfo();

        /*
            头像部分
         */
        mRoundHead = (RoundImageViewByXfermode) findViewById(R.id.round_head_edit);
        mRoundHead.setOnClickListener(this);
        mRoundHead.setType(1);

        TextView tv_changeHead = (TextView) findViewById(R.id.tv_change_head);
        tv_changeHead.setOnClickListener(this);

        // Same path as the card screen; when no file exists the view keeps its layout image and no
        // download is started here.
        String fileName = BitmapUtils.file_name + BitmapUtils.head_name;
        Bitmap bitmap = BitmapUtils.getBitmap(fileName);
        if (bitmap != null){
            mRoundHead.setImageBitmap(bitmap);
            mRoundHead.setBorderColor(ContextCompat.getColor(this, R.color.head_border_color));
        }
        /*
            昵称部分
         */
        mEtShort = (EditText) findViewById(R.id.et_short);
        String short_name = mPerson.getUserNick();
        if (!TextUtils.isEmpty(short_name)){
            mEtShort.setText(short_name);
            // Places the cursor after the existing nickname.
            mEtShort.setSelection(short_name.length());
        } else {
            mEtShort.setHint("例:王先生或小王");
        }

        /*
            性别部分
         */
        mBtnSexEdit = (Button) findViewById(R.id.btn_sex_edit);
        mBtnSexEdit.setOnClickListener(this);
        String sex = mPerson.getUserSex();
        // The button text is the working value for sex: initSexPopWindow reads it to preselect a
        // radio button and saveInfo saves it.
        mBtnSexEdit.setText(sex);


        /*
            所在位置
         */
        mEtLocation = (EditText) findViewById(R.id.et_location);
        String location = mPerson.getSite();
        mEtLocation.setText(location);
        /*
            职业
         */
        mEtProfessional = (EditText) findViewById(R.id.et_professional);
        String professional = mPerson.getSocialQQ();
        mEtProfessional.setText(professional);

        // initView runs only from onCreate here, so the receiver is registered once per activity
        // instance.
        registerReceivers();
    }



    public void registerReceivers() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_head_changed");

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.d(TAG, "onReceive: action " + action);
                //当收到更换头像时
                switch (action) {
                    case "action_head_changed":
                        String fileName = BitmapUtils.file_name + BitmapUtils.head_name;
                        Bitmap headBitmap = BitmapUtils.getBitmap(fileName);
                        if (headBitmap != null) {
                            mRoundHead.setImageBitmap(headBitmap);
                            mRoundHead.setBorderColor(ContextCompat.getColor(CallSmallCardEditActivity.this, R.color.head_border_color));
                        }
                        break;
                }
            }
        };
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver broadcastReceiver;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_call_stroage:
                // Without a network nothing is saved, not even locally; the toast is shown and the
                // switch exits.
                if (!NetworkUtils.isNetworkAvailable()){
                    ToastUtil.showToast(this, getString(R.string.not_net_hint));
                    break;
                }
                saveInfo();
                break;
            case R.id.btn_call_cancel:
                if (isGuide){
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("guide_end_jump"));
                }
                finish();
                // Enter animation 0 with the edit-exit animation, used by each exit path that
                // finishes outside guide mode.
                overridePendingTransition(0, R.anim.view_to_edit_exit_anim);
                break;
            case R.id.btn_sex_edit:
                // A second tap on the sex button closes an open popup; otherwise a fresh popup is
                // built each time.
                if (sexWindow != null && sexWindow.isShowing()){
                    sexWindow.dismiss();
                } else {
                    initSexPopWindow();
                    // Shown below the button, shifted 20 dp right and 70 dp up after conversion
                    // with UiUtils.dp2px.
                    sexWindow.showAsDropDown(v, UiUtils.dp2px(this, 20f), -UiUtils.dp2px(this, 70f));
                }
                break;
            case R.id.tv_change_head:
            // Both the head image and the change-head text open the same picker with the same
            // extras.
            case R.id.round_head_edit:
                Intent intent = new Intent(CallSmallCardEditActivity.this, PhotoAlbumActivity.class);
                intent.putExtra("flag", "1");
                intent.putExtra("isFriendHead", false);
                intent.putExtra("class", CallSmallCardEditActivity.class.getSimpleName());
                intent.putExtra("headname", BitmapUtils.head_name);

                startActivity(intent);
                overridePendingTransition(R.anim.head_preview_enter_anim, R.anim.head_preview_exit_anim);
                break;
            default:
                break;
        }
    }

    private void initSexPopWindow(){
        View contentvView = getLayoutInflater().inflate(R.layout.popwindow_sex, null);
        // 创建PopupWindow实例
        sexWindow = new PopupWindow(contentvView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        sexWindow.setOutsideTouchable(true);
        //控制弹出时的背景
        final WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = 0.4f;
        getWindow().setAttributes(attributes);

        sexWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                attributes.alpha = 1f;
                getWindow().setAttributes(attributes);
            }
        });
        //查找控件
        mRadi = (PopupWindowRadioGroup) contentvView
                .findViewById(R.id.radioGroup);

        radio1 = (RadioButton) contentvView.findViewById(R.id.radio1);
        radio2 = (RadioButton) contentvView.findViewById(R.id.radio2);

        // Preselects from the button text; any text other than "男" or "女", including empty, falls
        // back to the stored choice in getState.
        String sex = mBtnSexEdit.getText().toString();

        if (TextUtils.equals("男", sex)){
            radio1.setChecked(true);
            radio2.setChecked(false);
        } else if (TextUtils.equals("女", sex)){
            radio1.setChecked(false);
            radio2.setChecked(true);
        } else {
            getState();
        }

        // The listener is attached after preselection, so the setChecked calls above run before
        // this group has a listener.
        mRadi.setOnCheckedChangeListener(this);
        // 监听圆点和文字部分
        lv_male = (LinearLayout) contentvView.findViewById(R.id.male);
        // Taps on a whole row check its radio button and clear the other, so tapping the text also
        // selects.
        lv_male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio1.setChecked(true);
                radio2.setChecked(false);
            }
        });
        lv_female = (LinearLayout) contentvView.findViewById(R.id.female);
        lv_female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio1.setChecked(false);
                radio2.setChecked(true);
            }
        });
    }

    private void saveInfo() {
        if (mPerson != null){
            // Every field is saved as typed, empty strings included; sex is the button text, empty
            // if never chosen.
            String short_name = mEtShort.getText().toString();
            mPerson.setUserNick(short_name);

            String professional = mEtProfessional.getText().toString();
            mPerson.setSocialQQ(professional);

            String location = mEtLocation.getText().toString();
            mPerson.setSite(location);

            String sex = mBtnSexEdit.getText().toString();
            mPerson.setUserSex(sex);

            // The local save comes before the upload, so the local copy keeps the edits even when
            // the upload fails.
            mUserDao.savePersonInfo(mPerson);

            executeSetUserInfo(this, mPerson);
        }
    }

    private void getState() {
        // Compares the stored value, written by onCheckedChanged as a radio button's view id, with
        // the ids in this popup; if neither matches, both buttons keep their inflated state.
        if (XTHPreferenceUtils.getInstance().getMale() == radio1.getId()) {
            radio1.setChecked(true);
            radio2.setChecked(false);
        } else if (XTHPreferenceUtils.getInstance().getMale() == radio2.getId()) {
            radio1.setChecked(false);
            radio2.setChecked(true);
        }
    }


    //上传用户信息
    private void executeSetUserInfo(final Context context, final PersonInfo personInfo){
        // setUserInfo runs off the main thread; onPostExecute runs on it and maps 200 to success,
        // 500 to save_failure_hint and any other code to a generic failure toast.
        new AsyncTask<Void, Void, Integer>(){
            @Override
            protected Integer doInBackground(Void... params) {
                return new UserInfo().setUserInfo(context, personInfo);
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (result == 200){
                    ToastUtil.showToast(CallSmallCardEditActivity.this, getString(R.string.save_successful_hint));

                    if (isGuide){
                        LocalBroadcastManager.getInstance(CallSmallCardEditActivity.this).sendBroadcast(new Intent("guide_end_jump"));
                        finish();
                    } else {
                        // Result code 1 is what CallSmallCardActivity checks; the intent's target
                        // class is only carried along.
                        setResult(1, new Intent(CallSmallCardEditActivity.this, CallSmallCardActivity.class));
                        finish();
                        overridePendingTransition(0, R.anim.view_to_edit_exit_anim);
                    }
                } else if (result == 500){
                    ToastUtil.showToast(CallSmallCardEditActivity.this, getString(R.string.save_failure_hint));
                } else {
                    ToastUtil.showToast(CallSmallCardEditActivity.this, "保存失败!");
                }
            }
        }.execute();
    }

    /**
     * 重写返回方法
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean canFinish = true;
        // Back finishes at once with the exit animation and returns true, with no save, no guide
        // broadcast and no result code 1.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            overridePendingTransition(0, R.anim.view_to_edit_exit_anim);
        } else{
            canFinish = super.onKeyDown(keyCode, event);
        }
        return canFinish;
    }

    //这是PopupWindowRadioGroup.OnCheckedChangeListener的方法
    @Override
    public void onCheckedChanged(PopupWindowRadioGroup popupRadioGroup, int checkedId) {
        // A choice sets the button label, stores the checked id through setMale for getState, and
        // posts the dismissal 200 ms later instead of closing the popup immediately.
        if (popupRadioGroup.getId() == R.id.radioGroup) {
            //此处保存单选按钮的选中状态
            if (checkedId == radio1.getId()) {
                mBtnSexEdit.setText("男");
                XTHPreferenceUtils.getInstance().setMale(checkedId);

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // sexWindow is read when the runnable runs, so it dismisses whichever
                        // popup the field then holds.
                        sexWindow.dismiss();
                    }
                }, 200);
            } else if (checkedId == radio2.getId()) {
                mBtnSexEdit.setText("女");
                XTHPreferenceUtils.getInstance().setMale(checkedId);

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sexWindow.dismiss();
                    }
                }, 200);
            }
        }
    }

    /**
     * 销毁接收器
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the single receiver registered from onCreate.
        if (broadcastManager != null && broadcastReceiver != null) {
            broadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }
}
