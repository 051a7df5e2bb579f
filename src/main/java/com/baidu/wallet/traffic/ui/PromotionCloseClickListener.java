/*
 * Hides the promotion image and its close button, then zeroes every margin of the fragment's
 * mobileLayout, so the number bar moves up into the freed space.
 */
package com.baidu.wallet.traffic.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.wallet.base.widget.NetImageView;

/**
 * 关掉活动大图：图和关闭按钮收起，号码栏回到顶上。
 */
final class PromotionCloseClickListener implements View.OnClickListener {

    private final TrafficFragment fragment;
    private final ImageView close;
    private final NetImageView image;

    PromotionCloseClickListener(TrafficFragment fragment, ImageView close, NetImageView image) {
        this.fragment = fragment;
        this.close = close;
        this.image = image;
    }

    @Override
    public void onClick(View v) {
        image.setVisibility(View.GONE);
        close.setVisibility(View.GONE);
        // The cast requires mobileLayout to sit in a RelativeLayout, or it throws.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragment.mobileLayout.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        fragment.mobileLayout.setLayoutParams(params);
    }
}
