/*
 * Shows a screen of toggles, one per group of profile fields, and keeps their on/off state in step
 * with a permission record loaded and saved through UserBaseInfoPermission. On create it starts a
 * background load for uid "0", then builds a request whose UserBaseInfo_Permission holds six
 * sub-objects: user, contact, email, social, job and studying. When the load returns, the request
 * and the six fields switch to the loaded objects, and the toggles are set from their flags. Each
 * toggle change writes 1 or 0 into the matching flags and sends the whole request back.
 */
package com.galtaren.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.gg.framework.api.address.user.base.permission.GetUserBaseInfoPermissionResponseArgs;
import com.gg.framework.api.address.user.base.permission.UpdateUserBaseInfoPermissionRequestArgs;
import com.gg.framework.api.address.user.base.permission.entity.UserBaseInfoContact_Permission;
import com.gg.framework.api.address.user.base.permission.entity.UserBaseInfoEmail_Permission;
import com.gg.framework.api.address.user.base.permission.entity.UserBaseInfoJob_Permission;
import com.gg.framework.api.address.user.base.permission.entity.UserBaseInfoSocial_Permission;
import com.gg.framework.api.address.user.base.permission.entity.UserBaseInfoStudying_Permission;
import com.gg.framework.api.address.user.base.permission.entity.UserBaseInfoUser_Permission;
import com.gg.framework.api.address.user.base.permission.entity.UserBaseInfo_Permission;
import com.liudaixintongxun.contact.R;
import com.galtaren.base.BaseActivity;
import com.galtaren.user.UserBaseInfoPermission;

/**
 * Permission flags are ints: 1 goes with a checked toggle and 0 with an unchecked one.
 */
