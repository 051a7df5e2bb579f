/*
 * Holds one engine success report and passes request id, sub id and response unchanged to the
 * fragment's handleSuccessResult. Responses under sub id 1 are PayStateModle objects.
 */
package com.baidu.wallet.traffic.ui;

/**
 * 在主线程上处理流量充值引擎报告的成功。
 */
final class SuccessRunnable implements Runnable {

    private final TrafficFragment fragment;
    private final int requestId;
    private final int subId;
    private final Object response;

    SuccessRunnable(TrafficFragment fragment, int requestId, int subId, Object response) {
        this.fragment = fragment;
        this.requestId = requestId;
        this.subId = subId;
        this.response = response;
    }

    @Override
    public void run() {
        fragment.handleSuccessResult(requestId, subId, response);
    }
}
