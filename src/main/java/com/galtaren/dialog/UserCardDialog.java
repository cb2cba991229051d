/*
 * Builds and shows a modal dialog for editing one section of the signed-in user's business card,
 * then sends the whole card to the server. The builder's kind picks one of five layouts. create()
 * reads the stored card once, fills the views for that section and wires Close and Save. On Save
 * the stored values are copied into a request, and only the fields of the chosen section are
 * overwritten with the edited text. A background task sends the request and, on HTTP 200, writes
 * the same values back to the local database before notifying the caller and dismissing.
 */
package com.galtaren.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gg.framework.api.address.businesscard.UpdateUserCardRequestArgs;
import com.gg.framework.api.address.businesscard.entity.UserCard;
import com.liudaixintongxun.contact.R;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.BusinessCard;
import com.galtaren.util.BitmapUtils;
import com.galtaren.util.NetworkUtils;
import com.galtaren.util.StringUtil;
import com.galtaren.util.ToastUtil;
import com.galtaren.util.XTHPreferenceUtils;

import org.apache.http.HttpResponse;

/**
 * The constructor is private, so instances come only from UserCardDialogBuilder.create(), which
 * applies the theme and content.
 */
public class UserCardDialog extends Dialog {

	private UserCardDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Holds the chosen section, the layout options and the view references between create() and
	 * the later Save click. The builder stays reachable from the dialog's listeners after create()
	 * returns.
	 */
	public static class UserCardDialogBuilder {
		private String TAG = UserCardDialog.class.getSimpleName();

		private Context context;
		/**
		 * Called only after the server answers 200 and the local copy is saved, with
		 * BUTTON_POSITIVE as the button id.
		 */
		private DialogInterface.OnClickListener saveListener;

		// 基本信息弹框
		private TextView nameView;
		/**
		 * Only the view group that matches kind is assigned in create(); fields for the other
		 * sections stay null for this builder.
		 */
		private EditText unitsEdit; // 单位
		private EditText positionEdit; // 职务
		private EditText locationEdit; // 地点
		private EditText descriptionEdit; // 描述
		private EditText keywordEdit; // 关键字

		// 公司信息
		private EditText businessEdit;// 公司业务
		private EditText siteEdit;// 网址
		private EditText profileEdit;// 简介

		// 电话弹框
		private TextView phoneView;
		private EditText phone2Edit;
		private EditText cellphoneEdit;
		private EditText cellphone2Edit;

		// 其它弹框
		private EditText wechatEdit;
		private EditText qqEdit;
		private EditText emailEdit;
		private EditText faxEdit;

		/**
		 * Zero means the window's own vertical margin is kept; any other value replaces it.
		 */
		private float verticalMargin = 0;// 弹框距离本设备上下的大小
		private int gravity = -2; // -2 表示未设置位置，使用居中显示
		/**
		 * A value outside 1 to 5 leaves no layout, so create() throws InflateException.
		 */
		private int kind; // kind = 1 基本信息 kind = 2 公司业务 kind = 3 公司简介 kind = 4 电话 kind = 5 其它
		/**
		 * One instance per builder, used by the background task to send the update request.
		 */
		private BusinessCard businessCard; // 用于请求更新名片信息
		private UserDao userDao;

		/**
		 * The DAO is created here, but the card itself is read only when create() runs.
		 */
		public UserCardDialogBuilder(Context context) {
			this.context = context;
			businessCard = new BusinessCard();
			userDao = new UserDao(context);
		}

		public UserCardDialogBuilder setSaveListener(DialogInterface.OnClickListener saveListener) {
			this.saveListener = saveListener;
			return this;
		}

		public UserCardDialogBuilder setKind(int kind) {
			this.kind = kind;
			return this;
		}

		public UserCardDialogBuilder setVerticalMargin(float verticalMargin) {
			this.verticalMargin = verticalMargin;
			return this;
		}

