/*
 * Requests an SMS code for a mobile number by posting it as JSON, with no auth headers, to the
 * server. The public method runs the blocking private overload in an AsyncTask so the network call
 * stays off the calling thread. The status it gets is only logged and returned from
 * doInBackground.
 */
package com.galtaren.account;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.gg.framework.api.address.login.GetSmsCodeRequestArgs;
import com.google.gson.Gson;
import com.galtaren.http.HttpClientService;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class SmsCode {
	public static final String TAG = "SmsCode";
	private static final String smsCodeURI = "http://203.0.113.10:2048/address-book/get-sms-code";
	private HttpClientService httpClient = new HttpClientService();

	public void getSmsCode(Activity activity, final String smsCode) {
		AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				int responseCode = getSmsCode(smsCode);
				return responseCode;
			}
		};
		task.execute();
	}

	/**
	 * Returns 0 without sending anything when the text is not a valid long, for example "12ab".
	 * Otherwise it returns the HTTP status, or 0 if the POST throws IOException.
	 */
	private int getSmsCode(String smsCode) {
		int responseCode = 0;

		Gson gson = new Gson();

		GetSmsCodeRequestArgs args = new GetSmsCodeRequestArgs();

		try {
			args.setSmsMobile(Long.parseLong(smsCode));
		} catch (NumberFormatException e) {
			return responseCode;
		}

		String requestBodyString = gson.toJson(args);

		Log.d(TAG, "getSmsCode: requestBodyString " + requestBodyString);

		try {
			HttpResponse response = httpClient.post(smsCodeURI, requestBodyString);

			responseCode = response.getStatusLine().getStatusCode();
			Log.d(TAG, "getSmsCode: responseCode " + responseCode);

		} catch (IOException e) {
			e.printStackTrace();
			Log.d(TAG, "getSmsCode: e " + e.getMessage());
		}

		return responseCode;
	}

}
