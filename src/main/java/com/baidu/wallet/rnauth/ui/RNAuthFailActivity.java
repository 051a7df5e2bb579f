/*
 * Reuses the status page and replaces only the button text and its action.
 */
package com.baidu.wallet.rnauth.ui;

import android.content.Intent;

import com.baidu.wallet.core.utils.ResUtils;

/**
 * 认证未通过：显示原因，可重新认证。auth_state 未过公安信息验证（1、2）时重做这一步，否则重新提交人工审核。
 */
public class RNAuthFailActivity extends RNAuthingActivity {

    @Override
    protected String buttonText() {
        return ResUtils.getString(this, "wallet_rnauth_retry");
    }

    @Override
    protected void onButton() {
        // An auth_state of 4 retries manual review; 1, 2, or a missing extra (read as 0) redoes
        // the identity check.
        startActivity(new Intent(this, getIntent().getIntExtra("auth_state", 0) > 2
                ? RNAuthManualAuthActivity.class : RNAuthPublicSecurityActivity.class));
        finishWithoutAnim();
    }
}
