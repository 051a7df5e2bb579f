package com.baidu.wallet.api;

/**
 * 钱包SDK初始化失败的回调.
 */
public interface IWalletInitErrorCallback {
    /**
     * SDK初始化失败的回调
     */
    public void onInitError();
}
