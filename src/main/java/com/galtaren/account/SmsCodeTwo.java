/*
 * Sends the same SMS-code request as SmsCode, then shows a long Toast in the Activity passed in
 * once the background call finishes. The request runs in doInBackground. onPostExecute receives
 * the status on the UI thread and posts the Toast through a Handler bound to the thread that
 * created this object.
 */
package com.galtaren.account;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.gg.framework.api.address.login.GetSmsCodeRequestArgs;
import com.google.gson.Gson;
import com.galtaren.http.HttpClientService;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class SmsCodeTwo {
	public static final String TAG = "SmsCodeTwo";
	private static final String smsCodeTwoURI = "http://203.0.113.10:2048/address-book/get-sms-code";
	private HttpClientService httpClient = new HttpClientService();
	/**
	 * new Handler() takes the Looper of the constructing thread, so this object must be created on
	 * a thread that has a Looper, normally the main thread.
	 */
	private Handler handler = new Handler();
	private String temp;

	public void getSmsCodeTwo(Activity activity, final String smsCodeTwo) {
		final Activity mContext = activity;
		AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				int responseCode = getSmsCodeTwo(smsCodeTwo);
				return responseCode;
			}
			
			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// The 200 branch and the default branch are built the same way; a 0 from a parse
				// or network failure lands in the default.
				switch (result) {
				case 200:
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext, "", Toast.LENGTH_LONG).show();
						}

					});
					break;
				default:
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext, "", Toast.LENGTH_LONG).show();
						}

					});
					break;
				}
			}
		};
		task.execute();
	}

	/**
	 * Returns 0 for a mobile value that Long.parseLong rejects, such as "12ab", or when the POST
	 * throws IOException; otherwise it returns the HTTP status.
	 */
	private int getSmsCodeTwo(String smsCodeTwo) {
		int responseCode = 0;

		Gson gson = new Gson();

		GetSmsCodeRequestArgs args = new GetSmsCodeRequestArgs();

		try {
			args.setSmsMobile(Long.parseLong(smsCodeTwo));
		} catch (NumberFormatException e) {
			return responseCode;
		}

		String requestBodyString = gson.toJson(args);

		try {
			HttpResponse response = httpClient.post(smsCodeTwoURI, requestBodyString);

			responseCode = response.getStatusLine().getStatusCode();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return responseCode;
	}

}
