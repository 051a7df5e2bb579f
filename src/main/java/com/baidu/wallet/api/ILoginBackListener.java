/*
 * Two-outcome callback for the host's login, with a code and a description either way.
 */
package com.baidu.wallet.api;

/**
 * 登录结果回调。
 */
public interface ILoginBackListener {

    void onSuccess(int resultCode, String resultDesc);

    void onFail(int errorCode, String errorDesc);
}
