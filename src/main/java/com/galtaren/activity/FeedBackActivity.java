/*
 * Collects free-text feedback and submits it with an empty photo through UserInfo.feedBackSubmit
 * in an AsyncTask. onClick checks that text is present and the network is up, starts the
 * submission and hides the keyboard on every submit path. On a 200 response it shows a custom
 * toast and a standard toast, then finishes the activity two seconds later through a Timer. Any
 * other status shows a failure hint with the code appended.
 */
package com.galtaren.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gg.framework.api.address.user.FeedBackSubmitRequestArgs;
import com.liudaixintongxun.contact.R;
import com.galtaren.base.BaseActivity;
import com.galtaren.user.UserInfo;
import com.galtaren.util.CustomToastUtil;
import com.galtaren.util.NetworkUtils;
import com.galtaren.util.ToastUtil;
import com.galtaren.view.SwipeBackLayout;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = FeedBackActivity.class.getSimpleName();
    /**
     * Bound in initView; checkKeyboardShowing relies on it being set.
     */
    private EditText mEtFeedBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        SwipeBackLayout layout = new SwipeBackLayout(this, null);
        layout.attachToActivity(this);
        if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.KITKAT){
            findViewById(R.id.ll_state_bar).setVisibility(View.GONE);
        }
        initView();
    }
    private void initView() {
        Button btn_submit = (Button)findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        mEtFeedBack = (EditText)findViewById(R.id.et_feed_back);
        RelativeLayout rl_back = (RelativeLayout)findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                String content = mEtFeedBack.getText().toString();
                // Empty text is checked before the network, so an empty submit shows only the
                // empty-content hint.
                if(TextUtils.isEmpty(content)){
                    Toast.makeText(this,getString(R.string.feed_back_submit_null_hint),Toast.LENGTH_LONG).show();
                    checkKeyboardShowing();
                    return;
                }
                if(!NetworkUtils.isNetworkAvailable()){
                    ToastUtil.showToast(FeedBackActivity.this,getString(R.string.not_net_hint));
                    checkKeyboardShowing();
                   return;
                }
                FeedBackSubmitRequestArgs requestArgs = new FeedBackSubmitRequestArgs();
                requestArgs.setContent(content);
                // The request always carries a zero-length photo array.
                requestArgs.setPhoto(new byte[0]);
                submitOpinion(requestArgs);
                // Runs right after the task is started, not after it completes, so the keyboard
                // closes while the request is still in flight.
                checkKeyboardShowing();
                break;
            case R.id.rl_back:
                finish();
                break;
            default:
                break;
        }
    }

    //提交意见
    public void submitOpinion(final FeedBackSubmitRequestArgs requestArgs){
        // Uses execute(), so the task runs on AsyncTask's default executor, unlike the thread pool
        // used by the email screen.
        new AsyncTask<Void , Void , HttpResponse >(){
            @Override
            protected HttpResponse doInBackground(Void... params) {
                return new UserInfo().feedBackSubmit(requestArgs);
            }

            @Override
            protected void onPostExecute(HttpResponse httpResponse) {
                super.onPostExecute(httpResponse);
                // A null response shows nothing and leaves the activity open.
                if(httpResponse != null){
                   int statusCode =  httpResponse.getStatusLine().getStatusCode();
                    Log.d(TAG, "onPostExecute: statusCode "+statusCode);
                    if(statusCode == 200){
                        // The TimerTask runs on the Timer's own thread. After 2000 ms it calls
                        // finish() there and then cancels the Timer so that thread ends.
                        final Timer timer = new Timer();
                        CustomToastUtil customToastUtil = new CustomToastUtil(FeedBackActivity.this, getResources().getString(R.string.feed_back_toast_frame_hint));
                        customToastUtil.show();
                        customToastUtil.setDuration(2000);
                        timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                        finish();
                                        timer.cancel();
                                        }
                                    },
                                2000);
                        Toast.makeText(FeedBackActivity.this,getString(R.string.feed_back_toast_hint),Toast.LENGTH_SHORT).show();
                    }else{
                        // The status code is appended to the failure text; for example, a 500
                        // response shows the hint followed by 500.
                        Toast.makeText(FeedBackActivity.this,getString(R.string.feed_back_submit_fail_hint)+statusCode,Toast.LENGTH_LONG).show();
                    }
                }
            }
        }.execute();
    }
    /**
     * 收起键盘 返回键盘是否处于活动状态
     */
    public boolean checkKeyboardShowing() {
        // Focus is moved to the field before the check and cleared after hiding, so the field ends
        // up unfocused on every call.
        mEtFeedBack.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.
                INPUT_METHOD_SERVICE);
        // Captured before hiding, so the return value reflects the state before this call; onClick
        // ignores it.
        boolean isOpen = imm.isActive(mEtFeedBack);
        imm.hideSoftInputFromWindow(mEtFeedBack.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        mEtFeedBack.clearFocus();
        return isOpen;
    }
}
