/*
 * Stores the app's login, profile, settings, sync and cache-version values as key/value entries in
 * the private SharedPreferences file "saveInfo". init builds one instance. It opens that file once
 * and keeps both the file and a single Editor in static fields, and getInstance then hands out
 * that instance. Every getter reads through the shared SharedPreferences. Every setter puts one
 * value on the shared Editor and calls apply. Each getter supplies its own default for a missing
 * key, so callers see that default until the matching setter has run; getServicePreferences is the
 * only method that reaches a second file.
 */
package com.galtaren.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressLint("NewApi")
public class XTHPreferenceUtils {
    /**
     * Name of the private file opened in the constructor; every key in this class is stored in it,
     * and only getServicePreferences opens a different file.
     */
    private static final String PREFERENCE_NAME = "saveInfo";
    /**
     * Static, so it outlives any one instance. The constructor sets it, and the static
     * list-position methods use it directly, so they need init to have run.
     */
    private static SharedPreferences mSharedPreferences;
    /**
     * One Editor shared by every setter. An apply on it commits whatever puts are pending at that
     * moment, not only the caller's own.
     */
    private static SharedPreferences.Editor editor;
    /**
     * Holds the single instance; it is null until init runs, and getInstance throws while it is
     * null.
     */
    private static XTHPreferenceUtils mPreferenceUtils;
    /**
     * Context passed to the first init call; only getServicePreferences uses it later.
     */
    private Context mContext;

    /**
     * The string values of these keys are the stored entry names. Changing one leaves entries
     * already on the device under the old name, so its getter falls back to its default.
     */
    private static String SHARED_KEY_SETTING_CHATROOM_OWNER_LEAVE = "shared_key_setting_chatroom_owner_leave";
    private static String SHARED_KEY_SETTING_GROUPS_SYNCED = "SHARED_KEY_SETTING_GROUPS_SYNCED";
    private static String SHARED_KEY_SETTING_CONTACT_SYNCED = "SHARED_KEY_SETTING_CONTACT_SYNCED";
    private static String SHARED_KEY_SETTING_BALCKLIST_SYNCED = "SHARED_KEY_SETTING_BALCKLIST_SYNCED";
    /**
     * Only removeCurrentUserInfo uses this key. It is a separate entry from user_nick, which
     * getCurrentUserNick and setCurrentUserNick use.
     */
    private static String SHARED_KEY_CURRENTUSER_NICK = "SHARED_KEY_CURRENTUSER_NICK";
    private static String SHARED_KEY_CURRENTUSER_AVATAR = "SHARED_KEY_CURRENTUSER_AVATAR";

    /**
     * Must stay static because the static getListPosition and setListPosition read it without an
     * instance.
     */
    private static final String LIST_POSITION = "list_position";

    private final String SHARED_KEY_SETTING_NOTIFICATION = "shared_key_setting_notification";
    private final String SHARED_KEY_SETTING_SOUND = "shared_key_setting_sound";
    private final String SHARED_KEY_SETTING_VIBRATE = "shared_key_setting_vibrate";
    private final String SHARED_KEY_SETTING_SPEAKER = "shared_key_setting_speaker";

    private final String sHARED_KEY_LOGIN_NO = "login_No";
    private final String sHARED_KEY_USER_NO = "user_No";
    private final String SHARED_KEY_USER_TOKEN = "user_token";
    private final String SHARED_KEY_USER_LOGINTIME = "user_time";
    private final String SHARED_KEY_USER_STATUS = "user_status";
    private final String SHARED_KEY_USER_NAME = "user_name";
    private final String SHARED_KEY_USER_NICK = "user_nick";
    /**
     * Same stored name as USER_PASSWORD below, so getCurrentUserPassWord and getUserPassword read
     * one entry, and either setter overwrites the value the other wrote.
     */
    private final String SHARED_KEY_USER_PASSWORD = "user_password";
    private final String SHARED_KEY_USER_VERIFY_PASSWORD = "user_verify_password";
    private final String SHARED_KEY_USER_PHONE = "user_phone";
    private final String SHARED_KEY_USER_OFTEN_PHONE = "user_often_phone";
    private final String SHARED_KEY_PHONE_AVATRAR = "phone_avatrar";
    private final String SHARED_KEY_USER_WORK_EMAIL = "user_work_email";
    private final String USER_NUMBER = "user_number";
    private final String USER_PASSWORD = "user_password";

