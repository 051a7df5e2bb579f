/*
 * Runs phone top-ups through TopUpRequest, mapping its callbacks onto FastPayListener. queryMobile
 * fills the caller's location bean and sends it. execute builds a TopUpOrderBean for
 * "/fastpay/order", which is paid through the pay SDK once the order arrives. init must be called
 * first, because the order bean and the payment use its context.
 */
package com.baidu.wallet.fastpay.sdk;

import android.content.Context;

import com.baidu.wallet.fastpay.FastPayCallBackManager;
import com.baidu.wallet.fastpay.beans.FastPayBeanFactory;
import com.baidu.wallet.fastpay.beans.QueryLocationBean;
import com.baidu.wallet.fastpay.beans.TopUpOrderBean;

import java.util.Map;

/**
 * 话费充值：查号码的归属与面额，下单（面额、号码、售价）并经支付 SDK 付款。结果在主线程上交给监听者：查询以
 * 调用方给的请求 id 报告；下单以 execute 的 id 报告，子 id 0 为订单，1 为付款结果
 * （FastPayCallBackManager.PayStateModle）。错误的子 id 为 0。
 */
public final class FastPaySdk {

    public interface FastPayListener {
        void onFastPaySuccess(int actionId, int bizId, Object response);

        void onFastPayFail(int actionId, int bizId, FastPayError error);
    }

    /**
     * The server's error code and message (or the request's: -8 no connection, ...).
     */
    public static class FastPayError {
        public final int code;
        public final String msg;

        public FastPayError(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    private static FastPaySdk instance;

    /**
     * Set only by init; needed by execute and by the payment step.
     */
    private Context context;

    private FastPaySdk() {
    }

    public static synchronized FastPaySdk getInstance() {
        if (instance == null) {
            instance = new FastPaySdk();
        }
        return instance;
    }

    /**
     * context: the screen orders are paid from; debug and channel are the host's settings, which
     * this engine does not read.
     */
    public void init(Context context, boolean debug, int channel) {
        // Only the context is kept.
        this.context = context;
    }

    /**
     * Eleven digits, 13x to 19x.
     */
    public boolean isMobileValid(String phone) {
        // matches() needs the whole string: "13800138000" passes, while "12800138000", "138 0013
        // 8000" and "+8613800138000" fail.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    public void queryMobile(QueryLocationBean bean, int requestId, String phone, FastPayListener listener) {
        bean.setMobile(phone);
        // payFrom null, so only the location answer is reported, under requestId with sub id 0.
        request(requestId, null, listener).send(bean);
    }

    public void execute(int actionId, Map<String, String> params, FastPayListener listener) {
        // An empty payFrom is not null, so payment still follows the order, with "pay_from" set to
        // "".
        request(actionId, "", listener)
                .send(new TopUpOrderBean(context, FastPayBeanFactory.BEAN_ID_ORDER, "/fastpay/order", params));
    }

    /**
     * Reports what the request brings under id.
     */
    private TopUpRequest request(final int id, String payFrom, final FastPayListener listener) {
        // A new request for each call captures id and listener, so answers of overlapping calls
        // each go to their own caller.
        return new TopUpRequest(context, payFrom) {
            @Override
            protected void onAnswer(Object response) {
                listener.onFastPaySuccess(id, 0, response);
            }

            @Override
            protected void onPaid(int payResult) {
                listener.onFastPaySuccess(id, 1, new FastPayCallBackManager.PayStateModle(payResult));
            }

            @Override
            protected void onRefused(int errorCode, String msg) {
                listener.onFastPayFail(id, 0, new FastPayError(errorCode, msg));
            }
        };
    }
}
