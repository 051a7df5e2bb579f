/*
 * Reuses the status page with a done button.
 */
package com.baidu.wallet.rnauth.ui;

import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.rnauth.RNAuthFlow;

/**
 * 证件审核已通过：确认后认证通过，调用方继续它的业务。
 */
public class RNAuthSuccessActivity extends RNAuthingActivity {

    @Override
    protected String buttonText() {
        return ResUtils.getString(this, "wallet_rnauth_done");
    }

    @Override
    protected void onButton() {
        // Reports through RNAuthFlow.onAuthPassed, unlike the result page, which calls
        // onAuthSuccess.
        RNAuthFlow.onAuthPassed();
    }
}
