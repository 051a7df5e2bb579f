package com.baidu.android.pay;

/**
 * 支付结果回调，由调用支付的业务方实现。
 */
public interface PayCallBack {

    /**
     * @param statusCode 0 成功，1 处理中，2 取消
     */
    void onPayResult(int statusCode, String payDesc);

    /**
     * True when the caller shows its own waiting state, so the SDK shows no loading dialog while it
     * fetches the order.
     */
    boolean isHideLoadingDialog();
}
