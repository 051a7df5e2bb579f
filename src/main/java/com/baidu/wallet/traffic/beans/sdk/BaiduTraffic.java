/*
 * Process-wide singleton that sends plan queries and orders as TopUpRequest calls and reports
 * every outcome to the caller's listener under the caller's request id. init must run first,
 * because the request builder and the order bean both read the stored context. Each call builds a
 * new TopUpRequest subclass. An answer is reported under sub id 0, a payment result under sub id 1
 * wrapped in PayStateModle, and a refusal as a TrafficError under sub id 0.
 */
package com.baidu.wallet.traffic.beans.sdk;

import android.content.Context;

import com.baidu.wallet.fastpay.beans.TopUpOrderBean;
import com.baidu.wallet.fastpay.beans.TrafficBeanFactory;
import com.baidu.wallet.fastpay.beans.TrafficFaceBean;
import com.baidu.wallet.fastpay.sdk.TopUpRequest;

import java.util.Map;

/**
 * 流量充值页（TrafficFragment）的充值引擎：与话费充值页的 BaiduTraffic 走同样的请求，只是监听者、错误与付款结果
 * 是这一版的：付款结果 PayStateModle 带支付 SDK 的结果码（0 已付款，1 处理中，2 放弃）。
 */
public final class BaiduTraffic {

    public interface TrafficListener {
        void onSuccess(int requestId, int subId, Object response);

        void onFail(int requestId, int subId, TrafficError error);
    }

    public static class TrafficError {
        public final int errorCode;
        public final String errorMsg;

        TrafficError(int errorCode, String errorMsg) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }
    }

    public static class PayStateModle {
        public final int statecode;

        PayStateModle(int statecode) {
            this.statecode = statecode;
        }
    }

    private static BaiduTraffic instance;

    /**
     * Set by init and shared by every later request. Each call to init replaces it.
     */
    private Context context;

    private BaiduTraffic() {
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized BaiduTraffic getInstance() {
        if (instance == null) {
            instance = new BaiduTraffic();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * The plans for phone, or for the user's bound number when phone is empty, reported under
     * requestId.
     */
    public void queryTrafficFace(TrafficFaceBean bean, int requestId, String phone, TrafficListener listener) {
        // The caller's bean is changed in place, so reusing it keeps the last phone that was set.
        bean.setMobile(phone);
        request(requestId, null, listener).send(bean);
    }

    /**
     * Places the order and pays it: sub id 0 the order, 1 the pay result.
     */
    public void doPay(int requestId, Map<String, String> params, TrafficListener listener) {
        request(requestId, "pay_from_traffic", listener)
                .send(new TopUpOrderBean(context, TrafficBeanFactory.BEAN_ID_ORDER, "/traffic/order", params));
    }

    /**
     * Each anonymous request captures its own id and listener, so overlapping requests report
     * under their own ids.
     */
    private TopUpRequest request(final int id, String payFrom, final TrafficListener listener) {
        return new TopUpRequest(context, payFrom) {
            @Override
            protected void onAnswer(Object response) {
                listener.onSuccess(id, 0, response);
            }

            @Override
            protected void onPaid(int payResult) {
                listener.onSuccess(id, 1, new PayStateModle(payResult));
            }

            @Override
            protected void onRefused(int errorCode, String msg) {
                listener.onFail(id, 0, new TrafficError(errorCode, msg));
            }
        };
    }
}
