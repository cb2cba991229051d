/*
 * Runs the sign-in screen. On creation, a stored login number and password skip the form: with
 * network it logs in directly, and offline it opens MainActivity. Otherwise the form is built with
 * two modes, tracked by isUserNoLogin and switched by the SMS button: account number plus
 * password, or phone plus numeric SMS code. The login button checks input for the current mode and
 * re-checks permissions on Android M and up. It then either resolves an 11-character account to a
 * user number, exchanges phone and code for credentials, or logs in directly, and every path ends
 * in Login.executeLogin. LoginActivityPermissionsDispatcher calls back into loadUuid and
 * loadStorage once permissions are held.
 */
package com.galtaren.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gg.framework.api.address.login.LoginResponseArgs;
import com.gg.framework.api.address.login.entity.LoginInfo;
import com.gg.framework.api.address.user.GetLoginPhoneUserNoResponseArgs;
import com.liudaixintongxun.contact.R;
import com.galtaren.account.Login;
import com.galtaren.account.SmsCode;
import com.galtaren.base.BaseActivity;
import com.galtaren.dialog.CustomDialog;
import com.galtaren.user.UserInfo;
import com.galtaren.util.DeviceUuidFactory;
import com.galtaren.util.NetworkUtils;
import com.galtaren.util.PermissionsUtils;
import com.galtaren.util.StatusBarUtils;
import com.galtaren.util.TimeCount;
import com.galtaren.util.ToastUtil;
import com.galtaren.util.XTHPreferenceUtils;

import java.util.UUID;

