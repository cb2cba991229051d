/*
 * Runs the phone verification screen: the user types a mobile number, asks for an SMS code, then
 * submits the code. The send-code button hands the number to SmsCode and starts a 60-second
 * countdown on that button. The next button checks the input and calls smsVerify, which posts to
 * the server off the main thread. On success, getAlreadyBuyTask looks up the numbers already
 * bought for that mobile. It then opens CommunicationSelectActivity when there are none, or
 * RegistActivity with the first one. Both tasks share mRegister, and their results are handled on
 * the UI thread.
 */
package com.galtaren.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gg.framework.api.address.sms.GetAlreadyBuyRequestArgs;
import com.gg.framework.api.address.sms.GetAlreadyBuyResponseArgs;
import com.gg.framework.api.address.sms.SmsVerifyRequestArgs;
import com.gg.framework.api.address.sms.SmsVerifyResponseArgs;
import com.google.gson.Gson;
import com.liudaixintongxun.contact.R;
import com.galtaren.account.Register;
import com.galtaren.account.SmsCode;
import com.galtaren.base.BaseActivity;
import com.galtaren.dialog.PositionedDialog;
import com.galtaren.util.NetworkUtils;
import com.galtaren.util.TimeCount;
import com.galtaren.util.ToastUtil;
import com.galtaren.util.UiUtils;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class PhoneVerifyActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = PhoneVerifyActivity.class.getSimpleName();

	private Button btnVerify;
	private Button mbtnNext;
	/**
	 * Set only when a code is requested; the next step reads the input field again instead of this
	 * value.
	 */
	private String phoneCode; // 电话号码

	private SmsCode mSmsCode;
	private Register mRegister;
	private EditText editPhonenub;
	private EditText editVerifyCode;
	/**
	 * Read from the "back" extra, false when absent; when true the back label reads 登录 and the
	 * back button opens LoginActivity.
	 */
	private boolean mBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_verify);

		// On API 19 and below the status bar patch view is removed from layout.
		if (Build.VERSION.SDK_INT <= 19) {
		//隐藏补丁View
			findViewById(R.id.ll_state_bar).setVisibility(View.GONE);
		}
		
		mSmsCode = new SmsCode();
		mRegister = new Register();
		mRegister = new Register();

		mBack = getIntent().getBooleanExtra("back", false);

		initView();
	}
	private void initView() {
		RelativeLayout rl_help = (RelativeLayout) findViewById(R.id.rl_help_verify);
		rl_help.setOnClickListener(this);
		
		// 手机号
		editPhonenub = (EditText) findViewById(R.id.phone_code);
		editPhonenub.setInputType(InputType.TYPE_CLASS_NUMBER);

		// 验证码
		editVerifyCode = (EditText) findViewById(R.id.et_write_verify);
		// Phone-class input gives a numeric keypad for the code.
		editVerifyCode.setInputType(InputType.TYPE_CLASS_PHONE);

		// 获取验证码按钮
		btnVerify = (Button) findViewById(R.id.btn_verify);
		btnVerify.setOnClickListener(this);

		// 返回按钮
		RelativeLayout rlback = (RelativeLayout) findViewById(R.id.img_back);
		rlback.setOnClickListener(this);

		// 下一步按钮
		mbtnNext = (Button) findViewById(R.id.btn_next);
		mbtnNext.setOnClickListener(this);
		mbtnNext.getPaint().setFakeBoldText(true);
		
		//收不到验证码的提示
		findViewById(R.id.tv_verify_hint_three).setOnClickListener(this);
		
		//返回字体修改
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		if (mBack) {
			tv_back.setText("登录");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key only finishes, so it never opens LoginActivity even when mBack is
		// true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 查询该手机号已购买的通讯号
	 */
	private void getAlreadyBuyTask(final GetAlreadyBuyRequestArgs args, final String smsContent) {
		new AsyncTask<Void, Void, GetAlreadyBuyResponseArgs>() {
			
			@Override
			protected GetAlreadyBuyResponseArgs doInBackground(Void... params) {
				// Runs on a worker thread; a null result is handled in onPostExecute.
				return mRegister.getAlreadyBuy(args);
			}
			
			@Override
			protected void onPostExecute(GetAlreadyBuyResponseArgs result) {
				super.onPostExecute(result);
				// A null result ends silently, leaving the user on this screen with no message.
				if (result != null) {
					List<String> userNoList = result.getUserNoList();
					Intent intent = new Intent(); 
					// Both targets get the same phone and code extras; only the registration
					// screen also gets a number.
					if (userNoList.isEmpty()) { // 不存在通讯号，跳转选择页面，让用户选择通讯号
						intent.setClass(PhoneVerifyActivity.this, 
								CommunicationSelectActivity.class);
						intent.putExtra("phone", args.getUserMobile());
						intent.putExtra("code", smsContent);
						startActivity(intent);
						finish();
					} else {
						// With several bought numbers, only the first is carried on; e.g. a list
						// of two sends index 0.
						String userNo = userNoList.get(0); // 取第一个通讯号
						
						intent.setClass(PhoneVerifyActivity.this, 
								RegistActivity.class); // 前往注册界面
						intent.putExtra("communicationNumber", userNo);
						intent.putExtra("phone", args.getUserMobile());
						intent.putExtra("code", smsContent);
						startActivity(intent);
						ToastUtil.showToast(PhoneVerifyActivity.this, "您尚未完成注册,请继续进行注册");
						finish();
					}
				}
			}
		}.execute();
	}
	
	/**
	 * 显示收不到验证码的dialog
	 */
	private void showLetterDialog() {
		View view = LayoutInflater.from(this).
				inflate(R.layout.letter_show_dialog_layout, null);
		
		// The last argument is -10 dp converted to pixels for the dialog's position.
		PositionedDialog dialog = new PositionedDialog(this, view, 
				R.style.dialog, UiUtils.dp2px(this, -10.0F));
		view.findViewById(R.id.btn_dialog_close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog local is captured by this listener, so it must stay effectively
				// final.
				dialog.dismiss();
			}
		});
		// With both cancel paths off, the close button is the only way to dismiss.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.create();
		dialog.show();
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			if (mBack) {
				startActivity(new Intent(PhoneVerifyActivity.this, LoginActivity.class));
				finish();
			} else {
				finish();
			}
			break;
		case R.id.btn_verify: // 获取验证码
			// The network check comes first, so no countdown starts while offline.
			if (!NetworkUtils.isNetworkAvailable()) {
				Toast.makeText(
						PhoneVerifyActivity.this,
						getString(R.string.not_net_hint),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// 60000 ms total with 1000 ms ticks gives 60 ticks on btnVerify.
			TimeCount timeCount = new TimeCount(60000, 1000, btnVerify);// 60秒倒计时
			phoneCode = editPhonenub.getText().toString();
			// Any length of 11 or more is sent, e.g. a 12-digit entry gets a code here but is
			// rejected by the exactly-11 check on next.
			if (!"".equals(phoneCode) && phoneCode.length() >= 11) {
				mSmsCode.getSmsCode(this, phoneCode);
				timeCount.start();
				
				//清空验证码输入框并使其获取焦点
				editVerifyCode.setText(null);
				editVerifyCode.setFocusable(true);
				editVerifyCode.setFocusableInTouchMode(true);
				editVerifyCode.requestFocus();
			} else {
				ToastUtil.showToast(this, "手机号格式错误");
			}
			break;
		case R.id.btn_next: // 下一步
			String verifyCode = editVerifyCode.getText().toString();// 验证码
			final String phoneNumber = editPhonenub.getText().toString();//手机号

			// Checks run in order: empty phone, length exactly 11, empty code, network; the first
			// failure toasts and stops.
			if (TextUtils.isEmpty(phoneNumber)) { // 检查手机号合法性
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			if (phoneNumber.length() != 11) {
				Toast.makeText(this, "输入的手机号位数错误", Toast.LENGTH_SHORT).show();
				return;

			}
			if (TextUtils.isEmpty(verifyCode)) { // 检查验证码合法性
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!NetworkUtils.isNetworkAvailable()) {
				Toast.makeText(
						PhoneVerifyActivity.this,
						getString(R.string.not_net_hint),
						Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The typed code travels with the request and is later forwarded to the registration
			// screens.
			SmsVerifyRequestArgs args = new SmsVerifyRequestArgs();
			args.setUserMobile(phoneNumber);
			args.setUserMobileSmsContent(verifyCode);
			smsVerify(args);
			break;
		case R.id.rl_help_verify: //帮助反馈
			Intent intent = new Intent(PhoneVerifyActivity.this,
					HelpFeedbackActivity.class);
			// back_hint=2手机验证
			intent.putExtra("back_hint", 2);
			startActivity(intent);
			break;
		case R.id.tv_verify_hint_three: //收不到验证码？
			showLetterDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 校验短信验证码
	 */
	private void smsVerify(final SmsVerifyRequestArgs args) {
		new AsyncTask<Void, Void, HttpResponse>() {
			
			@Override
			protected HttpResponse doInBackground(Void... params) {
				// Returns the raw response so onPostExecute can branch on the HTTP status.
				return mRegister.smsVerify(args);
			}
			
			@Override
			protected void onPostExecute(HttpResponse result) {
				super.onPostExecute(result);
				if (result != null) {
					int statusCode = result.getStatusLine().getStatusCode();
					Log.d("smsVerify", "onPostExecute: statusCode " + statusCode);
					Gson gson = new Gson();
					// Status 200 is not success by itself; the JSON result flag decides.
					if (statusCode == 200) {
						try {
							String s = EntityUtils.toString(result.getEntity(), "UTF-8");
							Log.d(TAG, "onPostExecute: s-" + s);
							SmsVerifyResponseArgs responseArgs = gson.fromJson(s, SmsVerifyResponseArgs.class);
							if (responseArgs.isResult()) {
								//查询该手机号已购买的通讯号
								GetAlreadyBuyRequestArgs buyRequestArgs = new GetAlreadyBuyRequestArgs();
								buyRequestArgs.setUserMobile(args.getUserMobile());
								// The verified code is passed on, so the next screen gets both
								// phone and code.
								getAlreadyBuyTask(buyRequestArgs, args.getUserMobileSmsContent());
							} else {
								// A failed body that contains the text "userNo" is read as an
								// already registered number; any other failure as a wrong or
								// expired code.
								if (s.contains("userNo")) {
									ToastUtil.showToast(PhoneVerifyActivity.this, "该手机号已注册,请更换其他手机号进行注册!");
								} else {
									ToastUtil.showToast(PhoneVerifyActivity.this, "验证码错误或已过期,请重新获取");
								}
							}
						} catch (IOException e) {
							e.printStackTrace();
							Log.d(TAG, "onPostExecute: e-" + e.getMessage());
							ToastUtil.showToast(PhoneVerifyActivity.this, getString(R.string.not_net_hint));
						}
					} else if (statusCode == 403) { //403就是验证码错误
						Toast.makeText(PhoneVerifyActivity.this, "验证码错误或已过期,请重新获取", Toast.LENGTH_LONG).show();
					} else {
						// Other statuses are shown with their code, e.g. 500 gives 服务器错误500.
						ToastUtil.showToast(PhoneVerifyActivity.this, "服务器错误" + statusCode);
					}
				}
			}
		}.execute();
	}
}
