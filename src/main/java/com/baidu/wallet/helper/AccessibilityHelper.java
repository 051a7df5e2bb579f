/*
 * Static helper that sets the text screen readers announce for a view, as its content description.
 */
package com.baidu.wallet.helper;

import android.view.View;

/**
 * 读屏用的说明文字。
 */
public final class AccessibilityHelper {

    private AccessibilityHelper() {
    }

    public static void setDescription(View view, String description) {
        view.setContentDescription(description);
    }
}
