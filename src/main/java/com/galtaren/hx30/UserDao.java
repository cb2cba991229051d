/*
 * Gathers the table and column name strings for the local store's contact, profile, address book,
 * business card, wallet, staging, flock and robot data, and exposes one process-wide instance.
 * Every other method passes its arguments unchanged to DemoDBManager.getInstance() and returns
 * that result as is. Apart from the reference to its own single instance, the class keeps no state
 * and opens no database. Any ordering, threading or empty-result behaviour is decided by
 * DemoDBManager, not here. Callers reach the shared object through getInstance(), which creates it
 * on first use with the application object from MainApplication.getInstance().
 */
package com.galtaren.hx30;

import android.content.ContentValues;
import android.content.Context;

import com.gg.framework.api.address.book.entity.Book;
import com.gg.framework.api.address.businesscard.entity.UserCard;
import com.gg.framework.api.address.wallet.GetAdbertisingBonusResponseArgs;
import com.galtaren.MainApplication;
import com.galtaren.data.DialInfo;
import com.galtaren.data.PersonInfo;
import com.galtaren.data.PersonLife;
import com.galtaren.data.PersonWindow;
import com.galtaren.data.PersonWork;
import com.galtaren.model.Flock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * db操作类
 * 
 */
public class UserDao {
	/**
	 * These are public static final Strings initialised with literals, so they are compile-time
	 * constants. Java copies their values into every class that references them, so after changing
	 * a value, recompile each such class or it keeps using the old string.
	 */
	public static final String TABLE_NAME = "uers";
	/**
	 * The value is username although the constant is named ID. The same literal is also the name
	 * or ID column value in person_infor, person_life, person_work, person_window and the robots
	 * table, so searching for the literal finds several tables.
	 */
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_AVATAR = "avatar";
	public static final String COLUMN_NAME_PHONE = "tabphone";

	public static final String COLUMN_NAME_GROUP_NAME = "groupname";
	public static final String COLUMN_NAME_DISABLED_GROUPS = "disabled_groups";
	public static final String COLUMN_NAME_DISABLED_IDS = "disabled_ids";

	/**
	 * PERSON_INFOR_COLUMN_NAME_NAME and PERSON_INFOR_COLUMN_NAME_ID below hold username and
	 * userno. Those are the same two strings that person_life, person_work and person_window use
	 * for their name and ID columns.
	 */
	public static final String PERSON_INFOR_TABLE_NAME = "person_infor";
	//基本信息
	public static final String PERSON_INFOR_COLUMN_NAME_ANNEX = "annex"; //原附件
	public static final String PERSON_INFOR_COLUMN_NAME_ANNEXMESSAGE = "annexmessage"; //附件信息（用户自定义的更新后的附件）
	public static final String PERSON_INFOR_COLUMN_NAME_NAME = "username"; //姓名
	public static final String PERSON_INFOR_COLUMN_NAME_ID = "userno"; //ID
	public static final String PERSON_INFOR_COLUMN_NAME_NICK = "usernick"; //昵称
	public static final String PERSON_INFOR_COLUMN_NAME_SEX = "usersex";	//性别
	public static final String PERSON_INFOR_COLUMN_NAME_CONSTELLATION = "constellation"; //星座
	public static final String PERSON_INFOR_COLUMN_NAME_BIRTH = "birth"; //出生日期
	public static final String PERSON_INFOR_COLUMN_NAME_FAMILY_NUMBER = "familynumber"; //家庭电话号码
	public static final String PERSON_INFOR_COLUMN_NAME_WORK_NUMBER = "worknumber"; //工作电话号码
	public static final String PERSON_INFOR_COLUMN_NAME_QQ = "qq"; //QQ
	public static final String PERSON_INFOR_COLUMN_NAME_WEICHAT = "weichat"; //微信
	public static final String PERSON_INFOR_COLUMN_NAME_OTHERCHAT = "otherchat"; //其他聊天软件
	public static final String PERSON_INFOR_COLUMN_NAME_WORK_EMAIL = "workemail"; //工作邮箱
	public static final String PERSON_INFOR_COLUMN_NAME_SPARE_EMAIL = "spareemail"; //备用邮箱
	public static final String PERSON_INFOR_COLUMN_NAME_OPERATE = "operate"; //经营品种
	public static final String PERSON_INFOR_COLUMN_NAME_ADDRESS = "address"; //所在地址
	public static final String PERSON_INFOR_COLUMN_NAME_URL = "url"; //个人主页
	public static final String PERSON_INFOR_COLUMN_NAME_HOMETOWN = "hometown"; //籍贯
	public static final String PERSON_INFOR_COLUMN_NAME_SITE = "site"; //所在地点
	public static final String PERSON_INFOR_COLUMN_NAME_UNIT = "unit"; //单位
	public static final String PERSON_INFOR_COLUMN_NAME_UNITTIME = "unittime"; //开始时间
	/**
	 * Start and end times are stored in separate columns named with a time and timeto pair. The
	 * same pattern is repeated for school here and for each schooling stage in person_life.
	 */
	public static final String PERSON_INFOR_COLUMN_NAME_UNITTIMETO = "unittimeto"; //结束时间
	public static final String PERSON_INFOR_COLUMN_NAME_DEPARTMENT = "department"; //部门
	public static final String PERSON_INFOR_COLUMN_NAME_POSITION = "position"; //职位
	public static final String PERSON_INFOR_COLUMN_NAME_JOB = "job"; //职业
	public static final String PERSON_INFOR_COLUMN_NAME_SCHOOL = "school"; //学校
	public static final String PERSON_INFOR_COLUMN_NAME_SCHOOLTIME = "schooltime"; //开始时间
	public static final String PERSON_INFOR_COLUMN_NAME_SCHOOLTIMETO = "schooltimeto"; //结束时间
	public static final String PERSON_INFOR_COLUMN_NAME_COLLEGE = "college"; //专业
	public static final String PERSON_INFOR_COLUMN_NAME_CLASSES = "classes"; //班级
	public static final String PERSON_INFOR_COLUMN_NAME_EMOTION = "emotion"; //情感信息
	public static final String PERSON_INFOR_COLUMN_NAME_MAJOR = "major"; //职务
	public static final String PERSON_INFOR_COLUMN_NAME_PERSONAL = "personal"; //个人信息
	public static final String PERSON_INFOR_COLUMN_NAME_SOCIALNUMBER = "socialnumber"; //社交账号
	public static final String PERSON_INFOR_COLUMN_NAME_COMPATIBILITY = "compatibility"; //个性化提示
	public static final String PERSON_INFOR_COLUMN_NAME_INTRODUCTION = "introduction"; //自我介绍
	public static final String PERSON_INFOR_COLUMN_NAME_ATTRIBUTE = "attribute"; //自定义属性
	public static final String PERSON_INFOR_COLUMN_NAME_PLACE = "place"; //地址