public class PermissionSettingActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	RelativeLayout rl_permissionsetting_back;
	ToggleButton tgb_workinfor,tgb_oftenphone,tgb_reservephone,tgb_familyphone,tgb_worktell,tgb_familytell,tgb_workemail,
	tgb_lifeemail,tgb_socialnumber,tgb_hometown,tgb_location;
	/**
	 * One helper serves both the initial load in executeGetPermission and every save in
	 * setPermission.
	 */
	UserBaseInfoPermission mPermisson;
	/**
	 * The request holds the same sub-objects that user, contact, email, social, job and studying
	 * point to, so setting a flag through those fields changes what the next save sends.
	 */
	UpdateUserBaseInfoPermissionRequestArgs request;
	UserBaseInfo_Permission  userBaseInfo;
	UserBaseInfoUser_Permission user;
	UserBaseInfoContact_Permission contact;
	UserBaseInfoEmail_Permission email;
	UserBaseInfoSocial_Permission social;
	UserBaseInfoJob_Permission job;
	UserBaseInfoStudying_Permission studying;
	private static final int TAG_MISSION_NO = 0;
	private static final int TAG_MISSION_YES = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.permissionsetting);
		mPermisson = new UserBaseInfoPermission();  
		// The load can start before initView because onPostExecute runs on the main thread, which
		// cannot happen until onCreate returns; by then the views and the request exist.
		executeGetPermission("0");
		initView();

	}

	private void initView(){
		rl_permissionsetting_back = (RelativeLayout)findViewById(R.id.rl_permissionsetting_back);
		rl_permissionsetting_back.setOnClickListener(this);
		tgb_workinfor = (ToggleButton)findViewById(R.id.tgb_workinfor);
		tgb_oftenphone = (ToggleButton)findViewById(R.id.tgb_oftenphone);
		tgb_reservephone = (ToggleButton)findViewById(R.id.tgb_reservephone);
		tgb_familyphone = (ToggleButton)findViewById(R.id.tgb_familyphone);
		tgb_worktell = (ToggleButton)findViewById(R.id.tgb_worktell);
		tgb_familytell = (ToggleButton)findViewById(R.id.tgb_familytell);
		tgb_workemail = (ToggleButton)findViewById(R.id.tgb_workemail);
		tgb_lifeemail = (ToggleButton)findViewById(R.id.tgb_lifeemail);
		tgb_socialnumber = (ToggleButton)findViewById(R.id.tgb_socialnumber);
		tgb_hometown = (ToggleButton)findViewById(R.id.tgb_hometown);
		tgb_location = (ToggleButton)findViewById(R.id.tgb_location);
		tgb_workinfor.setOnCheckedChangeListener(this);
		tgb_oftenphone.setOnCheckedChangeListener(this);
		tgb_reservephone.setOnCheckedChangeListener(this);
		tgb_familyphone.setOnCheckedChangeListener(this);
		tgb_worktell.setOnCheckedChangeListener(this);
		tgb_familytell.setOnCheckedChangeListener(this);
		tgb_workemail.setOnCheckedChangeListener(this);
		tgb_lifeemail.setOnCheckedChangeListener(this);
		tgb_socialnumber.setOnCheckedChangeListener(this);
		tgb_hometown.setOnCheckedChangeListener(this);
		tgb_location.setOnCheckedChangeListener(this);

		// An empty tree is built so toggles flipped before the load finishes still have objects to
		// write into; a successful load replaces it.
		request = new UpdateUserBaseInfoPermissionRequestArgs();
		userBaseInfo =  new UserBaseInfo_Permission();  
		user = new UserBaseInfoUser_Permission();
		contact = new UserBaseInfoContact_Permission();
		email = new UserBaseInfoEmail_Permission();
		social = new UserBaseInfoSocial_Permission();
		job = new UserBaseInfoJob_Permission();
		studying = new UserBaseInfoStudying_Permission();
		userBaseInfo.setContact(contact);
		userBaseInfo.setEmail(email);
		userBaseInfo.setJob(job);
		userBaseInfo.setSocial(social);
		userBaseInfo.setStudying(studying);
		userBaseInfo.setUser(user);
		request.setUserBaseInfo(userBaseInfo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_permissionsetting_back:
			this.finish();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each case reads its own toggle's state and writes only the flags for that toggle's
		// group.
		switch (buttonView.getId()) {
		// One toggle drives all eleven job flags together: checking it sets every one of them to
		// 1, and unchecking sets them all to 0.
		case R.id.tgb_workinfor:
			if(tgb_workinfor.isChecked()){
				job.setJobAddress(1);
				job.setJobBeginTime(1);
				job.setJobCompany(1);
				job.setJobCompanyDesc(1);
				job.setJobDepartment(1);
				job.setJobDuty(1);
				job.setJobEndTime(1);
				job.setJobMainBusiness(1);
				job.setJobPartJob(1);
				job.setJobTrade(1);
				job.setJobWebSite(1);
			}else{
				job.setJobAddress(0);
				job.setJobBeginTime(0);
				job.setJobCompany(0);
				job.setJobCompanyDesc(0);
				job.setJobDepartment(0);
				job.setJobDuty(0);
				job.setJobEndTime(0);
				job.setJobMainBusiness(0);
				job.setJobPartJob(0);
				job.setJobTrade(0);
				job.setJobWebSite(0);
			}
			// The whole request is passed, so every save carries the current flags of all six
			// categories, not only the one that changed.
			setPermission("0", request,this);
			break;
		case R.id.tgb_oftenphone:
			if(tgb_oftenphone.isChecked())
			   contact.setContactPersonPhone(1);
			else
			   contact.setContactPersonPhone(0);
			setPermission("0", request,this);
			break;
		case R.id.tgb_reservephone:
			if(tgb_reservephone.isChecked())
			   contact.setContactOther(1);
			else
			   contact.setContactOther(0);
			setPermission("0", request,this);
			break;
		case R.id.tgb_familyphone:
			if(tgb_familyphone.isChecked())
			   contact.setContactPersonFax(1);
			else
			   contact.setContactPersonFax(0);
			setPermission("0", request,this);
			break;
		case R.id.tgb_worktell:
			if(tgb_worktell.isChecked())
			   contact.setContactWorkMobile(1);
			else
			   contact.setContactWorkMobile(0);
			setPermission("0", request,this);
			break;
		case R.id.tgb_familytell:
			if(tgb_familytell.isChecked())
			   contact.setContactPersonMobile(1);
			else
			   contact.setContactPersonMobile(0);
			setPermission("0", request,this);
			break;
		case R.id.tgb_workemail:
			if(tgb_workemail.isChecked())
			   email.setEmailWork(1);
			else
			   email.setEmailWork(0);
			setPermission("0", request,this);
			break;
		case R.id.tgb_lifeemail:
			if(tgb_lifeemail.isChecked())
			   email.setEmailPerson(1);
			else
			   email.setEmailPerson(0);			
			setPermission("0", request,this);
			break;
		// Three social flags share one toggle. For example, if only the QQ flag was 1 when loaded,
		// unchecking sets all three to 0.
		case R.id.tgb_socialnumber:
			if(tgb_socialnumber.isChecked()){
			   social.setSocialOther(1);
			   social.setSocialQQ(1);
			   social.setSocialWeiChat(1);
			}else{
			   social.setSocialOther(0);
			   social.setSocialQQ(0);
			   social.setSocialWeiChat(0);			
			}
			setPermission("0", request,this);
			break;
		case R.id.tgb_hometown:
			if(tgb_hometown.isChecked())
				user.setUserBirthplace(1);
			else
				user.setUserBirthplace(0);
			setPermission("0", request,this);
			break;
		case R.id.tgb_location:
			if(tgb_location.isChecked())
				user.setUserCityAddress(1);
			else
				user.setUserCityAddress(0);
			setPermission("0", request,this);
			break;
		}
	}
	/**
	 * This is a thin delegate, with the activity passed as the Context.
	 */
	private void setPermission(String uid, UpdateUserBaseInfoPermissionRequestArgs request,Context mContext){
		  mPermisson.executeSetPermission(uid,request,mContext);
	}
	/**
	 * The uid is final so the anonymous AsyncTask can capture it. The fetch runs in
	 * doInBackground, and the view updates run in onPostExecute.
	 */
	public void executeGetPermission(final String uid){
		new AsyncTask<Void,Void,GetUserBaseInfoPermissionResponseArgs>(){

			@Override
			protected GetUserBaseInfoPermissionResponseArgs doInBackground(Void... params) {
				// This runs off the main thread, so it touches no views.
				return mPermisson.GetPermission(uid);
			}

			@Override
			protected void onPostExecute(
					GetUserBaseInfoPermissionResponseArgs result) {
				super.onPostExecute(result);
				// A null result leaves the request built in initView and every toggle unchanged.
				if(result!=null){
					UserBaseInfo_Permission userInfo = result.getUserBaseInfo();
					// The request starts from the loaded flags: the toggles edit the response's objects.
					request.setUserBaseInfo(userInfo);
					// Without these reassignments, later toggle writes would go to the objects
					// made in initView, which the request no longer holds.
					user = userInfo.getUser();
					contact = userInfo.getContact();
					email = userInfo.getEmail();
					social = userInfo.getSocial();
					job = userInfo.getJob();
					studying = userInfo.getStudying();
					// Only jobAddress decides this toggle, even though changing the toggle writes
					// all eleven job flags.
					if(job.getJobAddress()==1){
						// Flags are only ever turned on here; a 0 leaves the toggle in whatever
						// state the layout gave it. When setChecked changes a toggle's state it
						// calls onCheckedChanged, which writes the same flag back and calls
						// setPermission. This is why the fields are reassigned above first.
						tgb_workinfor.setChecked(true);
					}
					if(contact.getContactPersonPhone()==1){
						tgb_oftenphone.setChecked(true);
					}
					if(contact.getContactOther()==1){
						tgb_reservephone.setChecked(true);
					}
					if(contact.getContactPersonFax()==1){
						tgb_familyphone.setChecked(true);
					}
					if(contact.getContactWorkMobile()==1){
						tgb_worktell.setChecked(true);
					}
					if(contact.getContactPersonMobile()==1){
						tgb_familytell.setChecked(true);
					}
					if(email.getEmailWork()==1){
						tgb_workemail.setChecked(true);
					}
					if(email.getEmailPerson()==1){
						tgb_lifeemail.setChecked(true);
					}
					// The toggle shows as on if any one of the three social flags is 1, for
					// example QQ=1 with the others 0.
					if(social.getSocialOther()==1||social.getSocialQQ()==1||social.getSocialWeiChat()==1){
						tgb_socialnumber.setChecked(true);
					}
					// Hometown and location each map to a single user flag: userBirthplace and
					// userCityAddress.
					if(user.getUserBirthplace()==1){
						tgb_hometown.setChecked(true);
					}
					if(user.getUserCityAddress()==1){
						tgb_location.setChecked(true);
					}
				}
			}

		}.execute();
	}
}
