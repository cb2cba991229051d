/*
 * Shows the signed-in user's profile, including name, account number and formatted phone from
 * preferences and a head image from storage, plus rows for business card, phone binding, contact
 * refresh, app update and logout. Clicks route by view id, and a touch listener gives each row a
 * brief pressed highlight. The two update rows only prepare a ProgressDialog and disable
 * themselves; onResume dismisses the dialog and re-enables them. ByteTask downloads an APK to
 * sdpath, reports percent progress to that dialog, and opens the installer. showDialog asks before
 * triggering a contact refresh through a static callback.
 */
package com.galtaren.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.liudaixintongxun.contact.R;
import com.galtaren.MainApplication;
import com.galtaren.base.BaseActivity;
import com.galtaren.dialog.CustomDialog;
import com.galtaren.hx30.InviteMessage;
import com.galtaren.hx30.InviteMessageDao;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.AddressBook;
import com.galtaren.user.AppUpDate;
import com.galtaren.util.BitmapUtils;
import com.galtaren.util.StringUtil;
import com.galtaren.util.XTHPreferenceUtils;
import com.galtaren.view.RoundImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;

public class UserActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener{
	private RelativeLayout rl_externalwindow,rl_updatebook,rl_updateApp,rl_out,rl_businessmes;
	private LinearLayout ll_usermes;
	private RoundImageView img_head;
	private TextView tv_username;
	private ProgressDialog pd;
	private Bitmap bm;
	/**
	 * Static callback registered with initUpData. showDialog calls it, so it must be set before
	 * the confirm button is pressed.
	 */
	private static UpDateBookContact upDateBookcontact;
	private AppUpDate appUpDate;
	private String appVersion;
	private int appVersionCode;
	/**
	 * The APK is written here by ByteTask and then opened from here by installApk.
	 */
	private String sdpath =Environment.getExternalStorageDirectory()+"/xintongxun.apk", TAG = UserActivity.class.getName();
	/**
	 * ByteTask reads this field as the download address.
	 */
	private String downUrl = null;