	/*
	 通讯录
	 */
	public static final String ADDRESSBOOK_TABLE_NAME = "addressbook";
	/**
	 * Address book column names are camelCase strings, unlike the lowercase names of the person_*
	 * tables, so copy the constant rather than retyping the literal.
	 */
	public static final String ADDRESSBOOK_COLUMN_NAME_USERNAME = "userName";
	public static final String ADDRESSBOOK_COLUMN_NAME_USERID = "userId";

	public static final String ADDRESSBOOK_COLUMN_NAME_GROUPID = "groupId";
	/**
	 * This table has three separate identifier columns: userId, bookId and bookUserId.
	 * updateDialRecord takes a bookUserId argument, while updateAddressBook, updateGroup and
	 * deleteAddressBookContact take an id or userId argument, so pass the identifier the target
	 * method names.
	 */
	public static final String ADDRESSBOOK_COLUMN_NAME_BOOK_ID = "bookId";

	public static final String ADDRESSBOOK_COLUMN_NAME_USERSEX = "userSex";
	public static final String ADDRESSBOOK_COLUMN_NAME_USERCITY = "userCity";
	public static final String ADDRESSBOOK_COLUMN_NAME_USERCITYADDRESS = "userCityAddress";
	public static final String ADDRESSBOOK_COLUMN_NAME_USERNO = "userNo";
	public static final String ADDRESSBOOK_COLUMN_NAME_BOOKUSERID = "bookUserId";
	/**
	 * The place value is also used by PERSON_INFOR_COLUMN_NAME_PLACE and
	 * BUSINESS_CARD_COLUMN_NAME_USERPLACE, so the same column name appears in three tables.
	 */
	public static final String ADDRESSBOOK_COLUMN_NAME_USERPLACE = "place";
	//通讯录信息条目
	public static final String ADDRESSBOOK_COLUMN_NAME_CONTACTPERSONPHONE = "contactPersonPhone";
	public static final String ADDRESSBOOK_COLUMN_NAME_CONTACTPERSONMOBILE = "contactPersonMobile";
	public static final String ADDRESSBOOK_COLUMN_NAME_CONTACTPERSONFAX = "contactPersonFax";
	public static final String ADDRESSBOOK_COLUMN_NAME_CONTACTWORKPHONE = "contactWorkPhone";
	public static final String ADDRESSBOOK_COLUMN_NAME_CONTACTWORKMOBILE = "contactWorkMobile";
	public static final String ADDRESSBOOK_COLUMN_NAME_CONTACTWORKFAX = "contactWorkFax";
	public static final String ADDRESSBOOK_COLUMN_NAME_CONTACTOTHER = "contactOther";
	public static final String ADDRESSBOOK_COLUMN_NAME_EMAILPERSON = "emailPerson";
	public static final String ADDRESSBOOK_COLUMN_NAME_EMAILWORK = "emailWork";
	public static final String ADDRESSBOOK_COLUMN_NAME_EMAILOTHER = "emailOther";
	public static final String ADDRESSBOOK_COLUMN_NAME_SOCIALOTHER = "socialOther";
	public static final String ADDRESSBOOK_COLUMN_NAME_SOCIALQQ = "socialQQ";
	public static final String ADDRESSBOOK_COLUMN_NAME_SOCIALWEICHAT = "socialWeiChat";
	public static final String ADDRESSBOOK_COLUMN_NAME_JOBWEBSITE = "jobWebSite";
	public static final String ADDRESSBOOK_COLUMN_NAME_JOBADDRESS = "jobAddress";
	public static final String ADDRESSBOOK_COLUMN_NAME_JOBCOMPANY = "jobCompany";
	public static final String ADDRESSBOOK_COLUMN_NAME_JOBDEPARTMENT = "jobDepartment";
	public static final String ADDRESSBOOK_COLUMN_NAME_JOBDUTY = "jobDuty";
	public static final String ADDRESSBOOK_COLUMN_NAME_JOBTRADE = "jobTrade";
	public static final String ADDRESSBOOK_COLUMN_NAME_JOBCOMPANYDESC = "jobCompanyDesc";
	public static final String ADDRESSBOOK_COLUMN_NAME_JOBMAINBUSINESS = "jobMainBusiness";
	/**
	 * Holds the same string as FLOCK_COLUMN_NAME_CUSTOMFLOCK. The two constants are declared
	 * separately, so changing one leaves the other as it was.
	 */
	public static final String ADDRESSBOOK_COLUMN_NAME_CUSTOMFLOCK = "customflock";
	public static final String ADDRESSBOOK_COLUMN_NAME_CUSTOMGROUP = "customGroup";
	public static final String ADDRESSBOOK_COLUMN_NAME_RECORDCREATETIME = "recordCreateTime";

