/*
 * Client for profile pictures: listing, fetching, adding and deleting the current user's pictures,
 * and listing or fetching another user's. Every method first reads the login number, stored
 * password and token from XTHPreferenceUtils and builds an AuthClient authorization header. It
 * then sets that header on the shared HttpClientService, sometimes with an ETag precondition.
 * executeGetPic saves the ETag of a fetched picture as the head-list ETag, and executeAddPic and
 * executedeletePic send that stored value in If-Match, so a fetch should happen before a change.
 * List, add and delete return the raw HttpResponse for the caller to inspect, while the
 * single-picture fetches parse and return a Picture or null.
 */
package com.galtaren.user;

import android.content.Context;

import com.gg.framework.api.address.picture.list.CreatePictureRequestArgs;
import com.gg.framework.api.address.picture.list.GetOtherUserPictureListRequestArgs;
import com.gg.framework.api.address.picture.list.GetOtherUserPictureRequestArgs;
import com.gg.framework.api.address.picture.list.GetOtherUserPictureResponseArgs;
import com.gg.framework.api.address.picture.list.GetPictureResponseArgs;
import com.gg.framework.api.address.picture.list.entity.Picture;
import com.gg.framework.api.util.AuthClient;
import com.google.gson.Gson;
import com.galtaren.http.HttpClientService;
import com.galtaren.util.DateUtils;
import com.galtaren.util.XTHPreferenceUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

public class PicInfo {
	
	/**
	 * One client per PicInfo, shared by all methods; each method sets its headers on it just
	 * before its request.
	 */
	private HttpClientService httpClient; 
	
	//头像列表请求URL
    private  static final  String GetPicListURl = "http://203.0.113.10:2048/address-book/picture-list";  
    //请求其它用户头像列表URl
    private static final String GetOtherPicListURl = "http://203.0.113.10:2048/address-book/other-user-picture-list";
    //单张头像请求URL
 	private  static final  String GetPicURL = "http://203.0.113.10:2048/address-book/picture?file-id=";
 	//获取其它用户单张头像URL
 	private static final String GetOtherPicURL = "http://203.0.113.10:2048/address-book/other-user-picture?file-id=";
 	//添加单张头像URL
 	private  static final  String AddPicURL = "http://203.0.113.10:2048/address-book/create-picture";
 	//删除单张头像URL
 	private  static final  String DeletPicURL = "http://203.0.113.10:2048/address-book/picture?file-id=";

 	
	public PicInfo(){
		 httpClient = new HttpClientService();
	}
 	
	/**
	 * 请求自己的头像列表
	 * @return 响应，失败时为null
	 */
	public HttpResponse executeGetPicList(){
		
		String curLoginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
		String curPwd = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
		String reqDate = DateUtils.getSystemTime();
		// Sent as If-None-Match so the server can answer that the list is unchanged; this value
		// comes from getUserHeadEtag, not the head-list ETag that executeGetPic stores.
		String userHeadEtag = XTHPreferenceUtils.getInstance().getUserHeadEtag();
		String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
        HttpResponse response = null;
		try {
			//前期准备
		    String password = AuthClient.parserLoginIdentity(curPwd, token);
		    String auth = AuthClient.getRequestAuthorizationHeader(curLoginNo, password, reqDate);
		    httpClient.setRequestHeaderIf_None_Match(auth, curLoginNo, userHeadEtag);
		    // The response is returned unread, so checking the status, a 304 included, and
		    // consuming the entity are left to the caller.
		    response = httpClient.get(GetPicListURl);
		
		
		} catch (Exception e) {
		e.printStackTrace();
		}
		return response;

	}
	
