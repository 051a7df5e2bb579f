package com.baidu.wallet.home;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.wallet.home.storage.HomePreferences;

/**
 * Closes the pay-code section's banner (the close button's tag) and keeps it closed.
 */
class PaycodeBannerCloseListener implements View.OnClickListener {

    PaycodeBannerCloseListener(WalletHomeActivityVip.PaycodeSection section) {
    }

    @Override
    public void onClick(View v) {
        View banner = (View) v.getTag();
        ((ViewGroup) banner.getParent()).removeView(banner);
        HomePreferences.saveBannerState(v.getContext(), 1, 1);
    }
}