	public static final String ADDRESSBOOK_COLUMN_NAME_USERBIRTHDAY = "userBirthday";
	/**
	 * qq and wechat are declared again for business_card with equal values. Each pair is
	 * independent, so a change to one constant does not carry over to the other.
	 */
	public static final String ADDRESSBOOK_COLUMN_NAME_USERQQ = "qq";
	public static final String ADDRESSBOOK_COLUMN_NAME_USERWECHAT = "wechat";
	public static final String ADDRESSBOOK_COLUMN_NAME_USERCOMPANYSITE = "companySite";
	public static final String ADDRESSBOOK_COLUMN_NAME_USERCOMPANYBUSINESS = "companyBusiness";
	public static final String ADDRESSBOOK_COLUMN_NAME_USERCOMMENT = "userComment";
	public static final String ADDRESSBOOK_COLUMN_NAME_USERTELEPHONE2 = "telephone2";
	public static final String ADDRESSBOOK_COLUMN_NAME_USERMOBILE2 = "mobile2";
	public static final String ADDRESSBOOK_COLUMN_NAME_USERKEYWORD= "keyword";
	/**
	 * The address book stores its description under descriptionbook, while the card table's
	 * description constant is the plain string description.
	 */
	public static final String ADDRESSBOOK_COLUMN_NAME_USERDESCRIPTION= "descriptionbook";

	/**
	 * This is a second create-time column, recordCreateTimeBook, distinct from recordCreateTime
	 * above. The two strings differ and are not interchangeable.
	 */
	public static final String ADDRESSBOOK_COLUMN_NAME_USERRECORDCREATETIME = "recordCreateTimeBook";

	//拨打电话记录
	public static final String ADDRESSBOOK_COLUMN_NAME_DIAL_RECORD = "dialRecord";
	/*
	名片
	 */
	public static final String BUSINESS_CARD_TABLE_NAME = "business_card";
	public static final String BUSINESS_CARD_COLUMN_WORKPHONE = "workphone";
	public static final String BUSINESS_CARD_COLUMN_FAX = "fax";
	public static final String BUSINESS_CARD_COLUMN_PERMIISSION = "cardPermission";
	/**
	 * The card's email column reuses the address book's emailPerson string, while workphone and
	 * fax have names of their own.
	 */
	public static final String BUSINESS_CARD_COLUMN_EMAIL= "emailPerson";
	//钱包
	public static final String REDENVELOPE_COLUMN_TABLE_NAME= "red_envelope";
	/**
	 * Red envelope records are saved, read and searched as AdvertiseBonusListBean objects by the
	 * wallet methods below. No mapping between these columns and bean fields happens in this
	 * class.
	 */
	public static final String REDENVELOPE_COLUMN_TOKEN= "red_envelope_token";
	public static final String REDENVELOPE_COLUMN_ID= "red_envelope_id";

