/*
 * Wraps the address-book photo endpoints. It uploads the user's own or close-friend head photo,
 * downloads own, friend and other users' photos into local files, asks for photo versions, and
 * reads or uploads contact-book photos. Each request builds an authorization header from the
 * stored login number, password and token plus the current time, sets it on the shared
 * HttpClientService, then sends. Version strings (ETags) kept in XTHPreferenceUtils go out as
 * If-Match on uploads or If-None-Match on downloads, and a 200 response writes the server's new
 * ETag back. A 403 status starts UserInfo.exeGetLoginIMEI, while other failures are only printed.
 */
package com.galtaren.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.gg.framework.api.address.photo.GetBookContactPhotoRequestArgs;
import com.gg.framework.api.address.photo.GetBookContactPhotoResponseArgs;
import com.gg.framework.api.address.photo.GetOtherUserPhotoRequestArgs;
import com.gg.framework.api.address.photo.GetOtherUserPhotoResponseArgs;
import com.gg.framework.api.address.photo.GetOtherUserPhotoVersionRequestArgs;
import com.gg.framework.api.address.photo.GetUserPhotoResponseArgs;
import com.gg.framework.api.address.photo.UpLoadUserPhotoRequestArgs;
import com.gg.framework.api.address.photo.UpdateBookContactPhotoRequestArgs;
import com.gg.framework.api.address.photo.entity.UpLoadUserPhoto;
import com.gg.framework.api.address.photo.entity.UserPhoto;
import com.gg.framework.api.util.AuthClient;
import com.google.gson.Gson;
import com.galtaren.http.HttpClientService;
import com.galtaren.util.BitmapUtils;
import com.galtaren.util.DateUtils;
import com.galtaren.util.XTHPreferenceUtils;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * @ClassName: UserHead
 * @Description: 用户个人相关头部信息服务类
 */
public class UserHead {
	private final String TAG = "UserHead";
	/**
	 * One client instance serves every method; each method sets its headers on it immediately
	 * before its own request, so the header call must stay ahead of the post or get it belongs to.
	 */
	private HttpClientService httpClient = new HttpClientService();

	/**
	 * setUserHead posts to this URI to upload, while executeGetHead issues a GET on the same URI
	 * to download.
	 */
	private static final String userHeadUri = "http://203.0.113.10:2048/address-book/user-photo";// 获取用户自己头像
	private static final String otherUserHeadUri = "http://203.0.113.10:2048/address-book/other-user-photo";// 获取其他用户头像
	private static final String getOtherUserHeadPhotoVersionUri = "http://203.0.113.10:2048/address-book/get-user-photo-version";// 获取用户头像版本
	private static final String userFriendHeadUri = "http://203.0.113.10:2048/address-book/get-self-good-friend-photo";//获取用户自己好友头像
	private static final String setFriendHeadUri = "http://203.0.113.10:2048/address-book/set-user-good-friend-show-photo";//设置好友头像
	private static final String getFriendHeadPhotoVersionUri = "http://203.0.113.10:2048/address-book/get-user-good-friend-photo-version";//获取密友头像版本
	private static final String updateBookContactPhotoUri = "http://203.0.113.10:2048/address-book/update-book-contacts-photo";//上传通讯录联系人头像
	private static final String getBookContactPhotoUri = "http://203.0.113.10:2048/address-book/get-book-contacts-photo";//获取通讯录联系人头像


