/*
 * Looks up another user's base info. It reads the login number, stored password and token from
 * XTHPreferenceUtils, builds an authorization header with AuthClient, and posts the mobile and
 * user number as JSON. The method returns the HTTP status code. On 200 the body is parsed into
 * GetOtherUserBaseInfoResponseArgs and logged, and on 403 UserInfo.exeGetLoginIMEI is called with
 * the caller's context.
 */
package com.galtaren.user;

import android.content.Context;
import android.util.Log;

import com.gg.framework.api.address.user.base.GetOtherUserBaseInfoRequestArgs;
import com.gg.framework.api.address.user.base.GetOtherUserBaseInfoResponseArgs;
import com.gg.framework.api.util.AuthClient;
import com.google.gson.Gson;
import com.galtaren.http.HttpClientService;
import com.galtaren.util.DateUtils;
import com.galtaren.util.XTHPreferenceUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

// 查询其它用户信息的类
public class OtherUserInfor  {
	/**
	 * Created once in the constructor and reused; each call sets headers on it before posting.
	 */
	HttpClientService httpClient; 
	private static final String TAG = "OtherUserInfor";
	private static final String OtherUserBaseURI ="http://203.0.113.10:2048/address-book/other-user-base-info";
	
	public OtherUserInfor(){
		httpClient = new HttpClientService();
	}
	
	/**
	 *请求数据
	 * @return 响应状态码
	 */
	public int getUserInfor(String userMobile,String userNo,Context context) {
		 String curLoginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
		 String curPwd = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
		 String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
		 String reqDate = DateUtils.getSystemTime();
		 // Stays 0 when something throws before the status line is read, e.g. a userMobile such as
		 // "138-0013" that Long.parseLong rejects, so 0 marks a call that produced no HTTP status.
		 int responseCode = 0;
		 String content;

		try {
			//前期准备
			String password = AuthClient.parserLoginIdentity(curPwd, token);
			// reqDate is taken once on entry, so the header carries the time the method began, not
			// the moment of sending.
			String auth = AuthClient.getRequestAuthorizationHeader(curLoginNo, password, reqDate);
			httpClient.setHeader(auth, curLoginNo);
			GetOtherUserBaseInfoRequestArgs args = new GetOtherUserBaseInfoRequestArgs();
			args.setUserMobile(Long.parseLong(userMobile));   //电话号码
			args.setUserNo(userNo);                           //电话编号
			
			Gson gson = new Gson();
			String requestBodyString = gson.toJson(args);
			Log.d(TAG, "getUserInfor requestBodyString---->" + requestBodyString);
			
			HttpResponse response = httpClient.post(OtherUserBaseURI, requestBodyString);
			responseCode = response.getStatusLine().getStatusCode();
			Log.d(TAG, "getUserInfor response---->" + responseCode);
			
			if (responseCode == HttpStatus.SC_OK) {
				content = EntityUtils.toString(response.getEntity(), "UTF-8");
				//content转换为实体类
				GetOtherUserBaseInfoResponseArgs responseArgs  = gson.fromJson(content, GetOtherUserBaseInfoResponseArgs.class);
				Log.d(TAG, "getUserInfor content---->" + content);
			}else if(responseCode==HttpStatus.SC_FORBIDDEN){
				   new UserInfo().exeGetLoginIMEI(context);
				   
			   }
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseCode; 
         
	}
}
