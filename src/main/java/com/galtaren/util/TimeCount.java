/*
 * Counts down on a button: each tick disables it and shows the remaining seconds, and onFinish
 * restores the text captured when the timer was built.
 */
package com.galtaren.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复原来的文字并可再次点击。
 */
public class TimeCount extends CountDownTimer {
    private final Button mButton;
    /** 按钮原来的文字，如“获取验证码” */
    private final CharSequence mText;

    public TimeCount(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        mButton = button;
        mText = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setEnabled(false);
        // Adding 999 rounds up, so 59001 ms shows "60s" and 1 ms shows "1s" rather than "0s".
        mButton.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        mButton.setText(mText);
        mButton.setEnabled(true);
    }
}
