/*
 * Lets a user set a new password after verification: the phone and code come from Intent extras,
 * the submit button validates the two fields, and resetPassWord sends them in the background. The
 * status code picks the feedback: 200 shows a hint and opens LoginActivity, 403 reports a failed
 * code, and any other value gives a generic failure toast. The stored task is cancelled in
 * onDestroy.
 */
package com.galtaren.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.liudaixintongxun.contact.R;
import com.galtaren.account.ResetPassWord;
import com.galtaren.base.BaseActivity;
import com.galtaren.util.NetworkUtils;
import com.galtaren.util.ToastUtil;

public class ResetPassWordActivity extends BaseActivity implements View.OnClickListener{
	private String TAG = ResetPassWordActivity.class.getSimpleName();
	private EditText et_newpassword;
	private EditText et_ConfirmPassWord;
	private String phoneNub;
	private String verifycode;
	private AsyncTask<String, Void, Integer> modificationTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_newpassword);
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			findViewById(R.id.ll_state_bar).setVisibility(View.GONE);
		}
		// The launching Intent must carry extras, because getExtras() returns null without them
		// and this line would throw.
		phoneNub = getIntent().getExtras().getString("phone");
		verifycode = getIntent().getExtras().getString("code");
		initView();
	}
	private void initView() {
		et_newpassword = (EditText)findViewById(R.id.et_newpassword);
		et_ConfirmPassWord = (EditText)findViewById(R.id.et_confirmpassword);
		((RelativeLayout)findViewById(R.id.img_back)).setOnClickListener(this);
		Button btn_submit = (Button)findViewById(R.id.btn_submit);
		btn_submit.getPaint().setFakeBoldText(true);
		btn_submit.setOnClickListener(this);
	}

	/**
	 * 重置密码 网络请求
	 */
	public void resetPassWord(){
		modificationTask = new AsyncTask<String, Void, Integer>() {
			@Override
	        protected Integer doInBackground(String... param) {
				// Spaces are removed before sending, so "ab c123" is sent as "abc123".
				String password = et_newpassword.getText().toString().replaceAll(" ","");
				ResetPassWord resetPassWord = new ResetPassWord();
				return resetPassWord.resetPassWord(phoneNub, verifycode, password);
	        }
			
	        @Override
	        protected void onPostExecute(Integer result) {
				Log.d(TAG, "onPostExecute: result:"+result);
	        	// The default branch covers 500, 404 and any other code.
	        	switch (result) {
				case 200://重置成功
					ToastUtil.showToast(ResetPassWordActivity.this,getString(R.string.restet_password_hint));
					Intent intent = new Intent(ResetPassWordActivity.this, LoginActivity.class);
					// LoginActivity is opened without finishing this screen.
					startActivity(intent);
					break;
				case 403://验证码验证失败
					ToastUtil.showToast(ResetPassWordActivity.this,"验证码验证失败！");
					break;
				default:
					Toast.makeText(ResetPassWordActivity.this, "手机号未注册或网络问题", Toast.LENGTH_SHORT).show();
					break;
				}
	            super.onPostExecute(result);
	        }
		};
		modificationTask.execute("reset");
	
	
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(modificationTask!=null){
			modificationTask.cancel(true);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
            // The network check comes first, so no field validation happens offline.
            if (!NetworkUtils.isNetworkAvailable()) {
            	ToastUtil.showToast(this,getString(R.string.not_net_hint));
				return;
			}
			String password = et_newpassword.getText().toString();
			String confirmPassword = et_ConfirmPassWord.getText().toString();
			// Emptiness is judged on the new password with spaces removed, but equality compares
			// the raw strings. For example, "a b" against "ab" fails the match even though both
			// would be sent as "ab".
			if (!TextUtils.isEmpty(password.replaceAll(" ",""))
					&& !TextUtils.isEmpty(confirmPassword)) {
				if (TextUtils.equals(password, confirmPassword)) {

					resetPassWord();
				} else {
					ToastUtil.showToast(this,"两次输入密码不一致");
				}
			} else {
				ToastUtil.showToast(this,"密码不能为空");
			}
			break;
		case R.id.img_back:
			finish();
			break;
		default:
			break;
		}
	}
}
