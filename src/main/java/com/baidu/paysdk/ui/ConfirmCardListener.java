/*
 * Handles the confirm button of dialog 33 on the card number page. It closes that dialog first and
 * then branches on the page's failCode, so the next step starts with the dialog already gone.
 */
package com.baidu.paysdk.ui;

import android.view.View;

/**
 * The user stands by the refused number: a card needing a signing channel (100028) goes to the
 * channel list, any other is looked up again.
 */
class ConfirmCardListener implements View.OnClickListener {

    private final BindCardNoActivity activity;

    ConfirmCardListener(BindCardNoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog(33);
        if (activity.failCode == 100028) {
            activity.goToSignChannelList();
        } else {
            activity.queryCardInfo();
        }
    }
}