	/**
	 * From here the card constants share their strings with the address book's USER* constants,
	 * except for description. The card's jobcompany, jobaddress and jobduty are all lowercase,
	 * unlike the address book's jobCompany, jobAddress and jobDuty, though jobCompanyDesc matches
	 * exactly.
	 */
	public static final String BUSINESS_CARD_COLUMN_NAME_USERKEYWORD= "keyword";
	public static final String BUSINESS_CARD_COLUMN_NAME_USERCOMPANYSITE = "companySite";
	public static final String BUSINESS_CARD_COLUMN_NAME_USERCOMPANYBUSINESS = "companyBusiness";
	public static final String BUSINESS_CARD_COLUMN_NAME_USERPLACE = "place";
	public static final String BUSINESS_CARD_COLUMN_NAME_USERDESCRIPTION= "description";
	public static final String BUSINESS_CARD_COLUMN_NAME_USERTELEPHONE2 = "telephone2";
	public static final String BUSINESS_CARD_COLUMN_NAME_USERMOBILE2 = "mobile2";
	public static final String BUSINESS_CARD_COLUMN_NAME_USERQQ = "qq";
	public static final String BUSINESS_CARD_COLUMN_NAME_USERWECHAT = "wechat";
	public static final String BUSINESS_CARD_COLUMN_JOBCOMPANY = "jobcompany";
	public static final String BUSINESS_CARD_COLUMN_JOBADDRESS = "jobaddress";
	public static final String BUSINESS_CARD_COLUMN_JOBDUTY = "jobduty";
	public static final String BUSINESS_CARD_COLUMN_JOBDESC = "jobCompanyDesc";
	//暂存
	public static final String STAGING_COLUMN_TABLE_NAME = "staging_table";
	/**
	 * The staging methods below all pass User objects, the same type used for friend contacts, yet
	 * they go through separate DemoDBManager methods.
	 */
	public static final String STAGING_COLUMN_NAME = "staging_name";
	public static final String STAGING_COLUMN_PHONE = "staging_phone";
	public static final String STAGING_COLUMN_ID = "staging_id";
	public static final String STAGING_COLUMN_TYPE = "staging_type";

	public static final String PERSON_LIFE_TABLE_NAME = "person_life";
	//生活信息表
	public static final String PERSON_LIFE_COLUMN_NAME_NAME = "username"; //姓名
	/**
	 * Like person_infor, each person_* table names its name and ID columns username and userno.
	 */
	public static final String PERSON_LIFE_COLUMN_NAME_ID = "userno"; //ID

	public static final String PERSON_LIFE_COLUMN_NAME_COLLEGE = "college"; //在读大学
	public static final String PERSON_LIFE_COLUMN_NAME_MAJOR = "major"; //专业
	public static final String PERSON_LIFE_COLUMN_NAME_DORMITORY = "dormitory"; //宿舍
	public static final String PERSON_LIFE_COLUMN_NAME_SYSTERM = "systerm"; // 学制
	public static final String PERSON_LIFE_COLUMN_NAME_EDUCATION = "education"; //学历

	/**
	 * The stored name is primary_ with a trailing underscore, not primary, which is an SQL
	 * keyword. Anything that builds a query against this column should use the constant.
	 */
	public static final String PERSON_LIFE_COLUMN_NAME_PRIMARY = "primary_"; //小学
	public static final String PERSON_LIFE_COLUMN_NAME_PRIMARYTIME = "primarytime"; //开始时间
	public static final String PERSON_LIFE_COLUMN_NAME_PRIMARYTIMETO = "primarytimeto"; //结束时间

	public static final String PERSON_LIFE_COLUMN_NAME_JUNIOR = "junior"; //初中
	public static final String PERSON_LIFE_COLUMN_NAME_JUNIORTIME = "juniortime"; //开始时间
	public static final String PERSON_LIFE_COLUMN_NAME_JUNIORTIMETO = "juniortimeto"; //结束时间

