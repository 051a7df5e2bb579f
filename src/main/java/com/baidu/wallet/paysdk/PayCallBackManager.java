/*
 * Keeps one pending client callback, for a payment or for a card bind, in static fields shared by
 * the whole pay SDK. setClientCallBack registers it when a flow starts. callBackClient ends the
 * flow: it finishes the pay SDK's activities, clears their request cache, clears the stored
 * callbacks and then reports the code to the one that was waiting. Only one flow can be waiting at
 * a time, since a new registration replaces the old one.
 */
package com.baidu.wallet.paysdk;

import android.app.Activity;
import android.content.Context;

import com.baidu.android.pay.PayCallBack;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.plugins.pluginfake.PluginFakeActivity;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.paysdk.api.BaiduPay;

/**
 * 支付结果回调管理：持有发起支付或绑卡的业务方回调，流程结束时关闭支付 SDK 的页面并回调一次。
 */
public final class PayCallBackManager {

    private static final String TAG = "PayCallBackManager";

    /**
     * Static, so these live for the whole process until callBackClient clears them.
     */
    private static PayCallBack payCallBack;
    private static BaiduPay.IBindCardCallback bindCardCallback;

    private PayCallBackManager() {
    }

    /**
     * The client waiting for the flow that starts now: a payment or a card bind.
     */
    public static void setClientCallBack(PayCallBack payBack, BaiduPay.IBindCardCallback bindBack) {
        payCallBack = payBack;
        bindCardCallback = bindBack;
    }

    /**
     * The user gave up paying: the screen that asked is closed and the client told.
     */
    public static void callBackClientCancel(Context context, String from) {
        LogUtil.d(TAG, "callBackClientCancel from " + from);
        // PluginFakeActivity is checked before plain Activity, so its own finish is the one
        // called.
        if (context instanceof PluginFakeActivity) {
            ((PluginFakeActivity) context).finish();
        } else if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        callBackClientCancel();
    }

    public static void callBackClientCancel() {
        // 2 is the cancelled code.
        callBackClient(2, "");
    }

    /**
     * Ends the flow: closes the pay SDK's screens, drops its requests and tells the client once.
     * A payment gets the code as it is (0 paid, 1 processing, 2 cancelled); a bind succeeds on 0.
     */
    public static void callBackClient(int code, String desc) {
        for (Activity activity : BaseActivity.getPaySdkActivities()) {
            activity.finish();
        }
        BeanRequestCache.getInstance().clearPaySdkRequestCache();
        // The callbacks are copied out and cleared before either one is called. That way a second
        // callBackClient finds nothing and does not report twice, and a callback that starts a new
        // flow keeps its own registration.
        PayCallBack payBack = payCallBack;
        BaiduPay.IBindCardCallback bindBack = bindCardCallback;
        setClientCallBack(null, null);
        // When both callbacks are set, only the payment one is told.
        if (payBack != null) {
            payBack.onPayResult(code, desc);
        } else if (bindBack != null && code == 0) {
            bindBack.onChangeSucceed(desc);
        } else if (bindBack != null) {
            bindBack.onChangeFailed(desc);
        }
    }
}