	/*****************************
	 * @Title: setUserHead
	 * @Description: 设置用户头像
	 * @param userPhoto 头像
	 * @param isSetFriendHead 是设置密友头像（true）还是设置个人头像（false）
	 * @param context
	 * @return: 响应码
     ****************************/
	public int setUserHead(byte[] userPhoto,boolean isSetFriendHead,Context context) {
		// Stays 0 when anything throws before a status line is read, such as a credential parsing
		// failure or a network error, so callers can tell "no response" from an HTTP status.
		int responseCode = 0;
		String UserNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
		String pwd = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
		String currentTime = DateUtils.getSystemTime();// 获取当前时间
		String userToken = XTHPreferenceUtils.getInstance().getCurrentUserToken();
		Gson gson = new Gson();
		try {
			// The login identity is derived from the stored password and token, then combined with
			// the user number and the current time, so the authorization header is rebuilt on
			// every call rather than cached.
			String USIMEI = AuthClient.parserLoginIdentity(pwd, userToken);
			String authorization = AuthClient.getRequestAuthorizationHeader(UserNo, USIMEI, currentTime);
			String versionCode = null;
			// Picks which stored ETag goes into If-Match: the close-friend photo version or the
			// user's own photo version, matching the endpoint chosen below.
			if(isSetFriendHead){
				versionCode = XTHPreferenceUtils.getInstance().getUserFriendHeadEtag();
			}else{
				versionCode = XTHPreferenceUtils.getInstance().getUserHeadEtag();
			}
			httpClient.setRequestHeaderIf_Match(authorization, UserNo, versionCode);
			UpLoadUserPhotoRequestArgs arg = new UpLoadUserPhotoRequestArgs();
			UpLoadUserPhoto photo = new UpLoadUserPhoto();
			photo.setUserPhoto(userPhoto);
			arg.setUserPhoto(photo);
			String requestBody = gson.toJson(arg);

			Log.d(TAG, "setUserHead: versionCode " + versionCode);

			Log.d(TAG, "setUserHead: isSetFriendHead " + isSetFriendHead);
			HttpResponse response;
			// The same request body goes to either endpoint; only the URI and the ETag preference
			// key differ between friend and own photo.
			if(isSetFriendHead){
				response = httpClient.post(setFriendHeadUri, requestBody);
			}else{
				response = httpClient.post(userHeadUri, requestBody);
			}
			responseCode = response.getStatusLine().getStatusCode();

			Log.d(TAG, "setUserHead: responseCode " + responseCode);
			switch (responseCode) {
			// On 200 the ETag header read next is stored under the same preference key that was
			// sent, so the next upload sends the new version. If the header is absent,
			// getFirstHeader returns null, getValue throws, and the catch still returns 200
			// without storing anything.
			case 200:
				// 设置成功
				// 获取最新版本号Etag
				String eTag = response.getFirstHeader("ETag").getValue();
				Log.d(TAG, "setUserHead: etag " + eTag);
				// 将新的Etag设置入SharedPreferences
				if(isSetFriendHead){
					XTHPreferenceUtils.getInstance().setUserFriendHeadEtag(eTag);
				}else{
					XTHPreferenceUtils.getInstance().setUserHeadEtag(eTag);
				}

				break;

			// The code treats 403 as a credential problem: it starts UserInfo.exeGetLoginIMEI with
			// the caller's context and returns 403 without retrying the upload.
			case 403:
				// 密钥错误
				// 采用IMEI获取用户密钥
				UserInfo userInfo = new UserInfo();
				userInfo.exeGetLoginIMEI(context);
				break;
			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();

		}

		return responseCode;
	}


	/*****************************
	 * @Title: executeGetHead
	 * @Description: 获取用户自己的头像
	 * @param userNo 用户账号
	 * @param pwd 密码
	 * @param userToken 用户Token
	 * @param context
     ****************************/
	public void executeGetHead(final String userNo, final String pwd, final String userToken,final Context context) {
		// All work runs in doInBackground and there is no onPostExecute, so the returned status is
		// discarded; the only visible effects are the stored ETag and the saved image file.
		AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				int responseCode = 0;
				String UserNo = userNo;
				String password = pwd;
				String loginIde = userToken;
				String currentTime = DateUtils.getSystemTime();// 获取当前时间

				try {
					String USIMEI = AuthClient.parserLoginIdentity(password, loginIde);
					String authorization = AuthClient.getRequestAuthorizationHeader(UserNo, USIMEI, currentTime);

					// Sends the fixed version "0" rather than the stored own-head ETag, so the
					// 200-or-304 outcome depends on how the server compares against "0".
					String versionCode = "0";
					httpClient.setRequestHeaderIf_None_Match(authorization, UserNo, versionCode);
					HttpResponse response = httpClient.get(userHeadUri);
					responseCode = response.getStatusLine().getStatusCode();

					Log.d(TAG, "doInBackground: executeGetHead responseCode " + responseCode);

					switch (responseCode) {
					case 200:
						// 与服务器版本不同，返回用户头像
						// 获取服务器返回Etag
						String eTag = response.getFirstHeader("Etag").getValue();
						// 将新的Etag设置入SharedPreferences
						XTHPreferenceUtils.getInstance().setUserHeadEtag(eTag);
						
						// 获取头像并保存在本地
						try {
							// 实例化Gson解析工具
							Gson gson = new Gson();
							// The body is read as UTF-8 JSON into GetUserPhotoResponseArgs; if the
							// parse yields null, or there is no photo object, nothing is saved but
							// the ETag above is already stored.
							String string = EntityUtils.toString(response.getEntity(), "UTF-8");
							Log.d(TAG, "doInBackground: executeGetHead content " + string);
							GetUserPhotoResponseArgs args = gson.fromJson(string, GetUserPhotoResponseArgs.class);
							if (args!=null) {
								UserPhoto userPhoto = args.getUserPhoto();
								if (userPhoto!=null) {
									String photoUrl = userPhoto.getUserPhotoUrl();

									Log.d(TAG, "doInBackground: executeGetHead photoUrl " + photoUrl);
									// 按原始尺寸同步加载图片
									Bitmap bitmap = (Bitmap) Glide.with(context).
                                            asBitmap().load(photoUrl).
                                            submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
									// submit with Integer.MIN_VALUE on both sides asks Glide for
									// the original size, and get() blocks this background thread
									// until the bitmap is decoded; it is then written to the
									// own-head path built from BitmapUtils.file_name and
									// head_name.
									BitmapUtils.saveBitmap(bitmap, BitmapUtils.file_name + BitmapUtils.head_name);
								}
							}

						} catch (Exception e) {
							// This inner catch keeps download or save failures from reaching the
							// outer handler, so the task still ends with status 200.
							e.printStackTrace();

						} 

						break;

					case 304:
						// 与服务器版本相同，返回空
						XTHPreferenceUtils.getInstance().setUserHeadEtag("0");
						break;

					case 403:
						// 密钥错误
						// 采用IMEI获取用户密钥
						UserInfo userInfo = new UserInfo();
						userInfo.exeGetLoginIMEI(context);
						break;

					default:
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();

				}


				return responseCode;
			}

		};
		// AsyncTask.execute must be called from the main thread; the network work itself then runs
		// off it.
		task.execute();

	}

