/*
 * Reports the user's status to the server and, on success, copies the returned profile and version
 * data into XTHPreferenceUtils, then repeats every two hours. executeSyncUser runs syncUser on the
 * thread-pool executor. syncUser authenticates as the other account calls do, posts the status,
 * and on 200 parses the response and schedules runnable. onPostExecute then cancels pending runs
 * and posts runnable once more. Each run calls executeSyncUser with user_normal, so the loop
 * continues only while every sync returns 200.
 */
package com.galtaren.account;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.gg.framework.api.address.login.SyncUserStatusRequestArgs;
import com.gg.framework.api.address.login.SyncUserStatusResponseArgs;
import com.gg.framework.api.address.login.entity.UserStatus;
import com.gg.framework.api.address.login.entity.UserStatusUserInfo;
import com.gg.framework.api.address.login.entity.UserStatusUserInfoMobile;
import com.gg.framework.api.address.login.entity.UserStatusVersionInfo;
import com.gg.framework.api.util.AuthClient;
import com.google.gson.Gson;
import com.galtaren.http.HttpClientService;
import com.galtaren.util.DateUtils;
import com.galtaren.util.XTHPreferenceUtils;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class SyncUserStatus {
	public static final String TAG = "syncUserStatus";
	/**
	 * 120 * 1000 * 60 = 7,200,000 milliseconds, the delay handed to postDelayed, which is 120
	 * minutes between syncs.
	 */
	private long mTime = 120 * 1000 * 60;
	private static final String Sync_User_Status_URI = "http://203.0.113.10:2048/address-book/sync-user-status";
	private HttpClientService httpClient = new HttpClientService();
	/**
	 * Bound to the Looper of the thread that constructs this object; both runnable posts target
	 * it.
	 */
	private Handler handler = new Handler();

	public void executeSyncUser(int currentUserStatus) {
		final int userStatus = currentUserStatus;
		AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				int responseCode = syncUser(userStatus);
				return responseCode;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// Any other status, including 0 from an exception, schedules no new run from here,
				// which ends the periodic cycle.
				if (result == 200) {
					// reschedule the next periodic sync
					handler.removeCallbacks(runnable);
					handler.postDelayed(runnable, mTime);
				}

			}

		};
		// The thread-pool executor lets this sync run alongside other AsyncTasks instead of
		// waiting in the default serial queue.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/**
	 * Periodic runs always report user_normal, whatever status started the cycle.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			executeSyncUser(UserStatesCode.user_normal);
		}
	};

	private int syncUser(int status) {
		int responseCode = 0;
		String userNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
		String password = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
		String km2nTemp = XTHPreferenceUtils.getInstance().getCurrentUserToken();
		String xHeader = DateUtils.getSystemTime();

		try {
			String km2n = AuthClient.parserLoginIdentity(password, km2nTemp);
			String authString = AuthClient.getRequestAuthorizationHeader(userNo, km2n, xHeader);
			httpClient.setRequestHeader("Authorization", authString);
			httpClient.setRequestHeader("X-3GPP-Intended-Identity", userNo);
			Gson gson = new Gson();
			SyncUserStatusRequestArgs args = new SyncUserStatusRequestArgs();
			args.setUserCurrentStatus(status);
			String requestBodyString = gson.toJson(args);
			HttpResponse response = httpClient.post(Sync_User_Status_URI, requestBodyString);
			responseCode = response.getStatusLine().getStatusCode();
			Log.d(TAG, "Login---syncUserStatus responseCode======>" + responseCode);
			// responseCode is already 200 here, so if parsing or a null field below throws, the
			// catch prints it and the method still returns 200.
			if (responseCode == 200) {
				String responseString = EntityUtils.toString(response.getEntity(), "UTF-8");
				SyncUserStatusResponseArgs resultArgs = gson.fromJson(responseString, SyncUserStatusResponseArgs.class);
				// resultArgs中包含了UserSatutsInfo对象
				UserStatus mUserStatus = resultArgs.getUserStatus();

				// 用户信息对象
				UserStatusUserInfo userInfo = mUserStatus.getUserInfo();

				// 版本信息对象
				UserStatusVersionInfo versionInfo = mUserStatus.getVersionInfo();

				mUserStatus.getLoginInfo();

				XTHPreferenceUtils.getInstance().setVersionAddressBook(versionInfo.getVersionAddressBook());
				XTHPreferenceUtils.getInstance().setCurrentUserNo(userInfo.getUserNo());
				XTHPreferenceUtils.getInstance().setCurrentLoginNo(userInfo.getUserNo());
				XTHPreferenceUtils.getInstance().setCurrentUserName(userInfo.getUserName());
				XTHPreferenceUtils.getInstance().setCurrentUserNick(userInfo.getUserNickName());
				XTHPreferenceUtils.getInstance().setCurrentUserStatus(userInfo.getUserCurrentStatus());

				// 刷新当前用户token
				XTHPreferenceUtils.getInstance().setCurrentUserToken(km2nTemp);

				// 用户电话列表对象
				List<UserStatusUserInfoMobile> userMobileList = userInfo.getUserMobileList();

				// Only entries with tag 0 are saved as the current and often-used phone; with
				// several such entries, the last one in the list wins.
				for (int i = 0; i < userMobileList.size(); i++) {
					int userMobileTag = userMobileList.get(i).getUserMobileTag();
					if (userMobileTag == 0) {
						String userMobile = String.valueOf(userMobileList.get(i).getUserMobile());
						XTHPreferenceUtils.getInstance().setCurrentUserPhone(userMobile);
						XTHPreferenceUtils.getInstance().setOftenPhone(userMobile);
					}
				}

				XTHPreferenceUtils.getInstance().setVerersionBaseInfo(versionInfo.getVersionBaseInfo());
				XTHPreferenceUtils.getInstance().setVerersionStudyInfor(versionInfo.getVersionStudyInfo());
				versionInfo.getVersionAddressGroup();
				XTHPreferenceUtils.getInstance().setVersionAddressGroup(versionInfo.getVersionAddressGroup());
				XTHPreferenceUtils.getInstance().setVersionJobInfor(versionInfo.getVersionJobInfo());
				XTHPreferenceUtils.getInstance().setUserPermissionEtag(versionInfo.getVersionBaseInfoPermission());
				
				Log.d(TAG, "userInfo.getUserNo()--->" + userInfo.getUserNo() + "  "
						+ "userInfo.getUserComment()-->" + userInfo.getUserName() + "  "
						+ "userInfo.getUserNickName()--->" + userInfo.getUserNickName() + "  "
						+ "userInfo.getUserCurrentStatus()--->" + userInfo.getUserCurrentStatus());
				// Posted from the background thread onto handler's Looper; onPostExecute then
				// removes it and reposts, leaving a single pending run.
				handler.postDelayed(runnable, mTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseCode;

	}

}
