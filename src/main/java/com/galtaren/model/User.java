/*
 * Reads the signed-in user's profile and settings from the private "user" SharedPreferences into
 * public fields. getUser opens the preferences once and caches them, then reloads every field on
 * each call and returns this same object, so callers can chain on it. The key constants name the
 * stored entries, and only some of them are read here.
 */
package com.galtaren.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户信息
 */
public class User {

	public static final String PreferencesName = "user";

	// sharedpreferences 的key 值常量部分
	public static final String PHONE = "phone";
	public static final String NAME = "name";
	public static final String UID = "uid";
	public static final String PWD = "pwd";
	public static final String SERVER = "server";
	public static final String PORT = "port";
	public static final String IMSI = "imsi";
    public static final String FREE_SMS = "freeSms";
    public static final String COST_SMS = "costSms";
	public static final String CONTACTID = "contactid";
	public static final String LEMEID = "lemeid";
	public static final String LAST_TIME_REQUEST_REGISTER = "last_time_register";
	public static final String LAST_TIME_REQUEST_FORGET_PWD = "last_time_forget_pwd";
	public static final String UUID = "uuid";
	public static final String UUID_CREATE_TIME = "uuid_create_time";

	public String name;// 姓名
	public String phone;// 手机号
	public String uid;// 用户唯一标识
	public String pwd;
	public String server;
	public int port;
	public String imsi;
	public String contactId;
	public String lemeId;
	private Context myContext;
	private SharedPreferences preferences;
    public int freeSms;
    public int costSms;

	public User getUser(Context context) {
		// Only the first context passed opens the preferences; later calls reuse the cached object
		// and just replace myContext.
		if (preferences == null) {
			preferences = context.getSharedPreferences(PreferencesName,
					Context.MODE_PRIVATE);
		}
		myContext = context;
		name = preferences.getString(NAME, null);
		uid = preferences.getString(UID, null);
		pwd = preferences.getString(PWD, null);
		phone = preferences.getString(PHONE, null);
		server = preferences.getString(SERVER, null);
		imsi = preferences.getString(IMSI, null);
		// Missing string keys come back as null, a missing port defaults to 5222 and missing SMS
		// counters default to 0.
		port = preferences.getInt(PORT, 5222);
		lemeId = preferences.getString(LEMEID, null);
		contactId = preferences.getString(CONTACTID,null);
		freeSms = preferences.getInt(FREE_SMS, 0);
		costSms = preferences.getInt(COST_SMS, 0);
		return this;
	}
}
