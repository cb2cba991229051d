/*
 * Wraps a set of authenticated wallet and advertising-bonus HTTP calls for the current user and
 * returns the server's answers as raw strings, parsed objects or status codes. Every public method
 * follows the same path: read the login number, password and token from XTHPreferenceUtils, build
 * a digest with AuthClient.parserLoginIdentity, turn it into an authorization header stamped with
 * the current system time, set that header on the shared HttpClientService, then post a JSON body
 * or an empty string. Results come back only on HTTP 200; any other status or any exception yields
 * null, except walletWithdrawal, which returns the status code itself.
 */
package com.galtaren.user;

import android.util.Log;

import com.gg.framework.api.address.wallet.AdbertisingRespomseArgs;
import com.gg.framework.api.address.wallet.GetAdbertisingBonusResponseArgs;
import com.gg.framework.api.address.wallet.GetWalletDetailRequestArgs;
import com.gg.framework.api.address.wallet.GrabAdvertiseBonusRequestArgs;
import com.gg.framework.api.address.wallet.IsGrabRedNnvelopeRequestArgs;
import com.gg.framework.api.address.wallet.ValidateAdvertiseBonusResponseArgs;
import com.gg.framework.api.address.wallet.WalletValidatePassWordRequestArgs;
import com.gg.framework.api.address.wallet.WalletWithdrawalRequestArgs;
import com.gg.framework.api.util.AuthClient;
import com.google.gson.Gson;
import com.galtaren.http.HttpClientService;
import com.galtaren.util.DateUtils;
import com.galtaren.util.XTHPreferenceUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class Wallet {
	/**
	 * Each public method posts to exactly one of these ten absolute endpoints, so the host and
	 * port are repeated in every constant and a move to another server means editing each line.
	 */
	private final String getTotalMoenyURI = "http://203.0.113.10:2048/address-book/get-userwallet-total-money";
	private final String getWalletDetailURI = "http://203.0.113.10:2048/address-book/get-userwallet-item-detail";
	private final String createWalletURI = "http://203.0.113.10:2048/address-book/create-userwallet";
	private final String walletWithdrawalURI = "http://203.0.113.10:2048/address-book/draw-userwallet";
	private final String pSValidateURI = "http://203.0.113.10:2048/address-book/validate-password";
	private final String advertisingURI = "http://203.0.113.10:2048/address-book/get-advertise-image";
	private final String getadvertisingBonusURI = "http://203.0.113.10:2048/address-book/get-advertise-bonus";
	private final String validateAdvertisingBonusURI = "http://203.0.113.10:2048/address-book/validate-advertise-bonus-modify";
	private final String grabAdvertisingBonusURI = "http://203.0.113.10:2048/address-book/grab-advertise-bonus";
	private final String isGrabRedNnvelopeURI = "http://203.0.113.10:2048/address-book/check-advertise-bonus";
	
	/**
	 * Used as the Log.d tag by every method, so all request, status and response logging from this
	 * class can be filtered under one name.
	 */
	private String TAG = Wallet.class.getSimpleName();
	/**
	 * One client is created per Wallet and reused by every call; each method calls setHeader on it
	 * right before its own post, so no method depends on a header left over from an earlier call.
	 */
	private HttpClientService clientService = null;
	public Wallet(){
		clientService = new HttpClientService();
	}
	
	/**
	 * Sends an empty body and returns the response text decoded as UTF-8 when the status is 200.
	 * For example, a 401 answer leaves retString null, which the caller cannot tell apart from a
	 * network exception.
	 */
	public String getTotalMoeny(){
		String retString = null;
		String loginName = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
		String password =  XTHPreferenceUtils.getInstance().getUserPassword();
		String token =  XTHPreferenceUtils.getInstance().getCurrentUserToken();
		// The timestamp is taken before the header is built and passed into it, so the header
		// carries the moment the method started, not the moment the post is sent.
		String requestDate = DateUtils.getSystemTime();
		
		try {
			String innerData = "";
			// The password and token are folded into one digest first; the header is then built
			// from the login number, that digest and the date, so all three stored values must be
			// present for a valid header.
			String requestBodyMDFive = AuthClient.parserLoginIdentity(password, token);
			String auth = AuthClient.getRequestAuthorizationHeader(loginName, requestBodyMDFive, requestDate);
			
			clientService.setHeader(auth, loginName);
	        HttpResponse response = clientService.post(getTotalMoenyURI, innerData);
	        int statusCode = response.getStatusLine().getStatusCode();
			Log.d(TAG,"getTotalMoeny: statusCode-"+statusCode);
	        if(statusCode == 200){
	            HttpEntity entity = response.getEntity();
	            retString = EntityUtils.toString(entity, "UTF-8");
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
        return retString;
	}
	
	/**
	 * Serializes args with Gson as the request body; passing null makes Gson produce the text null
	 * rather than throwing. Returns the UTF-8 body on 200 and logs it, otherwise null.
	 */
	public String getWalletDetail(GetWalletDetailRequestArgs args){
		String retString = null;
		String loginName = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
		String password =  XTHPreferenceUtils.getInstance().getUserPassword();
		String token =  XTHPreferenceUtils.getInstance().getCurrentUserToken();
		String requestDate = DateUtils.getSystemTime();
		
		try {
			String requestBodyMDFive = AuthClient.parserLoginIdentity(password, token);
			String auth = AuthClient.getRequestAuthorizationHeader(loginName, requestBodyMDFive, requestDate);
			
			clientService.setHeader(auth, loginName);
			Gson gson = new Gson();
			
			String innerData = gson.toJson(args);
	        HttpResponse response = clientService.post(getWalletDetailURI, innerData);
	        int statusCode = response.getStatusLine().getStatusCode();
			Log.d(TAG,"getWalletDetail: statusCode-"+statusCode);
	        if(statusCode == 200){
	            HttpEntity entity = response.getEntity();
	            retString = EntityUtils.toString(entity, "UTF-8");
	            Log.d(TAG,"getWalletDetail: response-"+retString);
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
        return retString;
	}
	
	/**
	 * Posts an empty body and only logs the status code, so the caller gets no signal of success
	 * or failure; the Gson instance created below is not used for the request.
	 */
	public void createWallet(){
		String loginName = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
		String password =  XTHPreferenceUtils.getInstance().getUserPassword();
		String token =  XTHPreferenceUtils.getInstance().getCurrentUserToken();
		String requestDate = DateUtils.getSystemTime();
		
		try {
			String requestBodyMDFive = AuthClient.parserLoginIdentity(password, token);
			String auth = AuthClient.getRequestAuthorizationHeader(loginName, requestBodyMDFive, requestDate);
			clientService.setHeader(auth, loginName);
			Gson gson = new Gson();
			
			String innerData = "";
	        HttpResponse response = clientService.post(createWalletURI, innerData);
	        int statusCode = response.getStatusLine().getStatusCode();
			Log.d(TAG,"createWallet: statusCode-"+statusCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the HTTP status as an Integer instead of the body. For example, a server answer of
	 * 500 returns 500, while an exception thrown before a status was read returns the initial 0,
	 * so callers should treat 0 as no response.
	 */
	public Integer walletWithdrawal(WalletWithdrawalRequestArgs args){
		String loginName = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
		String password =  XTHPreferenceUtils.getInstance().getUserPassword();
		String token =  XTHPreferenceUtils.getInstance().getCurrentUserToken();
		String requestDate = DateUtils.getSystemTime();
		int statusCode = 0;
		
		try {
			String requestBodyMDFive = AuthClient.parserLoginIdentity(password, token);
			String auth = AuthClient.getRequestAuthorizationHeader(loginName, requestBodyMDFive, requestDate);
			
			clientService.setHeader(auth, loginName);
			Gson gson = new Gson();
			
			String innerData = gson.toJson(args);
			// The serialized withdrawal request is written to the log before sending, so the log
			// shows exactly what body the server received.
			Log.d(TAG,"walletWithdrawal: toJson-"+innerData);
	        HttpResponse response = clientService.post(walletWithdrawalURI, innerData);
	        statusCode = response.getStatusLine().getStatusCode();
			Log.d(TAG,"walletWithdrawal: statusCode-"+statusCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return statusCode;
	}
	

	/**
	 * Same request and return pattern as getWalletDetail: the args are serialized to JSON, and
	 * only a 200 answer produces a non-null string.
	 */
	public String pSValidate(WalletValidatePassWordRequestArgs args){
		String retString = null;
		String loginName = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
		String password =  XTHPreferenceUtils.getInstance().getUserPassword();
		String token =  XTHPreferenceUtils.getInstance().getCurrentUserToken();
		String requestDate = DateUtils.getSystemTime();
		
		try {
			String requestBodyMDFive = AuthClient.parserLoginIdentity(password, token);
			String auth = AuthClient.getRequestAuthorizationHeader(loginName, requestBodyMDFive, requestDate);
			
			clientService.setHeader(auth, loginName);
			Gson gson = new Gson();
			
			String innerData = gson.toJson(args);
	        HttpResponse response = clientService.post(pSValidateURI, innerData);
	        int statusCode = response.getStatusLine().getStatusCode();
			Log.d(TAG,"pSValidate: statusCode-"+statusCode);
	        if(statusCode == 200){
	            HttpEntity entity = response.getEntity();
	            retString = EntityUtils.toString(entity, "UTF-8");
	            Log.d(TAG,"pSValidate: response-"+retString);
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
        return retString;
	}
	
	/**
	 * Parses a 200 body straight into AdbertisingRespomseArgs. A malformed body throws inside the
	 * try and ends as null; with Gson an empty body also parses to null, so null covers no
	 * response, bad JSON and an empty reply alike.
	 */
	public AdbertisingRespomseArgs advertisingLoad(){
		String loginName = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
		String password =  XTHPreferenceUtils.getInstance().getUserPassword();
		String token =  XTHPreferenceUtils.getInstance().getCurrentUserToken();
		String requestDate = DateUtils.getSystemTime();
		
		try {
			String requestBodyMDFive = AuthClient.parserLoginIdentity(password, token);
			String auth = AuthClient.getRequestAuthorizationHeader(loginName, requestBodyMDFive, requestDate);
			
			clientService.setHeader(auth, loginName);
			Gson gson = new Gson();
			
			String innerData = "";
	        HttpResponse response = clientService.post(advertisingURI, innerData);
	        int statusCode = response.getStatusLine().getStatusCode();
			Log.d(TAG,"advertisingLoad: statusCode-"+statusCode);
	        if(statusCode == 200){
	            HttpEntity entity = response.getEntity();
	            String retString = EntityUtils.toString(entity, "UTF-8");
	            Log.d(TAG,"advertisingLoad: response-"+retString);
	            // The same Gson instance built before the post is reused for parsing, since no
	            // body needed serializing here.
	            AdbertisingRespomseArgs bj = gson.fromJson(retString, AdbertisingRespomseArgs.class);
	            return bj;
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
        return null;
	}
	
	/**
	 * Reads the password through getCurrentUserPassWord, not getUserPassword as the methods above
	 * do, so this and the three methods below depend on that preference value instead.
	 */
	public GetAdbertisingBonusResponseArgs getAdbertisingBonus(){
		String loginName = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
		String password =  XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
		String token =  XTHPreferenceUtils.getInstance().getCurrentUserToken();
		String requestDate = DateUtils.getSystemTime();
		// auth is declared outside the try but only assigned and used inside it; if header
		// building throws, the method returns null without posting.
		String auth = null;
		try {
			String requestBodyMDFive = AuthClient.parserLoginIdentity(password, token);
			auth  = AuthClient.getRequestAuthorizationHeader(loginName, requestBodyMDFive, requestDate);
			clientService.setHeader(auth, loginName);
	        // The bonus query sends an empty body, so the server identifies the user only from the
	        // header set just above.
	        HttpResponse properties = clientService.post(getadvertisingBonusURI, "");
			int statusCode = properties.getStatusLine().getStatusCode();
			Log.d(TAG,"getAdbertisingBonus: statusCode-"+statusCode);
			if(statusCode == 200){
				HttpEntity entity = properties.getEntity();
				String toString = EntityUtils.toString(entity,"UTF-8");
				Log.d(TAG,"getAdbertisingBonus: toString-"+toString);
				return new Gson().fromJson(toString, GetAdbertisingBonusResponseArgs.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return null;
	}
	
	/**
	 * Takes a GetAdbertisingBonusResponseArgs, the type returned by getAdbertisingBonus, and posts
	 * it back as JSON, so a caller is expected to fetch the bonus first and then hand that object
	 * here. A 200 reply is parsed into ValidateAdvertiseBonusResponseArgs; anything else yields
	 * null.
	 */
	public ValidateAdvertiseBonusResponseArgs validateAdvertiseBonus(GetAdbertisingBonusResponseArgs args){
		String loginName = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
		String password =  XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
		String token =  XTHPreferenceUtils.getInstance().getCurrentUserToken();
		String requestDate = DateUtils.getSystemTime();
		String auth = null;
		try {
			String requestBodyMDFive = AuthClient.parserLoginIdentity(password, token);
			auth  = AuthClient.getRequestAuthorizationHeader(loginName, requestBodyMDFive, requestDate);
			clientService.setHeader(auth, loginName);
			Gson gson = new Gson();
	        String innerData = gson.toJson(args);
			HttpResponse properties = clientService.post(validateAdvertisingBonusURI, innerData);
			int statusCode = properties.getStatusLine().getStatusCode();
			Log.d(TAG,"validateAdvertiseBonus: statusCode-"+statusCode);
			if(statusCode == 200){
				HttpEntity entity = properties.getEntity();
				String toString = EntityUtils.toString(entity,"UTF-8");
				Log.d(TAG,"validateAdvertiseBonus: toString-"+toString);
				ValidateAdvertiseBonusResponseArgs fromJson = gson.fromJson(toString, ValidateAdvertiseBonusResponseArgs.class);
				return fromJson;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return null;
	}
	
	/**
	 * Same flow as validateAdvertiseBonus but with a GrabAdvertiseBonusRequestArgs body, and its
	 * reply is parsed into the same ValidateAdvertiseBonusResponseArgs type, so both calls share
	 * one result shape.
	 */
	public ValidateAdvertiseBonusResponseArgs grabAdvertiseBonus(GrabAdvertiseBonusRequestArgs args){
		String loginName = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
		String password =  XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
		String token =  XTHPreferenceUtils.getInstance().getCurrentUserToken();
		String requestDate = DateUtils.getSystemTime();
		String auth = null;
		try {
			String requestBodyMDFive = AuthClient.parserLoginIdentity(password, token);
			auth  = AuthClient.getRequestAuthorizationHeader(loginName, requestBodyMDFive, requestDate);
			clientService.setHeader(auth, loginName);
			Gson gson = new Gson();
	        String innerData = gson.toJson(args);
			HttpResponse properties = clientService.post(grabAdvertisingBonusURI, innerData);
			int statusCode = properties.getStatusLine().getStatusCode();
			Log.d(TAG,"grabAdvertiseBonus: statusCode-"+statusCode);
			if(statusCode == 200){
				HttpEntity entity = properties.getEntity();
				String toString = EntityUtils.toString(entity,"UTF-8");
				Log.d(TAG,"grabAdvertiseBonus: toString-"+toString);
				ValidateAdvertiseBonusResponseArgs fromJson = gson.fromJson(toString, ValidateAdvertiseBonusResponseArgs.class);
				return fromJson;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return null;
	}
	
	/**
	 * Serializes the check request, logs it, posts it and parses a 200 reply into
	 * ValidateAdvertiseBonusResponseArgs, the same type the validate and grab calls return;
	 * non-200 or any exception gives null.
	 */
	public ValidateAdvertiseBonusResponseArgs isGrabRedNnvelope(IsGrabRedNnvelopeRequestArgs args){
		String loginName = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
		String password =  XTHPreferenceUtils.getInstance().getCurrentUserPassWord();
		String token =  XTHPreferenceUtils.getInstance().getCurrentUserToken();
		String requestDate = DateUtils.getSystemTime();
		String auth = null;
		try {
			String requestBodyMDFive = AuthClient.parserLoginIdentity(password, token);
			auth  = AuthClient.getRequestAuthorizationHeader(loginName, requestBodyMDFive, requestDate);
			clientService.setHeader(auth, loginName);
			Gson gson = new Gson();
	        String innerData = gson.toJson(args);
			Log.d(TAG,"isGrabRedNnvelope: toJson-"+innerData);
	        HttpResponse properties = clientService.post(isGrabRedNnvelopeURI, innerData);
			int statusCode = properties.getStatusLine().getStatusCode();
			Log.d(TAG,"isGrabRedNnvelope: statusCode-"+statusCode);
			if(statusCode == 200){
				HttpEntity entity = properties.getEntity();
				String toString = EntityUtils.toString(entity,"UTF-8");
				Log.d(TAG,"isGrabRedNnvelope: toString-"+toString);
				ValidateAdvertiseBonusResponseArgs fromJson = gson.fromJson(toString, ValidateAdvertiseBonusResponseArgs.class);
				return fromJson;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return null;
	}
}
