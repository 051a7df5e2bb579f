/*
 * Opens the banner's page using the loaded quota response.
 */
package com.baidu.balance;

import android.view.View;

import com.baidu.wallet.api.BaiduWallet;

/**
 * The withdraw banner opens its page.
 */
final class BannerClickListener implements View.OnClickListener {

    private final WithdrawBalanceToBankActivity activity;

    BannerClickListener(WithdrawBalanceToBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // quotaResponse must already be loaded when the banner is tapped, because its banner_url
        // is read here.
        BaiduWallet.getInstance().startPage(activity.getActivity(), activity.quotaResponse.banner_url);
    }
}
