/*
 * Wraps one bean request and turns its callbacks into three abstract calls for subclasses. A
 * success is posted to the main thread, where onAnswer runs first. If payFrom is not null, the
 * answer is then taken as an order and paid with BaiduPay, and the SDK status goes to onPaid. A
 * failure goes straight to onRefused.
 */
package com.baidu.wallet.fastpay.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.android.pay.PayCallBack;
import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.fastpay.datamodel.GetTrafficOrderResponse;
import com.baidu.wallet.paysdk.api.BaiduPay;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次充值请求：应答在主线程上报告；下单（payFrom 不为 null）时应答是订单，随后经支付 SDK 付款，付款结束时
 * 报告支付 SDK 的结果码（0 已付款，1 处理中，2 放弃）。请求被拒时报告错误码与原因。
 */
public abstract class TopUpRequest implements IBeanResponseCallback {

    private final Context context;
    private final String payFrom;

    protected TopUpRequest(Context context, String payFrom) {
        this.context = context;
        this.payFrom = payFrom;
    }

    public void send(BaseBean<?> bean) {
        // Set before execBean so that the answer always has this object to go to.
        bean.setResponseCallback(this);
        bean.execBean();
    }

    @Override
    public void onBeanExecSuccess(int beanId, final Object response, String msg) {
        // Posted to the main looper, so onAnswer and BaiduPay.doPay both run on the UI thread,
        // whatever thread delivered the answer.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onAnswer(response);
                // Queries end here, after their single answer.
                if (payFrom == null) {
                    return;
                }
                Map<String, String> extra = new HashMap<String, String>();
                extra.put("pay_from", payFrom);
                // The cast expects the answer of a TopUpOrderBean, whose response class is
                // GetTrafficOrderResponse. Because onAnswer runs first, the listener sees the
                // order before the pay result.
                BaiduPay.getInstance().doPay(context, ((GetTrafficOrderResponse) response).pay_url, new PayCallBack() {
                    @Override
                    public void onPayResult(int statusCode, String payDesc) {
                        // Only the status code is passed on; payDesc is dropped.
                        onPaid(statusCode);
                    }

                    @Override
                    public boolean isHideLoadingDialog() {
                        return false;
                    }
                }, extra);
            }
        });
    }

    @Override
    public void onBeanExecFailure(int beanId, int errorCode, String msg) {
        // Not posted, unlike success, so onRefused runs on the calling thread.
        onRefused(errorCode, msg);
    }

    protected abstract void onAnswer(Object response);

    protected abstract void onPaid(int payResult);

    protected abstract void onRefused(int errorCode, String msg);
}
