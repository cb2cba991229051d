/*
 * Shows the user's profile form, filled from the PersonInfo that UserDao returns. A popup lets the
 * user switch between a student section and a non-student section. The form is saved on the back
 * arrow and on the hardware back key. The job text, compared with the literals "学生状态:" and
 * "非学生状态:", decides which section's fields go into the new PersonInfo that is saved, so the other
 * section's fields stay unset.
 */
package com.galtaren.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.liudaixintongxun.contact.R;
import com.galtaren.base.BaseActivity;
import com.galtaren.data.PersonInfo;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.UserInfo;
import com.galtaren.util.DialogUtil;

/**
 * 个人中心
 *
 */
public class DisplayMessageCenterActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "MessageCenterActivity";

	/**
	 * Popup offering the student and non-student choices, anchored under the job text.
	 */
	private PopupWindow jpWindow;

	/*
	 * 个人资料的显示和输入框
	 */
	private EditText jibeninfo_hometown;// 籍贯

	private EditText jibeninfo_address;// 常驻地址
	private LinearLayout jobstudent_job;
	private LinearLayout jobnostudent_job;

	private TextView jibenxinxi_brith;// 出生年月
	private TextView tv_studentstate;
	private TextView tv_nostudentstate;
	/**
	 * The popup's label texts become the job text when chosen; saving compares the job text to
	 * fixed literals, so these labels must equal those literals for the section's fields to be
	 * saved.
	 */
	private String studentstate;
	private String nostudentstate;
	private TextView jibeninfo_job;
	private EditText jibeninfo_school;// 学校
	private EditText jibeninfo_college;// 学部
	private EditText jibeninfo_class;// 班级
	private EditText jibeninfo_major;// 专业

	private EditText jibeninfo_unit;// 单位
	private EditText jibeninfo_department;// 部门
	private EditText jibeninfo_position;// 职务
	private EditText jibeninfo_place;// 工作地

	private PersonInfo personInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_messagecenter);

		// 获取用户个人信息
		UserInfo ui = new UserInfo();
		ui.executeGetUserInfor();

		// 获取个人信息
		UserDao userDao = new UserDao(this);
		// Every field in initView reads from this object, so it must not be null.
		personInfo = userDao.getPersonInfo();
		initView();
		initJobPopWindow();
	}

	private void initView() {
		jibenxinxi_brith = (TextView) findViewById(R.id.et_jibeninfo_birth);
		jibenxinxi_brith.setText(personInfo.getBirth());
		jibenxinxi_brith.setOnClickListener(this);

		jibeninfo_hometown = (EditText) findViewById(R.id.et_jibeninfo_hometown);
		jibeninfo_hometown.setText(personInfo.getHometown());
		jibeninfo_address = (EditText) findViewById(R.id.et_jibeninfo_address);
		jibeninfo_address.setText(personInfo.getAddress());

		jibeninfo_job = (TextView) findViewById(R.id.et_jibeninfo_job);
		jibeninfo_job.setOnClickListener(this);
		jibeninfo_job.setText(personInfo.getJob());
		
		jobnostudent_job = (LinearLayout) findViewById(R.id.ln_jobnostudent_job);
		jobstudent_job = (LinearLayout) findViewById(R.id.ln_jobstudent_job);
		// Both sections start hidden; the check below or a popup choice reveals one of them.
		jobnostudent_job.setVisibility(View.GONE);
		jobstudent_job.setVisibility(View.GONE);

		jibeninfo_unit = (EditText) findViewById(R.id.et_jibeninfo_unit);
		jibeninfo_unit.setText(personInfo.getUnit());
		jibeninfo_department = (EditText) findViewById(R.id.et_jibeninfo_department);
		jibeninfo_department.setText(personInfo.getDepartment());
		jibeninfo_position = (EditText) findViewById(R.id.et_jibeninfo_position);
		jibeninfo_position.setText(personInfo.getPosition());
		jibeninfo_place = (EditText) findViewById(R.id.et_jibeninfo_place);
		jibeninfo_place.setText(personInfo.getPlace());

		jibeninfo_school = (EditText) findViewById(R.id.et_jibeninfo_school);
		jibeninfo_school.setText(personInfo.getSchool());
		jibeninfo_college = (EditText) findViewById(R.id.et_jibeninfo_college);
		jibeninfo_college.setText(personInfo.getCollege());

		jibeninfo_class = (EditText) findViewById(R.id.et_jibeninfo_class);
		jibeninfo_class.setText(personInfo.getClasses());
		jibeninfo_major = (EditText) findViewById(R.id.et_jibeninfo_major);
		jibeninfo_major.setText(personInfo.getMajor());

		// A non-null unit that is not the student label shows the non-student section; otherwise a
		// non-null school shows the student section. Example: a unit of "" is non-null, so the
		// non-student section wins. With both unit and school null, both sections stay hidden and
		// the job text keeps getJob's value.
		if (personInfo.getUnit() != null
				&& !personInfo.getUnit().equals("学生状态:")) {
			jibeninfo_job.setText("非学生状态:");
			jobnostudent_job.setVisibility(View.VISIBLE);
			jobstudent_job.setVisibility(View.GONE);
		} else if (personInfo.getSchool() != null
				&& !personInfo.getSchool().equals("非学生状态:")) {
			jibeninfo_job.setText("学生状态:");
			jobstudent_job.setVisibility(View.VISIBLE);
			jobnostudent_job.setVisibility(View.GONE);
		}

		RelativeLayout rb_back = (RelativeLayout) findViewById(R.id.rl_messagecenter_back);
		rb_back.setOnClickListener(this);
	}

	private void initJobPopWindow() {
		View popJob = getLayoutInflater().inflate(R.layout.pop_job, null);
		jpWindow = new PopupWindow(popJob, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// A background drawable is set together with outside touch so that a touch outside the
		// popup can dismiss it.
		jpWindow.setOutsideTouchable(true);
		jpWindow.setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		tv_studentstate = (TextView) popJob.findViewById(R.id.tv_studentstate);
		tv_nostudentstate = (TextView) popJob
				.findViewById(R.id.tv_nostudentstate);
		studentstate = tv_studentstate.getText().toString();
		nostudentstate = tv_nostudentstate.getText().toString();

		tv_studentstate.setOnClickListener(this);
		tv_nostudentstate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_jibeninfo_birth:
			DialogUtil.showDateDialog(this, jibenxinxi_brith);
			break;
		case R.id.et_jibeninfo_job:
			// Tapping the job text toggles the popup, showing it below the tapped view.
			if (jpWindow != null && jpWindow.isShowing()) {
				jpWindow.dismiss();
			} else {
				jpWindow.showAsDropDown(v);
			}
			break;
		case R.id.rl_messagecenter_back:// 左上角的返回键
			// The profile is saved before the screen closes.
			saveInfor();
			finish();
			break;
		case R.id.tv_nostudentstate:
			// Switching sections only changes visibility; the hidden section's fields keep their
			// text but are left out of the next save.
			jibeninfo_job.setText(nostudentstate);
			jpWindow.dismiss();
			jobnostudent_job.setVisibility(View.VISIBLE);
			jobstudent_job.setVisibility(View.GONE);
			break;
		case R.id.tv_studentstate:
			jibeninfo_job.setText(studentstate);
			jpWindow.dismiss();
			jobnostudent_job.setVisibility(View.GONE);
			jobstudent_job.setVisibility(View.VISIBLE);
			break;
		}
	}

	/*
	 * 保存个人资料
	 */
	public void saveInfor() {
		// 个人信息的存储
		PersonInfo mPersonInfo = new PersonInfo();
		// A fresh PersonInfo is built rather than updating personInfo, so any field not set here
		// stays at its default in what is saved.
		UserDao userDao = new UserDao(this);
		UserInfo ui = new UserInfo();
		String personBirth = jibenxinxi_brith.getText().toString();
		String personHometown = jibeninfo_hometown.getText().toString();
		String personAddress = jibeninfo_address.getText().toString();
		// If the job text matches neither literal, no section fields are copied and only birth,
		// hometown and address are saved.
		if (jibeninfo_job.getText().toString().equals("学生状态:")) {
			String school = jibeninfo_school.getText().toString();
			mPersonInfo.setSchool(school);
			String college = jibeninfo_college.getText().toString();
			mPersonInfo.setCollege(college);
			String classes = jibeninfo_class.getText().toString();
			mPersonInfo.setClasses(classes);
			String major = jibeninfo_major.getText().toString();
			mPersonInfo.setMajor(major);
		} else if (jibeninfo_job.getText().toString().equals("非学生状态:")) {
			String unit = jibeninfo_unit.getText().toString();
			mPersonInfo.setUnit(unit);
			String department = jibeninfo_department.getText().toString();
			mPersonInfo.setDepartment(department);
			String position = jibeninfo_position.getText().toString();
			mPersonInfo.setPosition(position);
			String place = jibeninfo_place.getText().toString();
			mPersonInfo.setPlace(place);
		}

		mPersonInfo.setBirth(personBirth);
		mPersonInfo.setHometown(personHometown);
		mPersonInfo.setAddress(personAddress);

		// The toast is shown right after this call, whatever the save's outcome.
		ui.executeSetUserInfo(this, mPersonInfo);
		Toast.makeText(this, "已保存", Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The hardware back key also saves, and then passes the event on to super so that back
			// still closes the screen.
			saveInfor();
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
