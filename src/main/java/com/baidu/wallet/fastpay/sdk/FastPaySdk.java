package com.baidu.wallet.fastpay.sdk;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.wallet.fastpay.FastPayCallBackManager;
import com.baidu.wallet.fastpay.beans.FastPayBeanFactory;
import com.baidu.wallet.fastpay.beans.QueryLocationBean;
import com.baidu.wallet.fastpay.beans.TopUpOrderBean;

import java.util.Map;

/**
 * 话费充值：查号码的归属与面额，下单（面额、号码、售价）并经支付 SDK 付款。结果在工作线程或主线程上交给
 * 监听者：查询以调用方给的请求 id 报告；下单以 execute 的 id 报告，子 id 0 为订单，1 为付款结果
 * （FastPayCallBackManager.PayStateModle）。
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
        this.context = context;
    }

    /**
     * Eleven digits, 13x to 19x.
     */
    public boolean isMobileValid(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    public void queryMobile(QueryLocationBean bean, final int requestId, String phone, final FastPayListener listener) {
        bean.setMobile(phone);
        bean.setResponseCallback(new IBeanResponseCallback() {
            @Override
            public void onBeanExecSuccess(int beanId, Object response, String msg) {
                listener.onFastPaySuccess(requestId, 0, response);
            }

            @Override
            public void onBeanExecFailure(int beanId, int errorCode, String msg) {
                listener.onFastPayFail(requestId, 0, new FastPayError(errorCode, msg));
            }
        });
        bean.execBean();
    }

    public void execute(final int actionId, Map<String, String> params, final FastPayListener listener) {
        new TopUpOrder(context, "") {
            @Override
            protected void onOrder(Object order) {
                listener.onFastPaySuccess(actionId, 0, order);
            }

            @Override
            protected void onPaid(int payResult) {
                listener.onFastPaySuccess(actionId, 1, new FastPayCallBackManager.PayStateModle(payResult));
            }

            @Override
            protected void onRefused(int errorCode, String msg) {
                listener.onFastPayFail(actionId, 0, new FastPayError(errorCode, msg));
            }
        }.place(new TopUpOrderBean(context, FastPayBeanFactory.BEAN_ID_ORDER, "/fastpay/order", params));
    }
}
