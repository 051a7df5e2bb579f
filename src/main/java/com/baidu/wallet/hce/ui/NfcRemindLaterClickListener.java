/*
 * Only dismisses the home page's NFC-off dialog; the NFC settings are not opened.
 */
package com.baidu.wallet.hce.ui;

import android.view.View;

/**
 * NFC 未开提示的“稍后提醒”：关掉提示。
 */
class NfcRemindLaterClickListener implements View.OnClickListener {

    private final HCEPayMainActivity activity;

    NfcRemindLaterClickListener(HCEPayMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog(HCEPayMainActivity.DIALOG_PROMPT_DEVICE_OPEN_NFC);
    }
}
