/*
 * Lets the user bind an email address by requesting a code for it and then submitting that code,
 * with both network calls run as AsyncTasks through the shared BindEmail helper. onCreate reads
 * the intent's type and phone extras before initView fills the form, and onClick routes the send
 * and next buttons to sendEmailCode and verfyCode. A successful verification writes the address to
 * the local UserDao person and card records, uploads the person record and stores it in
 * preferences. Then, when type is 0, it opens TelePhoneVerifyActivity with the old phone;
 * otherwise it finishes.
 */
package com.galtaren.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gg.framework.api.address.businesscard.entity.UserCard;
import com.gg.framework.api.address.email.BindEmailRequestArgs;
import com.gg.framework.api.address.email.BindEmailStatusResponseArgs;
import com.gg.framework.api.address.email.CreateEmailRequestArgs;
import com.google.gson.Gson;
import com.liudaixintongxun.contact.R;
import com.galtaren.account.BindEmail;
import com.galtaren.base.BaseActivity;
import com.galtaren.data.PersonInfo;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.UserInfo;
import com.galtaren.util.NetworkUtils;
import com.galtaren.util.TimeCount;
import com.galtaren.util.ToastUtil;
import com.galtaren.util.XTHPreferenceUtils;
import com.galtaren.view.SwipeBackLayout;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 *  邮箱认证的界面
 */
