/*
 * Lets the user request an SMS verification code for a phone number and then submit the number and
 * code to bind or replace the account's phone. onCreate reads "type" and "phone" from the
 * launching intent, and onClick then routes each button press by view id. Both network actions
 * first check connectivity and require a phone number of at least 11 characters. Requesting a code
 * also starts a countdown on the request button and clears and focuses the code field.
 */
package com.galtaren.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.liudaixintongxun.contact.R;
import com.galtaren.account.BindNumber;
import com.galtaren.account.SmsCode;
import com.galtaren.base.BaseActivity;
import com.galtaren.util.NetworkUtils;
import com.galtaren.util.TimeCount;
import com.galtaren.util.ToastUtil;
import com.galtaren.view.SwipeBackLayout;

public class TelePhoneVerifyActivity extends BaseActivity implements View.OnClickListener {
		private Button btn_get,btn_next;
		private RelativeLayout img_comment_back;
		private EditText phone_code,et_write_verify;
		private String str_phone;
		private BindNumber mBindNumber;
		private SmsCode mSms;
		/**
		 * Read from the intent's "type" extra and handed unchanged to getBindNumber.
		 */
		private int type;
		private String oldPhone; //原来的手机号码
		@Override
		protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.activity_telephoneverify);
				new SwipeBackLayout(this, null).attachToActivity(this);
				//19及以下的版本隐藏状态栏
				if (Build.VERSION.SDK_INT<=19) {
						findViewById(R.id.ll_state_bar).setVisibility(View.GONE);
				 }
				mBindNumber=new BindNumber();
				mSms=new SmsCode();
				// Falls back to 0 when the extra is absent, while oldPhone stays null if "phone"
				// is missing.
				type=getIntent().getIntExtra("type",0);
				oldPhone=getIntent().getStringExtra("phone");
				initView();
		}
		private void initView(){
				phone_code=(EditText)findViewById(R.id.phone_code);
				phone_code.setInputType(InputType.TYPE_CLASS_NUMBER);
				et_write_verify=(EditText)findViewById(R.id.et_write_verify);
				et_write_verify.setInputType(InputType.TYPE_CLASS_PHONE);
				btn_get=(Button)findViewById(R.id.btn_get);
				btn_get.setOnClickListener(this);
				btn_next=(Button)findViewById(R.id.btn_next);
				btn_next.getPaint().setFakeBoldText(true);
				btn_next.setOnClickListener(this);
				img_comment_back=(RelativeLayout)findViewById(R.id.img_comment_back);
				img_comment_back.setOnClickListener(this);
				RelativeLayout rl_verify=(RelativeLayout)findViewById(R.id.rl_verify);
				rl_verify.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
				// Refreshed on every click and trimmed, so surrounding spaces do not count toward
				// the 11-character check.
				str_phone=phone_code.getText().toString().trim();
				switch(view.getId()){
						case R.id.btn_get://获取验证码
								if (!NetworkUtils.isNetworkAvailable()) {
										ToastUtil.showToast(TelePhoneVerifyActivity.this, getString(R.string.not_net_hint));
										return;
								}
								// Only a lower bound is enforced: a 10-digit entry is rejected,
								// while 11 or more characters pass.
								if (TextUtils.isEmpty(str_phone)||str_phone.length()<11) {
										ToastUtil.showToast(TelePhoneVerifyActivity.this, "手机号码输入错误");
										return;
								}
								// The timer is built with a 60000 ms total and 1000 ms interval
								// for btn_get, which is sixty one-second ticks. It is started only
								// after the SMS request has been issued.
								TimeCount timer=new TimeCount(60000, 1000, btn_get);
								mSms.getSmsCode(this, str_phone);
								timer.start();
								// Clearing the field means a code typed for an earlier request is
								// not reused, and focus moves there so the user can type the new
								// one.
								et_write_verify.setText(null);
								et_write_verify.setFocusable(true);
								et_write_verify.setFocusableInTouchMode(true);
								et_write_verify.requestFocus();
								break;
						case R.id.btn_next://绑定手机号或者替换
								if (!NetworkUtils.isNetworkAvailable()) {
										ToastUtil.showToast(TelePhoneVerifyActivity.this, getString(R.string.not_net_hint));
										return;
								}
								// Unlike the phone, the code is not trimmed, so a value of only
								// spaces passes the empty check below.
								String str_verify_cade=et_write_verify.getText().toString();
								if (TextUtils.isEmpty(str_phone)||str_phone.length()<11) {
										ToastUtil.showToast(TelePhoneVerifyActivity.this, "手机号码输入错误");
										return;
								}
								if (TextUtils.isEmpty(str_verify_cade)) {
										ToastUtil.showToast(TelePhoneVerifyActivity.this, "输入正确的验证码!");
										return;
								}
								// This is reached only after the network, phone and code checks
								// all pass, in that order.
								mBindNumber.getBindNumber(this, str_phone, type, oldPhone, str_verify_cade, type);
								break;
						case R.id.img_comment_back:
								finish();
								break;

				}
		}
}
