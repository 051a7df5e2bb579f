package com.baidu.wallet.paysdk;

import android.app.Activity;
import android.content.Context;

import com.baidu.wallet.core.plugins.pluginfake.PluginFakeActivity;
import com.baidu.wallet.core.utils.LogUtil;

/**
 * 支付结果回调管理。
 */
public final class PayCallBackManager {

    private static final String TAG = "PayCallBackManager";

    private PayCallBackManager() {
    }

    /**
     * The user gave up paying: the screen that asked is closed.
     */
    public static void callBackClientCancel(Context context, String from) {
        LogUtil.d(TAG, "callBackClientCancel from " + from);
        if (context instanceof PluginFakeActivity) {
            ((PluginFakeActivity) context).finish();
        } else if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
