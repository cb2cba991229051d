/*
 * Verification step for a password reset. The phone field is prefilled from the "phone" extra only
 * when it has exactly 11 characters. The SMS button requests a code through SmsCode and starts a
 * countdown on that button. Next forwards the number and the entered code to
 * ResetPassWordActivity. The back view and the back key both open LoginActivity.
 */
package com.galtaren.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.liudaixintongxun.contact.R;
import com.galtaren.account.SmsCode;
import com.galtaren.base.BaseActivity;
import com.galtaren.data.PersonInfo;
import com.galtaren.user.UserInfo;
import com.galtaren.util.NetworkUtils;
import com.galtaren.util.TimeCount;
import com.galtaren.util.ToastUtil;

public class PhoneTwoVerifyActivity extends BaseActivity implements OnClickListener {

	private EditText et_phoneNumber;
	private EditText et_verify;
	private Button btn_get_sms;
	private String mPhone;
	private SmsCode mSms;
	private boolean isRegister;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_verify);
		// On API 19 and below the status-bar placeholder view is hidden.
		if (Build.VERSION.SDK_INT <= 19) {
			findViewById(R.id.ll_state_bar).setVisibility(View.GONE);
		}
		mSms = new SmsCode();
		mPhone = getIntent().getStringExtra("phone");
		initView();
	}

	private void initView() {
		et_phoneNumber = (EditText) findViewById(R.id.et_phonenumber);
		if (!TextUtils.isEmpty(mPhone) && 11 == mPhone.length()) {
			et_phoneNumber.setText(mPhone);
			et_phoneNumber.setSelection(mPhone.length());
		}

		et_verify = (EditText) findViewById(R.id.et_verify);
		// A phone-class input type gives the code field a numeric-style keyboard.
		et_verify.setInputType(InputType.TYPE_CLASS_PHONE);
		btn_get_sms = (Button) findViewById(R.id.btn_get_sms);
		btn_get_sms.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.img_back)).setOnClickListener(this);
		Button btn_next = (Button) findViewById(R.id.btn_next);
		TextPaint textPaint = btn_next.getPaint();
		textPaint.setFakeBoldText(true);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_sms:
			if (!NetworkUtils.isNetworkAvailable()) {
				Toast.makeText(this, getString(R.string.not_net_hint), Toast.LENGTH_SHORT).show();

			} else {
				// A countdown of 60,000 ms total with 1,000 ms ticks is bound to the SMS button,
				// and it is started only after a code request is sent.
				TimeCount time = new TimeCount(60 * 1000, 1000, btn_get_sms);
				String phone = et_phoneNumber.getText().toString();
				// The number needs at least 11 characters, so a 10-digit entry gets the warning
				// toast and longer entries are accepted.
				if (!TextUtils.isEmpty(phone) && phone.length() >= 11 ){
					mSms.getSmsCode(this, phone);
					time.start();
					// The old code is cleared and focus moves to the code field, ready for the new
					// SMS.
					et_verify.setText(null);
					et_verify.setFocusable(true);
					et_verify.setFocusableInTouchMode(true);
					et_verify.requestFocus();
				}else {
					ToastUtil.showToast(this, "请输入正确的手机号码！");
				}

			}

			break;
		case R.id.btn_next:
			if (!NetworkUtils.isNetworkAvailable()) {
				Toast.makeText(this, getString(R.string.not_net_hint), Toast.LENGTH_SHORT).show();

			} else {
				String verfiy = et_verify.getText().toString();
				// Only emptiness is checked here; the code itself goes unverified to the next
				// screen.
				if (TextUtils.isEmpty(verfiy)) {
					ToastUtil.showToast(this, "验证码错误！");
				} else {
					Intent intent = new Intent();
					intent.setClass(this, ResetPassWordActivity.class);
					intent.putExtra("phone", et_phoneNumber.getText().toString());
					intent.putExtra("code", verfiy);
					startActivity(intent);
				}
			}

			break;
		case R.id.img_back:
		 // The back view finishes this screen after opening LoginActivity.
		 startActivity(new Intent(PhoneTwoVerifyActivity.this,LoginActivity.class));
			finish();
              break;
		default:
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the key, and unlike the back view this path does not finish
			// the activity.
			startActivity(new Intent(PhoneTwoVerifyActivity.this,LoginActivity.class));
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Looks up the user by phone on a background thread and sets isRegister to true when a
	 * PersonInfo comes back, or false when the result is null.
	 */
	private void executeGetUserInfor(final String cellPhone, final Context context) {
		AsyncTask<Void, Void, PersonInfo> asyncPublic = new AsyncTask<Void, Void, PersonInfo>() {

			@Override
			protected PersonInfo doInBackground(Void... params) {
				UserInfo userInfo = new UserInfo();
				PersonInfo personInfo = userInfo.getOtherUserInfo(cellPhone, "", "", context);

				return personInfo;
			}

			@Override
			protected void onPostExecute(PersonInfo result) {
				super.onPostExecute(result);
				if (result == null) {
					isRegister = false;
				} else {
					isRegister = true;
				}
			}
		};
		asyncPublic.execute();
	}
}
