/*
 * A merchant portrait view that adds nothing to NetImageView.
 */
package com.baidu.apollon.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.wallet.base.widget.NetImageView;

/**
 * 商户头像：按网址取来的图。
 */
public class CirclePortraitView extends NetImageView {

    /**
     * Only the layout-inflation constructor exists.
     */
    public CirclePortraitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