public class EmailVerifyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the address being bound; it is locked against editing when preferences already hold a
     * work email.
     */
    private EditText email_address;
    private EditText et_code_verify;
    /**
     * Passed to each new TimeCount so the countdown drives this button.
     */
    private Button btn_sendCode;
    /**
     * Created once in onCreate and shared by both background tasks.
     */
    private BindEmail mBindEmail;
    //0 表示更换手机号 其他表示绑定邮箱
    private int type = 1;
    /**
     * Phone number from the launching intent, forwarded unchanged to TelePhoneVerifyActivity when
     * type is 0; it is null if the extra is absent.
     */
    private String oldPhone;
    private String TAG = EmailVerifyActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_verfy);
        SwipeBackLayout layout = new SwipeBackLayout(this, null);
        layout.attachToActivity(this);
        if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.KITKAT){
            findViewById(R.id.ll_state_bar).setVisibility(View.GONE);
        }
        // Defaults to 1, so a launch without the extra takes the bind-email path.
        type = getIntent().getIntExtra("type", 1);
        oldPhone = getIntent().getStringExtra("phone");
        // Must be set before initView registers the click listeners, since both request methods
        // use it.
        mBindEmail = new BindEmail();
        initView();
    }

    private void initView() {
        // Read from the database only for the log line below; the form itself is prefilled from
        // preferences.
        String email =new UserDao(this).getPersonInfo().getWorkemail();
        Log.e(TAG, "initView: 邮箱地址"+email );
        RelativeLayout rl_back = (RelativeLayout)findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        email_address = (EditText)findViewById(R.id.email_address);
        String workEmail = XTHPreferenceUtils.getInstance().getWorkEmail();
        // When a work email is already stored, the field shows it and cannot be edited, so sending
        // and verifying both act on that address.
        if(!TextUtils.isEmpty(workEmail)){
            email_address.setText(workEmail);
            email_address.setEnabled(false);
        }
        et_code_verify = (EditText)findViewById(R.id.et_code_verify);
        btn_sendCode = (Button)findViewById(R.id.btn_sendCode);
        btn_sendCode.setOnClickListener(this);
        Button btn_next = (Button)findViewById(R.id.btn_next);
        btn_next.getPaint().setFakeBoldText(true);
        btn_next.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity and reports the event as handled; any other key gets
        // the default handling.
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    @Override
    public void onClick(View v) {
        Context context;
        switch (v.getId()) {
            case R.id.btn_next://下一步
                // Checked before any input validation, so without a network the user sees only the
                // no-network hint.
                if(!NetworkUtils.isNetworkAvailable()){
                    ToastUtil.showToast(EmailVerifyActivity.this,getString(R.string.not_net_hint));
                    return;
                }
                int count = et_code_verify.getText().length();
                /**
                 * 邮箱不为空 验证码不能为空
                 */
                /**
                 * 判断邮箱格式是否正确
                 */
                if(!isEmail(email_address.getText().toString())){
                    Toast.makeText(this,"请检查邮箱格式",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(count <= 0){
                    Toast.makeText(this,"验证码输入错误",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only a well-formed address and non-empty code reach this point; whether the code
                // is right is decided by the server.
                BindEmailRequestArgs bindEmailRequestArgs = new BindEmailRequestArgs();
                bindEmailRequestArgs.setEmail(email_address.getText().toString());
                bindEmailRequestArgs.setEmailCode(et_code_verify.getText().toString());
                context = EmailVerifyActivity.this;
                verfyCode(bindEmailRequestArgs, context);
                break;
            case R.id.btn_sendCode://发送验证码
                if(!NetworkUtils.isNetworkAvailable()){
                    ToastUtil.showToast(EmailVerifyActivity.this,getString(R.string.not_net_hint));
                    return;
                }
                // Decides the token below: a stored work email gives "2", none gives "0". The
                // entered address is sent either way.
                String workEmail = XTHPreferenceUtils.getInstance().getWorkEmail();
                // 60000 ms in total with 1000 ms ticks, so the lockout lasts 60 seconds and ticks
                // once per second.
                TimeCount timeCount = new TimeCount(60000, 1000, btn_sendCode);//构造CountDownTimer对象
                CreateEmailRequestArgs cr = new CreateEmailRequestArgs();
                String emailStr = email_address.getText().toString();
                if(isEmail(emailStr)){
                    if(!TextUtils.isEmpty(workEmail))  {
                        cr.setEmail(emailStr);
                        cr.setToken("2");
                    } else {
                        cr.setEmail(emailStr);
                        cr.setToken("0");
                    }
                    // The countdown starts before the request returns, so the button is locked
                    // while sending; a failed send unlocks it again.
                    timeCount.start();
                    sendEmailCode(cr, timeCount);
                }else {
                    // An invalid address starts no timer and sends nothing.
                    Toast.makeText(this,"请检查邮箱格式",Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.rl_back:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * 判断邮箱格式
     *
     * @param email
     */
    public boolean isEmail(String email) {
        // Null and empty input return false before the pattern is built.
        if (null == email || "".equals(email))
            return false;
        Pattern p = Pattern
                .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");// 复杂匹配
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * 发送邮箱验证码 已绑定邮箱与新绑定邮箱使用不同的 token
     * @param cr
     */
    private void sendEmailCode(final CreateEmailRequestArgs cr, final TimeCount timeCount) {
        // Runs on the thread pool executor, so it does not queue behind tasks on AsyncTask's
        // default serial executor.
        new AsyncTask<Void , Void , HttpResponse >(){

            @Override
            protected HttpResponse doInBackground(Void... params) {
                // Runs off the main thread; the response, which may be null, is handled on the
                // main thread in onPostExecute.
                return mBindEmail.sendEmailCode(cr);
            }
            @Override
            protected void onPostExecute(HttpResponse httpResponse) {
                super.onPostExecute(httpResponse);
                 // On success the countdown keeps running. A null response or a status other
                 // than 200 shows nothing.
                 if(httpResponse != null){
                    int code = httpResponse.getStatusLine().getStatusCode();
                        if(code == 200){
                            Toast.makeText(EmailVerifyActivity.this,"已发送", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                 // On failure the countdown is cancelled and its finish step is run
                 // directly, ending the lockout early.
                 timeCount.cancel();
                 timeCount.onFinish();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 验证码验证是否成功
     */
    private void verfyCode(final BindEmailRequestArgs bindEmailRequestArgs, Context context) {
        // Also uses the thread pool executor; the response body is read and parsed in
        // onPostExecute on the main thread.
        new AsyncTask<Void , Void , HttpResponse >(){
            @Override
            protected HttpResponse doInBackground(Void... params) {
                return mBindEmail.verifyEmailCode(bindEmailRequestArgs);
            }

            @Override
            protected void onPostExecute(HttpResponse httpResponse) {
                super.onPostExecute(httpResponse);
                // A null response or a non-200 status shows no message and leaves the form as it
                // is.
                if (httpResponse != null) {
                    int code = httpResponse.getStatusLine().getStatusCode();
                    if (code == 200) {
                        Gson gson = new Gson();
                        try {
                            // The body is read as UTF-8 and parsed with Gson; the parsed status
                            // flag, not the HTTP code alone, decides success.
                            BindEmailStatusResponseArgs
                                    mbindEmailStatusResponseArgs = gson.fromJson(EntityUtils.toString(httpResponse.getEntity(),
                                    "UTF-8"), BindEmailStatusResponseArgs.class);
                            boolean status = mbindEmailStatusResponseArgs.isStatus();
                            //验证成功后 1 更新本地数据库 2 上传服务器
                            if (status) {
                                Toast.makeText(EmailVerifyActivity.this, "邮箱绑定成功", Toast.LENGTH_SHORT).show();
                                String email = bindEmailRequestArgs.getEmail();
                                Log.e(TAG, "onPostExecute: " + email);
                                /**
                                 * 1 把数据保存在本机数据库中
                                 */
                                UserDao dao = new UserDao((EmailVerifyActivity.this));
                                PersonInfo personInfo = dao.getPersonInfo();
                                personInfo.setWorkemail(email);
                                dao.savePersonInfo(personInfo);
                                /**
                                 * 2 更新名片中的邮箱
                                 */

                                UserCard mUserCardInfo = dao.getBusinessCardInfo();
                                mUserCardInfo.setEmailPerson(email);
                                dao.saveBusinessCardInfo(mUserCardInfo);
                                UserInfo userInfo = new UserInfo();
                                /**
                                 *  3 把数据上传服务器
                                 */
                                userInfo.executeSetUserInfo(context, dao.getPersonInfo());
                                /**
                                 *  4 保存在本地
                                 */
                                XTHPreferenceUtils.getInstance().setWorkEmail(email);

                                // With type 0 the flow continues into the phone change and this
                                // activity stays open beneath it; any other value clears the form
                                // and finishes.
                                if(type == 0){
                                    Toast.makeText(EmailVerifyActivity.this,
                                            "邮箱验证成功,请继续进行更换手机号操作",Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(EmailVerifyActivity.this,TelePhoneVerifyActivity.class);
                                    intent.putExtra("phone",oldPhone);
                                    intent.putExtra("type",0);
                                    startActivity(intent);
                                } else {
                                    et_code_verify.setText("");
                                    email_address.setText("");
                                    email_address.setEnabled(true);
                                    finish();
                                }
                            } else {
                                Toast.makeText(EmailVerifyActivity.this, "Email绑定失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
