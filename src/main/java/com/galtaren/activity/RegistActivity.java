/*
 * Collects a new account's details, checks them on the form, registers them over the network and
 * then logs in. The phone, code and a preselected number arrive as Intent extras. When both the
 * number and the phone are present, onCreate reserves the number with a background request and
 * closes the screen if the reply is null. btn_next validates the fields in a fixed order before
 * register sends the request off the main thread, and the returned status code picks the toast. A
 * success sets mIsNext so that onDestroy skips the release request it otherwise sends for the
 * reserved number.
 */
package com.galtaren.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gg.framework.api.address.pay.GetPayOrderInfoRequestArgs;
import com.gg.framework.api.address.user_no.UserNoRequestArgs;
import com.gg.framework.api.address.user_no.UserNoResponseArgs;
import com.liudaixintongxun.contact.R;
import com.galtaren.account.GetUserNo;
import com.galtaren.account.GetUserNoList;
import com.galtaren.account.Login;
import com.galtaren.account.Register;
import com.galtaren.base.BaseActivity;
import com.galtaren.dialog.ConfirmDialog;
import com.galtaren.user.Pay;
import com.galtaren.util.CustomToastUtil;
import com.galtaren.util.DeviceUuidFactory;
import com.galtaren.util.ToastUtil;
import com.galtaren.util.XTHPreferenceUtils;

import java.util.UUID;

