/*
 * Re-enables taps on payLayout when run.
 */
package com.baidu.balance;

/**
 * The withdraw button takes taps again.
 */
final class PayLayoutEnableRunnable implements Runnable {

    private final WithdrawPwdCheckActivity activity;

    PayLayoutEnableRunnable(WithdrawPwdCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // This touches a view, so it must run on the UI thread.
        activity.payLayout.setClickable(true);
    }
}
