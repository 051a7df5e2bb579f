/*
 * A plain FrameLayout with only the attribute constructor, so it can be inflated from layout XML
 * but not built with a Context alone.
 */
package com.baidu.wallet.paysdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 半屏页面的容器：放在屏幕下半部分，内容由页面加入。
 */
public class HalfScreenContainerLayout extends FrameLayout {

    public HalfScreenContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
