/*
 * Sets the held view back to clickable when run. The activity argument is not stored.
 */
package com.baidu.wallet.transfer;

import android.view.View;

/**
 * 短暂锁定后恢复按钮可点。
 */
class ViewUnlockRunnable implements Runnable {

    private final View view;

    ViewUnlockRunnable(TransferBaseActivity activity, View view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setClickable(true);
    }
}