public class RegistActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = RegistActivity.class.getSimpleName();
    private String phone;
    private String code;
    // 通讯号
    private String tongxun;
    private Context mContext;
    private String  usetNick;
    private Register mRegister;
    private GetUserNo mUserNo;
    private String userPassword;
    private String userVerifyPassword;
    private Handler handler;
    /**
     * Kept in a field so onDestroy can cancel it; reassigned on every rv2 click.
     */
    private AsyncTask<String, Void, Integer> userNoTask;
    /**
     * Kept so onDestroy can cancel a registration still in flight.
     */
    private AsyncTask<String, Void, Integer> registerTask;
    private EditText et_user_no;
    private EditText et_name;
    private EditText et_nickname;
    private EditText et_password;
    private EditText et_verify_password;
    private EditText mEtReferees;
    private String  userNo;
    private String  userName;
    private Login mLongin;
    public String name;
    /**
     * 通过Intent传入的通讯号
     */
    private String mCommunicationNumber;
    /**
     * Set only when registration returns 200; onDestroy reads it to decide whether to release the
     * preselected number.
     */
    private boolean mIsNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regist);
        // On KITKAT and below the status-bar spacer view is hidden.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.ll_state_bar).setVisibility(View.GONE);
        }
        // Any of these extras may be null if the launching Intent lacks them; phone is later
        // parsed as a long.
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        mCommunicationNumber = getIntent().getStringExtra("communicationNumber");
        mContext = this;
        handler = new Handler();
        mRegister = new Register();
        mUserNo = new GetUserNo();
        mLongin = new Login();

        // The reservation runs only when both extras are non-empty; Long.parseLong throws
        // NumberFormatException if phone holds anything but an optional sign and digits.
        if(!TextUtils.isEmpty(mCommunicationNumber) && !TextUtils.isEmpty(phone)){
            GetPayOrderInfoRequestArgs requestArgs = new GetPayOrderInfoRequestArgs();
            requestArgs.setUserMobile(Long.parseLong(phone));
            requestArgs.setUserNo(mCommunicationNumber);
            choiceUserNo(requestArgs);
        }
        initView();

        Log.e(TAG, "onCreate: phone:" + phone + " mCommunicationNumber-"+mCommunicationNumber);
    }

    /**
     * 预选通信号
     */
    private void choiceUserNo(final GetPayOrderInfoRequestArgs requestArgs) {
        AsyncTask< Void, Void, UserNoResponseArgs> payCheckTask = new AsyncTask<Void, Void, UserNoResponseArgs>() {
            @Override
            protected UserNoResponseArgs doInBackground(Void... params) {
                GetUserNoList getUserNoList = new GetUserNoList();
                return getUserNoList.choiceUserNo(requestArgs);
            }

            @Override
            protected void onPostExecute(UserNoResponseArgs result) {
                super.onPostExecute(result);
                // A non-null reply is only logged. A null reply counts as failure: the toast is
                // shown and the activity finishes, and because mIsNext is still false, onDestroy
                // then sends the release request for the number.
                if (result != null ) {
                    String result1 = result.getResult();
                    Log.d(TAG, "onPostExecute: result "+result1);
                    return;
                }
                ToastUtil.showToast(RegistActivity.this, "选定失败,请重新选定");
                finish();
            }
        };
        payCheckTask.execute();
    }
    private void initView() {
        et_user_no = (EditText) findViewById(R.id.et_tongxun);
        if (mCommunicationNumber != null) {
            et_user_no.setText(mCommunicationNumber);
        }
        et_name = (EditText) findViewById(R.id.et_name);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        et_password = (EditText) findViewById(R.id.et_password);
        et_verify_password = (EditText) findViewById(R.id.et_confirm_password);
        mEtReferees = (EditText) findViewById(R.id.et_referees);
        ((RelativeLayout)findViewById(R.id.rl_help_edit)).setOnClickListener(this);
        findViewById(R.id.btn_mark_referees).setOnClickListener(this);
        ((RelativeLayout)findViewById(R.id.rv2)).setOnClickListener(this);
        final Button btn_next = (Button)findViewById(R.id.btn_next);
        btn_next.getPaint().setFakeBoldText(true);
        btn_next.setOnClickListener(this);
        ((RelativeLayout)findViewById(R.id.img_back)).setOnClickListener(this);
        // The number field cannot take keyboard focus, so its text comes from the Intent extra or
        // onActivityResult.
        et_user_no.setFocusable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_help_edit:
                Intent intent = new Intent(this,HelpFeedbackActivity.class);
                intent.putExtra("back_hint", 5);
                startActivity(intent);
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.rv2:
                // For a number of four or more characters the background check starts; for shorter
                // text a toast appears. In both cases the selection screen then opens with phone
                // and code, and this activity finishes.
                tongxun = et_user_no.getText().toString();
                if(tongxun.length()>=4){
                    checkUsreNo();
                }else{
                    Toast.makeText(RegistActivity.this, "请选取通讯号", Toast.LENGTH_SHORT).show();
                }
                Intent temp = new Intent();
                temp.setClass(this, CommunicationSelectActivity.class);
                temp.putExtra("phone",phone);
                temp.putExtra("code", code);
                startActivity(temp);
                finish();
                break;
            case R.id.btn_next:

                // The device UUID is taken before validation and carried through register to the
                // delayed login.
                UUID imei = new DeviceUuidFactory(this).getDeviceUuid();
                String userPassword = et_password.getText().toString();
                String userVerifyPassword = et_verify_password.getText().toString();
                // Checks run in this order: both passwords non-empty, both at least 6 characters,
                // equal, then name, nickname and number non-empty; the first failing check shows
                // its toast. For example, "abc123" and "abc124" pass the length check and stop at
                // the mismatch.
                if(!TextUtils.isEmpty(userPassword)
                        &&!TextUtils.isEmpty(userVerifyPassword)) {
                    if (userPassword.length() >= 6 && userVerifyPassword.length() >= 6) {
                        if(userPassword.equals(userVerifyPassword)) {

                            if(et_name.getText().length()>0
                                    &&et_nickname.getText().length()>0
                                    &&et_user_no.getText().length()>0){

                                String referees = mEtReferees.getText().toString();
                                // The referrer is compared with the number from the Intent, not
                                // the field's current text; a match shows a toast and the break
                                // leaves the switch without registering.
                                if(TextUtils.equals(referees,mCommunicationNumber)){
                                    Toast.makeText(this, "推荐人不可为自己", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                register(imei);
                            } else if (et_name.getText().length() <= 0) {
                                Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
                            } else if (et_nickname.getText().length() <= 0) {
                                Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
                            } else if (et_user_no.getText().length() <= 0) {
                                Toast.makeText(this,"请选取通讯号",Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(this, "密码最小长度为六位", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_mark_referees:
                showReward();
                break;
        }
    }

    /**
     * 显示奖励
     */
    private void showReward() {
        View view = LayoutInflater.from(this).inflate(R.layout.login_hint_dialog_layout, null);
        // Builds a centered ConfirmDialog from the hint layout with a vertical offset of -0.14f;
        // the positive button only dismisses it.
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this, Gravity.CENTER, -0.14f);
        builder.setContentView(view);
        builder.setTitleBold(true).setTitle("填写奖励").setContentText("购买通讯号花费的20%,将返回至您的钱包,并可提现!");
        builder.setPositiveButton("好", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ConfirmDialog dialog1 = builder.create();
        dialog1.show();
    }

    /**
     * 检查通信号
     */
    private void checkUsreNo(){
        userNoTask = new AsyncTask<String, Void, Integer>() {
            @Override
            protected Integer doInBackground(String... params) {
                // The execute argument is not read; the number is taken from et_user_no here
                // instead.
                String userNumber = et_user_no.getText().toString();
                return mUserNo.getUserNo(userNumber);
            }

            @Override
            protected void onPostExecute(Integer integer) {
                // Only result 1 gives feedback (the number is already registered); every other
                // value is silently ignored.
                switch (integer){
                    case 1:{
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, "此通讯号已经注册！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }break;
                }
                super.onPostExecute(integer);
            }
        };
        userNoTask.execute("number");
    }

    private void register(final UUID imei){
        // Snapshots the form into fields so the background request and the delayed login both use
        // the same number and password.
        userNo = et_user_no.getText().toString();
        userName = et_name.getText().toString();
        usetNick = et_nickname.getText().toString();
        userPassword = et_password.getText().toString();
        userVerifyPassword = et_verify_password.getText().toString();
        String refereesText = mEtReferees.getText().toString();
        // An empty referrer is replaced by the fixed value 1001 before sending.
        if(TextUtils.isEmpty(refereesText)){
            refereesText = "1001";
        }
        final String referees = refereesText;
        registerTask = new AsyncTask<String, Void, Integer>() {
            @Override
            protected Integer doInBackground(String... params) {
                return mRegister.register(userNo, userName, usetNick, userPassword, userVerifyPassword,phone,code, referees);
            }

            @Override
            protected void onPostExecute(Integer integer) {
                Log.e(TAG, "onPostExecute: result:"+integer );
                switch (integer){
                    // On 200 the MD5 password flag is stored, mIsNext marks the number as kept, a
                    // hint toast is shown, and login with the same number, password and UUID runs
                    // 2000 ms later through the main-thread handler.
                    case 200:{//保存成功
                        // 标识密码是否进行了MD5加密保存
                        XTHPreferenceUtils.getInstance().setPWisMD5(true);
                        mIsNext = true;
                        CustomToastUtil customToastUtil = new CustomToastUtil(RegistActivity.this,getResources().getString(R.string.regist_finish_hint));
                        customToastUtil.show();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mLongin.executeLogin(RegistActivity.this,userNo,userPassword,true,false,imei);
                            }
                        },2000);

                    }break;
                    case 500: {//保存失败
                        ToastUtil.showToast(mContext, mContext.getString(R.string.save_failure_hint));
                    }break;
                    case 403:{//消息验证失败
                        Toast.makeText(mContext,getResources().getString(R.string.Verification),Toast.LENGTH_SHORT).show();
                    }break;
                    // Codes other than 200, 500, 403 and 404 produce no feedback.
                    case 404:{
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                String fail_hint = getResources().getString(R.string.fail_hint);
                                Toast.makeText(mContext,fail_hint, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }break;
                }
                super.onPostExecute(integer);
            }
        };
        registerTask.execute(name);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult: requestCode:"+requestCode+" resultCode:"+resultCode );
        // Only request code 3 with non-null data updates the number. The extra is read as an int
        // with default 0, so a missing extra puts "0" in the field.
        if(requestCode==3 && data != null){

            int communicationNumber = data.getIntExtra("communicationNumber", 0);
            et_user_no.setText(communicationNumber+"");
        }
    }

    @Override
    protected void onDestroy() {
        Log.e(TAG, "onDestroy: mIsNext-"+mIsNext);
        super.onDestroy();
        // cancel(true) interrupts doInBackground, and AsyncTask then skips onPostExecute, so no
        // toast or delayed login is queued after destruction.
        if(registerTask!=null){
            registerTask.cancel(true);
        }

        if(userNoTask!=null){
            userNoTask.cancel(true);
        }

        // The reserved number is released unless registration succeeded. This also runs after the
        // rv2 path and after a failed reservation finishes the activity.
        if(!TextUtils.isEmpty(mCommunicationNumber)&&!mIsNext){
            UserNoRequestArgs requestArgs = new UserNoRequestArgs();
            requestArgs.setUserNo(mCommunicationNumber);
            payCancel(requestArgs);
        }
    }
    private void payCancel(final UserNoRequestArgs requestArgs) {
        AsyncTask< Void, Void, UserNoResponseArgs> payCheckTask = new AsyncTask<Void, Void, UserNoResponseArgs>() {
            @Override
            protected UserNoResponseArgs doInBackground(Void... params) {
                Pay pay = new Pay();
                return pay.payCancel(requestArgs);
            }

            @Override
            protected void onPostExecute(UserNoResponseArgs result) {
                super.onPostExecute(result);
                // The release reply is only logged; a null reply is ignored.
                if (result != null ) {
                    String result1 = result.getResult();
                    Log.d(TAG, "payCancel: result "+result1);
                    return;
                }
            }
        };
        payCheckTask.execute();
    }
    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: " );
    }

    private String GetTel() {

        // Reads the SIM line number, substitutes "1" when it is empty, and strips a "+86" prefix,
        // so "+86123" becomes "123".
        TelephonyManager telephonyManager = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        String phone = telephonyManager.getLine1Number();
        String iccid = telephonyManager.getSimSerialNumber();
        String imsi = telephonyManager.getSubscriberId();
        if(TextUtils.isEmpty(phone)){
            phone = "1";
        }
        String number = phone.replace("+86","");
        return number;
    }
}
