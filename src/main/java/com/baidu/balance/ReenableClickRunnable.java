/*
 * Re-enables taps on withdrawButton when run.
 */
package com.baidu.balance;

/**
 * The withdraw button takes taps again.
 */
final class ReenableClickRunnable implements Runnable {

    private final WithdrawBalanceToBankActivity activity;

    ReenableClickRunnable(WithdrawBalanceToBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // This touches a view, so it must run on the UI thread.
        activity.withdrawButton.setClickable(true);
    }
}
