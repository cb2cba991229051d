/*
 * Runs a 30-minute payment screen for a chosen user number. On open it asks the server to reserve
 * the number passed in the intent, then lets the user pay through WeChat or Alipay while a
 * countdown shows the time left. The Alipay order is fetched and paid on background tasks here,
 * while WeChat payment runs in a separate activity whose outcome comes back through
 * onActivityResult. A successful payment sets isPaySucceed and reports completion to the server,
 * which then leads to RegistActivity. The same flag is read when the timer ends and in onDestroy,
 * which reports a cancellation if no payment succeeded.
 */
package com.galtaren.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.gg.framework.api.address.pay.GetPayOrderInfoRequestArgs;
import com.gg.framework.api.address.user_no.GetUserNoStateResponseArgs;
import com.gg.framework.api.address.user_no.UserNoRequestArgs;
import com.gg.framework.api.address.user_no.UserNoResponseArgs;
import com.liudaixintongxun.contact.R;
import com.liudaixintongxun.contact.wxapi.WXPayEntryActivity;
import com.galtaren.pay.PayResult;
import com.galtaren.account.GetUserNoList;
import com.galtaren.base.BaseActivity;
import com.galtaren.dialog.DetailsDialog;
import com.galtaren.dialog.LoadingDialog;
import com.galtaren.hx30.Constant;
import com.galtaren.user.Pay;
import com.galtaren.util.CustomToastUtil;
import com.galtaren.util.ToastUtil;

import java.util.Map;

