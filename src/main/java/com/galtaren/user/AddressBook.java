/*
 * Keeps the user's address book in step with a remote service over HTTP and mirrors it into local
 * storage and the device contacts. Every request builds an authorization header from the stored
 * login number, password, token and current time, and most also send the stored address-book
 * version; a 200 reply's ETag becomes the new stored version. The batch-import path uploads device
 * contacts and streams the reply to a file while driving a progress dialog. It then fetches the
 * whole book, writes it into the device contacts, and waits on a handler/flag handshake before
 * showing 100 percent. The other methods create, update, delete or fetch books synchronously and
 * are run off the main thread by their callers or by the execute* wrappers.
 */
package com.galtaren.user;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.gg.framework.api.address.book.BatchImportBookRequestArgs;
import com.gg.framework.api.address.book.CreateBookRequestArgs;
import com.gg.framework.api.address.book.CreateBookResponseArgs;
import com.gg.framework.api.address.book.GetBookListResponseArgs;
import com.gg.framework.api.address.book.UpdateBookRequestArgs;
import com.gg.framework.api.address.book.entity.BatchImportBook;
import com.gg.framework.api.address.book.entity.Book;
import com.gg.framework.api.address.book.entity.BookContact;
import com.gg.framework.api.address.book.entity.BookEmail;
import com.gg.framework.api.address.book.entity.BookJob;
import com.gg.framework.api.address.book.entity.BookSocial;
import com.gg.framework.api.address.book.entity.BookUser;
import com.gg.framework.api.address.friend.ContactGoodFriendInfoList;
import com.gg.framework.api.address.friend.OurUserMobileList;
import com.gg.framework.api.util.AuthClient;
import com.google.gson.Gson;
import com.liudaixintongxun.contact.R;
import com.galtaren.MainApplication;
import com.galtaren.activity.MainActivity;
import com.galtaren.dialog.UpdateProgressDialog;
import com.galtaren.http.HttpClientService;
import com.galtaren.hx30.Callback;
import com.galtaren.hx30.InviteMessage;
import com.galtaren.hx30.InviteMessageDao;
import com.galtaren.hx30.User;
import com.galtaren.hx30.UserDao;
import com.galtaren.receiver.MobileChangeReceiver;
import com.galtaren.util.ContactUtils;
import com.galtaren.util.DateUtils;
import com.galtaren.util.StringUtil;
import com.galtaren.util.XTHPreferenceUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

@SuppressWarnings("deprecation")
public class AddressBook {
	private static  final  String TAG="AddressBook";
	/**
	 * One client serves every request of this instance, and each method sets its headers on it
	 * right before sending, so a request never relies on headers left by an earlier call.
	 */
	private HttpClientService httpClient;
	/**
	 * Assigned only in executeBatchImportBook; getOurUsers reads it, so that lookup depends on
	 * executeBatchImportBook having run first on the same instance.
	 */
	private  UserDao mUserDao;
	/**
	 * Handler living on the download thread's own Looper; the contact-writing callback sends it
	 * message 1 to finish the progress dialog. Reads and writes of it and syncFinished in the
	 * import path happen under this instance's lock.
	 */
	private Handler handler;
	/**
	 * Set when contact writing finishes before the handler exists, so the download thread can
	 * deliver message 1 to itself once its handler is ready.
	 */
	private boolean syncFinished;
	/**
	 * Static, so one listener is shared by all instances; the last initUpdateCallRecords call
	 * wins, and it is notified after a successful book fetch.
	 */
	private static  MobileChangeReceiver.UpdateCallRecordsListener mUpdateCall;
	private static final String CreateBookUri ="http://203.0.113.10:2048/address-book/create-book";
	private static final String UpdateBookUri ="http://203.0.113.10:2048/address-book/upDate-book";
	/**
	 * The book id is appended as the query value as is, so callers pass a bare id.
	 */
	private static final String DeleteBookUri ="http://203.0.113.10:2048/address-book/book?book-id=";
	private static final String GetBookUri ="http://203.0.113.10:2048/address-book/book-list";
	private static final String BATCH_IMPORT_BOOK_URI="http://203.0.113.10:2048/address-book/batch-import-book";
	/**
	 * File that receives the batch-import reply body; the path is computed once, when the instance
	 * is built.
	 */
	private String sdpath = Environment.getExternalStorageDirectory() + "/xintongxun.js";

