/*
 * A lazily created singleton that hands payment and card binding on to PayController. It also
 * holds two callbacks in instance fields for as long as the process keeps the singleton: one for
 * the real-name flow and one for the pay code. bindCard adds a default callback for Auth binds, so
 * the result of the bind carries the real-name flow forward.
 */
package com.baidu.wallet.paysdk.api;

import android.content.Context;
import android.os.Bundle;

import com.baidu.android.pay.PayCallBack;
import com.baidu.android.pay.ScanCodeCallBack;
import com.baidu.wallet.base.controllers.PayController;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.rnauth.RNAuthCallBack;
import com.baidu.wallet.rnauth.RNAuthFlow;
import com.baidu.wallet.rnauth.controller.RNAuthController;

import java.util.Map;

/**
 * 支付 SDK 的入口：支付一笔订单、绑定一张银行卡；并持有实名认证流程的调用方回调。
 */
public final class BaiduPay {

    /**
     * Created on the first getInstance call and kept from then on.
     */
    private static BaiduPay instance;

    private RNAuthCallBack rnAuthBack;

    private ScanCodeCallBack scanCallback;

    /**
     * The outcome of a card bind.
     */
    public interface IBindCardCallback {
        void onChangeSucceed(String msg);

        void onChangeFailed(String msg);
    }

    private BaiduPay() {
    }

    /**
     * The method is synchronized so that two threads calling it for the first time cannot create
     * two instances.
     */
    public static synchronized BaiduPay getInstance() {
        if (instance == null) {
            instance = new BaiduPay();
        }
        return instance;
    }

    /**
     * Pays the order that orderInfo (its pay URL or order string) names. extra carries userType,
     * tokenValue, pay_from and, for a balance charge, pay_amount in fen.
     */
    public void doPay(Context context, String orderInfo, PayCallBack callBack, Map<String, String> extra) {
        // Everything is handed on, the order string and extra map included, without any check made
        // here.
        PayController.getInstance().doPay(context, orderInfo, callBack, extra);
    }

    public void doBindCard(Context context, IBindCardCallback callBack) {
        PayController.getInstance().doBindCard(context, callBack);
    }

    /**
     * Binds a card through doBindCard's flow, which opens as its own first page (what the extras'
     * bind_is_first asks) and lets a user without a password set one. Without a callback, an Auth
     * bind is a step of the real-name flow started from context: a bound card takes that flow on to
     * its manual step or its result, a failed bind ends it as cancelled. The request code, order,
     * password check and password are what a caller inside a payment would hand on; the only caller,
     * the real-name flow, passes none of them.
     */
    public void bindCard(final Context context, IBindCardCallback callBack, BeanRequestCache.BindCategory category,
                         int requestCode, String spNo, String orderNo, Bundle extras, String pwdFrom,
                         boolean checkPwd, String pwd) {
        // The default is only put in place when there is no callback and the category is Auth. Any
        // other category without a callback reaches doBindCard with null.
        if (callBack == null && category == BeanRequestCache.BindCategory.Auth) {
            callBack = new IBindCardCallback() {
                @Override
                public void onChangeSucceed(String msg) {
                    // The context must be a BaseActivity here, or this cast fails once the bind
                    // succeeds.
                    RNAuthController.getInstance().routeToManualAuth((BaseActivity) context, false);
                }

                @Override
                public void onChangeFailed(String msg) {
                    RNAuthFlow.onAuthQuit(context);
                }
            };
        }
        // The request code, order, password and extras are not used from this point on.
        doBindCard(context, callBack);
    }

    /**
     * The caller waiting for the real-name flow now running (set as the flow starts).
     */
    public void setRNAuthBack(RNAuthCallBack callBack) {
        // The callback stays held until clearRNAuthBack or the next set, because the singleton
        // keeps it.
        rnAuthBack = callBack;
    }

    public RNAuthCallBack getRNAuthBack() {
        return rnAuthBack;
    }

    public void clearRNAuthBack() {
        rnAuthBack = null;
    }

    /**
     * The caller of the pay code, told when it closes without showing a code.
     */
    public void setScanCallback(ScanCodeCallBack callBack) {
        // Replaces any earlier callback; nothing in this class clears it.
        scanCallback = callBack;
    }

    public ScanCodeCallBack getScanCallback() {
        return scanCallback;
    }
}
