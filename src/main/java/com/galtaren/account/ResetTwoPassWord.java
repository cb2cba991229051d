/*
 * Changes and reads the user's safe password at one server endpoint: a JSON POST sets it and a GET
 * fetches it. Both methods take the login number, stored password and stored token from
 * XTHPreferenceUtils and derive a key with AuthClient. They then set a timestamped Authorization
 * header and an identity header on the shared httpClient before sending. Exceptions are printed
 * and replaced by a sentinel result.
 */
package com.galtaren.account;

import com.gg.framework.api.address.login.ResetSafePasswordRequestArgs;
import com.gg.framework.api.util.AuthClient;
import com.google.gson.Gson;
import com.galtaren.http.HttpClientService;
import com.galtaren.util.DateUtils;
import com.galtaren.util.XTHPreferenceUtils;

import org.apache.http.HttpResponse;

public class ResetTwoPassWord {
	private static final String resetPassWordURI = "http://203.0.113.10:2048/address-book/safe-password";

	HttpClientService httpClient = new HttpClientService();

	/**
	 * Returns the HTTP status, or 0 when any step throws, so 0 means no server answer was
	 * obtained.
	 */
	public int resetTwoPassWord(String pwd) {
		int responseCode = 0;
		String userNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
		String password = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
		String km2nTemp = XTHPreferenceUtils.getInstance().getCurrentUserToken();
		String xHeader = DateUtils.getSystemTime();
		try {

			Gson gson = new Gson();

			ResetSafePasswordRequestArgs args = new ResetSafePasswordRequestArgs();

			args.setUserSafePassword(pwd);

			String requestBodyString = gson.toJson(args);
			// The key depends on both the stored password and the stored token, so a login must
			// have saved both first.
			String km2n = AuthClient.parserLoginIdentity(password, km2nTemp);
			String authString = AuthClient.getRequestAuthorizationHeader(userNo, km2n, xHeader);
			httpClient.setRequestHeader("Authorization", authString);
			httpClient.setRequestHeader("X-3GPP-Intended-Identity", userNo);

			HttpResponse response = httpClient.post(resetPassWordURI, requestBodyString);
			responseCode = response.getStatusLine().getStatusCode();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return responseCode;
	}
	
	
	
	/**
	 * Returns the unread response for the caller to consume, or null when any step throws.
	 */
	public HttpResponse getTwoPassWord() {
		HttpResponse response = null;
		String userNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
		String password = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
		String km2nTemp = XTHPreferenceUtils.getInstance().getCurrentUserToken();
		String xHeader = DateUtils.getSystemTime();
		try {
			String km2n = AuthClient.parserLoginIdentity(password, km2nTemp);
			String authString = AuthClient.getRequestAuthorizationHeader(userNo, km2n, xHeader);
			httpClient.setRequestHeader("Authorization", authString);
			httpClient.setRequestHeader("X-3GPP-Intended-Identity", userNo);

			response = httpClient.get(resetPassWordURI);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}

}
