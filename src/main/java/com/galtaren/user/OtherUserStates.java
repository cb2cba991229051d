/*
 * Asks the server for another user's current status. The mobile number is trimmed, stripped of
 * symbols and of every "+86", then posted as JSON with the same preference-based authorization
 * header used in this package. The int returned is the status from the response body on 200, the
 * HTTP status code otherwise, or 10 if an exception stops the call before a status is read.
 */
package com.galtaren.user;

import android.content.Context;
import android.util.Log;

import com.gg.framework.api.address.login.GetOtherUserStatusRequestArgs;
import com.gg.framework.api.address.login.GetOtherUserStatusResponseArgs;
import com.gg.framework.api.util.AuthClient;
import com.google.gson.Gson;
import com.galtaren.http.HttpClientService;
import com.galtaren.util.DateUtils;
import com.galtaren.util.StringUtil;
import com.galtaren.util.XTHPreferenceUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

//获取其他用户状态信息
public class OtherUserStates  {
	HttpClientService httpClient; 
	private static final String TAG = "OtherUserStates";
	private static final String OtherUserStatuURI ="http://203.0.113.10:2048/address-book/get-other-user-status";
	
	public OtherUserStates(){
		httpClient = new HttpClientService();
	}
	
	/**
	 *请求数据
	 * @return 用户当前状态，请求未成功时为响应状态码或10
	 */
	public int getOtherUserStatu(String userMobile,Context context) {

		 String curLoginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
		 String curPwd = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
		 String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
		 String reqDate = DateUtils.getSystemTime();
		 
		 // 10 is what the caller sees when the call fails before a status line arrives; on 200
		 // this is overwritten with the user's status, so the same int carries either meaning.
		 int responseCode = 10;
		 
		 // Runs before the try, so a null userMobile throws NullPointerException out of the method
		 // instead of yielding 10.
		 userMobile = userMobile.trim();
		 Log.d(TAG, "getOtherUserStatu: "+userMobile);
		 

		try {
			//前期准备
			String password = AuthClient.parserLoginIdentity(curPwd, token);
			String auth = AuthClient.getRequestAuthorizationHeader(curLoginNo, password, reqDate);
			httpClient.setHeader(auth, curLoginNo);
			
			
			Gson gson = new Gson();
			GetOtherUserStatusRequestArgs args = new GetOtherUserStatusRequestArgs();
			
			//字符串非法性检测
			// 去除非法字符
			userMobile = StringUtil.removeSymbol(userMobile);   
			// 如果这种字符串前面为+86的模式
			if(userMobile.contains("+86")){
				// String.replace removes every occurrence, not just a leading one:
				// "+8613800138000" becomes "13800138000".
				userMobile = userMobile.replace("+86", "");
			}
			
			
			if(userMobile != null && !userMobile.equals("") ){   //判断输入的电话号码是否为空null
				try{
				// A value Long.valueOf rejects is only logged, leaving the mobile unset in the
				// args, and the request is still sent.
				args.setUserMobile(Long.valueOf(userMobile));            //电话号码
				}catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}else{
				// Empty input is sent as 0 rather than skipped.
				args.setUserMobile(0L);  
			}
			
			
			String requestBodyString = gson.toJson(args);
			Log.d(TAG, "getOtherUserStatu requestBodyString---->" + requestBodyString);
			
			HttpResponse response = httpClient.post(OtherUserStatuURI, requestBodyString);
			responseCode = response.getStatusLine().getStatusCode();
			Log.d(TAG, "getOtherUserStatu responseCode---->" + responseCode);
			if (responseCode == HttpStatus.SC_OK) {
				String content = EntityUtils.toString(response.getEntity(), "UTF-8");
				//content转换为实体类
				GetOtherUserStatusResponseArgs responseArgs  = gson.fromJson(content, GetOtherUserStatusResponseArgs.class);
				responseCode = responseArgs.getUserCurrentStatus();
				Log.d(TAG, "getOtherUserStatu code---->" + responseCode);
			}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "getOtherUserStatu Exception: "+ Log.getStackTraceString(e));
			}
			return responseCode; 
         
	}
	


}
