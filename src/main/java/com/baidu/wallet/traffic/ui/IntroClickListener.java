/*
 * Reads faceResponse from the fragment at tap time, so it always uses the latest plan response.
 * Taps made before any response arrives, or while introUrl is empty, do nothing.
 */
package com.baidu.wallet.traffic.ui;

import android.text.TextUtils;
import android.view.View;

import com.baidu.wallet.api.BaiduWalletDelegate;

/**
 * 标题栏的“流量说明”：打开服务器给的说明页。
 */
final class IntroClickListener implements View.OnClickListener {

    private final TrafficFragment fragment;

    IntroClickListener(TrafficFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.faceResponse != null && !TextUtils.isEmpty(fragment.faceResponse.introUrl)) {
            BaiduWalletDelegate.getInstance().openH5Module(fragment.getActivity(), fragment.faceResponse.introUrl, true);
        }
    }
}