    private final String STATED_OFTENPHONE = "oftenphone";
    private final String STATED_SECONDPHONE = "secondphone";
    private final String STATED_FAMILYPHONE = "familyphone";
    private final String STATED_FAMILYNUMBER = "familynumber";
    private String STATED_SPARE1 = "spare1";
    private String STATED_SPARE2 = "spare2";
    private final String SHARED_WORKTELL = "user_worktell";
    private final String SHARED_OTHERCONTACT = "user_othercontact";
    /**
     * These are key names, not values: getMale and getFemale store and read an int under each.
     */
    private final String MALE = "male";
    private final String FEMALE = "female";


    // 状态
    private final String STATE_NORMAL = "normal";
    private final String STATE_REST = "rest";
    private final String STATE_CONFERENCE = "conference";
    private final String STATE_NOISE = "noise";
    private final String STATE_DRIVING = "driving";
    private final String STATE_AIRPLANE = "airplane";
    private final String STATE_CHECKBOX = "checkbox";
    private final String BUSINESSCARD = "businesscard";
    private final String FIRSTOPENAPP = "firstopenapp";

    //头像相册id
    private final String PHOTOALBUMID = "photoalbumid";
    //app主题 记录
    private final String APPTHEMERECORD = "appthemerecord";
    private final String SHOWHEAD = "showhead";
    private final String QR_CODEING = "qr_code";
    private final String TOTAL_MOENY = "total_moeny";
    private final String BANKCARDNAME = "bank_card_name";
    private final String BANKCARDNUMBER = "bank_card_number";


    // 端侧数据 ETAG 值
    private final String ETAG_USER_FRIEND_HEAD = "user_head_friend_etag";
    private final String ETAG_USER_HEAD = "user_head_etag";
    private final String ETAG_HEAD_LIST = "head_list_etag";
    private final String PW_IS_MD5 = "ps_is_md5";
    private String FRIENDSETAG = "friends";
    private String FRIENDREQUESTSETAG = "Friendrequests";

    private String SHARED_KEY_VERSION_BASE_INFOR = "versionBaseInfo"; //云存储通讯录版本号

    private String SHARED_KEY_VERSION_STUDY_INFOR = "versionStudyInfo"; //教育信息云存储通讯录 版本号

    private String SHARED_KEY_VERSION_JOB_INFOR = "versionJobInfo"; //工作信息云存储通讯录 版本号

    private String SHARED_KEY_VERSION_ADDRESS_GROUP_INFOR = "versionAddressGroup"; //通讯录分组 版本号

    private String SHARED_KEY_VERSION_ADDRESS_BOOK_INFOR = "versionAddressBook"; //通讯录版本号

    /**
     * Private, so instances come only from init. It opens the file and creates the Editor that all
     * setters share. A second construction would replace both static fields, which init avoids by
     * checking mPreferenceUtils first.
     */
    private XTHPreferenceUtils(Context context){
        mContext = context;
        // MODE_PRIVATE limits the file to this app.
        mSharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
    }

    /**
     * Synchronized so two threads calling at once cannot both see null and build two instances.
     * Later calls with another Context are ignored, and the file and stored Context stay those of
     * the first call. This must run before getInstance or the static list-position methods.
     */
    public synchronized static void init(Context context){
        if(mPreferenceUtils ==null){
            mPreferenceUtils = new XTHPreferenceUtils(context);
        }
    }

    /**
     * Not synchronized; it only reads the field set by init. It throws RuntimeException until init
     * has run rather than building the instance itself, since it has no Context to build one with.
     */
    public static XTHPreferenceUtils getInstance(){
        if(mPreferenceUtils ==null){
            throw new RuntimeException("please init first!");
        }

        return mPreferenceUtils;
    }

    /**
     * Static, and it reads the static preferences without going through getInstance, so calling it
     * before init fails with NullPointerException instead of the init message. It returns -1 when
     * no position has been stored, which keeps a stored 0 distinct from none.
     */
    public static int getListPosition(){
        return mSharedPreferences.getInt(LIST_POSITION, -1);
    }
    public static void setListPosition(int position){
        editor.putInt(LIST_POSITION, position);
        // apply updates the in-memory values at once, so the next getter sees the new value. It
        // writes the file in the background and reports no failure to the caller, unlike commit,
        // which blocks and returns a success flag.
        editor.apply();
    }

