/*
 * Ends the authentication flow in one of three ways (quit, passed or fully succeeded), each
 * following the same sequence: clear cached pay-SDK requests and the stored auth response, report
 * a result to the registered RNAuthCallBack once and then drop it, close the flow's activities,
 * and post an onPayAuthFinish event. Quitting also logs a statistics event first, and only the
 * passed path marks the controller as holding a pending result.
 */
package com.baidu.wallet.rnauth;

import android.content.Context;

import com.baidu.wallet.core.eventbus.EventBus;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.rnauth.controller.RNAuthController;
import com.baidu.wallet.rnauth.state.RNAuthInfoManager;

public class RNAuthFlow {

    /**
     * 退出实名认证流程
     */
    public static void exitAuth() {
        BaseActivity.exitAuthFlow();
    }

    /**
     * payAuth finish 信号
     */
    public static void postPayAuthFinish() {
        EventBus.Event e = EventBus.getInstance().new Event("onPayAuthFinish", null);
        EventBus.getInstance().post(e);
    }

    /**
     * 取消实名流程
     */
    public static void onAuthQuit(Context ctx) {
        PayStatisticsUtil.onEvent("#Certification_Quit");
        clearRequestCaches();
        // Quit reports code 2 while the other two paths report 0; clearing the callback right
        // after the call means a second exit notifies nobody.
        RNAuthCallBack callBack = BaiduPay.getInstance().getRNAuthBack();
        if (callBack != null) {
            callBack.onRNAuthResult(2, "实名认证取消");
            BaiduPay.getInstance().clearRNAuthBack();
        }
        exitAuth();

        // Posted even when no callback was registered, so listeners learn the flow ended either
        // way.
        postPayAuthFinish();
    }

    /**
     * 认证通过，并标记有待处理的结果
     */
    public static void onAuthPassed() {
        clearRequestCaches();
        RNAuthCallBack callBack = BaiduPay.getInstance().getRNAuthBack();
        if (callBack != null) {
            // Set before the callback fires, so code running inside onRNAuthResult already sees
            // the pending flag.
            RNAuthController.getInstance().setPendingResult(true);
            callBack.onRNAuthResult(0, "认证成功");
            BaiduPay.getInstance().clearRNAuthBack();
        }
        exitAuth();

        postPayAuthFinish();
    }

    /**
     * 实名认证完全成功
     */
    public static void onAuthSuccess() {
        clearRequestCaches();
        RNAuthCallBack callBack = BaiduPay.getInstance().getRNAuthBack();
        if (callBack != null) {
            callBack.onRNAuthResult(0, "实名认证成功");
            BaiduPay.getInstance().clearRNAuthBack();
        }
        exitAuth();

        postPayAuthFinish();
    }

    /**
     * 清除请求缓存和实名认证信息
     */
    private static void clearRequestCaches() {
        BeanRequestCache.getInstance().clearPaySdkRequestCache();
        RNAuthInfoManager.getInstance().clearResponse();
    }
}