	/**
	 * 请求其它用户头像列表
	 * @return 响应，失败时为null
	 */
    public HttpResponse executeGetOtherPicList(String mobile){
		
		String curLoginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
		String curPwd = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
		String reqDate = DateUtils.getSystemTime();
		
		String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
		
		Gson gson = new Gson();
		
		 //去掉空格以及大部分特殊字符
		   mobile = mobile.replaceAll(" ", "");
		   String regEx="[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]";
		   Pattern p = Pattern.compile(regEx);
		   Matcher m = p.matcher(mobile);
		   mobile = m.replaceAll("");
		   mobile = mobile.trim().toString();
		   
		   GetOtherUserPictureListRequestArgs getOtherUserPictureListRequestArgs = new GetOtherUserPictureListRequestArgs();
		   try{
			   getOtherUserPictureListRequestArgs.setUserMobile(Long.valueOf(mobile));
		   }catch (NumberFormatException e) {
			   e.printStackTrace();
			   // An unparseable number returns null before any header is set or request sent, so
			   // null here can mean bad input as well as a failed request.
			   return null;
		   }
		   
		   String json = gson.toJson(getOtherUserPictureListRequestArgs);
		HttpResponse response = null;   //定义返回的HttpResponse的response
		try {
			//前期准备
		    String password = AuthClient.parserLoginIdentity(curPwd, token);
		    String auth = AuthClient.getRequestAuthorizationHeader(curLoginNo, password, reqDate);
		    httpClient.setHeader(auth, curLoginNo);
		    response = httpClient.post(GetOtherPicListURl, json);
		
		
		} catch (Exception e) {
		e.printStackTrace();
		}
		return response;

	}
	
	/**
	 * 请求自己的单张头像
	 * @return 头像，失败时为null
	 */

	public Picture executeGetPic(String fileId,Context context){
	
	 String curLoginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
	 String curPwd = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
	 String reqDate = DateUtils.getSystemTime();
	
	 String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();

	HttpResponse response = null;
	try {
		//前期准备
	    String password = AuthClient.parserLoginIdentity(curPwd, token);
	    String auth = AuthClient.getRequestAuthorizationHeader(curLoginNo, password, reqDate);
	    
	    // If-None-Match is sent as the literal "0" here, not a stored ETag.
	    httpClient.setRequestHeaderIf_None_Match(auth, curLoginNo, "0");

	    String responseString; 
	    int responseCode;
	    // fileId is appended to the query string as given, with no URL encoding.
	    response = httpClient.get(GetPicURL+fileId);
	    responseCode = response.getStatusLine().getStatusCode();
	    if (responseCode == HttpStatus.SC_OK) {
	    	//保存头像的etag
	    	String etag = response.getFirstHeader("ETag").getValue();
	    	// Saved under the head-list key that executeAddPic and executedeletePic later send in
	    	// If-Match.
	    	XTHPreferenceUtils.getInstance().setHeadListEtag(etag);
	    	
			// 正确响应，返回状态码200
			responseString = EntityUtils.toString(response.getEntity(), "UTF-8");

			// json对象转换成实体类
			Gson gson = new Gson();
			GetPictureResponseArgs getPictureResponseArgs = gson.fromJson(responseString,GetPictureResponseArgs.class);
			return getPictureResponseArgs.getPicture();
			
	    }else if(responseCode==HttpStatus.SC_FORBIDDEN){

				// On 403 UserInfo.exeGetLoginIMEI runs with the given context, and the method
				// still returns null.
				new UserInfo().exeGetLoginIMEI(context);
				
			}
	
	} catch (Exception e) {
	e.printStackTrace();
	}
	return null;

}