    public void setPWisMD5(boolean md5){
        editor.putBoolean(PW_IS_MD5, md5);
        editor.apply();
    }

    public boolean getPWisMD5(){
        // Returns true when never set, so a fresh file reads as if the flag were on until
        // setPWisMD5(false) runs.
        return mSharedPreferences.getBoolean(PW_IS_MD5, true);
    }

    // 银行卡号
    public Long getBankCardNumber(){
        // getLong returns a primitive that is boxed into the Long result; 0 comes back when no
        // number has been stored.
        return mSharedPreferences.getLong(BANKCARDNUMBER,0);
    }

    public void setBankCardNumber(long number){
        editor.putLong(BANKCARDNUMBER,number);
        editor.apply();
    }

    // 开户行名称
    public String getBankCardName(){
        return mSharedPreferences.getString(BANKCARDNAME,"");
    }

    public void setBankCardName(String name){
        editor.putString(BANKCARDNAME,name);
        editor.apply();
    }

    // 钱包总额
    public float getWalletTotal(){
        // Returns 0 when no total has been stored.
        return mSharedPreferences.getFloat(TOTAL_MOENY,0.00F);
    }

    public void setWalletTotal(float moeny){
        editor.putFloat(TOTAL_MOENY,moeny);
        editor.apply();
    }

    // 是否展示头像
    public boolean getShowHead(){
        return mSharedPreferences.getBoolean(SHOWHEAD,false);
    }

    public void setShowHead(boolean showHead){
        editor.putBoolean(SHOWHEAD,showHead);
        editor.apply();
    }

    // APP 主题 色调
    public int getAppThemeRecord() {
        // Returns 0 until setAppThemeRecord has stored a choice.
        return mSharedPreferences.getInt(APPTHEMERECORD,0);
    }

    public void setAppThemeRecord(int which){
        editor.putInt(APPTHEMERECORD,which);
        editor.apply();
    }


