/*
 * Only dismisses dialog 18 on SelectPayWayActivity; nothing is reported to the client, so the
 * payment stays open.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * Keeps paying: the abandon prompt closes.
 */
class AbandonPayCancelListener implements View.OnClickListener {

    private final SelectPayWayActivity activity;

    AbandonPayCancelListener(SelectPayWayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtils.safeDismissDialog(activity, 18);
    }
}
