/*
 * Dismisses the overlay-permission dialog first, then asks the activity to request the permission,
 * so the dialog is not left open behind the request.
 */
package com.baidu.wallet.hce.ui;

import android.view.View;

/**
 * 悬浮窗权限提示的“去开启”：打开系统的权限页。
 */
class OpenAlertWindowClickListener implements View.OnClickListener {

    private final HCEPayMainActivity activity;

    OpenAlertWindowClickListener(HCEPayMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog(HCEPayMainActivity.DIALOG_PROMPT_DEVICE_OPEN_ALERT_WIN);
        activity.requestOverlayPermission();
    }
}
