/*
 * Lets the signed-in user edit the contact fields of their stored business card and send them to
 * the server. These fields are second mobile, two phone lines, email, WeChat, QQ and fax. Changing
 * the primary phone number is allowed only after a login-password check. initView fills the form
 * from the card read through UserDao. The save button builds an UpdateUserCardRequestArgs that
 * upDateUserCard sends in the background, and a 200 reply updates local storage and returns to
 * BindingActivity. The phone row opens a password dialog whose input is MD5-hashed and checked by
 * validatePS before TelePhoneVerifyActivity starts.
 */
package com.galtaren.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gg.framework.api.address.businesscard.UpdateUserCardRequestArgs;
import com.gg.framework.api.address.businesscard.entity.UserCard;
import com.gg.framework.api.address.wallet.WalletValidatePassWordRequestArgs;
import com.gg.framework.api.address.wallet.WalletValidatePassWordResponseArgs;
import com.gg.framework.api.util.AuthHelper;
import com.google.gson.Gson;
import com.liudaixintongxun.contact.R;
import com.galtaren.base.BaseActivity;
import com.galtaren.data.PersonInfo;
import com.galtaren.dialog.GravityDialog;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.BusinessCard;
import com.galtaren.user.UserInfo;
import com.galtaren.user.Wallet;
import com.galtaren.util.NetworkUtils;
import com.galtaren.util.StringUtil;
import com.galtaren.util.ToastUtil;
import com.galtaren.util.XTHPreferenceUtils;

import org.apache.http.HttpResponse;

@SuppressWarnings("ALL")
public class BindingEditActivity extends BaseActivity implements OnClickListener {

	private String TAG = BindingEditActivity.class.getSimpleName();

	/**
	 * Current user's phone, re-read from preferences on each initView; it is also the "phone"
	 * extra sent when password validation succeeds.
	 */
	private String userPhone;

	/**
	 * Card loaded from local storage by initView; it supplies both the form's starting values and
	 * the unedited fields that are resent on save.
	 */
	private UserCard mBusinessCardInfo;