/**
 * Description: 登录模块
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private String TAG = LoginActivity.class.getSimpleName();
    private Button mBtnNoreg, btnGetSms, btnSmsLogin;
    private Button mHostBnt;
    private EditText etPhone, etPwd;
    private ImageView img_clear_phone, img_clear_pw;
    private TextView mBtnforgetPassword;
    /**
     * Mirrors the cb_sync checkbox and is passed to every executeLogin call as its fifth argument.
     */
    private boolean isHostLogin;
    private CheckBox mCb_sync;
    private Login mLogin;                    //新通话登录模块
    private RelativeLayout mRlGetSms;
    private SmsCode mSms;
    private boolean isUserNoLogin = true;    //用于辨别是否已通讯号登陆,true为以通讯号登陆
    /**
     * Set only by loadUuid; until then it is null, and that null is what executeLogin receives.
     */
    private UUID mDeviceUuid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored credentials decide whether the form is shown at all; both must be non-empty to
        // skip it.
        String loginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        String password = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
        boolean isFirstOpenApp = XTHPreferenceUtils.getInstance().isFirstOpenApp();
        Log.d(TAG, "onCreate  firstOpenApp " + isFirstOpenApp + " loginno " + loginNo);
        if (!TextUtils.isEmpty(loginNo) && !TextUtils.isEmpty(password)) {
            if (NetworkUtils.isNetworkAvailable()) {
                // Auto-login path: no layout is inflated and the fields stay null, so this branch
                // uses its own Login and a freshly read device UUID.
                Login login = new Login();
                DeviceUuidFactory uuidFactory = new DeviceUuidFactory(this);
                login.exeLogin(this, loginNo, password, true, uuidFactory.getDeviceUuid());

            } else {
                // Offline with stored credentials opens MainActivity without contacting the
                // server; finish keeps back from returning to a blank screen.
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            }
        } else {
            setContentView(R.layout.activity_login);
            StatusBarUtils.hideStateBar(this);
            mLogin = new Login();
            mSms = new SmsCode();
            // The first-open flag is cleared only when the form is actually shown.
            XTHPreferenceUtils.getInstance().setFirstOpenApp(false);
            initView();
        }


    }

    /**
     * Binds the form widgets and listeners in account mode, then obtains the device UUID or asks
     * for the permissions that guard it.
     */
    private void initView() {
        etPhone = (EditText) findViewById(R.id.et_account);
        etPwd = (EditText) findViewById(R.id.et_password);
        mHostBnt = (Button) findViewById(R.id.btn_hostLogin);
        mHostBnt.setOnClickListener(this);
        // This watcher reads img_clear_phone and etPwd, which are assigned further down; that
        // works because it only runs on later text changes.
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    img_clear_phone.setVisibility(View.VISIBLE);
                    // The login button is styled as selected when the account has at least 4
                    // characters and the password at least 1. For example, "1234" with "a" selects
                    // it, and "123" with "a" does not. The password watcher below applies the same
                    // rule.
                    if (s.length() >= 4 && etPwd.getText().length() >= 1) {
                        mHostBnt.setSelected(true);
                    } else {
                        mHostBnt.setSelected(false);
                    }
                } else {
                    img_clear_phone.setVisibility(View.INVISIBLE);
                    mHostBnt.setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        img_clear_phone = (ImageView) findViewById(R.id.img_clerphone);
        img_clear_phone.setOnClickListener(this);
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    // The password clear icon appears only in account mode; SMS mode keeps it
                    // hidden.
                    if (isUserNoLogin && img_clear_pw.getVisibility() != View.VISIBLE)
                        img_clear_pw.setVisibility(View.VISIBLE);
                    if (s.length() >= 1 && etPhone.getText().length() >= 4) {
                        mHostBnt.setSelected(true);
                    } else {
                        mHostBnt.setSelected(false);
                    }
                } else {
                    if (img_clear_pw.getVisibility() != View.INVISIBLE)
                        img_clear_pw.setVisibility(View.INVISIBLE);
                    mHostBnt.setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        img_clear_pw = (ImageView) findViewById(R.id.img_clerpw);
        img_clear_pw.setOnClickListener(this);
        etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        mBtnforgetPassword = (TextView) findViewById(R.id.forget_password);
        mBtnforgetPassword.setOnClickListener(this);
        // The form opens in account mode, so the MD5 flag starts true; the SMS toggle flips it
        // together with isUserNoLogin.
        XTHPreferenceUtils.getInstance().setPWisMD5(true);
        mBtnNoreg = (Button) findViewById(R.id.btn_no_reg);
        mBtnNoreg.setOnClickListener(this);
        btnSmsLogin = (Button) findViewById(R.id.btn_sms_login);
        btnSmsLogin.setOnClickListener(this);
        mCb_sync = (CheckBox) findViewById(R.id.cb_sync);
        mCb_sync.setOnCheckedChangeListener(this);
        mRlGetSms = (RelativeLayout) findViewById(R.id.rl_get_sms);
        btnGetSms = (Button) findViewById(R.id.btn_get_sms);
        btnGetSms.setOnClickListener(this);

        // Each missing permission starts its own dispatcher check. If phone state is already
        // granted, loadUuid is not called here, so mDeviceUuid stays null until the login button's
        // check at the M branch loads it directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //在androidM或以上的版本动态请求权限
            boolean permission = PermissionsUtils.isAppliedPermission(this, Manifest.permission.READ_PHONE_STATE);
            boolean appliedPermission = PermissionsUtils.isAppliedPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            boolean appliedPermission1 = PermissionsUtils.isAppliedPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Log.d(TAG, "initView: permission " + permission);
            Log.d(TAG, "initView: appliedPermission " + appliedPermission);
            if (!permission) {
                LoginActivityPermissionsDispatcher.loadUuidWithCheck(this);
            }
            if (!appliedPermission || !appliedPermission1) {
                LoginActivityPermissionsDispatcher.loadStorageWithCheck(this);
            }
        } else {
            loadUuid();
        }
    }

    /**
     * Reached directly below Android M, or through the dispatcher once READ_PHONE_STATE is held.
     */
    public void loadUuid() {
        DeviceUuidFactory uuidFactory = new DeviceUuidFactory(LoginActivity.this);
        mDeviceUuid = uuidFactory.getDeviceUuid();
    }

    /**
     * Has no body, so the only effect of loadStorageWithCheck is the storage permission request
     * itself.
     */
    public void loadStorage() {
    }

    /**
     * Warns the user, then requests both permission groups again.
     */
    public void readPhoneDenied() {
        String s = "拒绝权限将对您的账号信息安全造成危险,请允许";
        ToastUtil.showToast(this, s);
        //申请存储读写和手机
        LoginActivityPermissionsDispatcher.loadUuidWithCheck(this);
        LoginActivityPermissionsDispatcher.loadStorageWithCheck(this);
    }

    /**
     * Shows where to grant the permissions, opens the app's settings screen through
     * PermissionsUtils, and closes this screen.
     */
    public void askAgain() {
        final String s = "请在 权限 选项中点击 手机以及存储 开放权限";
        ToastUtil.showToast(this, s);
        PermissionsUtils.getAppDetailSettingIntent(this);
        finish();
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only isHostLogin changes state here: setChecked with the value the box already holds
        // leaves the box as it is.
        if (isChecked) {
            mCb_sync.setChecked(isChecked);
        } else {
            mCb_sync.setChecked(isChecked);
        }
        isHostLogin = isChecked;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats on every return to the screen while offline; it only warns and blocks nothing.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(this, getString(R.string.login_not_network_hint));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the dispatcher can run loadUuid or loadStorage once the request
        // is granted.
        LoginActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_no_reg://无帐号用户
                startActivity(new Intent(this, PhoneVerifyActivity.class));
                break;
            case R.id.btn_get_sms:
                if (mSms != null) {
                    String phone = etPhone.getText().toString();
                    // The phone needs at least 11 characters; a 10-digit entry is rejected before
                    // any request is made.
                    if (TextUtils.isEmpty(phone) || phone.length() < 11) {
                        ToastUtil.showToast(this, "手机号码输入错误");
                    } else if (!NetworkUtils.isNetworkAvailable()) {
                        ToastUtil.showToast(this, getString(R.string.not_net_hint));
                    } else {
                        mSms.getSmsCode(this, phone);
                        // The countdown object is given the send button so it can drive that
                        // button while running.
                        TimeCount time = new TimeCount(60000, 1000, btnGetSms);
                        time.start();
                        if (etPwd != null) {
                            // Clears and focuses the code field so the user can type the code that
                            // was just requested.
                            etPwd.setText(null);
                            etPwd.setFocusable(true);
                            etPwd.setFocusableInTouchMode(true);
                            etPwd.requestFocus();
                        }

                    }
                }
                break;

            case R.id.btn_sms_login://验证码登録
                // The same button toggles the mode: it enters SMS mode from account mode while the
                // SMS row is hidden, and otherwise returns to account mode.
                if (isUserNoLogin && mRlGetSms.getVisibility() != View.VISIBLE) {
                    mRlGetSms.setVisibility(View.VISIBLE);
                    isUserNoLogin = false;
                    XTHPreferenceUtils.getInstance().setPWisMD5(false);
                    if (etPhone != null) {
                        etPhone.setHint("输入手机号");
                        String phone = etPhone.getText().toString();
                        // Text of 6 characters or fewer is cleared on entering SMS mode, since it
                        // cannot be a full phone number; longer text is kept.
                        if (phone.length() <= 6) {
                            etPhone.setText(null);
                        }
                    }
                    if (etPwd != null) {
                        etPwd.setHint("输入验证码");
                        etPwd.setText(null);
                        // The code field switches to numeric input, which also drops the password
                        // masking.
                        etPwd.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                    if (btnSmsLogin != null) {
                        btnSmsLogin.setText("通讯号登陆");
                    }
                    if (img_clear_pw.getVisibility() != View.INVISIBLE)
                        img_clear_pw.setVisibility(View.INVISIBLE);
                } else {
                    // Returning to account mode clears both fields and restores masked password
                    // input.
                    XTHPreferenceUtils.getInstance().setPWisMD5(true);
                    mRlGetSms.setVisibility(View.GONE);
                    isUserNoLogin = true;
                    if (btnSmsLogin != null) {
                        btnSmsLogin.setText("验证码登陆");
                    }
                    if (etPhone != null) {
                        etPhone.setHint("通讯身份号/手机号");
                        etPhone.setText(null);
                    }
                    if (etPwd != null) {
                        etPwd.setHint("密码");
                        etPwd.setText(null);
                        etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                }
                break;
            case R.id.forget_password:
                Intent intent = new Intent(LoginActivity.this, PhoneTwoVerifyActivity.class);
                intent.putExtra("temp", "1");
                // The phone is prefilled on the next screen only when exactly 11 characters are
                // entered.
                if (etPhone.length() == 11) intent.putExtra("phone", etPhone.getText().toString());
                startActivity(intent);
                break;
            case R.id.btn_hostLogin://登录
                String login_loginNo = etPhone.getText().toString();
                String login_pwd = etPwd.getText().toString();
                // Account mode needs an account of at least 4 characters and any password. SMS
                // mode needs a phone of at least 11 characters and a code of 6 or more digits
                // only. For example, "12345" and "12a456" are rejected, and "123456" passes.
                if (isUserNoLogin) {
                    if (TextUtils.isEmpty(login_loginNo) || login_loginNo.length() < 4) {
                        ToastUtil.showToast(this, "账号输入错误");
                        return;
                    } else if (TextUtils.isEmpty(login_pwd)) {
                        ToastUtil.showToast(this, "请输入密码");
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(login_loginNo) || login_loginNo.length() < 11) {
                        ToastUtil.showToast(this, "手机号输入错误");
                        return;
                    } else if (TextUtils.isEmpty(login_pwd) || login_pwd.length() < 6 || !TextUtils.isDigitsOnly(login_pwd)) {
                        ToastUtil.showToast(this, "验证码输入错误");
                        return;
                    }
                }
                // Permission requests answer asynchronously, so login continues below with
                // whatever mDeviceUuid holds now, possibly null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //在androidM或以上的版本动态请求权限
                    if (mDeviceUuid == null) {
                        LoginActivityPermissionsDispatcher.loadUuidWithCheck(this);
                    }
                    boolean storage = PermissionsUtils.isAppliedPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    boolean storage1 = PermissionsUtils.isAppliedPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (!storage || !storage1)
                        LoginActivityPermissionsDispatcher.loadStorageWithCheck(this);
                }
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtil.showToast(this, "请检查网络是否正常");
                } else {
                    if (isUserNoLogin) {
                        // Exactly 11 characters are taken as a phone number and resolved to a user
                        // number first; any other length goes straight to executeLogin.
                        if (login_loginNo.length() == 11) {
                            //手机号登陆先获取通讯号
                            getLoginPhoneUserNo(login_pwd, login_loginNo);
                        } else {
                            // The password is passed as typed; the MD5 flag set for this mode
                            // travels through preferences, not through this call.
                            mLogin.executeLogin(this, login_loginNo, login_pwd, false, isHostLogin, mDeviceUuid);
                        }
                    } else {
                        //通过手机号登陆
                        smsLogin(login_loginNo, login_pwd);
                    }
                }
                break;
            // The clear icons empty their fields, which makes the watchers hide the icon and
            // deselect the login button.
            case R.id.img_clerphone:
                etPhone.setText(null);
                break;
            case R.id.img_clerpw:
                etPwd.setText(null);
            default:
                break;
        }
    }

    /**
     * Looks up the user number for a phone and password off the main thread, then logs in on the
     * main thread with that number and the same password. A null response or an empty user number
     * only shows a toast.
     */
    private void getLoginPhoneUserNo(final String passWord, final String phone) {
        new AsyncTask<Void, Void, GetLoginPhoneUserNoResponseArgs>() {
            @Override
            protected GetLoginPhoneUserNoResponseArgs doInBackground(Void... voids) {
                UserInfo userInfo = new UserInfo();
                return userInfo.getLoginPhoneUserNo(passWord, phone);
            }

            @Override
            protected void onPostExecute(GetLoginPhoneUserNoResponseArgs s) {
                super.onPostExecute(s);
                if (s != null) {
                    String userNo = s.getUserNo();
                    if (TextUtils.isEmpty(userNo)) {
                        ToastUtil.showToast(LoginActivity.this, "登录号码不存在,请检查");
                    } else
                        mLogin.executeLogin(LoginActivity.this, userNo, passWord, false, isHostLogin, mDeviceUuid);
                } else {
                    ToastUtil.showToast(LoginActivity.this,"请检查登录号码是否有误,请检查");
                }
            }
        }.execute();
    }

    /**
     * Builds a titled dialog from header and content; both of its buttons only dismiss it.
     */
    private void showDialog(String header, String content, boolean isClick, String positiveTxt, String negativeTxt) {
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
        builder.setContent(content).setTitle(header);
        builder.setPositiveTextColor(getResources().getColor(R.color.btn_call));
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen and ends the whole process with System.exit(0), consuming the
        // key event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            System.exit(0);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Exchanges phone and SMS code for credentials off the main thread. A state code of 200 logs
     * in with the returned login number and password, and 403 and 500 show a toast. Any other code
     * does nothing.
     */
    private void smsLogin(final String phone, final String smsCode) {
        new AsyncTask<Void, Void, LoginResponseArgs>() {
            @Override
            protected LoginResponseArgs doInBackground(Void... voids) {
                return mLogin.login(phone, smsCode);
            }

            @Override
            protected void onPostExecute(LoginResponseArgs s) {
                super.onPostExecute(s);
                LoginInfo loginInfo = s.getLoginInfo();
                int stateCode = loginInfo.getStateCode();
                if (stateCode == 200) {
                    mLogin.executeLogin(LoginActivity.this, loginInfo.getLoginNo(), loginInfo.getPassword(), false, isHostLogin, mDeviceUuid);
                } else if (stateCode == 403) {
                    ToastUtil.showToast(LoginActivity.this, "登陆失败,请检查验证码和手机号正确!");
                } else if (stateCode == 500) {
                    ToastUtil.showToast(LoginActivity.this, "服务器错误！");
                }
            }
        }.execute();
    }
}
