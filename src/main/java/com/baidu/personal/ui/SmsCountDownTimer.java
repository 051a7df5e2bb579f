/*
 * Drives the get-code button during the resend wait. Each tick writes the seconds left in front of
 * the resend text. Finishing restores the label and enables the button.
 */
package com.baidu.personal.ui;

import android.os.CountDownTimer;

import com.baidu.wallet.core.utils.ResUtils;

/**
 * The wait before the SMS code may be sent again, counted on the get-code button.
 */
final class SmsCountDownTimer extends CountDownTimer {

    private final TransferRecvSmsActivity activity;

    SmsCountDownTimer(TransferRecvSmsActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division floors, so 59,800 ms left shows as 59.
        activity.getCodeButton.setText(millisUntilFinished / 1000 + ResUtils.getString(activity, "ebpay_safe_resend"));
    }

    @Override
    public void onFinish() {
        activity.getCodeButton.setText(ResUtils.getString(activity, "ebpay_get_sms_code"));
        activity.getCodeButton.setEnabled(true);
    }
}
