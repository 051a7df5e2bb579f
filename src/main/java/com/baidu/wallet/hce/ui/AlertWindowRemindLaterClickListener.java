/*
 * Only dismisses the home page's overlay-permission dialog; no permission is requested.
 */
package com.baidu.wallet.hce.ui;

import android.view.View;

/**
 * 悬浮窗权限提示的“稍后提醒”：关掉提示。
 */
class AlertWindowRemindLaterClickListener implements View.OnClickListener {

    private final HCEPayMainActivity activity;

    AlertWindowRemindLaterClickListener(HCEPayMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog(HCEPayMainActivity.DIALOG_PROMPT_DEVICE_OPEN_ALERT_WIN);
    }
}
