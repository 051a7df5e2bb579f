/*
 * Opens the pay-code help page in the wallet web view when tapped. The page address is built from
 * the HTTPS host that the debug configuration returns, so it follows whatever host that setting
 * gives.
 */
package com.baidu.wallet.scancode.ui;

import android.content.Intent;
import android.view.View;

import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.paysdk.ui.WebViewActivity;

/**
 * 标题栏的“使用说明”：打开付款码的帮助页。
 */
class UserHelpClickListener implements View.OnClickListener {

    private final ShowCodeActivity activity;

    UserHelpClickListener(ShowCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity.getActivity(), WebViewActivity.class)
                .putExtra("jump_url", DebugConfig.getInstance().getWalletHttpsHost() + "/scancode/help.html")
                .putExtra("webview_title", "scan_code_user_help"));
    }
}
