/*
 * Reuses the status page and overrides only the button.
 */
package com.baidu.wallet.rnauth.ui;

import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.rnauth.RNAuthFlow;

/**
 * 认证完成的结果页：标题、说明与按钮文字（btn_msg）来自 RNAuthController，按下即认证成功。
 */
public class RNAuthResultActivity extends RNAuthingActivity {

    @Override
    protected String buttonText() {
        String text = getIntent().getStringExtra("btn_msg");
        // If the btn_msg extra is missing, the local done text is used instead.
        return text != null ? text : ResUtils.getString(this, "wallet_rnauth_done");
    }

    @Override
    protected void onButton() {
        RNAuthFlow.onAuthSuccess();
    }
}
