package com.baidu.wallet.paysdk.api;

import android.content.Context;

import com.baidu.android.pay.PayCallBack;
import com.baidu.wallet.base.controllers.PayController;

import java.util.Map;

/**
 * 支付 SDK 的入口：支付一笔订单、绑定一张银行卡。
 */
public final class BaiduPay {

    private static BaiduPay instance;

    /**
     * The outcome of a card bind.
     */
    public interface IBindCardCallback {
        void onChangeSucceed(String msg);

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

    /**
     * Pays the order that orderInfo (its pay URL or order string) names. extra carries userType,
     * tokenValue, pay_from and, for a balance charge, pay_amount in fen.
     */
    public void doPay(Context context, String orderInfo, PayCallBack callBack, Map<String, String> extra) {
        PayController.getInstance().doPay(context, orderInfo, callBack, extra);
    }

    public void doBindCard(Context context, IBindCardCallback callBack) {
        PayController.getInstance().doBindCard(context, callBack);
    }
}
