/*
 * Forwards an alpha value straight to View.setAlpha through one static call.
 */
package com.baidu.wallet.core.utils.support;

import android.view.View;

/**
 * 视图属性的小工具。
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
