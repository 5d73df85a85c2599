/*
 * Counts down on a TextView in whole seconds and restores the resend text when time runs out. The
 * caller gives the total time and tick interval, then calls start().
 */
package com.dorsator.cxy.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown on the "resend SMS code" label: not clickable while it runs.
 */
public class TimeCount extends CountDownTimer {
    private TextView mTextView;

    public TimeCount(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        // Integer division shows whole seconds left, for example 59400 ms shows 59秒后重新发送.
        mTextView.setText(millisUntilFinished / 1000 + "秒后重新发送");
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新发送验证码");
        mTextView.setClickable(true);
    }
}