	/**
	 * Performs the update request inside upDateUserCard.
	 */
	private BusinessCard mCard;
	private EditText mEtPhoneTwo;
	private EditText mEtTelOne;
	private EditText mEtTelTwo;
	private EditText mEtEmail;
	private EditText mEtWechat;
	private EditText mEtQq;
	private EditText mEtFax;
	/**
	 * Built without a context; the post-save code creates its own UserDao with the activity as
	 * context.
	 */
	private UserDao mDao;
	/**
	 * mCard and mDao must exist before initView, which reads the card through mDao.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_edit);
		mCard = new BusinessCard();
		mDao = new  UserDao();
		initView();

	}


	/**
	 * Binds views and fills them from the stored card. It runs from both onCreate and onResume, so
	 * text typed but not saved is replaced by stored values whenever the activity resumes, for
	 * example after returning from EmailVerifyActivity. Listeners are set again on each call,
	 * replacing the earlier ones.
	 */
	private void initView() {
		Button btn_backs = (Button) findViewById(R.id.btn_backs);
		btn_backs.setOnClickListener(this);

		Button btn_save = (Button) findViewById(R.id.btn_binding_edit);
		btn_save.setOnClickListener(this);

		TextView tv_title = (TextView) findViewById(R.id.tv_binding_title);

		//常用手机号码
		userPhone = XTHPreferenceUtils.getInstance().getCurrentUserPhone();
		TextView tv_phone_commonly = (TextView) findViewById(R.id.tv_phone_commonly);
		// With no stored phone the text view keeps whatever text the layout gives it.
		if(!TextUtils.isEmpty(userPhone))
		tv_phone_commonly.setText(StringUtil.addDivision(userPhone));

		mBusinessCardInfo = mDao.getBusinessCardInfo();

		RelativeLayout rl_phone_change = (RelativeLayout)findViewById(R.id.rl_phone_change);
		rl_phone_change.setOnClickListener(this);

		mEtPhoneTwo = (EditText)findViewById(R.id.et_phone_two);

		String mobile2 = mBusinessCardInfo.getMobile2();
		// Only a non-empty second mobile is set, with the cursor moved to its end; the other
		// fields below are set directly, even to null or empty values.
		if(!TextUtils.isEmpty(mobile2)){
			mEtPhoneTwo.setText(mobile2);
			mEtPhoneTwo.setSelection(mobile2.length());
		}
		mEtTelOne = (EditText)findViewById(R.id.et_tel_one);
		String contactWorkPhone = mBusinessCardInfo.getContactWorkPhone();


		mEtTelOne.setText(contactWorkPhone);
		mEtTelTwo = (EditText)findViewById(R.id.et_tel_two);
		String telephone2 = mBusinessCardInfo.getTelephone2();
		mEtTelTwo.setText(telephone2);

		//邮箱
		RelativeLayout rl_email = (RelativeLayout) findViewById(R.id.rl_email);
		rl_email.setOnClickListener(this);

		mEtEmail = (EditText) findViewById(R.id.et_email);
		String emailPerson = mBusinessCardInfo.getEmailPerson();


		mEtEmail.setText(emailPerson);
		mEtWechat = (EditText) findViewById(R.id.et_wechat);
		String wechat = mBusinessCardInfo.getWechat();
		mEtWechat.setText(wechat);
		mEtQq = (EditText) findViewById(R.id.et_qq);
		String qq = mBusinessCardInfo.getQq();
		mEtQq.setText(qq);

		//传真
		mEtFax = (EditText) findViewById(R.id.et_fax);

		String contactWorkFax = mBusinessCardInfo.getContactWorkFax();
		mEtFax.setText(contactWorkFax);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Back starts a fresh BindingActivity rather than just closing. It then finishes this
			// screen with only an exit animation.
			case R.id.btn_backs:
				Intent intentBack = new Intent(this, BindingActivity.class);
				this.startActivity(intentBack);
				this.finish();
				this.overridePendingTransition(0, R.anim.view_to_edit_exit_anim);

				break;

			case R.id.btn_binding_edit:
				// Saving needs a network; without one a toast is shown and nothing is sent.
				if (!NetworkUtils.isNetworkAvailable()) {
					ToastUtil.showToast(BindingEditActivity.this,
							getString(R.string.not_net_hint));
					return;
				}
				//更新
				UpdateUserCardRequestArgs requestArgs = new UpdateUserCardRequestArgs();

				//原有数据

				String userName = mBusinessCardInfo.getUserName();
				String emailPerson = mBusinessCardInfo.getEmailPerson();
				String jobCompanyDesc = mBusinessCardInfo.getJobCompanyDesc();
				String contactPersonMobile = mBusinessCardInfo.getContactPersonMobile();
				String jobAddress = mBusinessCardInfo.getJobAddress();
				String jobCompany = mBusinessCardInfo.getJobCompany();
				String jobDuty = mBusinessCardInfo.getJobDuty();
				String place = mBusinessCardInfo.getPlace();
				String description = mBusinessCardInfo.getDescription();
				String keyword = mBusinessCardInfo.getKeyword();
				String companySite = mBusinessCardInfo.getCompanySite();
				String companyBusiness = mBusinessCardInfo.getCompanyBusiness();


				// Fields this screen does not edit are copied from the stored card so the update
				// resends them unchanged. These are duty, company, address, company description,
				// permission, place, keyword, site and business. The seven edited fields come from
				// the EditTexts as typed, empty strings included.
				requestArgs.setJobDuty(jobDuty);
				requestArgs.setContactWorkPhone(mEtTelOne.getText().toString());
				requestArgs.setContactWorkFax(mEtFax.getText().toString());
				requestArgs.setJobCompany(jobCompany);//公司名称
				requestArgs.setJobAddress(jobAddress);//地址
				requestArgs.setJobCompanyDesc(jobCompanyDesc);
				requestArgs.setCardPermission(mBusinessCardInfo.getCardPermission());
				requestArgs.setEmailPerson(mEtEmail.getText().toString());
				requestArgs.setWechat(mEtWechat.getText().toString());
				requestArgs.setQq(mEtQq.getText().toString());
				requestArgs.setPlace(place);
				requestArgs.setMobile2(mEtPhoneTwo.getText().toString());
				requestArgs.setTelephone2(mEtTelTwo.getText().toString());


				requestArgs.setKeyword(keyword);
				requestArgs.setDescription(description);
				requestArgs.setCompanySite(companySite);
				requestArgs.setCompanyBusiness(companyBusiness);
				upDateUserCard(requestArgs);


				break;
			case R.id.rl_email:
				// After email verification, onResume reloads the card so the field shows the
				// stored email.
				Intent intent = new Intent(this, EmailVerifyActivity.class);
				this.startActivity(intent);
				break;
			case R.id.rl_phone_change:

				// Changing the primary phone first requires the login password.
				showWithdrawalialog();

				break;

			default:
				break;
		}
	}

	/**
	 * Sends the update on the thread-pool executor, then handles the reply on the UI thread by
	 * status code. A 200 saves locally and leaves the screen, and a 403 shows a toast and calls
	 * exeGetLoginIMEI. A 500 shows the save-failure string, while any other code or a null
	 * response shows the generic toast.
	 */
	private void upDateUserCard(final UpdateUserCardRequestArgs requestArgs) {
		new AsyncTask<Void, Void, HttpResponse>() {
			@Override
			protected HttpResponse doInBackground(Void... params) {
				HttpResponse response = mCard
						.createUpdateUserCard(requestArgs);
				return response;

			}

			protected void onPostExecute(HttpResponse result) {
				super.onPostExecute(result);

				// A null result means no HTTP response came back from createUpdateUserCard.
				if (result != null) {

					int statusCode = result.getStatusLine().getStatusCode();

					Log.e(TAG, "onPostExecute响应码: "+statusCode );

					if(statusCode==200){
						// Values saved locally come from requestArgs, exactly what was sent, not
						// from the form, which could have changed since.
						String email = requestArgs.getEmailPerson();

						Log.e(TAG, "onPostExecute: email-"+email );

						UserDao dao = new UserDao(BindingEditActivity.this);

						// The person record's work email is kept in step with the card's email.
						PersonInfo personDB =dao.getPersonInfo();

						personDB.setWorkemail(email);

						dao.savePersonInfo(personDB);

						// The card is re-read from storage and only the seven edited fields are
						// overwritten before saving. All other stored fields stay as they were.
						UserCard businessCardInfo = dao.getBusinessCardInfo();

						businessCardInfo.setEmailPerson(email);
						businessCardInfo.setMobile2(requestArgs.getMobile2());
						businessCardInfo.setContactWorkPhone(requestArgs.getContactWorkPhone());
						businessCardInfo.setTelephone2(requestArgs.getTelephone2());
						businessCardInfo.setWechat(requestArgs.getWechat());
						businessCardInfo.setQq(requestArgs.getQq());
						businessCardInfo.setContactWorkFax(requestArgs.getContactWorkFax());

						dao.saveBusinessCardInfo(businessCardInfo);

						// Pushes the freshly saved person info onward after both local saves.
						new UserInfo().executeSetUserInfo(BindingEditActivity.this, dao.getPersonInfo());

						ToastUtil.showToast(BindingEditActivity.this,
								getString(R.string.save_successful_hint));

						// Leaves by the same path as the back button: new BindingActivity, finish,
						// exit animation.
						Intent intent = new Intent(BindingEditActivity.this, BindingActivity.class);

						BindingEditActivity.this.startActivity(intent);
						BindingEditActivity.this.finish();
						BindingEditActivity.this.overridePendingTransition(0, R.anim.view_to_edit_exit_anim);


					}else if(statusCode==403){

						Toast.makeText(BindingEditActivity.this, "网络差,请稍后再试", 0).show();
						// Besides the toast, a 403 triggers exeGetLoginIMEI on a new UserInfo.
						new UserInfo().exeGetLoginIMEI(BindingEditActivity.this);
					}else if(statusCode==500){

						ToastUtil.showToast(BindingEditActivity.this,
								getString(R.string.save_failure_hint));

					}else{

						Toast.makeText(BindingEditActivity.this, "网络差,请稍后再试", 0).show();

					}

				}else {
					Toast.makeText(BindingEditActivity.this, "网络差,请稍后再试", 0).show();
				}

			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 展示密码验证有关的对话框
	 */
	@SuppressLint("NewApi")
	private void showWithdrawalialog() {
		// Reuses the group-dialog layout, turning its name field into the password input.
		View dialog = getLayoutInflater().inflate(R.layout.creat_group_dialog_layout, null);

		final GravityDialog pSValiDateDialog =new GravityDialog(this, dialog, R.style.dialog, Gravity.CENTER, (float) -0.14, 0);

		TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
		tv_title.setText("输入密码");
		tv_title.getPaint().setFakeBoldText(true);
		final EditText edPassWord =  (EditText) dialog.findViewById(R.id.et_groupname);

		edPassWord.setInputType(129);
		edPassWord.setGravity(Gravity.CENTER);
		// Typed characters are limited to those listed in the register_password_format string
		// resource.
		edPassWord.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.register_password_format)));
		edPassWord.setHint("请输入登录密码");

		Button button = (Button) dialog.findViewById(R.id.negativeButton);
		button.getPaint().setFakeBoldText(true);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel closes the dialog and hides the keyboard without sending anything.
				pSValiDateDialog.dismiss();
				checkKeyboardShowing();

			}
		});

		Button button1 = (Button) dialog.findViewById(R.id.positiveButton);
		button1.setText("确认");
		button1.getPaint().setFakeBoldText(true);

		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String passWord = edPassWord.getText().toString();

				// An empty password only shows a toast; the dialog stays open for another try.
				if(TextUtils.isEmpty(passWord)){
					ToastUtil.showToast(BindingEditActivity.this, "请填写登录密码");
				}else{
					//开始校验
					try{
						WalletValidatePassWordRequestArgs requestArgs = new WalletValidatePassWordRequestArgs();
						// The server receives the MD5 digest of the password, never the plain
						// text.
						requestArgs.setPassword(AuthHelper.md5(passWord));

						String userPhone = XTHPreferenceUtils.getInstance()
								.getCurrentUserPhone();

						// The user is identified by mobile number; userNo is sent as null.
						requestArgs.setUserNo(null);
						// Long.parseLong throws NumberFormatException if the stored phone is null
						// or not numeric. The catch then closes the dialog, shows a toast and
						// sends no request.
						requestArgs.setUserMobile( Long.parseLong(userPhone));

						// The dialog stays open while the check runs; validatePS dismisses it when
						// the reply arrives.
						validatePS(requestArgs, pSValiDateDialog);

					}catch(Exception e){
						e.printStackTrace();
						pSValiDateDialog.dismiss();
						ToastUtil.showToast(BindingEditActivity.this, "无法验证");
						checkKeyboardShowing();

					}
				}

			}
		});
		pSValiDateDialog.create();
		pSValiDateDialog.show();

	}

	/**
	 * Hides the soft keyboard using mEtPhoneTwo's window token, so initView must have run first.
	 */
	public void checkKeyboardShowing() {
		InputMethodManager manager = ((InputMethodManager) mEtPhoneTwo.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
		if (manager != null) {
			manager.hideSoftInputFromWindow(mEtPhoneTwo.getWindowToken(), 0);

		}

	}

	/**
	 * 功能：校验密码是否正确
	 */
	private void validatePS(final WalletValidatePassWordRequestArgs requestArgs,final GravityDialog dialog) {
		// Runs pSValidate through execute(), so it waits on the serial AsyncTask queue. The JSON
		// reply is parsed with Gson and branches on isResult. Either outcome dismisses the dialog
		// and hides the keyboard.
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {

				Wallet wallet = new Wallet();
				String responseString = wallet.pSValidate(requestArgs);

				return responseString;

			}

			protected void onPostExecute(String s) {
				super.onPostExecute(s);

				Log.d(TAG, "validatePS onPostExecute: s-"+s);

				if (!TextUtils.isEmpty(s)) {

					Gson gson = new Gson();

					// Only a non-empty reply reaches parsing; an empty or null one takes the
					// failure branch below.
					WalletValidatePassWordResponseArgs responseArgs  = gson.fromJson(s, WalletValidatePassWordResponseArgs.class);

					boolean isrResult = responseArgs.isResult();

					Log.d(TAG, "validatePS-onPostExecute: result-"+isrResult);

					if(isrResult){
						//手机号码修改
						Intent intent = new Intent(BindingEditActivity.this, TelePhoneVerifyActivity.class);
						// Uses the userPhone field set in initView, not the local copy read in the
						// dialog's click handler; type 0 is passed unchanged.
						intent.putExtra("phone",userPhone);
						intent.putExtra("type", 0);
						BindingEditActivity.this.startActivity(intent);

					}else{
						ToastUtil.showToast(BindingEditActivity.this, "密码验证失败!请重试");
					}
					// The dialog is closed after both success and failure, so a wrong password
					// needs the row tapped again.
					if(dialog!=null)
						dialog.dismiss();

					checkKeyboardShowing();

				} else {
					ToastUtil.showToast(BindingEditActivity.this, "密码验证失败!请重试");
					if(dialog!=null)
						dialog.dismiss();

					checkKeyboardShowing();
				}

			};

		}.execute();
	}


	/**
	 * show softkeyboard
	 */
	public void showKeyboard(View view) {
		// Requests focus before showing the keyboard with SHOW_FORCED; nothing happens if the
		// input manager is unavailable.
		InputMethodManager manager = ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
		if (manager != null) {
			view.requestFocus();
			manager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		}
	}

}
