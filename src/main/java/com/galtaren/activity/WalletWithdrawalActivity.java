/*
 * Lets the user withdraw money from the wallet to a saved bank card. The card name, card number
 * and cached balance come from XTHPreferenceUtils and are shown on screen, and a TextWatcher flags
 * amounts above the cached balance. A valid withdrawal click opens a summary dialog, then a
 * password dialog, then a chain of three AsyncTasks. The chain re-reads the balance, validates the
 * MD5-hashed password and submits the withdrawal, with each onPostExecute starting the next step.
 * Every returned outcome dismisses the shared password dialog mGroupCreateDialog, and returning
 * from BankCardVerifyActivity under request code 200 reruns initView so edited card details
 * appear.
 */
package com.galtaren.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gg.framework.api.address.wallet.GetWalletTotalMoenyResponseArgs;
import com.gg.framework.api.address.wallet.WalletValidatePassWordRequestArgs;
import com.gg.framework.api.address.wallet.WalletValidatePassWordResponseArgs;
import com.gg.framework.api.address.wallet.WalletWithdrawalRequestArgs;
import com.gg.framework.api.util.AuthHelper;
import com.google.gson.Gson;
import com.liudaixintongxun.contact.R;
import com.galtaren.base.BaseActivity;
import com.galtaren.dialog.GravityDialog;
import com.galtaren.user.Wallet;
import com.galtaren.util.StringUtil;
import com.galtaren.util.ToastUtil;
import com.galtaren.util.XTHPreferenceUtils;
import com.galtaren.view.SwipeBackLayout;

/**
 * Implements OnClickListener itself so the back area, the card-edit button and the withdraw button
 * all route through the single onClick switch.
 */
