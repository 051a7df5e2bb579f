/*
 * Static helpers that set the window transition an activity plays. Start and finish both use the
 * platform fade, and each call has to follow startActivity or finish directly, because
 * overridePendingTransition only affects the transition that comes next.
 */
package com.baidu.wallet.core.utils;

import android.app.Activity;

/**
 * 页面切换动画。
 */
public final class BaiduWalletUtils {

    private BaiduWalletUtils() {
    }

    public static void startActivityAnim(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void finishActivityAnim(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void overridePendingTransitionNoAnim(Activity activity) {
        // Zero for both the enter and exit animation turns the transition off.
        activity.overridePendingTransition(0, 0);
    }
}