	/*****************************
	 * @Title: executeGetOtherHead
	 * @Description: 获取其他用户的头像并保存在本地
	 * @param phoneNumber 用户手机号
	 * @param userNo 用户账号，用于本地保存路径
	 * @param context
     ****************************/
	public void executeGetOtherHead(final String phoneNumber,final String userNo,final Context context) {

		AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				// Unlike executeGetHead, the credentials come from preferences instead of
				// parameters; phoneNumber selects the target and userNo only names the local file.
				String UserNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
				String pwd = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
				String userToken = XTHPreferenceUtils.getInstance().getCurrentUserToken();
				String currentTime = DateUtils.getSystemTime();// 获取当前时间
				int responseCode = 0;
				try {
					// 实例化Gson解析工具
					Gson gson = new Gson();
					String USIMEI = AuthClient.parserLoginIdentity(pwd, userToken);
					String authorization = AuthClient.getRequestAuthorizationHeader(UserNo, USIMEI, currentTime);
					// Plain headers with no version value, so the server has nothing to compare
					// and a 200 returns the photo each time.
					httpClient.setHeader(authorization, UserNo);

					GetOtherUserPhotoRequestArgs args = new GetOtherUserPhotoRequestArgs();
					// Hyphens are stripped before parsing, so "123-456" becomes 123456. Any other
					// non-digit character, or a null phoneNumber, throws before the request is
					// sent; the outer catch then returns 0.
					long userMobile = Long.valueOf(phoneNumber.replace("-", ""));// 用户手机号
					args.setUserMobile(userMobile);// 设置其他用户手机号，JSON请求参数
					String requestString = gson.toJson(args);
					HttpResponse response = httpClient.post(otherUserHeadUri, requestString);
					responseCode = response.getStatusLine().getStatusCode();

					Log.d(TAG, "doInBackground  responseCode " + responseCode);

					switch (responseCode) {
					case 200:
						// 获取到其他用户头像
						try {
							String string = EntityUtils.toString(response.getEntity(), "UTF-8");
							GetOtherUserPhotoResponseArgs responseArgs = gson.fromJson(string, GetOtherUserPhotoResponseArgs.class);
							// A null parse result makes getUserPhoto throw; the inner catch
							// absorbs it and the status stays 200.
							if (responseArgs.getUserPhoto() != null) {
								String photoUrl = responseArgs.getUserPhoto().getUserPhotoUrl();
								// 按原始尺寸同步加载图片
								Bitmap bitmap = (Bitmap) Glide.with(context).
                                        asBitmap().load(photoUrl).
                                        submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
								// For userNo "u1" this gives "/galtaren/u1/u1.png_", appended to
								// BitmapUtils.file_name, so each other user's photo gets its own
								// folder.
								String file = "/galtaren/" + userNo  + "/" + userNo + ".png_";
								BitmapUtils.saveBitmap(bitmap, BitmapUtils.file_name + file);
							}
						} catch (Exception e) {
							e.printStackTrace();

						} 

						break;

					case 403:
						// 密钥错误
						// 采用IMEI获取用户密钥
						UserInfo userInfo = new UserInfo();
						userInfo.exeGetLoginIMEI(context);
						break;

					default:
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();

				}

				return responseCode;
			}

		};
		task.execute();

	}

	/*****************************
	 * @Title: getOtherHead
	 * @Description: 获取其他用户头像
	 * @return: 头像内容
     ****************************/
	public String getOtherHead(String phoneNumber) {
		// 设置请求参数
		String response = null;
		// A synchronous form of the same request as executeGetOtherHead: instead of downloading
		// the image, it returns the raw JSON body.
		String UserNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
		String pwd = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
		String userToken = XTHPreferenceUtils.getInstance().getCurrentUserToken();
		String currentTime = DateUtils.getSystemTime();// 获取当前时间

		try {
			// 实例化Gson解析工具
			Gson gson = new Gson();
			String USIMEI = AuthClient.parserLoginIdentity(pwd, userToken);
			String authorization = AuthClient.getRequestAuthorizationHeader(UserNo, USIMEI, currentTime);
			httpClient.setHeader(authorization, UserNo);

			GetOtherUserPhotoRequestArgs args = new GetOtherUserPhotoRequestArgs();
			long userMobile = Long.valueOf(phoneNumber.replace("-", ""));// 用户手机号
			args.setUserMobile(userMobile);// 设置其他用户手机号，JSON请求参数
			String requestString = gson.toJson(args);
			Log.d(TAG, "getOtherHead: body " + requestString);
			HttpResponse httpResponse = httpClient.post(otherUserHeadUri, requestString);
			int responseCode = httpResponse.getStatusLine().getStatusCode();
			Log.d(TAG, "getOtherHead: statusCode " + responseCode);
			// The body is returned only on 200; any other status, or an exception at any step,
			// leaves the result null.
			if (responseCode == 200) {
				response = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
				Log.d(TAG, "getOtherHead: response " + response);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return response;
	}

	/*****************************
	 * @Title: getUserHeadOrFriendPhotoVersion
	 * @Description: 获取个人或密友历史版本
	 * @param userNo 用户账号
	 * @param isFriendPhotoVersion 是否获取密友历史版本
	 * @return: HTTP响应
     ****************************/
	public HttpResponse getUserHeadOrFriendPhotoVersion(String userNo,boolean isFriendPhotoVersion){
		// 设置请求参数
		HttpResponse response = null;
		// The sender is the current login from preferences, while the userNo parameter names the
		// user whose version is requested.
		String UserNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
		String pwd = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
		String userToken = XTHPreferenceUtils.getInstance().getCurrentUserToken();
		String currentTime = DateUtils.getSystemTime();// 获取当前时间
		// 实例化Gson解析工具
		Gson gson = new Gson();
		try {
			String USIMEI = AuthClient.parserLoginIdentity(pwd, userToken);
			String authorization = AuthClient.getRequestAuthorizationHeader(UserNo, USIMEI, currentTime);
			httpClient.setHeader(authorization, UserNo);

			GetOtherUserPhotoVersionRequestArgs args = new GetOtherUserPhotoVersionRequestArgs();
			args.setUserNo(userNo);// 设置其他用户UserNo
			String requestString = gson.toJson(args);
			// The raw HttpResponse is handed back, so the caller reads the status and body itself;
			// null means an exception was thrown before or during the post.
			if(isFriendPhotoVersion){
				response = httpClient.post(getFriendHeadPhotoVersionUri, requestString);
			}else{
				response = httpClient.post(getOtherUserHeadPhotoVersionUri, requestString);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}

	/*****************************
	 * @Title: getFriendHead
	 * @Description: 获取密友头像
	 * @param context
	 * @return: 响应码
     ****************************/
	public Integer getFriendHead(final Context context){
		String UserNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
		String pwd = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
		String userToken = XTHPreferenceUtils.getInstance().getCurrentUserToken();
		String currentTime = DateUtils.getSystemTime();// 获取当前时间
		// The stored friend-photo ETag goes into If-None-Match, so the server can answer with a
		// 304 status when the local copy is current.
		String versionCode = XTHPreferenceUtils.getInstance().getUserFriendHeadEtag();
		int responseCode = 0; 
		try {
			String USIMEI = AuthClient.parserLoginIdentity(pwd, userToken);
			String authorization = AuthClient.getRequestAuthorizationHeader(UserNo, USIMEI, currentTime);
			// 设置本地版本号
			httpClient.setRequestHeaderIf_None_Match(authorization, UserNo, versionCode);

			// The post has an empty body; the server identifies the friend photo from the
			// authorization headers alone.
			HttpResponse response = httpClient.post(userFriendHeadUri, "");
			responseCode = response.getStatusLine().getStatusCode();

			Log.d(TAG, "getFriendHead  responseCode" + "-- " + responseCode);

			switch (responseCode) {
			// Only 200 updates the ETag and downloads; a 304 status falls to default and returns
			// the code with nothing changed.
			case 200:

				// 获取服务器返回的Etag
				String eTag = response.getFirstHeader("Etag").getValue();
				Log.d(TAG, "getFriendHead: tag " + eTag);

				// 将新的Etag设置入SharedPreferences
				XTHPreferenceUtils.getInstance().setUserFriendHeadEtag(eTag);
				
				// 获取头像并保存在本地
				try {
					// 实例化Gson解析工具
					Gson gson = new Gson();
					String string = EntityUtils.toString(response.getEntity(), "UTF-8");

					Log.d(TAG, "getFriendHead: content " + string);
					// A null parse result would make args.getUserPhoto throw; the inner catch
					// absorbs that, and the method still returns 200.
					if (string!=null) {
						GetUserPhotoResponseArgs args = gson.fromJson(string, GetUserPhotoResponseArgs.class);
						
						UserPhoto userPhoto = args.getUserPhoto();
						if (userPhoto!=null) {
							String photoUrl = userPhoto.getUserPhotoUrl();
							Log.d(TAG, "getFriendHead: photoUrl " + photoUrl);
							// 按原始尺寸同步加载图片
							Bitmap bitmap = (Bitmap) Glide.with(context).
                                    asBitmap().load(photoUrl).
                                    submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
							// Saved to the close-friend path (file_name plus head_friend_name),
							// separate from the own-head file written by executeGetHead.
							BitmapUtils.saveBitmap(bitmap, BitmapUtils.file_name + BitmapUtils.head_friend_name);
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
			
				} 
				
				break;
				
			case 403:
				 // 密钥错误
				 // 采用IMEI获取用户密钥
				 UserInfo userInfo = new UserInfo();
				 userInfo.exeGetLoginIMEI(context);
				 break;
			default:
				break;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
	
		}
		
		return responseCode;
	}

	/*****************************
	 * @Title: getBookContactPhoto
	 * @Description: 获取通讯录联系人头像
	 * @param getBookContactPhotoRequestArgs 关于联系人参数
	 * @return: 响应数据
     ****************************/
	public GetBookContactPhotoResponseArgs getBookContactPhoto(GetBookContactPhotoRequestArgs getBookContactPhotoRequestArgs){
		String UserNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
		String pwd = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
		String userToken = XTHPreferenceUtils.getInstance().getCurrentUserToken();
		String currentTime = DateUtils.getSystemTime();// 获取当前时间
		// The address-book version key is shared with updateBookContactPhoto: this method sends it
		// as If-None-Match, that one as If-Match, and a 200 from either overwrites it.
		String versonAddressBook = XTHPreferenceUtils.getInstance().getVersionAddressBook();
		try {
			String USIMEI = AuthClient.parserLoginIdentity(pwd, userToken);
			String authorization = AuthClient.getRequestAuthorizationHeader(UserNo, USIMEI, currentTime);
			httpClient.setRequestHeaderIf_None_Match(authorization,UserNo, versonAddressBook);
			
			// With null arguments no request is sent and null is returned, although the headers
			// were already set on the shared client.
			if (getBookContactPhotoRequestArgs!=null) {
				Gson gson = new Gson();
				String requestBody = gson.toJson(getBookContactPhotoRequestArgs);
				
				HttpResponse response = httpClient.post(getBookContactPhotoUri, requestBody);
				int statusCode = response.getStatusLine().getStatusCode();

				Log.d(TAG, "getBookContactPhoto: statusCode " + statusCode);

				// Only 200 yields data. A 304, any other status, or a parse or network exception
				// ends at the final return null.
				if (statusCode==200) {
					String eTag = response.getFirstHeader("ETag").getValue();
					XTHPreferenceUtils.getInstance().setVersionAddressBook(eTag);
					
					String string = EntityUtils.toString(response.getEntity(), "UTF-8");

					Log.d(TAG, "getBookContactPhoto: string " + string);

					return gson.fromJson(string, GetBookContactPhotoResponseArgs.class);
					
				}
			
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return null;
	}

	/*****************************
	 * @Title: updateBookContactPhoto
	 * @Description: 上传通讯录联系人头像
	 * @param args 上传联系人数据
	 * @return: 响应码
     ****************************/
	public int updateBookContactPhoto(UpdateBookContactPhotoRequestArgs args){
		String UserNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
		String pwd = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
		String userToken = XTHPreferenceUtils.getInstance().getCurrentUserToken();
		String currentTime = DateUtils.getSystemTime();// 获取当前时间
		String versonAddressBook = XTHPreferenceUtils.getInstance().getVersionAddressBook();
		// Remains 0 when args is null, since no request is made, or when an exception is thrown
		// before a status is read.
		int statusCode = 0;
		try {
			String USIMEI = AuthClient.parserLoginIdentity(pwd, userToken);
			String authorization = AuthClient.getRequestAuthorizationHeader(UserNo, USIMEI, currentTime);
			httpClient.setRequestHeaderIf_Match(authorization,UserNo, versonAddressBook);
			
			if (args!=null) {
				Gson gson = new Gson();
				String requestBody = gson.toJson(args);
				
				HttpResponse response = httpClient.post(updateBookContactPhotoUri, requestBody);
				statusCode = response.getStatusLine().getStatusCode();
				
				Log.d(TAG, "updateBookContactPhoto:  statusCode " + statusCode);
				// A successful upload stores the server's new address-book ETag, which the next
				// getBookContactPhoto call then sends as If-None-Match.
				if (statusCode==200) {
					String eTag = response.getFirstHeader("ETag").getValue();
					XTHPreferenceUtils.getInstance().setVersionAddressBook(eTag);
				}
			
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return statusCode;
	}

}
