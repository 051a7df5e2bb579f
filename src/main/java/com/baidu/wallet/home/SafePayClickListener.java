/*
 * Click handler that starts the light-app browser activity from the VIP home, passing the page
 * address in the extra "jump_url".
 */
package com.baidu.wallet.home;

import android.content.Intent;
import android.view.View;

import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.paysdk.ui.LightappBrowseActivity;

/**
 * The title bar's "safe pay" button: opens the wallet's safe-pay page in the light-app browser.
 */
class SafePayClickListener implements View.OnClickListener {

    private final WalletHomeActivityVip home;

    SafePayClickListener(WalletHomeActivityVip home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        // The host is read from DebugConfig on each click, and a fixed safe-pay path is appended
        // to it.
        home.startActivity(new Intent(home.getActivity(), LightappBrowseActivity.class).putExtra("jump_url",
                DebugConfig.getInstance(home.getActivity()).getWalletHttpsHost() + "/content/mywallet/h5/safe_pay.html"));
    }
}
