/*
 * Holds one failure report from the engine's listener, with its request id, sub id and error, and
 * passes it unchanged to the fragment's handleFailureResult on whatever thread the runnable is
 * posted to.
 */
package com.baidu.wallet.traffic.ui;

import com.baidu.wallet.traffic.beans.sdk.BaiduTraffic;

/**
 * 在主线程上处理流量充值引擎报告的失败。
 */
final class FailureRunnable implements Runnable {

    private final TrafficFragment fragment;
    private final int requestId;
    private final int subId;
    private final BaiduTraffic.TrafficError error;

    FailureRunnable(TrafficFragment fragment, int requestId, int subId, BaiduTraffic.TrafficError error) {
        this.fragment = fragment;
        this.requestId = requestId;
        this.subId = subId;
        this.error = error;
    }

    @Override
    public void run() {
        fragment.handleFailureResult(requestId, subId, error);
    }
}