    // 消息提醒开关
    public boolean getSettingMsgNotification() {
        // These four message switches default to true, so notification, sound, vibrate and speaker
        // read as on until a setter stores false.
        return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_NOTIFICATION, true);
    }
    public void setSettingMsgNotification(boolean paramBoolean) {
        editor.putBoolean(SHARED_KEY_SETTING_NOTIFICATION, paramBoolean);
        editor.apply();
    }
    public boolean getSettingMsgSound() {
        return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_SOUND, true);
    }
    public void setSettingMsgSound(boolean paramBoolean) {
        editor.putBoolean(SHARED_KEY_SETTING_SOUND, paramBoolean);
        editor.apply();
    }

    public boolean getSettingMsgVibrate() {
        return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_VIBRATE, true);
    }
    public void setSettingMsgVibrate(boolean paramBoolean) {
        editor.putBoolean(SHARED_KEY_SETTING_VIBRATE, paramBoolean);
        editor.apply();
    }
    public boolean getSettingMsgSpeaker() {
        return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_SPEAKER, true);
    }
    public void setSettingMsgSpeaker(boolean paramBoolean) {
        editor.putBoolean(SHARED_KEY_SETTING_SPEAKER, paramBoolean);
        editor.apply();
    }

    public boolean getSettingAllowChatroomOwnerLeave() {
        // Defaults to true when the key is missing.
        return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_CHATROOM_OWNER_LEAVE, true);
    }

    public void setSettingAllowChatroomOwnerLeave(boolean value) {
        editor.putBoolean(SHARED_KEY_SETTING_CHATROOM_OWNER_LEAVE, value);
        editor.apply();
    }

    public boolean isGroupsSynced(){
        // The three sync flags default to false, so each reads as not yet synced on a fresh file
        // until its setter stores true.
        return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_GROUPS_SYNCED, false);
    }

    public void setGroupsSynced(boolean synced){
        editor.putBoolean(SHARED_KEY_SETTING_GROUPS_SYNCED, synced);
        editor.apply();
    }

    public boolean isContactSynced(){
        return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_CONTACT_SYNCED, false);
    }

    public void setContactSynced(boolean synced){
        editor.putBoolean(SHARED_KEY_SETTING_CONTACT_SYNCED, synced);
        editor.apply();
    }



    public void setBlacklistSynced(boolean synced){
        editor.putBoolean(SHARED_KEY_SETTING_BALCKLIST_SYNCED, synced);
        editor.apply();
    }

    /**
     * Reads the same key that setBlacklistSynced writes.
     */
    public boolean isBacklistSynced(){
        return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_BALCKLIST_SYNCED, false);
    }



    public String getCurrentUserAvatar(){
        // Unlike the other string getters here, this defaults to null rather than an empty string.
        // Callers must handle null before a value is set and after removeCurrentUserInfo.
        return mSharedPreferences.getString(SHARED_KEY_CURRENTUSER_AVATAR,null);
    }

    public void setCurrentUserAvatar(String paramString){
        editor.putString(SHARED_KEY_CURRENTUSER_AVATAR, paramString);
        editor.apply();
    }

    /**
     * Removes the avatar and the SHARED_KEY_CURRENTUSER_NICK entry in one apply. Login number,
     * token, passwords and the user_nick entry are left in place.
     */
    public void removeCurrentUserInfo() {
        editor.remove(SHARED_KEY_CURRENTUSER_NICK);
        editor.remove(SHARED_KEY_CURRENTUSER_AVATAR);
        editor.apply();
    }

    public boolean isPhoneAvatrar(){
        // Defaults to false when the key is missing.
        return mSharedPreferences.getBoolean(SHARED_KEY_PHONE_AVATRAR, false);
    }

    public void setPhoneAvatrar(boolean photo){
        editor.putBoolean(SHARED_KEY_PHONE_AVATRAR, photo);
        editor.apply();
    }

    // 是否第一次启动应用
    public boolean isFirstOpenApp(){
        // Defaults to true, so a read on a fresh file reports a first launch, and it keeps
        // reporting true until setFirstOpenApp(false) is called.
        return mSharedPreferences.getBoolean(FIRSTOPENAPP, true);
    }

    public void setFirstOpenApp(boolean any){
        editor.putBoolean(FIRSTOPENAPP, any);
        editor.apply();
    }

    // 头像相册 id 号
    public int getPhotoId(){
        // Returns 0 when no id has been stored.
        return mSharedPreferences.getInt(PHOTOALBUMID, 0);
    }

    public void setPhotoId(int id){
        editor.putInt(PHOTOALBUMID, id);
        editor.apply();
    }


    public String getCurrentLoginNo(){
        return mSharedPreferences.getString(sHARED_KEY_LOGIN_NO,"");
    }
    public void setCurrentLoginNo(String paramString){
        editor.putString(sHARED_KEY_LOGIN_NO, paramString);
        editor.apply();
    }

    public String getQrCodeing(){
        return mSharedPreferences.getString(QR_CODEING, "");
    }

    public void setQrCodeing(String qr_code){
        editor.putString(QR_CODEING,qr_code);
        editor.apply();
    }

    public String getCurrentUserNo(){
        return mSharedPreferences.getString(sHARED_KEY_USER_NO, "");
    }

    public void setCurrentUserNo(String paramString){
        editor.putString(sHARED_KEY_USER_NO,paramString);
        editor.apply();
    }

    public String getCurrentUserToken(){
        // An empty string comes back both for a missing token and for a stored empty one, so
        // callers cannot tell these apart.
        return mSharedPreferences.getString(SHARED_KEY_USER_TOKEN,"");
    }

    public void setCurrentUserToken(String paramString){
        editor.putString(SHARED_KEY_USER_TOKEN, paramString);
        editor.apply();
    }

    public Long getCurrentUserTime(){
        // Returns 0 when no time has been stored; the primitive from getLong is boxed into the
        // Long result.
        return mSharedPreferences.getLong(SHARED_KEY_USER_LOGINTIME, 0);
    }

    public void setCurrentUserTime(Long paramLong){
        // putLong takes a primitive, so the Long argument is unboxed here, and a null argument
        // throws NullPointerException before anything is stored.
        editor.putLong(SHARED_KEY_USER_LOGINTIME, paramLong);
        editor.apply();
    }

    public int getCurrentUserStatus(){
        // Returns 500 when no status has been stored. A stored 500 reads back the same, so the
        // default cannot be told apart from that stored value.
        return mSharedPreferences.getInt(SHARED_KEY_USER_STATUS, 500);
    }

    public void setCurrentUserStatus(int paramInt){
        editor.putInt(SHARED_KEY_USER_STATUS, paramInt);
        editor.apply();
    }

    public String getCurrentUserName(){
        return mSharedPreferences.getString(SHARED_KEY_USER_NAME, "");
    }
    public void setCurrentUserName(String paramString){
        editor.putString(SHARED_KEY_USER_NAME, paramString);
        editor.apply();
    }

    public String getCurrentUserNick(){
        return mSharedPreferences.getString(SHARED_KEY_USER_NICK, "");
    }

    public void setCurrentUserNick(String paramString){
        editor.putString(SHARED_KEY_USER_NICK, paramString);
        editor.apply();
    }

    public String getCurrentUserPassWord(){
        // Reads the same user_password entry as getUserPassword.
        return mSharedPreferences.getString(SHARED_KEY_USER_PASSWORD, "");
    }

    public void setCurrentUserPassWord(String paramString){
        editor.putString(SHARED_KEY_USER_PASSWORD, paramString);
        editor.apply();
    }

    public String getCurrentUserPhone(){
        return mSharedPreferences.getString(SHARED_KEY_USER_PHONE, "");
    }

    public void setCurrentUserPhone(String paramString){
        editor.putString(SHARED_KEY_USER_PHONE, paramString);
        editor.apply();
    }


    public String getOftenPhone() {
        return mSharedPreferences.getString(SHARED_KEY_USER_OFTEN_PHONE, "");
    }

    public void setOftenPhone(String oftenPhone) {
        editor.putString(SHARED_KEY_USER_OFTEN_PHONE, oftenPhone);
        editor.apply();
    }

    public String getWorkEmail() {
        return mSharedPreferences.getString(SHARED_KEY_USER_WORK_EMAIL, "");
    }

    public void setWorkEmail(String email) {
        editor.putString(SHARED_KEY_USER_WORK_EMAIL, email);
        editor.apply();
    }

    public String getCard() {
        // Returns whatever string setCard stored, or an empty string if none; nothing here checks
        // that it names an existing path.
        return mSharedPreferences.getString(BUSINESSCARD, "");
    }

    public void setCard(String path){
        editor.putString(BUSINESSCARD, path);
        editor.apply();
    }

    public String getUserNumber() {
        return mSharedPreferences.getString(USER_NUMBER, "");
    }

