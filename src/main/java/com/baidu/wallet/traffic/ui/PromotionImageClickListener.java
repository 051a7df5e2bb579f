/*
 * Opens the promotion's url through the wallet delegate on each tap. The promotion is fixed at
 * construction, while the activity is read from the fragment each time. The class is left open so
 * the text variant can reuse it.
 */
package com.baidu.wallet.traffic.ui;

import android.view.View;

import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.fastpay.datamodel.GetTrafficFaceResponse;

/**
 * 点活动图片：打开活动页。
 */
class PromotionImageClickListener implements View.OnClickListener {

    private final TrafficFragment fragment;
    private final GetTrafficFaceResponse.ContentDto promotion;

    PromotionImageClickListener(TrafficFragment fragment, GetTrafficFaceResponse.ContentDto promotion) {
        this.fragment = fragment;
        this.promotion = promotion;
    }

    @Override
    public void onClick(View v) {
        BaiduWalletDelegate.getInstance().openH5Module(fragment.getActivity(), promotion.url, true);
    }
}
