/*
 * A one-method callback that reports how the auth flow ended, as a code and a description.
 */
package com.baidu.wallet.rnauth;

/**
 * 实名认证的调用方回调：流程结束时回调一次（0 认证成功，2 取消）。
 */
public interface RNAuthCallBack {
    void onRNAuthResult(int resultCode, String resultDesc);
}