	public AddressBook() {
		httpClient = new HttpClientService();
	}

	/**
	 * Starts the batch import: shows the dialog, uploads device contacts, streams the reply to
	 * sdpath on a worker thread and, on a 200, fetches the full book with isAddContact set, whose
	 * contact-writing callback lets the dialog reach 100.
	 */
	public void executeBatchImportBook(final Context mContext,final UpdateProgressDialog btnProgress,
									   final boolean isLoadOurUser){
        mUserDao=new UserDao(mContext);
		// Cleared before each run so a handler or flag from an earlier run cannot end this run's
		// progress early.
		synchronized (this) {
			handler = null;
			syncFinished = false;
		}
		AsyncTask<String, Integer, Integer> batchImportBookTask = new AsyncTask<String, Integer, Integer>() {

			@Override
			protected Integer doInBackground(String... params) {
				// Blocking network call, which is why it stays in doInBackground.
				HttpResponse response=batchImportBook(mContext);
				int responseCode=0;
				if (response!=null){
					responseCode=response.getStatusLine().getStatusCode();
					Log.d(TAG, "doInBackground: statusCode "+responseCode);
					if (responseCode==200){
						// Streaming happens on a separate thread so doInBackground can return the
						// code at once and onPostExecute can start the book fetch while the body
						// is still being written; this thread also hosts the Looper the handler
						// needs.
						new Thread(new Runnable(){
							@Override
							public void run(){
								try {
									InputStream instream = response.getEntity().getContent();
									long total = response.getEntity().getContentLength();
									if (instream != null) {
										FileOutputStream fos = new FileOutputStream(
												sdpath);
										byte[] buffer = new byte[5 * 1024];
										int len = 0;
										int count = 0;
										while ((len = instream.read(buffer)) != -1) {
											fos.write(buffer, 0, len);
											count += len;
											// Example: with total 10240 and 5120-byte reads, the
											// first read gives 50 and the second 100. Reaching 100
											// does not publish 100; instead it ramps 0 to 80 at
											// 200 ms a step, about 16 seconds, and leaves the
											// final 100 to the handler.
											int progress = (int) ((float) count / total * 100);
											if (progress == 100) {
												for (int n = 0; n <= 80; n++) {
													Thread.sleep(200);
													Integer[] progress1 = new Integer[]{n};
													publishProgress(progress1);
												}
											}
											else {
												Integer[] progress1 = new Integer[]{progress};
												publishProgress(progress1);
											}
										}
										// 等待联系人写入完成后的消息，再把进度推到100
										Looper.prepare();
										// Created after Looper.prepare, so it is bound to this
										// thread; message 1 reaches it either from the
										// contact-writing callback or from the flag check below.
										handler = new Handler() {
											@Override
											public void handleMessage(Message msg) {
												super.handleMessage(msg);
												Log.d(TAG, "handleMessage: what "+msg.what);
												if(msg.what==1){
													try {
														// Waits two seconds, then publishes 100, which makes
														// onProgressUpdate show the toast and dismiss the
														// dialog. Quitting the Looper lets Looper.loop
														// return so the streams get closed.
														Thread.sleep(2000);
														publishProgress(100);
													} catch (InterruptedException e) {
														e.printStackTrace();
													}
													getLooper().quit();
												}

											}
										};
										// If contact writing finished before the handler existed,
										// the callback only set syncFinished; checking it under
										// the same lock means message 1 is not lost in that race.
										// The flag is reset for the next run.
										synchronized (AddressBook.this) {
											if (syncFinished) {
												syncFinished = false;
												handler.sendEmptyMessage(1);
											}
										}
										// Blocks this thread until the handler quits the Looper;
										// flushing and closing happen only after that.
										Looper.loop();
										fos.flush();
										fos.close();
										instream.close();
										return;
									}
								} catch (IOException | InterruptedException e) {
									e.printStackTrace();
									// Any read, write or sleep failure ends the run with the
									// failure toast and a dismissed dialog.
									showUploadFailed(mContext, btnProgress);
								}
							}
						}).start();
					}
					else if (responseCode==403){
						// Besides the failure toast, a 403 makes UserInfo re-check the login
						// device identity.
						showUploadFailed(mContext, btnProgress);
						UserInfo userInfo=new UserInfo();
						userInfo.exeGetLoginIMEI(mContext);
					}
					else {
						showUploadFailed(mContext, btnProgress);
					}
				}
				else{
					// A null response comes from an empty contact list or any exception inside
					// batchImportBook.
					showUploadFailed(mContext, btnProgress);
				}

				// 0 when there was no response, so onPostExecute does not start the book fetch.
				return responseCode;
			}

			@Override
			protected void onPostExecute(Integer responseCode) {
				super.onPostExecute(responseCode);
				if (responseCode==200){
					// isAddContact is true here, so the fetch goes on to write contacts, and its
					// callback completes the handshake.
					executeGetBook(isLoadOurUser,mContext,true);
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
				// Values come from the download loop and from the handler; only 100 triggers the
				// toast and dismissal.
				Integer temp = values[0];
				btnProgress.setProgress(temp);
				if(temp==100){
					Toast.makeText(mContext, mContext
							.getResources().getString(R.string.toast_hint_finish), Toast.LENGTH_SHORT).show();
					btnProgress.dismiss();
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				btnProgress.show();
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}


		};
		batchImportBookTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}


	/**
	 * Posts to the main Looper because it is called from background threads. The toast shows only
	 * while the dialog is showing, so a second failure after dismissal stays silent.
	 */
	private void showUploadFailed(final Context context, final UpdateProgressDialog progressDialog) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					Toast.makeText(context, "上传失败,请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Builds one new-book entry from each device contact whose number has at most 20 characters
	 * and posts them with the stored version as If-Match. It returns the response with its body
	 * unread, for the caller to stream, or null when there are no contacts or any step throws.
	 */
	public HttpResponse batchImportBook(Context context){
		Gson gson=new Gson();
		String mobile = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
		String password = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
		String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
		String version_code = XTHPreferenceUtils.getInstance().getVersionAddressBook();
		String timeStamp = DateUtils.getSystemTime();
		HttpResponse httpResponse = null;
		try {
			// The dynamic token derives from the stored password and token, and the header
			// combines it with the login number and timestamp.
			String dynamicToken = AuthClient.parserLoginIdentity(password, token);
			String dwStatus = AuthClient.getRequestAuthorizationHeader(mobile, dynamicToken, timeStamp);
			httpClient.setRequestHeaderIf_Match(dwStatus, mobile, version_code);
			BatchImportBookRequestArgs batchImportBookRequestArgs = new BatchImportBookRequestArgs();
			List<BatchImportBook> batchImportBookList=new ArrayList<>();
			List<User> userList= ContactUtils.getContactList(null,null);
			Log.d(TAG, "batchImportBook: userList.size() "+userList.size());
			if (userList!=null&&userList.size()!=0){
				for (User user : userList) {
					String comment = user.getUsername();
					String phoneNub = user.getPhoneNub();
					// Numbers over 20 characters are left out; a 21-character number is never
					// sent.
					if (phoneNub.length()<=20){
						Log.d(TAG, "batchImportBook: comment "+comment+"  phoneNub "+phoneNub);
						BatchImportBook batchImportBook = new BatchImportBook();
						Book book = new Book();
						//新增
						batchImportBook.setStatus(0);
						batchImportBook.setBook(book);
						// Ids, group and custom group are zeroed or empty for a new entry. Only
						// the phone is filled in, the mobile field is an empty string, and empty
						// email, social and job objects give each book every section.
						book.setBookId(0);
						book.setBookUserId(0);
						book.setGroupId(0);
						book.setCustomGroup("");

						//备注名
						BookUser beanUser = new BookUser();
						//手机号码
						BookContact bookContact = new BookContact();
						bookContact.setContactPersonMobile("");
						//email
						BookEmail bookEmail = new BookEmail();
						BookSocial bookSocial = new BookSocial();
						BookJob bookJob = new BookJob();
						beanUser.setUserComment(comment);
						bookContact.setContactPersonPhone(phoneNub);
						book.setUser(beanUser);
						book.setContact(bookContact);
						book.setEmail(bookEmail);
						book.setSocial(bookSocial);
						book.setJob(bookJob);

						batchImportBookList.add(batchImportBook);
					}

				}
				Log.d(TAG, "batchImportBook: batchImportBookList "+batchImportBookList.size());
				batchImportBookRequestArgs.setBatchImportBookList(batchImportBookList);
				String requestBodyString = gson.toJson(batchImportBookRequestArgs);
				Log.d(TAG, "batchImportBook: requestBodyString "+requestBodyString);
				httpResponse = httpClient.post(BATCH_IMPORT_BOOK_URI,requestBodyString);
				int responseCode = httpResponse.getStatusLine().getStatusCode();
				Log.e(TAG, "batchImportBook responseCode---->" + responseCode);
				if(responseCode == 200){
					// The ETag becomes the version sent as If-Match by the next write. If the
					// header is absent, getFirstHeader returns null and the exception this causes
					// is caught below, so the method returns null.
					version_code = httpResponse.getFirstHeader("ETag").getValue();
					XTHPreferenceUtils.getInstance().setVersionAddressBook(version_code);
				}
			}
			else {
				// With no contacts, nothing is posted: listeners get "syncend", and the null
				// response makes the caller report failure.
				LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("syncend"));
			}


		}
		catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "batchImportBook Exception: " + Log.getStackTraceString(e));
			return null;
		}
		return httpResponse;

	}
	//拉取通讯录存入本地后，再按需同步联系人和邀请消息
	public void executeGetBook(final boolean isLoadOurUser, final Context context, final boolean isAddContact){
		AsyncTask<Void, Void, Integer> getBookTask =new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				// getBook returns 0 if it threw before reading a status.
				int responseCode = getBook();
				return responseCode;
			}

