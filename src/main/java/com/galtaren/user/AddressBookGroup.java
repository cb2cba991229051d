/*
 * Sends authenticated create and delete requests for address-book groups. Each call reads the
 * login number, password, token and stored group-list version from preferences, builds an
 * Authorization header from them and the current time, and passes the version to
 * setRequestHeaderIf_Match on the shared client before sending. On a 200, the response's Etag
 * header replaces the stored group-list version, so the next group call sends the new one.
 * Exceptions are printed and swallowed rather than thrown.
 */
package com.galtaren.user;

import android.util.Log;

import com.gg.framework.api.address.group.CreateGroupRequestArgs;
import com.gg.framework.api.address.group.entity.Group;
import com.gg.framework.api.util.AuthClient;
import com.google.gson.Gson;
import com.galtaren.http.HttpClientService;
import com.galtaren.util.DateUtils;
import com.galtaren.util.XTHPreferenceUtils;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class AddressBookGroup {
	/**
	 * One client per instance; each call sets its headers on it before sending.
	 */
	HttpClientService httpClient = new HttpClientService();
	private static final String CreateGroupListUri = "http://203.0.113.10:2048/address-book/create-group";
	private static final String DeleteGroupUri = "http://203.0.113.10:2048/address-book/group?group-id=";
	private static final String TAG = "AddressBookGroup";

	/* 创建分组 */
	public HttpResponse createGroup(String groupName) {
		XTHPreferenceUtils mGeUtils = XTHPreferenceUtils.getInstance();
		String strMsidn = mGeUtils.getCurrentLoginNo();
		String strPwd = mGeUtils.getCurrentUserPassWord();
		String token = mGeUtils.getCurrentUserToken();
		String version = mGeUtils.getVersionAddressGroup();
		String GMT = DateUtils.getSystemTime();
		// Stays null when an exception occurs before a response arrives.
		HttpResponse httpResponse = null;
		try {
			Gson gson = new Gson();
			CreateGroupRequestArgs args = new CreateGroupRequestArgs();
			Group group = new Group();
			args.setGroup(group);
			group.setGroupId(0);//新建分组时 groupId 为0
			group.setGroupName(groupName);
			// The request body is the wrapper args holding the single new group.
			String requestBody = gson.toJson(args);

			String Authorization = AuthClient.getRequestAuthorizationHeader(
					strMsidn, AuthClient.parserLoginIdentity(strPwd, token), GMT);
			httpClient.setRequestHeaderIf_Match(Authorization, strMsidn,version);
			httpResponse = httpClient.post(CreateGroupListUri,requestBody);
			int responseCode= httpResponse.getStatusLine().getStatusCode();
			Log.d(TAG, "createGroup response---->"+responseCode);
			// A 200 without an Etag header throws inside the try block; the version stays
			// unchanged and the response is still returned.
			if(responseCode==200){
				//获取 group-list-version
				Header versionHeader = httpResponse.getFirstHeader("Etag");
				String ver = versionHeader.getValue();
				XTHPreferenceUtils.getInstance().setVersionAddressGroup(ver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpResponse;


	}

	/*删除分组*/
	public int deleteGroup(String groupId) {
		// Returns 0 when an exception prevented a response; otherwise it returns the HTTP status.
		int responseCode=0;
		XTHPreferenceUtils mGeUtils = XTHPreferenceUtils.getInstance();
		String strMsidn = mGeUtils.getCurrentLoginNo();
		String strPwd = mGeUtils.getCurrentUserPassWord();
		String token = mGeUtils.getCurrentUserToken();
		String version = mGeUtils.getVersionAddressGroup();
		String GMT = DateUtils.getSystemTime();
		try {
			String Authorization = AuthClient.getRequestAuthorizationHeader(
					strMsidn, AuthClient.parserLoginIdentity(strPwd, token), GMT);
			httpClient.setRequestHeaderIf_Match(Authorization, strMsidn,version);
			// The group id is appended to the query string as given.
			HttpResponse httpResponse = httpClient.delete(DeleteGroupUri+ groupId);
			responseCode= httpResponse.getStatusLine().getStatusCode();
			if(responseCode==200){
            //获取 group-list-version
             Header versionHeader = httpResponse.getFirstHeader("Etag");
             String ver = versionHeader.getValue();
			 XTHPreferenceUtils.getInstance().setVersionAddressGroup(ver);
             }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseCode;
	}
}