public class WalletWithdrawalActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Holds the masked card number text; the summary dialog copies its text, and the password
     * dialog checks it for emptiness before submitting.
     */
    private TextView mTvCardNumber;
    private EditText etMoeny;
    /**
     * Single Wallet instance whose blocking network calls run only inside the doInBackground
     * methods below.
     */
    private Wallet mWallet;

    /**
     * The password dialog, kept as a field so the later async callbacks can dismiss it once the
     * balance, password or withdrawal step finishes; they null-check it before dismissing.
     */
    private GravityDialog mGroupCreateDialog;
    private  String TAG=WalletWithdrawalActivity.class.getSimpleName();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_withdrawal);
        SwipeBackLayout layout = new SwipeBackLayout(this, null);
        layout.attachToActivity(this);
        // On KitKat and older the status-bar placeholder view is hidden.
        if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.ll_state_bar).setVisibility(View.GONE);
        }
        mWallet = new Wallet();
        initView();

    }


    /**
     * Reads the card and balance from preferences each time it runs, so calling it again from
     * onActivityResult picks up a newly saved card.
     */
    private void initView() {
        RelativeLayout rlBack = (RelativeLayout) findViewById(R.id.rl_wallet_withdrawal_back);
        rlBack.setOnClickListener(this);
        final Button btnCardEdit = (Button) findViewById(R.id.btn_card_edit);
        btnCardEdit.setOnClickListener(this);
        final TextView tvMoenyHint = (TextView) findViewById(R.id.tv_moeny_hint);
        mTvCardNumber= (TextView) findViewById(R.id.tv_card_number);
        Long bankCardNumber = XTHPreferenceUtils.getInstance().getBankCardNumber();
        // A stored number of 0 means no card is saved, so the field shows the "not filled" hint
        // and the button keeps its default text instead of the change label.
        if (bankCardNumber!=0){
            // The number is printed unsigned, then passed through the division helper and then the
            // asterisk helper, and the result is what the user sees.
            String s = StringUtil.bankCardNumAddDivision(Long.toUnsignedString(bankCardNumber));
            Log.d(TAG, "initView: numAddDivision-"+s);
            String s1 = StringUtil.bankCardNumAddAsterisk(s);
            Log.d(TAG, "initView: numAddAsterisk-"+s1);
            mTvCardNumber.setText(s1);
            btnCardEdit.setText(getResources().getString(R.string.change));
        }else {
            mTvCardNumber.setHint("未填写");
        }
        TextView tvCardName= (TextView) findViewById(R.id.tv_card_name);
        String bankCardName = XTHPreferenceUtils.getInstance().getBankCardName();
        tvCardName.setText(bankCardName);

        etMoeny = (EditText) findViewById(R.id.et_moeny);
        // The hint shows the cached balance to two decimals, e.g. a balance of 12.5 appears as
        // "12.50".
        etMoeny.setHint(String.format("%.2f",XTHPreferenceUtils.getInstance().getWalletTotal()));
        // The digit count is the length of the balance's string form, e.g. 12.5 gives "12.5", so
        // digits is 4.
        int digits = String.valueOf(XTHPreferenceUtils.getInstance().getWalletTotal()).length();
        etMoeny.setMaxLines(digits);
        etMoeny.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Text that cannot be parsed counts as 0 and hides the warning; e.g. with a balance of
            // 50, typing "60" shows it and deleting back to "5" hides it again.
            @Override public void afterTextChanged(Editable s) {
                    String string = s.toString();
                    // Show the hint while the entered amount exceeds the wallet balance
                    if (string != null && string.length() > 0) {
                        float aFloat;
                        try {
                            aFloat = Float.parseFloat(string);
                        } catch (NumberFormatException e) {
                            aFloat = 0;
                        }
                        if (aFloat > XTHPreferenceUtils.getInstance().getWalletTotal()) {
                            tvMoenyHint.setVisibility(View.VISIBLE);
                        } else {
                            tvMoenyHint.setVisibility(View.GONE);
                        }
                    }else {
                        tvMoenyHint.setVisibility(View.GONE);
                    }


            }
        });
        Button btnWRthdrawal = (Button) findViewById(R.id.btn_withdrawal);
        btnWRthdrawal.setOnClickListener(this);
    }

    /**
     * Requests focus on the amount field and asks the input method manager whether it is active
     * for that field. It then hides the keyboard and clears the focus, returning the value read
     * before hiding.
     */
    public boolean checkKeyboardShowing(){
            etMoeny.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean active = imm.isActive(etMoeny);
        imm.hideSoftInputFromWindow(etMoeny.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        etMoeny.clearFocus();
        return active;
    }



    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_wallet_withdrawal_back:
                finish();
                break;
            case R.id.btn_card_edit:
                Intent intent = new Intent(WalletWithdrawalActivity.this,BankCardVerifyActivity.class);
                // Request code 200 is the one onActivityResult answers by rebuilding the view, so
                // a card edited there shows up on return.
                startActivityForResult(intent, 200);
                break;
            case R.id.btn_withdrawal:
                String string = etMoeny.getText().toString();
                String name = XTHPreferenceUtils.getInstance().getBankCardName();
                // The card number is read into a float only to compare it with 0; the number sent
                // to the server is read again later as a Long.
                float cardNumber = XTHPreferenceUtils.getInstance().getBankCardNumber();
                float walletTotal = XTHPreferenceUtils.getInstance().getWalletTotal();
                // The name and card checks come before the amount check, so a missing card sends
                // the user to verification even when an amount was typed.
                if (TextUtils.isEmpty(name)){
                    Intent intent5=new Intent(WalletWithdrawalActivity.this,BankCardVerifyActivity.class);
                    startActivityForResult(intent5, 200);
                    ToastUtil.showToast(WalletWithdrawalActivity.this,"请填写提现银行卡和开户姓名");
                }else if (cardNumber==0){
                    Intent intent5=new Intent(WalletWithdrawalActivity.this,BankCardVerifyActivity.class);
                    startActivityForResult(intent5, 200);
                    ToastUtil.showToast(WalletWithdrawalActivity.this,"请填写提现银行卡和开户姓名");
                }else if (TextUtils.isEmpty(string)){
                    ToastUtil.showToast(WalletWithdrawalActivity.this,"请填写提现金额");
                }else {
                    // An unparsable amount becomes 0 and gets the same toast as a typed zero. E.g.
                    // with a balance of 100, "150" gets the over-limit toast and "80" opens the
                    // summary dialog.
                    float money;
                    try {
                        money = Float.parseFloat(string);
                    } catch (NumberFormatException e) {
                        money = 0;
                    }
                    if (money==0){
                        ToastUtil.showToast(WalletWithdrawalActivity.this,"请正确输入提现金额");
                    }else if(money>walletTotal){
                        ToastUtil.showToast(WalletWithdrawalActivity.this,"提现金额超出最大金额,请修改!");
                    }else {
                        wathdrawalDialog();

                    }
                }



                break;
        }
    }

    /**
     * Builds the confirmation dialog showing the amount, name and masked card. Its negative button
     * leads to card editing and its positive button leads to the password dialog.
     */
    private void wathdrawalDialog() {
        View view = getLayoutInflater().inflate(R.layout.wallet_withdrawal_dialog_layout, null);
        final GravityDialog gravityDialog = new GravityDialog(this, view, R.style.dialog, Gravity.CENTER, (float) -0.16, 0);
        TextView textView = (TextView) view.findViewById(R.id.tv_withdrawal_title);
        TextPaint paint = textView.getPaint();
        paint.setFakeBoldText(true);

        TextView tvMoeny= (TextView) view.findViewById(R.id.tv_moeny);
        String string = etMoeny.getText().toString();
        if (!TextUtils.isEmpty(string)) {
            float v = Float.parseFloat(string);
            // The amount is shown to two decimals, e.g. "80" appears as "80.00".
            tvMoeny.setText(String.format("%.2f",v));
        }else {
            gravityDialog.dismiss();
            ToastUtil.showToast(WalletWithdrawalActivity.this,"请填写提现金额");
        }
        TextView tvName= (TextView) view.findViewById(R.id.tv_name);

        String name = XTHPreferenceUtils.getInstance().getBankCardName();
        tvName.setText(name);
        TextView tvCardNumber= (TextView) view.findViewById(R.id.tv_card_number);
        // Copies the already masked text from the main screen rather than re-reading preferences,
        // so both places show the same form.
        String s = mTvCardNumber.getText().toString();
        tvCardNumber.setText(s);

        Button btnNegative = (Button) view.findViewById(R.id.negativeButton);
        TextPaint paintnegative = btnNegative.getPaint();
        paintnegative.setFakeBoldText(true);
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Dismisses first, then opens card verification under code 200, so returning
                // refreshes the screen through initView.
                gravityDialog.dismiss();
                Intent intent = new Intent(WalletWithdrawalActivity.this,BankCardVerifyActivity.class);
                startActivityForResult(intent, 200);
            }
        });
        Button btnPositive = (Button) view.findViewById(R.id.positiveButton);
        TextPaint paintPositive = btnPositive.getPaint();
        paintPositive.setFakeBoldText(true);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The summary is closed before the password dialog opens, so only one dialog is on
                // screen.
                gravityDialog.dismiss();
                showWithdrawalialog();


            }
        });
        gravityDialog.create();
        gravityDialog.show();
        // With both flags false, the back key and taps outside cannot close the dialog, so the
        // user must choose one of its buttons.
        gravityDialog.setCancelable(false);
        gravityDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * Reuses a generic single-field dialog layout, retitled for password entry, and stores it in
     * mGroupCreateDialog so that getWalletTotal, validatePS and Walletwithdrawal can close it when
     * they finish.
     */
    private void showWithdrawalialog() {
        View view = getLayoutInflater().inflate(R.layout.creat_group_dialog_layout, null);
        mGroupCreateDialog = new GravityDialog(this, view, R.style.dialog, Gravity.CENTER, -0.14f, 0);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText("输入密码");
        TextPaint paint = title.getPaint();
        paint.setFakeBoldText(true);
        final EditText edGroupname = (EditText) view.findViewById(R.id.et_groupname);
        edGroupname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        edGroupname.setGravity(Gravity.CENTER);
        // DigitsKeyListener limits the characters the field accepts to those listed in the
        // password-format string resource.
        edGroupname.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.register_password_format)));
        edGroupname.setHint("请输入登录密码");
        edGroupname.setFocusable(true);
        edGroupname.setFocusableInTouchMode(true);
        edGroupname.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard so the focused password field can be typed into at once.
        imm.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);

        Button negativeButton = (Button) view.findViewById(R.id.negativeButton);
        TextPaint nagativepaint = negativeButton.getPaint();
        nagativepaint.setFakeBoldText(true);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                mGroupCreateDialog.dismiss();

            }
        });
        Button positiveButton = (Button) view.findViewById(R.id.positiveButton);
        positiveButton.setText("确认提现");
        TextPaint positivePaint = positiveButton.getPaint();
        positivePaint.setFakeBoldText(true);
        // Checks the amount, the card text, the stored name and the password in turn. The first
        // missing one gets a toast, and every check except the card text also closes the dialog.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                String cardNumber = mTvCardNumber.getText().toString();
                String moeny = etMoeny.getText().toString();
                if (TextUtils.isEmpty(moeny)){
                    ToastUtil.showToast(WalletWithdrawalActivity.this,"请填写提现金额!");
                    mGroupCreateDialog.dismiss();
                }else if (TextUtils.isEmpty(cardNumber)){
                    ToastUtil.showToast(WalletWithdrawalActivity.this,"先去填卡号!");
                }  else {
                    String name = XTHPreferenceUtils.getInstance().getBankCardName();
                    Long bankCardNumber = XTHPreferenceUtils.getInstance().getBankCardNumber();
                    WalletWithdrawalRequestArgs args = new WalletWithdrawalRequestArgs();
                    if (!TextUtils.isEmpty(name)) {
                        args.setUsername(name);
                        if (!TextUtils.isEmpty(String.valueOf(bankCardNumber))) {
                            args.setBankCardNo(Long.toUnsignedString(bankCardNumber));
                            String string = edGroupname.getText().toString();
                            if (TextUtils.isEmpty(string)){
                                mGroupCreateDialog.dismiss();
                                ToastUtil.showToast(WalletWithdrawalActivity.this,"请填写提现密码!");
                            }else if (!TextUtils.isEmpty(moeny)) {

                                // The amount goes into the request here as a float and the typed
                                // password is handed on separately, so it is hashed only when the
                                // password request is built.
                                args.setDrawMoney(Float.parseFloat(moeny));
                                getWalletTotal(args,string);
                            }else {
                                mGroupCreateDialog.dismiss();
                                ToastUtil.showToast(WalletWithdrawalActivity.this,"请填写提现金额!");
                            }

                        } else {
                            mGroupCreateDialog.dismiss();
                            ToastUtil.showToast(WalletWithdrawalActivity.this,"银行卡号为空,请先编辑银行卡账号!");
                        }
                    }else {
                        mGroupCreateDialog.dismiss();
                        ToastUtil.showToast(WalletWithdrawalActivity.this,"银行卡姓名信息为空,请先编辑姓名!");
                    }

                }

            }
        });
        mGroupCreateDialog.show();

    }

    // Re-reads the balance from the server, then validates the password before withdrawing
    private void getWalletTotal(final WalletWithdrawalRequestArgs args, final String string) {
        // The balance fetch runs off the UI thread, and onPostExecute runs on the UI thread, so it
        // can update views and toasts.
        new AsyncTask<Void,Void,String>(){

            @Override protected String doInBackground(Void... params) {
                return mWallet.getTotalMoeny();
            }

            @Override protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.d(TAG, "getWalletTotal onPostExecute: s"+s);
                if (!TextUtils.isEmpty(s)) {
                    Gson gson=new Gson();
                    // The server balance replaces the cached one in preferences, so the screen's
                    // later warning and click checks use it.
                    GetWalletTotalMoenyResponseArgs responseArgs = gson.fromJson(s, GetWalletTotalMoenyResponseArgs.class);
                    float totalMoney = responseArgs.getTotalMoney();
                    XTHPreferenceUtils.getInstance().setWalletTotal(totalMoney);
                    // The amount is checked again against the fresh balance. E.g. if the cache
                    // said 100 but the server says 70, an 80 withdrawal stops here with the
                    // insufficient-balance toast.
                    if (args.getDrawMoney()<=totalMoney) {
                        String currentUserPhone = XTHPreferenceUtils.getInstance().getCurrentUserPhone();
                        args.setMobile(Long.parseLong(currentUserPhone));
                        Log.d(TAG, "onPostExecute: 提现手机号为"+currentUserPhone);
                        // The withdrawal request gets its fixed bank name and the user's phone
                        // here, after the balance check passes.
                        args.setBankName("中国新通话银行");
                        try {
                            WalletValidatePassWordRequestArgs walletValidatePassWordRequestArgs=new WalletValidatePassWordRequestArgs();
                            if(TextUtils.isEmpty(string)){
                                if( mGroupCreateDialog!=null){
                                    mGroupCreateDialog.dismiss();
                                }
                                ToastUtil.showToast(WalletWithdrawalActivity.this,"密码获取失败,请检查");
                            }
                            walletValidatePassWordRequestArgs.setUserNo(null);
                            // Only the MD5 hash of the password is put in the request, and the
                            // user is identified by mobile number, with the user number left null.
                            walletValidatePassWordRequestArgs.setPassword(AuthHelper.md5(string));
                            walletValidatePassWordRequestArgs.setUserMobile(Long.parseLong(currentUserPhone));

                            validatePS(walletValidatePassWordRequestArgs,args);
                        }catch (Exception e){
                            e.printStackTrace();
                            Log.e(TAG, "onPostExecute: Exception-"+e.getMessage() );
                            if (mGroupCreateDialog!=null) {
                                mGroupCreateDialog.dismiss();
                            }
                            ToastUtil.showToast(WalletWithdrawalActivity.this,"密码验证失败,请重试!");
                        }
                    }else {
                        if (mGroupCreateDialog!=null) {
                            mGroupCreateDialog.dismiss();
                        }
                        ToastUtil.showToast(WalletWithdrawalActivity.this,"余额不足,请确认提现金额是否超出余额!");
                    }
                }else {
                    if (mGroupCreateDialog!=null) {
                        mGroupCreateDialog.dismiss();
                    }
                    ToastUtil.showToast(WalletWithdrawalActivity.this,"余额获取失败,请重试!");
                }
            }
        }.execute();
    }

    /**
     * Its second parameter, despite the name, is the withdrawal request built in getWalletTotal,
     * and it is forwarded only when the server reports the password as valid.
     */
    private void validatePS(final WalletValidatePassWordRequestArgs args, final WalletWithdrawalRequestArgs responseArgs){
        new AsyncTask<Void,Void,String>(){

            @Override protected String doInBackground(Void... params) {
                return mWallet.pSValidate(args);
            }

            @Override protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.d(TAG, "validatePS onPostExecute: s-"+s);
                if (!TextUtils.isEmpty(s)){
                    Gson gson =new Gson();
                    WalletValidatePassWordResponseArgs walletValidatePs = gson.fromJson(s, WalletValidatePassWordResponseArgs.class);
                    // The withdrawal starts only when result is true. A false result or an empty
                    // response shows the failure toast and closes the dialog, so the user must
                    // reopen it to try again.
                    boolean result = walletValidatePs.isResult();
                    Log.d(TAG, "validatePS-onPostExecute: result-"+result);
                    if (result){
                        Walletwithdrawal(responseArgs);

                    }else {
                        ToastUtil.showToast(WalletWithdrawalActivity.this,"密码验证失败!请重试");
                        if (mGroupCreateDialog!=null){
                            mGroupCreateDialog.dismiss();
                        }
                    }
                }else {
                    ToastUtil.showToast(WalletWithdrawalActivity.this,"密码验证失败!请重试");
                    if (mGroupCreateDialog!=null){
                        mGroupCreateDialog.dismiss();
                    }
                }
            }
        }.execute();
    }

    /**
     * Submits the withdrawal and branches on the returned status code. 200 means success, and 400
     * is logged as a missing card number, bank name, name or phone; any other code gets a generic
     * retry toast.
     */
    private void Walletwithdrawal(final WalletWithdrawalRequestArgs requestArgs ){
        new AsyncTask<Void,Void,Integer>(){

            @Override protected Integer doInBackground(Void... params) {

                return mWallet.walletWithdrawal(requestArgs);
            }

            @Override protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                Log.d(TAG, "Walletwithdrawal onPostExecute: integer-"+integer);
                if (integer==200){
                    if (mGroupCreateDialog!=null){
                        mGroupCreateDialog.dismiss();
                    }
                    ToastUtil.showToast(WalletWithdrawalActivity.this,"提交成功，24小时内到账，请注意查收！");
                    Intent data=new Intent(WalletWithdrawalActivity.this,WalletWithdrawalActivity.class);
                    // Every branch sets result code 300 and finishes, so the calling screen gets
                    // the same result whether the withdrawal succeeded or failed.
                    setResult(300,data);
                    finish();
                }else if (integer==400){
                    if (mGroupCreateDialog!=null){
                        mGroupCreateDialog.dismiss();
                    }
                    Log.d(TAG, "onPostExecute: 提现失败,银行卡号   银行名称、姓名、手机号为空" );
                    ToastUtil.showToast(WalletWithdrawalActivity.this,"提现失败,请检查银行卡信息或重新登录再试!");
                    Intent data=new Intent(WalletWithdrawalActivity.this,WalletWithdrawalActivity.class);
                    setResult(300,data);
                    finish();
                } else{
                    if(mGroupCreateDialog!=null){
                        mGroupCreateDialog.dismiss();
                    }
                    ToastUtil.showToast(WalletWithdrawalActivity.this,"提交失败,请重试");
                    Intent data=new Intent(WalletWithdrawalActivity.this,WalletWithdrawalActivity.class);
                    setResult(300,data);
                    finish();
                }

            }
        }.execute();


    }

    /**
     * Only request code 200 is handled, and the result code is not checked. The view is rebuilt
     * even when the user backs out of card verification without saving.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 200:
                initView();

                break;

        }
    }
}
