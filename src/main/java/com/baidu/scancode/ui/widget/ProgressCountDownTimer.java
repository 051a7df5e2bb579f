/*
 * Countdown driven for a ShapeProgressBar that reads the bar's progressRefreshListener when it
 * ends.
 */
package com.baidu.scancode.ui.widget;

import android.os.CountDownTimer;

/**
 * 付款码刷新环的倒计时：每一跳把进度设为剩余时间的百分比，走完时通知刷新。
 */
class ProgressCountDownTimer extends CountDownTimer {

    private final ShapeProgressBar bar;
    private final long total;

    ProgressCountDownTimer(ShapeProgressBar bar, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.bar = bar;
        this.total = millisInFuture;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Multiplying before dividing keeps long precision, so 15,000 ms left of 30,000 gives 50.
        bar.setProgress((int) (millisUntilFinished * 100 / total));
    }

    @Override
    public void onFinish() {
        // CountDownTimer does not tick at zero, so onFinish sets 0 itself before notifying.
        bar.setProgress(0);
        if (bar.progressRefreshListener != null) {
            bar.progressRefreshListener.onRefresh();
        }
    }
}
