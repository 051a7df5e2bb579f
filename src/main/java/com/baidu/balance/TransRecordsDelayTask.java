/*
 * Hides the received-money tip on the balance page.
 */
package com.baidu.balance;

import android.view.View;

/**
 * Once the records are open, the tip on money received has been seen and hides.
 */
final class TransRecordsDelayTask implements Runnable {

    private final WalletBalanceActivity activity;

    TransRecordsDelayTask(WalletBalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // INVISIBLE keeps the tip's space in the layout, so the views around it do not shift.
        activity.chargeTipText.setVisibility(View.INVISIBLE);
    }
}
