/*
 * Runs traffic top-ups through TopUpRequest, mapping its three callbacks onto TrafficListener.
 * init must come before execute, because the order bean and the payment both use the stored
 * context. A query reports only its answer; an order reports the order, then the pay result once
 * the payment ends.
 */
package com.baidu.wallet.fastpay.sdk;

import android.content.Context;

import com.baidu.wallet.fastpay.FastPayCallBackManager;
import com.baidu.wallet.fastpay.beans.TopUpOrderBean;
import com.baidu.wallet.fastpay.beans.TrafficBeanFactory;
import com.baidu.wallet.fastpay.beans.TrafficFaceBean;

import java.util.Map;

/**
 * 流量充值：查号码可买的流量包，下单（号码、流量包、省份与运营商）并经支付 SDK 付款；结果的报告方式同
 * FastPaySdk，付款结果为 PayStateTrafficModle。
 */
public final class BaiduTraffic {

    public interface TrafficListener {
        void onTrafficSuccess(int requestId, int subId, Object response);

        void onTrafficFail(int requestId, int subId, FastPaySdk.FastPayError error);
    }

    /**
     * statecode as FastPayCallBackManager.PayStateModle.
     */
    public static class PayStateTrafficModle extends FastPayCallBackManager.PayStateModle {
        PayStateTrafficModle(int payResult) {
            super(payResult);
        }
    }

    private static BaiduTraffic instance;

    /**
     * Set only by init; used to build the order bean and passed to TopUpRequest for the payment.
     */
    private Context context;

    private BaiduTraffic() {
    }

    public static synchronized BaiduTraffic getInstance() {
        if (instance == null) {
            instance = new BaiduTraffic();
        }
        return instance;
    }

    /**
     * The screen orders are paid from.
     */
    public void init(Context context) {
        this.context = context;
    }

    public boolean isMobileValid(String phone) {
        // Applies the same rule as the phone top-up, so a number valid on one tab is valid on the
        // other.
        return FastPaySdk.getInstance().isMobileValid(phone);
    }

    /**
     * The plans for phone, or for the user's bound number when phone is empty, reported under
     * requestId.
     */
    public void queryMobile(TrafficFaceBean bean, int requestId, String phone, TrafficListener listener) {
        bean.setMobile(phone);
        // payFrom null means the answer is only reported under requestId with sub id 0, and no
        // payment follows.
        request(requestId, null, listener).send(bean);
    }

    /**
     * Places the order and pays it: sub id 0 the order, 1 the pay result.
     */
    public void execute(int actionId, Map<String, String> params, TrafficListener listener) {
        // The "pay_from_traffic" value reaches BaiduPay.doPay as the "pay_from" extra, and the
        // order goes to "/traffic/order" with the caller's params.
        request(actionId, "pay_from_traffic", listener)
                .send(new TopUpOrderBean(context, TrafficBeanFactory.BEAN_ID_ORDER, "/traffic/order", params));
    }

    private TopUpRequest request(final int id, String payFrom, final TrafficListener listener) {
        return new TopUpRequest(context, payFrom) {
            @Override
            protected void onAnswer(Object response) {
                listener.onTrafficSuccess(id, 0, response);
            }

            @Override
            protected void onPaid(int payResult) {
                // The pay result comes as sub id 1, with the status mapped as in PayStateModle;
                // for example, SDK code 1 arrives as statecode 3.
                listener.onTrafficSuccess(id, 1, new PayStateTrafficModle(payResult));
            }

            @Override
            protected void onRefused(int errorCode, String msg) {
                // Always sub id 0. It is called directly on the thread that reports the failure,
                // not posted to the main thread.
                listener.onTrafficFail(id, 0, new FastPaySdk.FastPayError(errorCode, msg));
            }
        };
    }
}
