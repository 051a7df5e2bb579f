/*
 * Opens the announce's url in the H5 module through activity.getActivity(). The announce is fixed
 * at construction, so a newer announce needs a new listener.
 */
package com.baidu.wallet.transfer;

import android.view.View;

import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.transfer.datamodel.Announce;

/**
 * 点公告横幅打开公告的页面。
 */
class BannerClickListener implements View.OnClickListener {

    private final TransferBaseActivity activity;
    private final Announce announce;

    BannerClickListener(TransferBaseActivity activity, Announce announce) {
        this.activity = activity;
        this.announce = announce;
    }

    @Override
    public void onClick(View v) {
        BaiduWalletDelegate.getInstance().openH5Module(activity.getActivity(), announce.url, false);
    }
}