	public static final String PERSON_LIFE_COLUMN_NAME_SENIOR = "senior"; //高中
	public static final String PERSON_LIFE_COLUMN_NAME_SENIORTIME = "seniortime"; //开始时间
	public static final String PERSON_LIFE_COLUMN_NAME_SENIORTIMETO = "seniortimeto"; //结束时间

	public static final String PERSON_LIFE_COLUMN_NAME_SECONDARY = "secondary"; //中专
	public static final String PERSON_LIFE_COLUMN_NAME_SECONDARYCLASS = "secondaryclass"; //班级
	public static final String PERSON_LIFE_COLUMN_NAME_SECONDARYTIME = "secondarytime"; //开始时间
	public static final String PERSON_LIFE_COLUMN_NAME_SECONDARYTIMETO = "secondarytimeto"; //结束时间

	/**
	 * The university stage keeps its times under collegetime and collegetimeto rather than
	 * univercity-prefixed names. Meanwhile PERSON_LIFE_COLUMN_NAME_COLLEGE names the current
	 * university, so the college strings belong to two different fields.
	 */
	public static final String PERSON_LIFE_COLUMN_NAME_UNIVERCITY = "univercity"; //大学
	public static final String PERSON_LIFE_COLUMN_NAME_UNIVERCITYCLASS = "univercityclass"; //班级
	public static final String PERSON_LIFE_COLUMN_NAME_COLLEGETIME = "collegetime"; //开始时间
	public static final String PERSON_LIFE_COLUMN_NAME_COLLEGETIMETO = "collegetimeto"; //结束时间
	//工作信息
	public static final String PERSON_WORK_TABLE_NAME = "person_work";
	public static final String PERSON_WORK_COLUMN_NAME_NAME = "username"; //姓名
	public static final String PERSON_WORK_COLUMN_NAME_ID = "userno"; //ID
	public static final String PERSON_WORK_COLUMN_NAME_UNIT = "unit"; //单位
	public static final String PERSON_WORK_COLUMN_NAME_DEPARTMENT = "department"; //部门
	public static final String PERSON_WORK_COLUMN_NAME_POSITION = "position"; //职位

	public static final String PERSON_WORK_COLUMN_NAME_UNITTIME = "unittime"; //开始时间
	public static final String PERSON_WORK_COLUMN_NAME_UNITTIMETO = "unittimeto"; //结束时间
	public static final String PERSON_WORK_COLUMN_NAME_RESPONSIBILITY = "responsibility"; //工作性质
	public static final String PERSON_WORK_COLUMN_NAME_WORKSPACE = "workspace"; //工作空间
	//个人工作空间
	public static final String PERSON_WINDOW_TABLE_NAME = "person_window";
	public static final String PERSON_WINDOW_COLUMN_NAME_NAME = "username"; //姓名
	public static final String PERSON_WINDOW_COLUMN_NAME_ID = "userno"; //ID
	public static final String PERSON_WINDOW_COLUMN_NAME_LIFEEMAIL = "lifeemail"; //生活邮箱
	public static final String PERSON_WINDOW_COLUMN_NAME_WORKEMAIL = "workemail"; //工作邮箱
	public static final String PERSON_WINDOW_COLUMN_NAME_FAMILYPHONE = "familyphone"; //家庭电话
	public static final String PERSON_WINDOW_COLUMN_NAME_ZHUJI = "zhuji"; //住址

	//群组信息表
	public static final String FLOCK_TABLE_NAME = "flock";
	public static final String FLOCK_COLUMN_NAME_FLOCKID = "flockid"; //群组id
	public static final String FLOCK_COLUMN_NAME_FLOCKUSERNO = "flockuserno"; //群组创建者id
	public static final String FLOCK_COLUMN_NAME_FLOCK_NAME = "flockname";//群组名称
	public static final String FLOCK_COLUMN_NAME_MEMBER_PHONE = "memberphone";//群组成员电话号码
	public static final String FLOCK_COLUMN_NAME_FLOCKMEMBERUSERNO = "flockmemberuserno"; //群组成员ID
	public static final String FLOCK_COLUMN_NAME_CUSTOMFLOCK = "customflock"; //自定义群
	public static final String FLOCK_COLUMN_NAME_IS_GANAPATI = "isganapati"; //是否创建者
	/**
	 * The robots table repeats the username, nick and avatar values used by the contact table's
	 * ID, nick and avatar columns.
	 */
	public static final String ROBOT_TABLE_NAME = "robots";
	public static final String ROBOT_COLUMN_NAME_ID = "username";
	public static final String ROBOT_COLUMN_NAME_NICK = "nick";
	public static final String ROBOT_COLUMN_NAME_AVATAR = "avatar";

	public static final String PREF_TABLE_NAME = "pref";