			@Override
			protected void onPostExecute(Integer integer) {
				super.onPostExecute(integer);
				if (integer==200){
					Log.d(TAG, "onPostExecute 通讯录已存入本地");
					// Contact-change broadcasts and the call-records listener fire only when one
					// of the two flags is set.
					if (isLoadOurUser||isAddContact) {
						LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("updateContact"));
						LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("updateContact"));
						if (mUpdateCall != null) {
							mUpdateCall.upDateRecords();
						}
					}
					if (isLoadOurUser) {
						getOurUsers(context);
					}
					if (isAddContact){
						// Writes the stored book into the device contacts on its own thread.
						// onSuccess either messages an existing handler or sets syncFinished,
						// under the same lock the download thread uses.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									UserDao userDao=new UserDao();
									List<User> userList = userDao.getAddressBook();
									ContactUtils.addSingleContact(context, userList,
											new Callback() {
												@Override
												public void onSuccess() {
													synchronized (AddressBook.this) {
														if (handler != null) {
															handler.sendEmptyMessage(
																	1);
														} else {
															syncFinished = true;
														}
													}
												}

												@Override
												public void onError() {

												}
											});
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
					}

				}
				else if (integer==430){
					// 430 makes UserInfo re-check the login device identity.
					UserInfo userInfo=new UserInfo();
					userInfo.exeGetLoginIMEI(context);
				}
			}
		}.execute();
	}

	/**
	 * Fetches the whole book, stores its ETag and saves the parsed list locally. It returns the
	 * HTTP status, or 0 if it threw before reading one; a failure after the status is read still
	 * returns that status.
	 */
	public int getBook(){
		String mobile = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
		String password = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
		String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
		String timestamp = DateUtils.getSystemTime();
		int responseCode=0;
		try {
			String dynamicToken = AuthClient.parserLoginIdentity(password, token);
			String dwStatus = AuthClient.getRequestAuthorizationHeader(mobile, dynamicToken, timestamp);
			// Sends "0" instead of the stored version, so the request is not conditioned on what
			// is held locally.
			httpClient.setRequestHeaderIf_None_Match(dwStatus,mobile,"0");
			HttpResponse response = httpClient.get(GetBookUri);
			responseCode = response.getStatusLine().getStatusCode();
			Log.d(TAG, "getBook responseCode---->" + responseCode);
			if (responseCode == 200) {
				String version_code = response.getFirstHeader("ETag").getValue();
				XTHPreferenceUtils.getInstance().setVersionAddressBook(version_code);
				String content = EntityUtils.toString(response.getEntity(), "UTF-8");
				Log.d(TAG, "getBook: content "+content);
				Gson gson=new Gson();
				GetBookListResponseArgs getBookListResponseArgs = gson.fromJson(content, GetBookListResponseArgs.class);
				List<Book> mBook = getBookListResponseArgs.getBookList();
				Log.d(TAG, "getBook: mBook "+mBook.size());
				UserDao userDao=new UserDao();
				userDao.saveAddressBook(mBook,true);

			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "getBook Exception: " + Log.getStackTraceString(e));
		}

		return responseCode;
	}

	/**
	 * Loads the contacts who are registered users and records each as an invite message. It then
	 * writes the stored book into the device contacts and, on success with a live handler, sends
	 * message 1 and opens MainActivity.
	 */
	private void getOurUsers(final Context mContext){
		final Friends friends=new Friends();
		final InviteMessageDao invMsgDao = new InviteMessageDao(mContext);
		AsyncTask<Void, Void, Integer> task =new AsyncTask<Void, Void, Integer>() {


			@Override
			protected Integer doInBackground(Void... params) {
				HttpResponse response = friends.getOurUser();
				// The status only gates parsing: doInBackground returns 200 in every case, so
				// onPostExecute always starts the contact writing.
				int statusCode = 200;
				if (response != null) {
					statusCode = response.getStatusLine().getStatusCode();
					if (statusCode == 200) {
						try {
							String content = EntityUtils.toString(response.getEntity(), "UTF-8");
							Gson gson=new Gson();
							ContactGoodFriendInfoList goodFriendInfoList = gson.fromJson(content, ContactGoodFriendInfoList.class);
							List<OurUserMobileList> ourUserMobileLists = goodFriendInfoList.getMyContactGoodFriendInfoList();
							for (int i=0;i<ourUserMobileLists.size();i++){
								OurUserMobileList ourUserMobileList=ourUserMobileLists.get(i);
								long phone=ourUserMobileList.getMobile();
								String userNo=ourUserMobileList.getUserNo();
								String phoneStr=String.valueOf(phone);
								// The local note for that phone number becomes the display
								// comment; when it is null, the number string is used, e.g.
								// "13800000000".
								String comment=mUserDao.getAddressBookContact(new String[]{phoneStr})
										.getUser().getUserComment();
								if (comment==null){
									comment=phoneStr;
								}
								InviteMessage msg=invMsgDao.queryFriendInfo(new String[]{userNo});
								// A stored message with a non-zero id keeps its status and gets
								// the fresh comment. Otherwise a new CANADD message is saved with
								// the user number, phone and current time.
								if(msg != null &&msg.getId()!=0) {
									ContentValues values = new ContentValues();
									if (msg.getStatus() != null) {
										values.put("status", msg.getStatus().ordinal());
									} else {
										Log.d(TAG, "onPostExecute: queryMsg.getStatus().ordinal() 无");
									}
									values.put("userComment",comment);
									invMsgDao.updateMessage(msg.getId(), values);
								}
								else{
									InviteMessage savemsg=new InviteMessage();
									savemsg.setFrom(userNo);
									savemsg.setStatus(InviteMessage.InviteMessageStatus.CANADD);
									savemsg.setReason("");
									savemsg.setTime(System.currentTimeMillis());
									savemsg.setIsFlock("0");
									savemsg.setUserComment(comment);
									savemsg.setPhone(phoneStr);
									invMsgDao.saveMessage(savemsg);
								}
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				}
				return 200;
			}

			@Override
			protected void onPostExecute(Integer integer) {
				super.onPostExecute(integer);
				if (integer==200){
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								UserDao userDao=new UserDao();
								List<User> userList = userDao.getAddressBook();
								ContactUtils.addSingleContact(mContext, userList,
										new Callback() {
											@Override
											public void onSuccess() {
												// This check does not take the instance lock; when
												// the handler is null, neither the message nor the
												// activity start happens.
												if (handler != null) {
													handler.sendEmptyMessage(
															1);
													mContext.startActivity(new Intent(mContext,MainActivity.class));
												}
											}

											@Override
											public void onError() {

											}
										});
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Posts caller-supplied books as new entries, skipping any whose number is over 20 characters
	 * once symbols are removed. It stores the ETag on a 200 and returns the response, or null on
	 * any exception.
	 */
	public HttpResponse stagingBatchImportBook(List<Book> userList){
		Gson gson=new Gson();
		String mobile = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
		String password = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
		String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
		String version_code = XTHPreferenceUtils.getInstance().getVersionAddressBook();
		String timeStamp = DateUtils.getSystemTime();
		HttpResponse httpResponse = null;
		try {
			String dynamicToken = AuthClient.parserLoginIdentity(password, token);
			String dwStatus = AuthClient.getRequestAuthorizationHeader(mobile, dynamicToken, timeStamp);
			httpClient.setRequestHeaderIf_Match(dwStatus, mobile, version_code);
			BatchImportBookRequestArgs batchImportBookRequestArgs = new BatchImportBookRequestArgs();
			List<BatchImportBook> batchImportBookList=new ArrayList<>();
			Log.d(TAG, "stagingBatchImportBook: userList-"+userList.size());
			for (Book users:userList){
				// Symbols are removed only for the length check; the book is sent with its phone
				// unchanged.
				String phone=StringUtil.removeSymbol(users.getContact().getContactPersonPhone());
				String comment=users.getUser().getUserComment();
				if (phone.length()<=20){
					Log.d(TAG, "stagingBatchImportBook: comment "+comment+"  phoneNub "+phone);
					BatchImportBook batchImportBook = new BatchImportBook();
					//新增
					batchImportBook.setStatus(0);
					batchImportBook.setBook(users);
					batchImportBookList.add(batchImportBook);
				}

			}
			Log.d(TAG, "stagingBatchImportBook: batchImportBookList "+batchImportBookList.size());
			batchImportBookRequestArgs.setBatchImportBookList(batchImportBookList);
			String requestBodyString = gson.toJson(batchImportBookRequestArgs);
			Log.d(TAG, "stagingBatchImportBook: requestBodyString "+requestBodyString);
			httpResponse = httpClient.post(BATCH_IMPORT_BOOK_URI,requestBodyString);
			int responseCode = httpResponse.getStatusLine().getStatusCode();
			Log.e(TAG, "batchImportBook responseCode---->" + responseCode);
			if(responseCode == 200){
				version_code = httpResponse.getFirstHeader("ETag").getValue();
				XTHPreferenceUtils.getInstance().setVersionAddressBook(version_code);
			}

		}
		catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "batchImportBook Exception: " + Log.getStackTraceString(e));
			return null;
		}
		return httpResponse;

	}

	public void initUpdateCallRecords(MobileChangeReceiver.UpdateCallRecordsListener listener) {
		// Static assignment, so the listener outlives this instance and serves every AddressBook.
		AddressBook.mUpdateCall = listener;
	}

	//拉取用户的通讯录信息
	public HttpResponse contactServiceGetBook(){
		// Sends the same request as getBook but returns the raw response without storing the ETag
		// or saving anything; null if any step throws.
		String mobile = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
		String password = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
		String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
		String timestamp = DateUtils.getSystemTime();
		HttpResponse response=null;
		try {
			String dynamicToken = AuthClient.parserLoginIdentity(password, token);
			String dwStatus = AuthClient.getRequestAuthorizationHeader(mobile, dynamicToken, timestamp);
			httpClient.setRequestHeaderIf_None_Match(dwStatus,mobile,"0");
			response = httpClient.get(GetBookUri);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "getBook Exception: " + Log.getStackTraceString(e));
		}
		return response;
	}

	/**
	 * Runs updateBook off the main thread; of all possible results, only 430 is acted on, by
	 * re-checking the login device identity.
	 */
	public void executeUpdateBook(final Book book, final Context context){
		AsyncTask<Void, Void, Integer> updateBookTask =new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				int responseCode = updateBook(book);
				return responseCode;
			}

			@Override
			protected void onPostExecute(Integer integer) {
				super.onPostExecute(integer);
				if (integer==430){
					UserInfo userInfo=new UserInfo();
					userInfo.exeGetLoginIMEI(context);
				}
			}
		}.execute();
	}

	/**
	 * Posts one edited book with the stored version as If-Match, stores the new ETag on a 200 and
	 * returns the status, or 0 if it threw first.
	 */
	public int updateBook(Book book){
		String mobile = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
		String password = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
		String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
		String versionAddressBook = XTHPreferenceUtils.getInstance().getVersionAddressBook();
		String timestamp = DateUtils.getSystemTime();
		int responseCode=0;
		try {
			String dynamicToken = AuthClient.parserLoginIdentity(password, token);
			String dwStatus = AuthClient.getRequestAuthorizationHeader(mobile, dynamicToken, timestamp);
			httpClient.setRequestHeaderIf_Match(dwStatus,mobile,versionAddressBook);
			UpdateBookRequestArgs requestArgs=new UpdateBookRequestArgs();
			requestArgs.setBook(book);
			// Mutates the caller's book: blanks are replaced in the two fields before
			// serialization, and requestArgs holds the same object, so the JSON carries the
			// cleaned text.
			book.getJob().setJobCompanyDesc(StringUtil.replaceBlank(book.getJob().getJobCompanyDesc()));
			book.getUser().setCompanyBusiness(StringUtil.replaceBlank(book.getUser().getCompanyBusiness()));
			Gson gson=new Gson();
			String content=gson.toJson(requestArgs);
			Log.d(TAG, "updateBook: 更新通讯录信息 "+content);
			HttpResponse response=httpClient.post(UpdateBookUri,content);
			responseCode = response.getStatusLine().getStatusCode();
			Log.d(TAG, "updateBook: responseCode-"+responseCode);
			if (responseCode == 200) {
				String version_code = response.getFirstHeader("ETag").getValue();
				XTHPreferenceUtils.getInstance().setVersionAddressBook(version_code);
				String contents = EntityUtils.toString(response.getEntity(), "UTF-8");
				Log.d(TAG, "updateBook content---->" + contents);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "updateBook Exception: " + Log.getStackTraceString(e));
		}
		return responseCode;
	}

	/**
	 * Posts one new book with If-Match. On a 200 it stores the ETag and saves the book parsed from
	 * the reply into the local address book; it returns the status, or 0 if it threw first.
	 */
	public int createBook(Book book){

		String mobile = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
		String password = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
		String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
		String versionCode = XTHPreferenceUtils.getInstance().getVersionAddressBook();
		String timestamp = DateUtils.getSystemTime();
		int responseCode=0;
		Log.d(TAG, "createBook: versionCode-"+versionCode);
		try {
			String dynamicToken = AuthClient.parserLoginIdentity(password, token);
			String dwStatus = AuthClient.getRequestAuthorizationHeader(mobile, dynamicToken, timestamp);
			httpClient.setRequestHeaderIf_Match(dwStatus,mobile,versionCode);
			CreateBookRequestArgs createBookRequestArgs=new CreateBookRequestArgs();
			createBookRequestArgs.setBook(book);
			Gson gson=new Gson();
			String requestBodyString=gson.toJson(createBookRequestArgs);
			Log.d(TAG, "createBook: requestBodyString-"+requestBodyString);
			HttpResponse response=httpClient.post(CreateBookUri,requestBodyString);
			responseCode = response.getStatusLine().getStatusCode();
			Log.d(TAG, "createBook: responseCode --> " + responseCode);
			if (responseCode == 200) {
				String version_code = response.getFirstHeader("ETag").getValue();
				XTHPreferenceUtils.getInstance().setVersionAddressBook(version_code);
				String contents = EntityUtils.toString(response.getEntity(), "UTF-8");
				Log.d(TAG, "createBook: content --> " + contents);
				CreateBookResponseArgs createBookResponseArgs = gson.fromJson(contents, CreateBookResponseArgs.class);
				Book books=createBookResponseArgs.getBook();
				List<Book> addBookList=new ArrayList<>();
				addBookList.add(books);
				// The reply's book is saved, not the argument, so the local row holds whatever the
				// server sent back.
				UserDao userDao = new UserDao(MainApplication.getInstance());
				userDao.saveAddressBook(addBookList,false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseCode;
	}

	/**
	 * Same request as createBook, but only the ETag is stored; nothing is saved locally.
	 */
	public int createBookStaging(Book book){

		String mobile = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
		String password = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
		String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
		String versionCode = XTHPreferenceUtils.getInstance().getVersionAddressBook();
		String timestamp = DateUtils.getSystemTime();
		int responseCode=0;
		Log.d(TAG, "createBookStaging: versionCode-"+versionCode);
		try {
			String dynamicToken = AuthClient.parserLoginIdentity(password, token);
			String dwStatus = AuthClient.getRequestAuthorizationHeader(mobile, dynamicToken, timestamp);
			httpClient.setRequestHeaderIf_Match(dwStatus,mobile,versionCode);
			CreateBookRequestArgs createBookRequestArgs=new CreateBookRequestArgs();
			createBookRequestArgs.setBook(book);
			Gson gson=new Gson();
			String requestBodyString=gson.toJson(createBookRequestArgs);
			Log.d(TAG, "createBookStaging: requestBodyString-"+requestBodyString);
			HttpResponse response=httpClient.post(CreateBookUri,requestBodyString);
			responseCode = response.getStatusLine().getStatusCode();
			Log.d(TAG, "createBookStaging: responseCode --> " + responseCode);
			if (responseCode == 200) {
				String version_code = response.getFirstHeader("ETag").getValue();
				XTHPreferenceUtils.getInstance().setVersionAddressBook(version_code);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseCode;
	}

	/**
	 * Deletes one book on the server with If-Match; on a 200 it stores the ETag and removes the
	 * local row. It returns the status, or 0 if it threw first.
	 */
	public int deleteBook(String bookId){

		String mobile = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
		String password = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
		String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
		String versionCode = XTHPreferenceUtils.getInstance().getVersionAddressBook();
		String timeStamp = DateUtils.getSystemTime();
		int responseCode=0;
		try {
			String dynamicToken = AuthClient.parserLoginIdentity(password, token);
			String dwStatus = AuthClient.getRequestAuthorizationHeader(mobile, dynamicToken, timeStamp);
			httpClient.setRequestHeaderIf_Match(dwStatus,mobile,versionCode);
			Log.d(TAG, "deleteBook: versionCode "+versionCode);
			HttpResponse response=httpClient.delete(DeleteBookUri+bookId);
			responseCode = response.getStatusLine().getStatusCode();
			Log.e(TAG, "deleteBook responseCode: "+responseCode);
			if (responseCode==200){
				String version_code = response.getFirstHeader("ETag").getValue();
				XTHPreferenceUtils.getInstance().setVersionAddressBook(version_code);
				Log.d(TAG, "deleteBook: etag "+version_code);
				// The local row goes only after the server confirms, so a failed delete leaves
				// both copies in place.
				UserDao.getInstance().deleteAddressBookContact(bookId);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseCode;
	}
}
