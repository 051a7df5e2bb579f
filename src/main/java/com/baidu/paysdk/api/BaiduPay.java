/*
 * A lazily created singleton that forwards pay and bind-card calls to the wallet's own BaiduPay
 * singleton. doPay passes its arguments through unchanged. doBindCard wraps the caller's
 * IBindCardCallback, so the newer success callback, which carries a message, is narrowed to one
 * without a message.
 */
package com.baidu.paysdk.api;

import android.content.Context;

import com.baidu.android.pay.PayCallBack;

import java.util.Map;

/**
 * The older entry to the pay SDK, kept for its own bind callback; it hands on to
 * com.baidu.wallet.paysdk.api.BaiduPay.
 */
public final class BaiduPay {

    private static BaiduPay instance;

    /**
     * The outcome of a card bind, without the server's message on success.
     */
    public interface IBindCardCallback {
        void onChangeSucceed();

        /**
         * msg is passed through exactly as the wallet's failure callback delivers it.
         */
        void onChangeFailed(String msg);
    }

    private BaiduPay() {
    }

    public static synchronized BaiduPay getInstance() {
        if (instance == null) {
            instance = new BaiduPay();
        }
        return instance;
    }

    public void doPay(Context context, String orderInfo, PayCallBack callBack, Map<String, String> extra) {
        com.baidu.wallet.paysdk.api.BaiduPay.getInstance().doPay(context, orderInfo, callBack, extra);
    }

    /**
     * callBack must not be null, because the wrapper calls it without a check on either outcome.
     */
    public void doBindCard(Context context, final IBindCardCallback callBack) {
        com.baidu.wallet.paysdk.api.BaiduPay.getInstance().doBindCard(context,
                new com.baidu.wallet.paysdk.api.BaiduPay.IBindCardCallback() {
                    @Override
                    public void onChangeSucceed(String msg) {
                        callBack.onChangeSucceed();
                    }

                    @Override
                    public void onChangeFailed(String msg) {
                        callBack.onChangeFailed(msg);
                    }
                });
    }
}