	/**
	 * Null until the first getInstance() call. Nothing here clears it afterwards, so it lives for
	 * the rest of the process.
	 */
	private static UserDao mUserDao;

	/**
	 * The context is ignored and no field is set, so an instance built by hand behaves the same as
	 * the shared one; all work goes through DemoDBManager either way.
	 */
	public UserDao(Context context) {

	}

	/**
	 * Equivalent to the Context constructor, since the object carries no state of its own.
	 */
	public UserDao() {

	}

	public static UserDao getInstance(){
		// This first check skips the lock once the instance exists, so later calls pay no
		// synchronization.
		if (mUserDao == null)  {
			synchronized(UserDao.class) {
				// Checked again inside the lock because another thread may have created the
				// instance between the first check and taking the lock. Without this, two threads
				// could each build one.
				if (mUserDao == null)  {
					// Built with the application object from MainApplication rather than any
					// screen's context, though the constructor discards it.
					mUserDao = new UserDao(MainApplication.getInstance());
				}
			}

		}
		return mUserDao;
	}
	/**
	 * 保存好友list
	 * 
	 * @param contactList
	 */
	public void saveContactList(List<User> contactList) {
		// Every method from here forwards its arguments unchanged to DemoDBManager.getInstance()
		// and returns its result as is. Nothing is validated, so null or empty arguments reach
		// DemoDBManager untouched.
		DemoDBManager.getInstance().saveContactList(contactList);
	}
	
	/**
	 * 获取好友list
	 * 
	 * @return
	 */
	public Map<String, User> getContactList() {
		// The map comes straight from DemoDBManager; how its String keys are formed is decided
		// there, not here.
		return DemoDBManager.getInstance().getContactList();
	}
	
	/**
	 * 删除一个联系人
	 * @param username
	 */
	public void deleteContact(String username){
		DemoDBManager.getInstance().deleteContact(username);
	}
		
	/**
	 * 保存一个联系人
	 * @param user
	 */
	public void saveContact(User user){
		DemoDBManager.getInstance().saveContact(user);
	}
	
	/**
	 * 获取黑名单
	 * @return
	 */
	public List<String> getDisabledGroups(){
		return DemoDBManager.getInstance().getDisabledGroups();
	}
	
	/**
	 * 设置黑名单
	 */
	public void setDisabledGroups(List<String> groups){
		// The list is handed over without a copy being made here, so changing it after the call
		// may affect what DemoDBManager holds.
		DemoDBManager.getInstance().setDisabledGroups(groups);
	}
	
	/**
	 * 获取黑名单id
	 * @return
	 */
	public List<String> getDisabledIds(){		
		return DemoDBManager.getInstance().getDisabledIds();
	}
	/**
	 * 设置黑名单id
	 */
	public void setDisabledIds(List<String> ids){
		DemoDBManager.getInstance().setDisabledIds(ids);
	}

	public PersonWindow getPersonWindow(){
		// The person window, work, life and info getters take no key, so they cannot pick among
		// several records. Which record comes back is up to DemoDBManager.
		return DemoDBManager.getInstance().getPersonWindow();
	}

	public void savePersonWindow(PersonWindow personWindow){
		DemoDBManager.getInstance().savePersonWindow(personWindow);
	}

	public PersonWork getPersonWork(){
		return DemoDBManager.getInstance().getPersonWork();
	}

	public void savePersonWork(PersonWork personWork){
		DemoDBManager.getInstance().savePersonWork(personWork);
	}

	public PersonLife getPersonLife(){
		return DemoDBManager.getInstance().getPersonLife();
	}

	public void savePersonLife(PersonLife personLife){
		DemoDBManager.getInstance().savePersonLife(personLife);
	}

	public PersonInfo getPersonInfo(){
		return DemoDBManager.getInstance().getPersonInfo();
	}
	/**
	 * 清空表中内容
	 */
	public void clearPersonInfo(){
		// Clearing and saving are separate calls that this class never combines. If a caller wants
		// to replace the stored info, it must order the two calls itself, clearing first.
		DemoDBManager.getInstance().clearPersonInfo();
	}
	public void savePersonInfo(PersonInfo personInfo){
		// Forwards to savePersonInfor, the spelling DemoDBManager uses; a rename on either side
		// must keep the two names in step.
		DemoDBManager.getInstance().savePersonInfor(personInfo);
	}
	/**
	 * 通过id更新拨打通讯录中的记录
	 * @param personInfo
	 * @param bookUserId
	 */
	public void updateDialRecord(ContentValues personInfo,String bookUserId){
		// The ContentValues parameter is named personInfo but is passed on as the set of changes,
		// with bookUserId as the key. No check of its contents happens here.
		DemoDBManager.getInstance().updateDialRecord(personInfo,bookUserId);
	}
	public List<DialInfo> getDialRecord(){
		return DemoDBManager.getInstance().getDialRecord();
	}