public void setUserNumber(String paramString) {
        editor.putString(USER_NUMBER, paramString);
        editor.apply();
    }

    public String getUserPassword() {
        return mSharedPreferences.getString(USER_PASSWORD, "");
    }
    public void setUserPassword(String paramString) {
        editor.putString(USER_PASSWORD, paramString);
        editor.apply();
    }


    public boolean getStateNormal(){
        // Each status flag below has its own key and defaults to false. Nothing here keeps them
        // mutually exclusive, so several can read true at once if each setter stored true.
        return mSharedPreferences.getBoolean(STATE_NORMAL, false);
    }
    public void setStateNormal(boolean normal){
        editor.putBoolean(STATE_NORMAL,normal);
        editor.apply();
    }

    public boolean getStateRest(){

        return mSharedPreferences.getBoolean(STATE_REST, false);
    }
    public void setStateRest(boolean rest){
        editor.putBoolean(STATE_REST,rest);
        editor.apply();
    }

    public boolean getStateConference(){

        return mSharedPreferences.getBoolean(STATE_CONFERENCE, false);
    }
    public void setStateConference(boolean conference){
        editor.putBoolean(STATE_CONFERENCE,conference);
        editor.apply();
    }

    public boolean getStateNoise(){
        return mSharedPreferences.getBoolean(STATE_NOISE, false);
    }
    public void setStateNoise(boolean noise){
        editor.putBoolean(STATE_NOISE,noise);
        editor.apply();
    }

    public boolean getStateDriving(){
        return mSharedPreferences.getBoolean(STATE_DRIVING, false);
    }
    public void setStateDriving(boolean driving){
        editor.putBoolean(STATE_DRIVING,driving);
        editor.apply();
    }

    public boolean getStateAirplane(){
        return mSharedPreferences.getBoolean(STATE_AIRPLANE, false);
    }
    public void setStateAirplane(boolean airplane){
        editor.putBoolean(STATE_AIRPLANE,airplane);
        editor.apply();
    }

    public boolean getStateCheckBox(){
        return mSharedPreferences.getBoolean(STATE_CHECKBOX, false);
    }
    /**
     * The argument is stored unchanged under the checkbox key.
     */
    public void setStateCheckBox(boolean hide){
        editor.putBoolean(STATE_CHECKBOX,hide);
        editor.apply();
    }

    public String getUserFriendHeadEtag() {
        // The three head ETag getters return "0" when unset, while the friends and friend-request
        // getters return an empty string. Callers checking for a missing value must compare
        // against the matching default.
        return mSharedPreferences.getString(ETAG_USER_FRIEND_HEAD, "0");
    }
    public void setUserFriendHeadEtag(String paramString) {
        editor.putString(ETAG_USER_FRIEND_HEAD, paramString);
        editor.apply();
    }

    public String getUserHeadEtag(){
        return mSharedPreferences.getString(ETAG_USER_HEAD, "0");
    }
    public void setUserHeadEtag(String paramString){
        editor.putString(ETAG_USER_HEAD,paramString);
        editor.apply();
    }

    public String getHeadListEtag(){
        return mSharedPreferences.getString(ETAG_HEAD_LIST, "0");
    }
    public void setHeadListEtag(String paramString){
        editor.putString(ETAG_HEAD_LIST,paramString);
        editor.apply();
    }

    public String getFriendsEtag(){
        // Returns an empty string until an ETag has been stored.
        return mSharedPreferences.getString(FRIENDSETAG, "");
    }
    public void setFriendsEtag(String paramString) {
        editor.putString(FRIENDSETAG, paramString);
        editor.apply();
    }

    //get set 好友请求版本号
    public String getFriendRequests(){
        // Returns an empty string until setFriendRequests has stored a value.
        return mSharedPreferences.getString(FRIENDREQUESTSETAG,"");
    }
    public void setFriendRequests(String paramString){
        editor.putString(FRIENDREQUESTSETAG,paramString);
        editor.apply();
    }

    public String getVerersionBaseInfo(){
        // The base, study, job and address-group version getters all return an empty string when
        // unset.
        return mSharedPreferences.getString(SHARED_KEY_VERSION_BASE_INFOR,"");
    }

    public void setVerersionBaseInfo(String paramString){
        editor.putString(SHARED_KEY_VERSION_BASE_INFOR,paramString);
        editor.apply();
    }

    public String getVerersionStudyInfor(){
        return mSharedPreferences.getString(SHARED_KEY_VERSION_STUDY_INFOR,"");
    }

    public void setVerersionStudyInfor(String paramString){
        editor.putString(SHARED_KEY_VERSION_STUDY_INFOR,paramString);
        editor.apply();
    }

    public String getVersionJobInfor(){
        return mSharedPreferences.getString(SHARED_KEY_VERSION_JOB_INFOR,"");
    }

    public void setVersionJobInfor(String paramString){
        editor.putString(SHARED_KEY_VERSION_JOB_INFOR,paramString);
        editor.apply();
    }

    public String getVersionAddressGroup(){
        return mSharedPreferences.getString(SHARED_KEY_VERSION_ADDRESS_GROUP_INFOR,"");
    }

    public void setVersionAddressGroup(String paramString){
        editor.putString(SHARED_KEY_VERSION_ADDRESS_GROUP_INFOR,paramString);
        editor.apply();
    }

    public String getVersionAddressBook(){
        // Returns "0" when unset, unlike the other four version getters, which return an empty
        // string.
        return mSharedPreferences.getString(SHARED_KEY_VERSION_ADDRESS_BOOK_INFOR,"0");
    }

    public void setVersionAddressBook(String paramString){
        editor.putString(SHARED_KEY_VERSION_ADDRESS_BOOK_INFOR,paramString);
        editor.apply();
    }

    /**
     * Static final like the other keys near the top; its value is the stored entry name.
     */
    private static final String UNREAD_NUMBER = "unreadNumber";
