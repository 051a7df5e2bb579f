/*
 * Converts between dp and pixels using the screen density.
 */
package com.baidu.wallet.base.iddetect.util;

import android.content.Context;

import com.baidu.wallet.core.utils.DisplayUtils;

/**
 * dp 与像素互换。
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dip2px(Context context, float dip) {
        // The conversion itself is done by DisplayUtils.
        return DisplayUtils.dip2px(context, dip);
    }

    public static int px2dip(Context context, float px) {
        // Divides by the density and adds 0.5 before truncating, so the result is rounded. At
        // density 3.0, 44 px gives 14.67 + 0.5 = 15.17, which becomes 15 dp, and 43 px gives
        // 14.83, which becomes 14.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