	public void updateGroup(ContentValues personInfo,String userId){
		// updateGroup and updateAddressBook take the same argument shape, ContentValues plus an id
		// string. A swapped call therefore still compiles but reaches a different DemoDBManager
		// method.
		DemoDBManager.getInstance().updateGroup(personInfo,userId);
	}
	//更新通讯录相关信息
	public void updateAddressBook(ContentValues contentValues,String id){
		DemoDBManager.getInstance().updateAddressBook(contentValues,id);
	}
	//获取群组ID与群名表
	public List<String> getGroupName(){
		return DemoDBManager.getInstance().getGroupName();
	}

	public String getGroupName(String groupId){
		// This overload returns one name for a groupId, while the no-argument form returns the
		// whole list. No default is supplied here for an unknown id.
		return DemoDBManager.getInstance().getGroupName(groupId);
	}
	//获取群组中的用户
	public List<Book> getGroupContactList(String groupName){
		return DemoDBManager.getInstance().getGroupContactList(groupName);
	}
	public List<Book> getFlockContact(String flockId){
		// getFlockContact and getFlockContactList both take a flockId but forward to different
		// DemoDBManager methods. Their results are never merged or compared here.
		return DemoDBManager.getInstance().getFlockContact(flockId);
	}
	//根据群名取群ID
	public String getGroupId(String groupName){
		// This is a lookup by name. If two groups share a name, which ID comes back depends on
		// DemoDBManager.
		return DemoDBManager.getInstance().getGroupId(groupName);
	}
	//获取群组的信息
	public List<Flock> getFlock(){
		return DemoDBManager.getInstance().getFlock();
	}
	//保存群组的信息
	public void saveFlock(Flock flock){
		DemoDBManager.getInstance().saveFlock(flock);
	}
	//更新群组的信息
	public void updateFlock(ContentValues contentValues,String flockId){
		// updateFlock selects the flock by ID, while updateFlockName selects it by name. Both take
		// the same parameter types, so passing the wrong string still compiles.
		DemoDBManager.getInstance().updateFlock(contentValues,flockId);
	}

	public void updateFlockName(ContentValues contentValues,String flockName){
		DemoDBManager.getInstance().updateFlockName(contentValues,flockName);
	}
	//获取群组id与群名表
	public List<String> getFlockName(){
		return DemoDBManager.getInstance().getFlockName();
	}

	public String getFlockName(String flockId){
		return DemoDBManager.getInstance().getFlockName(flockId);
	}

	//删除指定群组
	public void deleteFlock(String flockName){
		// Deletes by flock name, whereas updateFlock and the flock contact lookups take a flockId.
		DemoDBManager.getInstance().deleteFlock(flockName);
	}
	//清空表中所有群组
	public void clearAllFlock(){
		DemoDBManager.getInstance().clearAllFlock();
	}

	//获取群组中的用户
	public List<Book> getFlockContactList(String flockId){
		return DemoDBManager.getInstance().getFlockContactList(flockId);
	}
	//获取群组的信息
	public Flock getFlockInfo(String groupName){
		// Forwards to getFlockInfor; the groupName argument is passed through as is.
		return DemoDBManager.getInstance().getFlockInfor(groupName);
	}
	//根据群名取群ID
	public String getFlockId(String flockName){
		return DemoDBManager.getInstance().getFlockId(flockName);
	}
	//保存通讯录
	public void saveAddressBook(List<Book> contactsBook,boolean isFriend){
		// The isFriend flag travels with the list. getAddressBookFriend takes the same flag when
		// reading back.
		DemoDBManager.getInstance().saveAddressBook(contactsBook,isFriend);
	}
	public void deleteAddressBookContact(String userId){
		DemoDBManager.getInstance().deleteAddressBookContact(userId);
	}
	/*
	  获取通讯录 groupId为好友或者黑名单
	* ****************/
	public List<Book> getAddressBook(String groupId){
		// getAddressBook has three overloads: a String groupId yields Book items, no argument
		// yields User items, and a String[] yields DialInfo items. A single String always selects
		// this groupId form, so wrap it in an array to reach the DialInfo form.
		return DemoDBManager.getInstance().getAddressBook(groupId);
	}
	public List<User> getAddressBook(){
		return DemoDBManager.getInstance().getAddressBook();
	}
	public List<Book> getAddressBookFriend(boolean isFriend){
		return DemoDBManager.getInstance().getAddressBookFriend(isFriend);
	}

