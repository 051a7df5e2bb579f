package com.baidu.wallet.core.utils.support;

import android.view.View;

/**
 * 视图辅助。
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