	@Override
			protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		
		initView();
	}
	/** 初始化控件*/
	private void initView(){
		String psname=XTHPreferenceUtils.getInstance().getCurrentUserName();
		String userNO=XTHPreferenceUtils.getInstance().getCurrentUserNo();
		String userPhone=XTHPreferenceUtils.getInstance().getCurrentUserPhone();

		appUpDate=new AppUpDate();
		// If the package lookup fails, appVersion stays null and appVersionCode stays 0.
		PackageManager e = this.getPackageManager();
		try {
			PackageInfo info = e.getPackageInfo(this.getPackageName(), 0);
			this.appVersion = info.versionName;
			this.appVersionCode=info.versionCode;
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		RelativeLayout rl_back=(RelativeLayout)findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		
		img_head=(RoundImageView)findViewById(R.id.img_head);
		img_head.setOnClickListener(this);
		// bm keeps a rounded copy, but the view receives the bitmap as loaded. Each getBitmap call
		// loads the file again.
		if (BitmapUtils.getBitmap(BitmapUtils.file_name+BitmapUtils.head_name)!=null) {
			bm=BitmapUtils.toRoundBitmap(BitmapUtils.getBitmap(BitmapUtils.file_name+BitmapUtils.head_name));
			img_head.setImageBitmap(BitmapUtils.getBitmap(BitmapUtils.file_name+BitmapUtils.head_name));
		}else{
			img_head.setBackgroundResource(R.drawable.head);
		}
		ll_usermes=(LinearLayout)findViewById(R.id.ll_usermes);
		tv_username=(TextView)findViewById(R.id.tv_psname);
		tv_username.setText(psname);
		
		TextView tv_userno=(TextView)findViewById(R.id.tv_userno);
		tv_userno.setText("通讯号:"+userNO);
		TextView tv_number=(TextView)findViewById(R.id.tv_number);
		tv_number.setText(StringUtil.addDivision(userPhone));
		
		rl_externalwindow=(RelativeLayout)findViewById(R.id.rl_informanage);
		rl_externalwindow.setOnClickListener(this);
		rl_externalwindow.setOnTouchListener(this);
		
		rl_updatebook=(RelativeLayout)findViewById(R.id.rl_updatebook);
		rl_updatebook.setOnClickListener(this);
		rl_updatebook.setOnTouchListener(this);
		
		rl_updateApp=(RelativeLayout)findViewById(R.id.rl_updateApp);
		rl_updateApp.setOnClickListener(this);
		rl_updateApp.setOnTouchListener(this);
		
		rl_out=(RelativeLayout)findViewById(R.id.rl_out);
		rl_out.setOnClickListener(this);
		rl_out.setOnTouchListener(this);
		
		rl_businessmes=(RelativeLayout)findViewById(R.id.rl_businessmes);
		rl_businessmes.setOnClickListener(this);
		rl_businessmes.setOnTouchListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// pd is null until an update row is clicked. This re-enables the rows that onClick
		// disabled, so returning to the screen restores them.
		if (pd!=null) {
			pd.dismiss();
		}
		if (rl_updateApp!=null) {
			rl_updateApp.setEnabled(true);
		}
		if (rl_updatebook!=null) {
			rl_updatebook.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch(v.getId()){
		case R.id.rl_out:
			//退出登录
			MainApplication.getInstance().logout();
			XTHPreferenceUtils.getInstance().setCurrentUserPassWord("");
			XTHPreferenceUtils.getInstance().setWorkEmail("");
			//退出注销后,清空通讯目录
			UserDao userDao=new UserDao(this);
			userDao.clearAddressBook();

			//退出注销后,清空邀请消息
			InviteMessageDao dao=new InviteMessageDao(this);
			List<InviteMessage> msgs= dao.getMessagesList();
			// Deletion is keyed by each message's sender. The log afterwards reports how many
			// messages remain.
			for (int i=0;i<msgs.size();i++){
				InviteMessage entity= msgs.get(i);
				dao.deleteMessage(entity.getFrom());
			}
			Log.e("SettingActivity", "getMessagesList条数="+dao.getMessagesList().size());

			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.rl_businessmes://移动名片
			intent.setClass(this, BusinessCardActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_back:
			finish();
			break;
		case R.id.img_head://用户信息修改
			intent.setClass(this, BasicInformationActivity.class);
			// onActivityResult switches on resultCode, not on this request code.
			startActivityForResult(intent, 1);
			break;
		case R.id.rl_informanage://绑定手机
			intent.setClass(this, BindingActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_updatebook://刷新通讯录
			 // The dialog is only configured here; ByteTask.onPreExecute is what shows it. The row
			 // stays disabled until onResume.
			 pd = new ProgressDialog(this);
			pd.setTitle("正在同步更新");
			pd.setMessage("请稍后....");
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			rl_updatebook.setEnabled(false);
			break;
		case R.id.rl_updateApp://版本更新
			 pd = new ProgressDialog(this);
			pd.setTitle("正在下载,不要着急哦~");
			pd.setMessage("请稍后....");
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			rl_updateApp.setEnabled(false);
			break;
		}
	}
	private void installApk(String sdpath){
		// Opens the saved file with the APK MIME type. It is called from the download thread once
		// the file has been flushed.
		Intent intent=new Intent(Intent.ACTION_VIEW);
		Uri uri=Uri.fromFile(new File(sdpath));
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 1 with non-null data is handled. Posting to ll_usermes makes the name
		// update run on the UI thread.
		if (data!=null) {
			switch(resultCode){
			case 1:
				ll_usermes.post(new Runnable() {
					
					@Override
					public void run() {
						String name=data.getStringExtra("name");
						tv_username.setText(name);
					}
				});
				
				break;
			}
		}
	}
	@Override
	public boolean onTouch(final View v, MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			switch(v.getId()){
			case R.id.rl_businessmes:
				rl_businessmes.setBackgroundResource(R.drawable.mm_listitem_pressed);
				break;
			case R.id.rl_informanage:
				rl_externalwindow.setBackgroundResource(R.drawable.mm_listitem_pressed);
				break;
			case R.id.rl_out:
				rl_out.setBackgroundResource(R.drawable.mm_listitem_pressed);
				break;
			case R.id.rl_updateApp:
				rl_updateApp.setBackgroundResource(R.drawable.mm_listitem_pressed);
				break;
			case R.id.rl_updatebook:
				rl_updatebook.setBackgroundResource(R.drawable.mm_listitem_pressed);
				break;
			}
			break;
		case MotionEvent.ACTION_UP:
			Handler handler=new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					switch(v.getId()){
					case R.id.rl_businessmes:
						rl_businessmes.setBackgroundResource(R.color.white);
						break;
					case R.id.rl_informanage:
						rl_externalwindow.setBackgroundResource(R.color.white);
						break;
					case R.id.rl_out:
						rl_out.setBackgroundResource(R.color.white);
						break;
					case R.id.rl_updateApp:
						rl_updateApp.setBackgroundResource(R.color.white);
						break;
					case R.id.rl_updatebook:
						rl_updatebook.setBackgroundResource(R.color.white);
						break;
					}
				}
			}, 80);
			break;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key starts MainActivity and returns true, consuming the event, so this activity
		// is not finished by back. Any other key goes to super.
		boolean result=true;
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this,MainActivity.class));
		}else {
			result= super.onKeyDown(keyCode, event);
		}
		return result;
	}
	public static void initUpData(UpDateBookContact upDateBookcontact){
		UserActivity.upDateBookcontact=upDateBookcontact;
	}
	/**
	 * Implemented elsewhere and registered through initUpData. showDialog invokes it as upDate(-1,
	 * null).
	 */
	public interface UpDateBookContact{
		public void upDate(int info, String mobile);
	}
	/**
	 * 同步更新通讯录的确认对话框
	 */
	private void showDialog() {
		// On confirm, a toast is shown, an AddressBook is constructed, and the static callback
		// runs 3000 ms later on the main thread. On cancel, MainActivity is started and the dialog
		// is dismissed.
		CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
		builder.setContent("同步更新通讯录").setTitle("确 定");
		//确定按钮
		builder.setPositiveButton("确定",new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//生成联系人数据
				Toast.makeText(UserActivity.this, "正在生成请稍后", Toast.LENGTH_SHORT).show();
				AddressBook mAllNumber = new AddressBook();
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						//刷新通讯录
						upDateBookcontact.upDate(-1, null);
					}
				}, 3000);
			}
		});
		//取消按钮
		builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent=new Intent(UserActivity.this,MainActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * doInBackground issues the download request. On status 200 it starts a separate thread that
	 * streams the body to sdpath in 5 KB chunks and then installs the file. Because doInBackground
	 * returns as soon as that thread starts, onPostExecute can run before the file is written.
	 * onPreExecute shows pd, so pd must be assigned before execute.
	 */
	private class ByteTask extends AsyncTask<String, Integer, Void> {
		@Override
		protected Void doInBackground(String...params) {
			final HttpResponse response = appUpDate.exeDownloadAPP(downUrl);
			if (response!=null){
				int statusCode = response.getStatusLine().getStatusCode();
				Log.e(TAG, "onPostExecute: 状态码 "+statusCode+" URl "+downUrl );
				if (statusCode == 200){
					//开启子线程下载
					new Thread(new Runnable() {
						@Override
						public void run() {
							InputStream inputStream;
							try {
								inputStream = response.getEntity().getContent();
								//获得文件的总长度
								long allSize = response.getEntity().getContentLength();
								// Progress is updateSize divided by allSize times 100, truncated.
								// For example, 250000 of 1000000 bytes gives 25, and the first
								// 5120 bytes give 0. If the content length is unknown,
								// getContentLength returns a negative value and the percentage
								// comes out negative.
								int updateSize = 0;
								FileOutputStream downLoadAppOutputStream = null;
								Log.e(TAG, "run: "+(inputStream==null) );
								if (inputStream != null){
									downLoadAppOutputStream = new FileOutputStream(sdpath);
									byte[] bs = new byte[1024 * 5];
									while (true) {
										int readLength = inputStream.read(bs);
										//已经读到了最后
										if (readLength == -1){
											break;
										}
										downLoadAppOutputStream.write(bs,0,readLength);
										//叠加刷新
										updateSize += readLength;
										// publishProgress is called from the spawned thread;
										// AsyncTask delivers each value to onProgressUpdate on the
										// UI thread.
										publishProgress((int) (((float) updateSize / allSize) * (float) 100));
									}
									// Flushing before installApk ensures all written bytes reach
									// the file before the installer opens it.
									downLoadAppOutputStream.flush();
									//安装文件
									installApk(sdpath);
								}
								//释放资源
								if (inputStream != null)
									inputStream.close();
								if (downLoadAppOutputStream != null)
									downLoadAppOutputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// values[0] is the truncated percentage computed in the download loop.
			pd.setProgress(values[0]);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.show();
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