	public void clearAddressBook(){
		DemoDBManager.getInstance().clearAddressBook();
	}
	public List<User> getAddressBookGroup(String groupName){
		return DemoDBManager.getInstance().getAddressBookGroup(groupName);
	}

	public List<Book> getUserCardContactBook(){
		return DemoDBManager.getInstance().getUserCardContactBook();
	}
	/*获取通讯录中有电话号的联系人消息*********/
	public ArrayList<DialInfo> getAddressBookDial(String searchUserInfoId){
		// The declared return type is ArrayList, so callers can rely on ArrayList methods, and
		// DemoDBManager's method must return that type too.
		return DemoDBManager.getInstance().getAddressBookDial(searchUserInfoId);
	}

	public List<DialInfo> getAddressBook(String[] args){
		return DemoDBManager.getInstance().getAddressBook(args);
	}
	public String getAddressBookId(String... args){
		// The varargs arrive here as one String[] and are passed on as that array. Calling with no
		// arguments passes an empty array, not null.
		return DemoDBManager.getInstance().getAddressBookId(args);
	}

	public Book getAddressBookContact(String... args){
		// Like getAddressBookId, the varargs are forwarded as a single array.
		// getAddressBookContactInfo instead takes an explicit String[].
		return DemoDBManager.getInstance().getAddressBookContact(args);
	}

	/**
	 * 通讯录详情个人信息
	 */
	public Book getAddressBookContactInfo(String[] args){
		return DemoDBManager.getInstance().getAddressBookContactInfo(args);
	}

	/*模糊匹配联系人信息*/
	public List<User> fuzzyLookBook(String keyWord){
	// The keyword reaches DemoDBManager unchanged; no trimming or escaping happens here.
	return DemoDBManager.getInstance().fuzzyLookBook(keyWord);
	}
//******************************************名片***************************************//
	/*
	名片信息
	 */
	public UserCard getBusinessCardInfo(){
		// Takes no key, so it returns whatever single UserCard DemoDBManager yields.
		return  DemoDBManager.getInstance().getBusinessCardInfo();
	}
	public void saveBusinessCardInfo(UserCard userCard){
		DemoDBManager.getInstance().saveBusinessCardInfo(userCard);
	}

	public void updateBusinessCardInfo(ContentValues contentValues){
		// Takes only ContentValues with no row id, unlike the address book and flock updates,
		// which name their target.
		DemoDBManager.getInstance().updateBusinessCardInfo(contentValues);
	}

	public void clearBusinessCardInof(){
		DemoDBManager.getInstance().clearBusinessCardInfo();
	}
	/**
	 * 钱包
	 */
	public void saveRedenvelopeRecord(GetAdbertisingBonusResponseArgs.AdvertiseBonusListBean advertiseBonusListBean){
		// Stores the bean nested in the wallet response type GetAdbertisingBonusResponseArgs
		// directly, without converting it to a local model class.
		DemoDBManager.getInstance().saveRedenvelopeRecord(advertiseBonusListBean);
	}

	public void clearRedenvelopeRecord(){
		DemoDBManager.getInstance().clearRedenvelopeRecord();
	}

	public List<GetAdbertisingBonusResponseArgs.AdvertiseBonusListBean> getRedenvelopeRecord(){
		return DemoDBManager.getInstance().getRedenvelopeRecord();
	}

	public List<GetAdbertisingBonusResponseArgs.AdvertiseBonusListBean> fuzzyRedenvelopeRecord(String keyword){
		// Like fuzzyLookBook and fuzzyStagingContact, this passes the keyword on untouched.
		return DemoDBManager.getInstance().fuzzyRedenvelopeRecord(keyword);
	}
//****************************暂存********************************************************
/*
* 保存名片联系人信息
*
* **********************/
public void saveStagingContact(User user) {
	// Routed to saveStagingContact rather than saveContact, even though both take a User.
	DemoDBManager.getInstance().saveStagingContact(user);
}
/*
  获取暂存名片
 * ****************/
public List<User> getStagingContactList(){
	// Exposed here as getStagingContactList but forwards to getStagingContact.
	return DemoDBManager.getInstance().getStagingContact();
}

public void clearStagingContact(){
	DemoDBManager.getInstance().clearStagingContact();
}
/*模糊匹配联系人信息*/
public List<User> fuzzyStagingContact(String keyWord){
	return DemoDBManager.getInstance().fuzzyStagingContact(keyWord);
}
/*更新联系人信息*/
public void upDateStagingContact(User user){
	// Takes the whole User rather than ContentValues plus an id. Which row changes is therefore
	// worked out from the object inside DemoDBManager.
	DemoDBManager.getInstance().upDateStagingContact(user);
}
}