//get set 历史未读数量
    public int getUnNumber() {
        // Returns 0 when no unread count has been stored.
        return mSharedPreferences.getInt(UNREAD_NUMBER,0);
    }
    public void setUnNumber(int un_number){
        editor.putInt(UNREAD_NUMBER,un_number);
        editor.apply();
    }

    private static final String STATE_ALLSTATE = "allstate";
    public String getRadioState(){
        // Returns an empty string until setRadioState has stored a value.
        return mSharedPreferences.getString(STATE_ALLSTATE,"");
    }
    public void setRadioState(String state){
        editor.putString(STATE_ALLSTATE,state);
        editor.apply();
    }

    public int getMale() {
        // Returns -1 when unset, as do the other int state getters below, so -1 marks a missing
        // value and 0 or any positive number marks a stored one.
        return mSharedPreferences.getInt(MALE,-1);
    }
    public void setMale(int male){
        editor.putInt(MALE,male);
        editor.apply();
    }

    public int getFemale(){
        return mSharedPreferences.getInt(FEMALE,-1);
    }
    public void setFemale(int female){
        editor.putInt(FEMALE,female);
        editor.apply();
    }

    public int getStateOftenPhone() {
        return mSharedPreferences.getInt(STATED_OFTENPHONE,-1);
    }
    /**
     * The parameter is an int stored with putInt despite its name. Reading this key with
     * getBoolean would throw ClassCastException, so it must be read with getInt, as the getter
     * above does.
     */
    public void setStateOftenPhone(int paramBoolean){
        editor.putInt(STATED_OFTENPHONE,paramBoolean);
        editor.apply();
    }

    public int getStateSecondPhone() {
        return mSharedPreferences.getInt(STATED_SECONDPHONE,-1);
    }
    public void setStateSecondPhone(int paramBoolean){
        editor.putInt(STATED_SECONDPHONE,paramBoolean);
        editor.apply();
    }

    public int getStateFamilyPhone() {
        return mSharedPreferences.getInt(STATED_FAMILYPHONE,-1);
    }
    public void setStateFamilyPhone(int paramBoolean) {
        editor.putInt(STATED_FAMILYPHONE,paramBoolean);
        editor.apply();
    }

    public int getStateWorkTell() {
        return mSharedPreferences.getInt(SHARED_WORKTELL,-1);
    }
    public void setStateWorkTell(int paramBoolean) {
        editor.putInt(SHARED_WORKTELL,paramBoolean);
        editor.apply();
    }

    public int getStateFamilyNumber() {
        return mSharedPreferences.getInt(STATED_FAMILYNUMBER,-1);
    }
    public void setStateFamilyNumber(int paramBoolean){
        editor.putInt(STATED_FAMILYNUMBER,paramBoolean);
        editor.apply();
    }

    /**
     * The two spare keys are kept in non-final fields but follow the same int pattern with a -1
     * default.
     */
    public int getStateSpare1(){
        return mSharedPreferences.getInt(STATED_SPARE1,-1);
    }
    public void setStateSpare1(int paramBoolean){
        editor.putInt(STATED_SPARE1,paramBoolean);
        editor.apply();
    }

    public int getStateSpare2(){
        return mSharedPreferences.getInt(STATED_SPARE2,-1);
    }
    public void setStateSpare2(int paramBoolean){
        editor.putInt(STATED_SPARE2,paramBoolean);
        editor.apply();
    }

    public int getStateOtherContact() {
        return mSharedPreferences.getInt(SHARED_OTHERCONTACT,-1);
    }
    /**
     * Stored as an int under its own key, like the phone states above.
     */
    public void setStateOtherContact(int state){
        editor.putInt(SHARED_OTHERCONTACT,state);
        editor.apply();
    }

    private static final String USER_PERMISSION = "user_permission";
    public String getUserPermissionEtag() {
        // Returns an empty string until a permission value has been stored.
        return mSharedPreferences.getString(USER_PERMISSION, "");
    }
    public void setUserPermissionEtag(String paramString){
        editor.putString(USER_PERMISSION, paramString);
        editor.apply();
    }

    public SharedPreferences getServicePreferences() {
        // Opens a separate private file, client_preferences, through the Context kept from init.
        // It shares no entries with saveInfo, and none of the setters here write to it. It is
        // looked up on each call rather than cached; Android returns the same SharedPreferences
        // object for the same name within a process.
        return mContext.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
    }

}
