/*
 * Count-down for the SMS page's get-code link: each tick rewrites the link text with the whole
 * seconds left, and the end calls the page's stopCountDown.
 */
package com.baidu.paysdk.ui;

import android.os.CountDownTimer;

import com.baidu.wallet.core.utils.ResUtils;

/**
 * The wait before the SMS page may ask for another code: the link shows the seconds left.
 */
class SmsCountDownTimer extends CountDownTimer {

    private final PwdPaySmsActivity activity;

    SmsCountDownTimer(PwdPaySmsActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Whole seconds come from integer division, so 59999 ms shows 59; the format string takes
        // that number as its one argument.
        activity.getSmsCodeView.setText(String.format(ResUtils.getString(activity, "ebpay_wait_to_vcode"),
                String.valueOf(millisUntilFinished / 1000)));
    }

    @Override
    public void onFinish() {
        activity.stopCountDown();
    }
}
