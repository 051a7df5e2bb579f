/*
 * Finishes the activity on every dismissal of the dialog this listener is attached to, whatever
 * caused it.
 */
package com.baidu.wallet.transfer;

import android.content.DialogInterface;

/**
 * 暂停服务公告关闭后，转账页面也关闭。
 */
class AnnounceDismissListener implements DialogInterface.OnDismissListener {

    private final TransferBaseActivity activity;

    AnnounceDismissListener(TransferBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