	/**
	 * 请求查看其他用户的头像
	 * @param mobile
	 * @param fileId
	 * @param context
	 * @return 头像，失败时为null
	 */
	public Picture executeGetOtherPic(String mobile,String fileId,Context context){
	int responseCode;
	String curLoginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
	String curPwd = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
	String reqDate = DateUtils.getSystemTime();
	 
	String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
	

	try {
		//认证
		 String password = AuthClient.parserLoginIdentity(curPwd, token);
		 String auth = AuthClient.getRequestAuthorizationHeader(curLoginNo, password, reqDate);
		 httpClient.setHeader(auth, curLoginNo);
	
		 Gson gson = new Gson();
		 
		 //请求参数
		 GetOtherUserPictureRequestArgs getOtherUserPictureRequestArgs = new GetOtherUserPictureRequestArgs();
		 // Unlike executeGetOtherPicList, the mobile is not cleaned first; any
		 // NumberFormatException is caught by the outer handler and the result is null.
		 getOtherUserPictureRequestArgs.setUserMobile(Long.valueOf(mobile));
		 
		 
		 String json = gson.toJson(getOtherUserPictureRequestArgs);
		
		 // The mobile travels in the JSON body while the file id goes in the query string.
		 HttpResponse response = httpClient.post(GetOtherPicURL+fileId, json);
		 responseCode = response.getStatusLine().getStatusCode();
		 
		  if(responseCode==HttpStatus.SC_OK){
			  //正确响应，解析返回头像实体类
			  String s = EntityUtils.toString(response.getEntity(), "UTF-8");
			  GetOtherUserPictureResponseArgs getOtherUserPictureResponseArgs = gson.fromJson(s, GetOtherUserPictureResponseArgs.class);
			 return getOtherUserPictureResponseArgs.getPicture();
			  
		  }else if(responseCode==HttpStatus.SC_FORBIDDEN){

				new UserInfo().exeGetLoginIMEI(context);
				
			}
		
		
	} catch (Exception e) {
		e.printStackTrace();
	}
	
	return null;
	
	}

	/**
	 * 添加真实头像
	 * @param fileData  图片数据
	 * @param fileId  图片Id
	 * @param fileName  文件名称
	 * @param groupId
	 * @return 响应，失败时为null
	 */
	public HttpResponse executeAddPic(byte[] fileData,int fileId,String fileName,int groupId){

		String curLoginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
		String curPwd = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
		String reqDate = DateUtils.getSystemTime();
		
		String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
		// Sent as If-Match so the server can refuse the change when the list no longer carries the
		// ETag last saved by executeGetPic.
		String etag = XTHPreferenceUtils.getInstance().getHeadListEtag();//头像列表的etag
		
		HttpResponse response = null;
	try {
		//前期准备
	    String password = AuthClient.parserLoginIdentity(curPwd, token);
	    String auth = AuthClient.getRequestAuthorizationHeader(curLoginNo, password, reqDate);
	    httpClient.setRequestHeaderIf_Match(auth, curLoginNo, etag);
	    CreatePictureRequestArgs createPictureRequestArgs = new CreatePictureRequestArgs();
	    
	    Picture picture = new Picture();
	    // The Picture is attached before its fields are set; this works because the args hold the
	    // same object, which is filled in before Gson serializes it.
	    createPictureRequestArgs.setPicture(picture);
	    //picture实体参数的设置
	    picture.setFileData(fileData);
	    picture.setFileId(fileId);
	    picture.setFileName(fileName);
	    picture.setGroupId(groupId);
	    
	    //json序列化
	    String json = new Gson().toJson(createPictureRequestArgs);
	    //发送请求
	    response=httpClient.post(AddPicURL,json);
	 
	} catch (Exception e) {
	e.printStackTrace();
	}
	return response;

	}
	
	
	/**
	 * 删除指定单个头像
	 * @param fileId
	 * @return 响应，失败时为null
	 */
	public HttpResponse executedeletePic(String fileId){
		
		String curLoginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
		String curPwd = XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
		String reqDate = DateUtils.getSystemTime();
		
		String token = XTHPreferenceUtils.getInstance().getCurrentUserToken();
		String etag = XTHPreferenceUtils.getInstance().getHeadListEtag();//头像列表的etag
		
		HttpResponse response = null;
	try {
		//前期准备
	    String password = AuthClient.parserLoginIdentity(curPwd, token);
	    String auth = AuthClient.getRequestAuthorizationHeader(curLoginNo, password, reqDate);
	    
	    httpClient.setRequestHeaderIf_Match(auth, curLoginNo, etag);

	    // Same base URL as GetPicURL; only the DELETE method distinguishes removing a picture from
	    // fetching it.
	    response = httpClient.delete(DeletPicURL+fileId);

	} catch (Exception e) {
	e.printStackTrace();
	}
	// The raw response is returned, so the caller judges success from its status, including a
	// failed If-Match precondition.
	return response;
}

}