public class PayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Length of the payment window in milliseconds: 1000 * 60 * 30 = 1,800,000 ms, which is 30
     * minutes.
     */
    private final long TIME = 1000 * 60 * 30;
    /**
     * Countdown tick period in milliseconds. onTick also divides by it to turn the remaining
     * milliseconds into whole seconds.
     */
    private final long INTERVAL = 1000;
    LoadingDialog loadDialog;
    private String TAG = PayActivity.class.getSimpleName();
    private Pay mPay;
    private GetUserNoList mUserNumber;
    private String mUserNo;
    private String mPhone;
    private String mCode;
    /**
     * Set as soon as WeChat or Alipay reports success, before the server confirms payFinish.
     * TimeCount.onFinish reads it to choose between RegistActivity and closing, and onDestroy
     * reads it to skip the cancel request.
     */
    private boolean isPaySucceed;

    long intervalTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // Hides the status-bar spacer view on API level 19 and lower.
        if (Build.VERSION.SDK_INT <= 19) {
            findViewById(R.id.ll_state_bar).setVisibility(View.GONE);
        }

        mPay = new Pay();
        mUserNumber = new GetUserNoList();
        // userNo, phone and code all come from the launching intent. code is never used here and
        // is only passed on to RegistActivity.
        mUserNo = getIntent().getStringExtra("userNo");
        mPhone = getIntent().getStringExtra("phone");
        mCode = getIntent().getStringExtra("code");
        Log.d(TAG, "onCreate: mUserNo " + mUserNo +
                " mPhone " + mPhone +
                " mCode " + mCode);
        // The reservation request is sent only when both number and phone are present. Otherwise
        // the screen still shows, but both pay buttons do nothing because they check the same
        // condition.
        if (!TextUtils.isEmpty(mUserNo) && !TextUtils.isEmpty(mPhone)) {
            GetPayOrderInfoRequestArgs payOrderInfoRequest = new GetPayOrderInfoRequestArgs();
            // The phone must be all digits that fit in a long, or Long.parseLong throws
            // NumberFormatException and onCreate fails.
            payOrderInfoRequest.setUserMobile(Long.parseLong(mPhone));
            payOrderInfoRequest.setUserNo(mUserNo);
            choiceUserNo(payOrderInfoRequest);
        }

        initView();
    }

    /**
     * Sends the reservation off the main thread. A null response shows a toast and closes the
     * screen. A non-null response is only logged, whatever its result string, and the page stays
     * open.
     */
    private void choiceUserNo(final GetPayOrderInfoRequestArgs requestArgs) {
        AsyncTask<Void, Void, UserNoResponseArgs> getUserNoTask = new AsyncTask<Void, Void, UserNoResponseArgs>() {

            @Override
            protected UserNoResponseArgs doInBackground(Void... params) {
                UserNoResponseArgs infoArgs = mUserNumber.choiceUserNo(requestArgs);
                return infoArgs;
            }

            @Override
            protected void onPostExecute(UserNoResponseArgs responseArgs) {
                super.onPostExecute(responseArgs);
                if (null != responseArgs) {
                    String result = responseArgs.getResult();
                    Log.d(TAG, "choiceUserNo onPostExecute: result " + result);

                } else {
                    ToastUtil.showToast(PayActivity.this, "选定失败,请重新选定");
                    finish();
                }
            }
        };
        getUserNoTask.execute();
    }

    private void initView() {
        RelativeLayout rl_help_pay = (RelativeLayout) findViewById(R.id.rl_help_pay);
        rl_help_pay.setOnClickListener(this);

        Button btn_wxpay = (Button) findViewById(R.id.btn_wxpay);
        btn_wxpay.setOnClickListener(this);
        // The span ranges assume the string resource is at least 14 characters long (19 for the
        // Alipay text), or setSpan throws. The first range is drawn at 18dp and the second at
        // 14dp. The character between them (index 4 here, 5 below) keeps the button's default
        // size.
        SpannableString s1 = new SpannableString(getResources().getString(R.string.pay_wx_hint));
        s1.setSpan(new AbsoluteSizeSpan(18, true), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s1.setSpan(new AbsoluteSizeSpan(14, true), 5, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        btn_wxpay.setText(s1);

        Button btn_alipay = (Button) findViewById(R.id.btn_alipay);
        btn_alipay.setOnClickListener(this);
        SpannableString s2 = new SpannableString(getResources().getString(R.string.pay_ali_hint));
        s2.setSpan(new AbsoluteSizeSpan(18, true), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s2.setSpan(new AbsoluteSizeSpan(14, true), 6, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        btn_alipay.setText(s2);

        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        TextView tv_count = (TextView) findViewById(R.id.tv_count);
        // The countdown starts once, when the view is set up, and is not tied to any payment. It
        // keeps running in the background until it fires onFinish.
        TimeCount timeCount = new TimeCount(TIME, INTERVAL, tv_count);
        timeCount.start();
    }

    /**
     * Countdown that writes the remaining time into the given TextView once per INTERVAL and
     * decides where to go when the window runs out.
     */
    private class TimeCount extends CountDownTimer {
        private TextView mView;

        TimeCount(long millisInFuture, long countDownInterval, TextView view) {
            super(millisInFuture, countDownInterval);
            mView = view;
        }

        @Override
        public void onTick(long l) {
            // Converts the remaining milliseconds to whole seconds. For example, l = 1,799,000
            // gives tick = 1799.
            long tick = l / INTERVAL;
            // Under a minute the minutes field is fixed at 00, for example tick 45 shows " 00:45".
            // Otherwise tick 1799 becomes 1799 / 60 = 29 and 1799 % 60 = 59, which shows " 29:59".
            // Both formats start with a space.
            if (tick <= 59) {
                Log.d(TAG, "onTick: time " + tick);
                mView.setText(String.format(" 00:%02d", tick));
            } else {
                mView.setText(String.format(" %02d:%02d", tick / 60, tick % 60));
            }
        }

        @Override
        public void onFinish() {
            Log.d(TAG, "onFinish: ");
            // If the user has not paid, the screen just closes when time runs out, and onDestroy
            // then sends the cancel request. After a success it opens RegistActivity with the same
            // extras as payFinish. That screen can therefore be started from here as well as from
            // payFinish's delayed runnable.
            if (!isPaySucceed) {
                finish();
            } else {
                Intent intent = new Intent(PayActivity.this, RegistActivity.class);
                intent.putExtra("communicationNumber", mUserNo);
                intent.putExtra("phone", mPhone);
                intent.putExtra("code", mCode);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_help_pay:
                Intent intent = new Intent(this, HelpFeedbackActivity.class);
                intent.putExtra("back_hint", 4);
                startActivity(intent);
                break;
            case R.id.btn_wxpay:
                // Starts WeChat payment in WXPayEntryActivity, passing number and phone. Its
                // outcome comes back to onActivityResult with type 5.
                if (!TextUtils.isEmpty(mUserNo) && !TextUtils.isEmpty(mPhone)) {
                    GetPayOrderInfoRequestArgs payOrderInfoRequestArgs = new GetPayOrderInfoRequestArgs();
                    payOrderInfoRequestArgs.setUserNo(mUserNo);
                    payOrderInfoRequestArgs.setUserMobile(Long.parseLong(mPhone));

                    Intent intent1 = new Intent(this, WXPayEntryActivity.class);
                    intent1.putExtra("userNo", mUserNo);
                    intent1.putExtra("phone", mPhone);
                    startActivityForResult(intent1, Constant.FOR_RESULT);
                }
                break;
            case R.id.btn_alipay:
                if (!TextUtils.isEmpty(mUserNo) && !TextUtils.isEmpty(mPhone)) {
                    GetPayOrderInfoRequestArgs unusedRequestArgs = new GetPayOrderInfoRequestArgs();
                    unusedRequestArgs.setUserNo(mUserNo);
                    unusedRequestArgs.setUserMobile(Long.parseLong(mPhone));

                    // Alipay uses a request that carries the number and the phone parsed to a
                    // long. The same NumberFormatException rule as in onCreate applies.
                    GetPayOrderInfoRequestArgs payOrderInfoRequestArg = new GetPayOrderInfoRequestArgs();
                    payOrderInfoRequestArg.setUserNo(mUserNo);
                    payOrderInfoRequestArg.setUserMobile(Long.parseLong(mPhone));

                    aliPayOrder(payOrderInfoRequestArg);
                }
                break;
            case R.id.rl_back:
                // The on-screen back control and the hardware back key both lead to the same
                // confirmation dialog.
                exitDialog();
                break;
        }
    }

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Fetches the signed order string from the server and hands it to the Alipay SDK, both inside
     * doInBackground, because payV2 blocks until the payment flow returns. If the order string is
     * empty, payV2 is skipped and the null result is ignored, so the user gets no feedback.
     */
    private void aliPayOrder(final GetPayOrderInfoRequestArgs requestArgs) {
        AsyncTask<Void, Void, Map<String, String>> getOrderInfoTask = new AsyncTask<Void, Void, Map<String, String>>() {

            @Override
            protected Map<String, String> doInBackground(Void... params) {
                String aliPayOrder = mPay.getAliPayOrder(requestArgs);
                Log.d(TAG, "doInBackground: aliPayOrder " + aliPayOrder);

                Map<String, String> result = null;
                if (!TextUtils.isEmpty(aliPayOrder)) {
                    PayTask alipay = new PayTask(PayActivity.this);
                    result = alipay.payV2(aliPayOrder, true);

                }

                return result;
            }

            @Override
            protected void onPostExecute(Map<String, String> resultMap) {
                super.onPostExecute(resultMap);
                if (null != resultMap) {
                    PayResult payResult = new PayResult(resultMap);

                    // The status string is read before parseResult. Only the statuses listed below
                    // are handled, and any other status shows nothing.
                    String resultStatus = payResult.getResultStatus();
                    payResult.parseResult();
                    payResult.getResult();

                    Log.d(TAG, "onPostExecute: PayResult " + payResult.toString());
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        isPaySucceed = true;
                        UserNoRequestArgs args = new UserNoRequestArgs();
                        args.setUserNo(mUserNo);
                        payFinish(args);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        isPaySucceed = true;
                        UserNoRequestArgs args = new UserNoRequestArgs();
                        args.setUserNo(mUserNo);
                        payFinish(args);
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 该笔订单取消
                        ToastUtil.showToast(PayActivity.this, "已取消支付");
                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        // 网络连接出错
                        ToastUtil.showToast(PayActivity.this, "请检查网络连接并重试");
                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        // 订单支付失败
                        ToastUtil.showToast(PayActivity.this, "支付错误！");
                    }
                }
            }
        };
        getOrderInfoTask.execute();
    }

    /**
     * Confirmation dialog for leaving. Confirming finishes the activity, which through onDestroy
     * sends a cancel request if no payment succeeded. Dismissing keeps the page and the countdown
     * running.
     */
    private void exitDialog() {
        final DetailsDialog.DetailsDialogBuilder builder = new DetailsDialog.DetailsDialogBuilder(this, 16, -0.14f);
        builder.setContent("退出支付页面?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();

    }

    /**
     * Reports a completed payment for the user number. Only the result "success" shows the finish
     * toast and, 1300 ms later, opens RegistActivity and closes this screen. Any other result, or
     * a null response, is only logged or ignored, while isPaySucceed stays true.
     */
    private void payFinish(final UserNoRequestArgs requestArgs) {
        AsyncTask<Void, Void, UserNoResponseArgs> payFinishTask = new AsyncTask<Void, Void, UserNoResponseArgs>() {

            @Override
            protected UserNoResponseArgs doInBackground(Void... params) {
                UserNoResponseArgs responseArgs = mPay.payFinish(requestArgs);
                return responseArgs;
            }

            @Override
            protected void onPostExecute(UserNoResponseArgs responseArgs) {
                super.onPostExecute(responseArgs);
                if (null != responseArgs) {
                    String result = responseArgs.getResult();
                    Log.d(TAG, "payFinish onPostExecute: result " + result);

                    if (TextUtils.equals("success", result)) {
                        new CustomToastUtil(PayActivity.this, getResources().getString(R.string.pay_finish)).show();
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                Intent intent = new Intent(PayActivity.this, RegistActivity.class);
                                intent.putExtra("communicationNumber", mUserNo);
                                intent.putExtra("phone", mPhone);
                                intent.putExtra("code", mCode);
                                startActivity(intent);
                                finish();
                            }
                        }, 1300);

                    }
                }
            }
        };
        payFinishTask.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The match is on resultCode, not requestCode, so the WeChat activity must return
        // Constant.FOR_RESULT as its result code. If the type or code extra is missing, it
        // defaults to 100: a missing type is ignored, and a missing code reaches the unknown-error
        // toast.
        if (resultCode == Constant.FOR_RESULT && data != null) {
            int type = data.getIntExtra("type", 100);
            int errCode;
            switch (type) {
                // WeChat pay result
                case 5:
                    errCode = data.getIntExtra("code", 100);
                    switch (errCode) {
                        // A code of 0 marks success and reports completion, but only when a number
                        // is known. -2 and -1 show their own toasts.
                        case 0:
                            isPaySucceed = true;
                            if (!TextUtils.isEmpty(mUserNo)) {
                                UserNoRequestArgs args = new UserNoRequestArgs();
                                args.setUserNo(mUserNo);
                                payFinish(args);
                            }
                            break;
                        case -2:
                            ToastUtil.showToast(PayActivity.this, "已取消支付");
                            break;
                        case -1:
                            ToastUtil.showToast(PayActivity.this, "微信打开失败,请重试");
                            break;
                        default:
                            ToastUtil.showToast(PayActivity.this, "未知错误");
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        // Sends the cancel request for an unpaid number whenever the activity is destroyed: on
        // exit, on timeout, or when the system destroys it. Because the flag is set before the
        // server confirms, a payment the server then rejected is not cancelled here.
        if (!TextUtils.isEmpty(mUserNo) && !isPaySucceed) {

            UserNoRequestArgs args = new UserNoRequestArgs();
            args.setUserNo(mUserNo);
            payCancel(args);
        }
    }

    /**
     * Fire-and-forget cancel call. It starts after super.onDestroy, so its result is only logged
     * and never touches the UI.
     */
    private void payCancel(final UserNoRequestArgs requestArgs) {
        AsyncTask<Void, Void, UserNoResponseArgs> task = new AsyncTask<Void, Void, UserNoResponseArgs>() {

            @Override
            protected UserNoResponseArgs doInBackground(Void... params) {
                UserNoResponseArgs responseArgs = mPay.payCancel(requestArgs);
                return responseArgs;
            }

            @Override
            protected void onPostExecute(UserNoResponseArgs responseArgs) {
                super.onPostExecute(responseArgs);
                if (null != responseArgs) {
                    String result = responseArgs.getResult();
                    Log.d(TAG, "payCancel: result " + result);
                }
            }
        };
        task.execute();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key by returning true, so the activity is not closed directly and the
        // user has to confirm in exitDialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Queries the server for the number's state in the background. A null response shows a toast
     * and closes the screen, while a non-null response only has its status logged.
     */
    private void getUserNoState(final UserNoRequestArgs requestArgs, final LoadingDialog loadingDialog) {
        AsyncTask<Void, Void, GetUserNoStateResponseArgs> stateTask = new AsyncTask<Void, Void, GetUserNoStateResponseArgs>() {

            @Override
            protected GetUserNoStateResponseArgs doInBackground(Void... params) {
                GetUserNoStateResponseArgs responseArgs = mUserNumber.getUserNoState(requestArgs);
                return responseArgs;
            }

            @Override
            protected void onPostExecute(GetUserNoStateResponseArgs responseArgs) {
                super.onPostExecute(responseArgs);
                if (null != responseArgs) {
                    responseArgs.getRecordCreateTime();
                    responseArgs.getUserNo();
                    responseArgs.getPrice();
                    String status = responseArgs.getStatus();
                    Log.d(TAG, "getUserNoState: status " + status);

                    if (TextUtils.equals(status, "pay_finished")) {
                    }

                } else {
                    ToastUtil.showToast(PayActivity.this, "状态获取失败,支付信息已保存,请重新验证手机号继续完成注册");
                    finish();
                }
            }
        };

        stateTask.execute();
    }

}