		/**
		 * Sets the window position and animation, reads the stored card, registers the Close and
		 * Save listeners, and then looks up and fills the section's views. The lookup comes after
		 * the listeners are registered, which works because Save can only be clicked once the
		 * dialog is shown, and create() has returned by then.
		 */
		public UserCardDialog create() {
			// instantiate the dialog with the custom Theme
			final UserCardDialog dialog = new UserCardDialog(context, R.style.user_card_dialog_style);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams p = window.getAttributes();
			p.gravity = Gravity.CENTER;

			View layout = null;
			switch (kind) {
			case 1:
				layout = LayoutInflater.from(context).inflate(R.layout.user_card_info_dialog, null);
				break;
			case 2:
				layout = LayoutInflater.from(context).inflate(R.layout.user_card_info_business_dialog, null);
				break;
			case 3:
				layout = LayoutInflater.from(context).inflate(R.layout.user_card_info_introduce_dialog, null);
				break;
			case 4:
				layout = LayoutInflater.from(context).inflate(R.layout.user_card_info_phone_dialog, null);
				break;
			case 5:
				layout = LayoutInflater.from(context).inflate(R.layout.user_card_info_other_dialog, null);
				break;
			}

			// Reached when kind is not 1 to 5; the throw happens before any window attribute is
			// applied.
			if (layout == null) {
				throw new InflateException("contentView is null （setContentView()）");
			}

			// 设置位置
			if (gravity != -2) {
				p.gravity = gravity;
			}
			// 设置弹框距离本设备上下的大小
			if (verticalMargin != 0) {
				p.verticalMargin = verticalMargin;
			}

			window.setWindowAnimations(R.style.user_card_dialog_anim);// 设置显示动画
			// The attributes object is changed in place above, and this call makes those changes
			// take effect on the window.
			window.setAttributes(p);

			// Snapshot of the stored card. The final locals below are captured by the Save
			// listener, so the request uses values as they were when create() ran, not when Save
			// is clicked.
			final UserCard user = userDao.getBusinessCardInfo();

			final String cardPermission = user.getCardPermission();
			final String contactWorkFax = user.getContactWorkFax();
			user.getUserName();
			final String emailPerson = user.getEmailPerson();
			final String jobCompanyDesc = user.getJobCompanyDesc();
			user.getContactPersonMobile();
			final String jobAddress = user.getJobAddress();
			final String jobCompany = user.getJobCompany();
			final String jobDuty = user.getJobDuty();
			final String contactWorkPhone = user.getContactWorkPhone();
			final String qq = user.getQq();
			final String wechat = user.getWechat();
			final String place = user.getPlace();
			final String description = user.getDescription();
			final String keyword = user.getKeyword();
			final String mobile2 = user.getMobile2();
			final String telephone2 = user.getTelephone2();
			final String companySite = user.getCompanySite();
			final String companyBusiness = user.getCompanyBusiness();

			// 设置关闭按钮的监听
			((Button) layout.findViewById(R.id.id_card_dialog_close)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			// 设置保存按钮的监听
			((Button) layout.findViewById(R.id.id_card_dialog_save)).setOnClickListener(new View.OnClickListener() {
				// Collects the photo bytes, builds a full request from the snapshot, overlays the
				// edited section, and sends it only when a network is available.
				public void onClick(View v) {

					//获取名片头像的字节码
					String bitmapPath = BitmapUtils.file_name+"/galtaren/card/"+"Card.JPEG";
					Bitmap bmp = BitmapUtils.getBitmap(bitmapPath);
					// An empty array marks that no bitmap was found; it is checked later so no
					// photo field is set in that case.
					byte[] photoDatas = new byte[0];
					if (bmp!=null){
						photoDatas = BitmapUtils.Bitmap2Bytes(bmp);
					}

					final UpdateUserCardRequestArgs args = new UpdateUserCardRequestArgs();

					//将从数据库中获取得到旧的信息全部放进去,对于弹框中未改变的值手动获取
					args.setJobDuty(jobDuty);
					args.setContactWorkPhone(contactWorkPhone);
					args.setContactWorkFax(contactWorkFax);
					args.setJobCompany(jobCompany);
					args.setJobAddress(jobAddress);
					args.setJobCompanyDesc(jobCompanyDesc);
					args.setCardPermission(cardPermission);
					args.setEmailPerson(emailPerson);
					args.setWechat(wechat);
					args.setQq(qq);
					args.setPlace(place);
					args.setMobile2(mobile2);
					args.setTelephone2(telephone2);
					args.setKeyword(keyword);
					args.setDescription(description);
					args.setCompanySite(companySite);
					args.setCompanyBusiness(companyBusiness);

					// Only the current kind's fields are replaced. For example, with kind 2 only
					// companyBusiness comes from the edit box, and the other sixteen fields go out
					// with their snapshot values, so the server still receives the whole card.
					switch (kind) {
					case 1:
						//更新单位等信息
						String jobCompany = unitsEdit.getText().toString();
						Log.d(TAG, "onClick: 设置单位：" + jobCompany);
						args.setJobCompany(StringUtil.replaceBlank(jobCompany));
						args.setJobDuty(StringUtil.replaceBlank(positionEdit.getText().toString()));
						args.setJobAddress(StringUtil.replaceBlank(locationEdit.getText().toString()));
						args.setDescription(StringUtil.replaceBlank(descriptionEdit.getText().toString()));
						args.setKeyword(StringUtil.replaceBlank(keywordEdit.getText().toString()));
						break;
					case 2:
						//更新公司业务信息
						String business = businessEdit.getText().toString();
						args.setCompanyBusiness(StringUtil.replaceBlank(business));
						break;
					case 3:
						//更新简介等信息
						String companySite = siteEdit.getText().toString();
						args.setCompanySite(StringUtil.replaceBlank(companySite));
						String companyDesc = profileEdit.getText().toString();
						args.setJobCompanyDesc(StringUtil.replaceBlank(companyDesc));
						break;
					case 4:
						//更新电话信息
						String phone2 = phone2Edit.getText().toString();
						// The edit boxes map to fields in the same pairing used when the views are
						// filled: et_phone2 to mobile2, et_cellphone to contactWorkPhone, and
						// et_cellphone2 to telephone2.
						args.setMobile2(StringUtil.replaceBlank(phone2));
						String workPhone = cellphoneEdit.getText().toString();
						args.setContactWorkPhone(StringUtil.replaceBlank(workPhone));
						String telephone2 = cellphone2Edit.getText().toString();
						args.setTelephone2(StringUtil.replaceBlank(telephone2));
						break;
					case 5:
						//更新其他信息
						String wechat = wechatEdit.getText().toString();
						args.setWechat(StringUtil.replaceBlank(wechat));
						String qq = qqEdit.getText().toString();
						args.setQq(StringUtil.replaceBlank(qq));
						String emailPerson = emailEdit.getText().toString();
						args.setEmailPerson(StringUtil.replaceBlank(emailPerson));
						String contactWorkFax = faxEdit.getText().toString();
						args.setContactWorkFax(StringUtil.replaceBlank(contactWorkFax));
						break;
					}

					//设置图片字节码数据
					if (photoDatas.length>0){
						args.setCardHeaderPhoto(photoDatas);
					}

					// Without a network, only a toast is shown. The dialog stays open with the
					// user's edits in place.
					if (NetworkUtils.isNetworkAvailable()) {
						//更新名片信息
						saveCardInBackground(args, dialog);
					} else {
						ToastUtil.showToast(context, context.getString(R.string.not_net_hint));
					}
				}
			});

			// Finds this section's views, keeps them in the builder fields that the Save listener
			// reads, and fills them from the snapshot.
			switch (kind) {
			case 1:
				userDao.getPersonInfo().getUnit();
				// The person's name comes from the DAO's person info rather than from the card
				// snapshot.
				String name = userDao.getPersonInfo().getUserName();

				// 设置基本信息
				TextView titleView = (TextView) layout.findViewById(R.id.tv_basic_info_title);
				titleView.getPaint().setFakeBoldText(true);
				titleView.setText(name);

				nameView = (TextView) layout.findViewById(R.id.tv_name);
				// The name is shown only as a hint and is never read back on Save.
				nameView.setHint(name);

				unitsEdit = (EditText) layout.findViewById(R.id.et_units);
				Log.d(TAG, "create: 获得单位："+jobCompany);
				unitsEdit.setText(jobCompany);
				positionEdit = (EditText) layout.findViewById(R.id.et_position);
				positionEdit.setText(jobDuty);
				// The null check is needed because length() on a null value would throw.
				if (jobDuty != null) {
					positionEdit.setSelection(jobDuty.length()); // 光标移到最后
				}
				locationEdit = (EditText) layout.findViewById(R.id.et_location);
				locationEdit.setText(jobAddress);
				descriptionEdit = (EditText) layout.findViewById(R.id.et_description);
				// Description and keyword are set only when they are non-empty, so the layout's
				// own hint stays visible otherwise.
				if (description != null && !"".equals(description)) {
					descriptionEdit.setText(description);
					descriptionEdit.setSelection(description.length());
				}
				keywordEdit = (EditText) layout.findViewById(R.id.et_keyword);
				if (!TextUtils.isEmpty(keyword)) {
					keywordEdit.setText(keyword);
					keywordEdit.setSelection(keyword.length());
				}
				break;
			case 2:
				TextView tv = (TextView) layout.findViewById(R.id.tv_basic_info);
				tv.getPaint().setFakeBoldText(true);

				businessEdit = (EditText) layout.findViewById(R.id.et_business);
				if (!TextUtils.isEmpty(companyBusiness)) {
					businessEdit.setText(companyBusiness);
					businessEdit.setSelection(companyBusiness.length());
				}
				break;
			case 3:
				TextView tvCompany = (TextView) layout.findViewById(R.id.tv_basic_info_company);
				tvCompany.getPaint().setFakeBoldText(true);

				siteEdit = (EditText) layout.findViewById(R.id.et_site);
				siteEdit.setText(companySite);
				if (companySite != null) {
					siteEdit.setSelection(companySite.length());
				}
				profileEdit = (EditText) layout.findViewById(R.id.et_profile);
				if (!TextUtils.isEmpty(jobCompanyDesc)) {
					profileEdit.setText(jobCompanyDesc);
				}
				break;
			case 4:
				//设置电话弹框信息
				phoneView = (TextView) layout.findViewById(R.id.tv_phone);
				// The primary phone comes from preferences and is shown as a hint only; it is not
				// part of the update request.
				phoneView.setHint(StringUtil.addDivision(XTHPreferenceUtils.getInstance().getCurrentUserPhone()));
				phone2Edit = (EditText) layout.findViewById(R.id.et_phone2);
				// Stored numbers pass through StringUtil.addDivision for display. On Save the
				// edited text goes through replaceBlank instead.
				phone2Edit.setText(StringUtil.addDivision(mobile2));
				cellphoneEdit = (EditText) layout.findViewById(R.id.et_cellphone);
				cellphoneEdit.setText(StringUtil.addDivision(contactWorkPhone));
				cellphone2Edit = (EditText) layout.findViewById(R.id.et_cellphone2);
				cellphone2Edit.setText(StringUtil.addDivision(telephone2));
				break;
			case 5:
				//设置其他信息
				wechatEdit = (EditText) layout.findViewById(R.id.et_wechat);
				wechatEdit.setText(wechat);
				if (wechat != null) {
					wechatEdit.setSelection(wechat.length());
				}
				qqEdit = (EditText) layout.findViewById(R.id.et_qq);
				qqEdit.setText(qq);
				emailEdit = (EditText) layout.findViewById(R.id.et_email);
				emailEdit.setText(emailPerson);
				faxEdit = (EditText) layout.findViewById(R.id.et_fax);
				faxEdit.setText(contactWorkFax);
				break;
			}

			// The content is attached last, after every view has been looked up and filled.
			dialog.setContentView(layout);
			return dialog;
		}

		//联网异步保存名片信息
		private void saveCardInBackground(final UpdateUserCardRequestArgs args, final UserCardDialog dialog) {

			// The raw AsyncTask runs the HTTP call on the thread pool. onPostExecute then runs on
			// the main thread, where it can touch views and show toasts.
			AsyncTask saveToServerTask = new AsyncTask() {
				@Override
				protected void onPostExecute(Object result) {
					// The result is whatever requestInBackground returned, cast back to
					// HttpResponse.
					handleResponse((HttpResponse) result);
				}

				@Override
				protected Object doInBackground(Object[] params) {
					return requestInBackground((Void[]) params);
				}

				protected HttpResponse requestInBackground(Void... params) {
					// Runs on the worker thread and returns the server response for the update
					// request.
					return businessCard.createUpdateUserCard(args);
				}

				protected void handleResponse(HttpResponse response) {
					super.onPostExecute(response);
					// With a null response nothing further happens: the dialog stays open and no
					// message is shown.
					if (response != null) {
						int statusCode = response.getStatusLine().getStatusCode();
						Log.d(TAG, "onPostExecute: statusCode " + statusCode);
						// On success the local copy is updated from the request values, not from
						// the response body.
						if (statusCode == 200) {
							//获取请求中设置的值
							final String contactWorkFax = args.getContactWorkFax();
							final String companyDesc = args.getJobCompanyDesc();
							final String jobAddress = args.getJobAddress();
							final String company = args.getJobCompany();
							final String jobDuty = args.getJobDuty();
							final String workPhone = args.getContactWorkPhone();
							final String emailPerson = args.getEmailPerson();
							final String wechat = args.getWechat();
							final String qq = args.getQq();
							final String place = args.getPlace();
							final String mobile2 = args.getMobile2();
							final String telephone2 = args.getTelephone2();
							final String keyword = args.getKeyword();
							final String description = args.getDescription();
							final String companySite = args.getCompanySite();
							final String companyBusiness = args.getCompanyBusiness();
							final String cardPermission = args.getCardPermission();

							Log.d(TAG, "run: fax " + contactWorkFax);
							Log.d(TAG, "run: companyDesc " + companyDesc);
							Log.d(TAG, "run: jobAddress " + jobAddress);
							Log.d(TAG, "run: company " + company);
							Log.d(TAG, "run: jobDuty " + jobDuty);
							Log.d(TAG, "run: workPhone " + workPhone);
							Log.d(TAG, "run: emailPerson " + emailPerson);
							Log.d(TAG, "run: workPhone " + workPhone);
							Log.d(TAG, "run: wechat " + wechat);
							Log.d(TAG, "run: qq " + qq);
							Log.d(TAG, "run: place " + place);
							Log.d(TAG, "run: mobile2 " + mobile2);
							Log.d(TAG, "run: telephone2 " + telephone2);
							Log.d(TAG, "run: keyword " + keyword);
							Log.d(TAG, "run: description " + description);
							Log.d(TAG, "run: companySite " + companySite);
							Log.d(TAG, "run: companyBusiness " + companyBusiness);
							//构建更新的新名片信息
							UserCard newUser = new UserCard();
							newUser.setContactWorkPhone(workPhone);
							newUser.setJobCompanyDesc(companyDesc);
							newUser.setJobAddress(jobAddress);
							newUser.setJobCompany(company);
							newUser.setJobDuty(jobDuty);
							newUser.setContactWorkFax(contactWorkFax);
							newUser.setQq(qq);
							newUser.setWechat(wechat);
							newUser.setDescription(description);
							newUser.setCompanyBusiness(companyBusiness);
							newUser.setCompanySite(companySite);
							newUser.setKeyword(keyword);
							newUser.setMobile2(mobile2);
							newUser.setPlace(place);
							newUser.setTelephone2(telephone2);
							newUser.setCardPermission(cardPermission);
							newUser.setEmailPerson(emailPerson);
							//将名片信息更新到数据库中
							userDao.saveBusinessCardInfo(newUser);

							// The listener runs while the dialog is still showing, and the dismiss
							// happens just after it.
							if (saveListener != null) {
								saveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
							}

							dialog.dismiss();
						} else if (statusCode == 500) {
							// Status 500 dismisses the dialog and shows the save-failure string.
							dialog.dismiss();
							ToastUtil.showToast(context, context.getString(R.string.save_failure_hint));
						} else {
							// Any other status also dismisses the dialog and shows a fixed
							// network-error toast.
							dialog.dismiss();
							Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
						}
					}
				}
			};

			// 传入 Void[]，doInBackground 中的强转依赖于此
			saveToServerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

		}

	}

}
