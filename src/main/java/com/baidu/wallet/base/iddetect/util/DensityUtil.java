package com.baidu.wallet.base.iddetect.util;

import android.content.Context;

/**
 * dp 与像素互换。
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
