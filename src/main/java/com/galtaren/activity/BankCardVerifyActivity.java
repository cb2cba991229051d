/*
 * Lets the user enter or edit a bank card number and cardholder name, prefilled from saved
 * preferences, and then confirm and store them. initView loads any saved number and name. The
 * number is shown in groups of four, and a SpaceTextWatcher keeps that grouping while the user
 * types. The confirm button strips the spaces, checks for digits only and a minimum length of 15,
 * requires a name, and then opens a confirmation dialog. Only the dialog's positive button reaches
 * saveBankCardInfo, which rechecks the number against a 15–19 digit range, stores the number and
 * name, returns result code 200 and closes the screen.
 */
package com.galtaren.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.liudaixintongxun.contact.R;
import com.galtaren.base.BaseActivity;
import com.galtaren.dialog.GravityDialog;
import com.galtaren.listener.SpaceTextWatcher;
import com.galtaren.util.StringUtil;
import com.galtaren.util.ToastUtil;
import com.galtaren.util.XTHPreferenceUtils;
import com.galtaren.view.SwipeBackLayout;

public class BankCardVerifyActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = BankCardVerifyActivity.class.getSimpleName();
    private EditText mEtBankCard;
    private EditText mEtBankCardName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_verify);
        new SwipeBackLayout(this, null).attachToActivity(this);
        // On KitKat and older, the status bar placeholder view from the layout is hidden.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            View stateBar = findViewById(R.id.ll_state_bar);
            stateBar.setVisibility(View.GONE);
        }
        initView();

    }

    private void initView() {
        RelativeLayout rlBack = findViewById(R.id.rl_bank_card_back);
        rlBack.setOnClickListener(this);
        mEtBankCard = findViewById(R.id.et_bank_card);
        SpaceTextWatcher spaceTextWatcher = new SpaceTextWatcher(mEtBankCard);
        mEtBankCard.addTextChangedListener(spaceTextWatcher);
        // A stored value of zero is treated as no saved card, so the field stays empty. The number
        // is kept as a long and printed as unsigned, so a 19-digit value above the signed maximum
        // still shows correctly.
        Long bankCardNumber = XTHPreferenceUtils.getInstance().getBankCardNumber();
        Log.d(TAG, "initView: bankCardNumber-"+bankCardNumber);
        if (bankCardNumber != 0) {
            String cardNum = StringUtil.bankCardNumAddDivision(Long.toUnsignedString(bankCardNumber));//按4位分组显示银行卡号
            mEtBankCard.setText(cardNum);
            // Puts the cursor after the last grouped digit so the user can keep editing at the
            // end.
            mEtBankCard.setSelection(cardNum.length());
        }
        mEtBankCardName = findViewById(R.id.et_bank_card_name);
        String bankCardName = XTHPreferenceUtils.getInstance().getBankCardName();
        Log.d(TAG, "initView: bankCardName-"+bankCardName);
        if (!TextUtils.isEmpty(bankCardName)) {
            mEtBankCardName.setText(bankCardName);
        }
        Button confirm = findViewById(R.id.btn_confirm);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                String bankCardNum = mEtBankCard.getText().toString();
                if (!TextUtils.isEmpty(bankCardNum)) {
                    // The watcher adds spaces for display only, so they are removed before
                    // checking. For example, "6222 0212 3456 7890" becomes 16 digits.
                    bankCardNum = bankCardNum.replaceAll(" ", "");
                }
                Log.d(TAG, "saveBankCardInfo: lenght-" + bankCardNum.length());
                String name = StringUtil.removeSymbol(mEtBankCardName.getText().toString());
                // An empty field passes isDigitsOnly but fails the length check. Only the lower
                // bound is checked here; the 19-digit upper bound is checked in saveBankCardInfo
                // after the user confirms.
                if (!TextUtils.isDigitsOnly(bankCardNum) || bankCardNum.length() < 15) {
                    ToastUtil.showToast(this,"请检查银行卡号码格式是否有误!");
                } else {
                    if(TextUtils.isEmpty(name)) {
                        ToastUtil.showToast(this,"请填写姓名!");
                        return;
                    } else {
                        wathdrawalDialog(name,bankCardNum);
                    }
                }
                break;
            case R.id.rl_bank_card_back:
                finish();
                break;
        }
    }

    private void wathdrawalDialog(final String name,final String bankCardNum) {
        View dialogView = getLayoutInflater().inflate(R.layout.wallet_withdrawal_dialog_layout, null);
        final GravityDialog dialog = new GravityDialog(BankCardVerifyActivity.this, dialogView, R.style.dialog, Gravity.CENTER, -0.11f, 0);
        TextView title = (TextView) dialogView.findViewById(R.id.tv_withdrawal_title);
        title.getPaint().setFakeBoldText(true);
        title.setText("请确认信息");
        RelativeLayout rl_money = dialogView.findViewById(R.id.rl_moeny);
        // The withdrawal dialog layout also has an amount row, which is hidden because only the
        // name and card number are confirmed here.
        rl_money.setVisibility(View.GONE);
        TextView tvName = dialogView.findViewById(R.id.tv_name);
        tvName.setText(name);
        TextView tvCardNumber = dialogView.findViewById(R.id.tv_card_number);
        tvCardNumber.setText(StringUtil.bankCardNumAddDivision(bankCardNum));
        // 取消
        Button negativeButton = (Button) dialogView.findViewById(R.id.negativeButton);
        negativeButton.getPaint().setFakeBoldText(true);
        negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 确定
        Button positiveButton = (Button) dialogView.findViewById(R.id.positiveButton);
        positiveButton.getPaint().setFakeBoldText(true);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBankCardInfo(name, bankCardNum.replaceAll(" ", ""),dialog);
            }
        });
        // With touch-outside and back cancelling both turned off, the dialog closes only through
        // its two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.create();
        dialog.show();
    }

    private void saveBankCardInfo(String nama, String bankCardNum, GravityDialog dialog) {
        Log.d(TAG, "saveBankCardInfo: cardNum length-" + bankCardNum.length());
        int lenght = bankCardNum.length();
        // The 19-digit cap keeps the value inside the unsigned 64-bit range, so parseUnsignedLong
        // cannot overflow. The largest 19-digit number, 9999999999999999999, is below
        // 18446744073709551615.
        if (!TextUtils.isDigitsOnly(bankCardNum) || lenght < 15 || lenght > 19) {
            dialog.dismiss();
            ToastUtil.showToast(this,"请检查银行卡号码格式是否有误!");
        } else {
            //保存银行卡信息
            XTHPreferenceUtils.getInstance().setBankCardNumber(Long.parseUnsignedLong(bankCardNum));
            // onClick already requires a name, so this is a second check. Every branch dismisses
            // the dialog before it shows a toast or finishes.
            if(!TextUtils.isEmpty(nama)) {
                XTHPreferenceUtils.getInstance().setBankCardName(nama);
                dialog.dismiss();
                // Result code 200 tells the calling screen that the card details were saved. The
                // intent carries no extras.
                setResult(200, new Intent(BankCardVerifyActivity.this, WalletWithdrawalActivity.class));
                finish();
            } else {
                dialog.dismiss();
                ToastUtil.showToast(this,"请填写姓名!");
            }
        }
    }

}
