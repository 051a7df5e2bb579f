/*
 * Click handler for the prompt shown while NFC is off. It first closes that prompt on the owning
 * activity, then opens the system NFC settings screen.
 */
package com.baidu.wallet.hce.ui;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * NFC 未开提示的“去开启”：打开系统的 NFC 设置。
 */
class OpenNfcClickListener implements View.OnClickListener {

    private final HCEPayMainActivity activity;

    OpenNfcClickListener(HCEPayMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog(HCEPayMainActivity.DIALOG_PROMPT_DEVICE_OPEN_NFC);
        activity.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
    }
}
