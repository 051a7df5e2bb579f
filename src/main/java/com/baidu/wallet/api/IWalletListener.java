/*
 * The result is untyped; PasswordController passes a new password string through it.
 */
package com.baidu.wallet.api;

/**
 * 钱包操作结束时的回调。
 */
public interface IWalletListener {

    void onResult(Object result);
}
