package com.baidu.balance.util;

/**
 * The name the password step uses for the one withdraw result, com.baidu.balance.storage.WithdrawResultHelper.
 */
public final class WithdrawResultHelper {

    private WithdrawResultHelper() {
    }

    public static com.baidu.balance.storage.WithdrawResultHelper getInstance() {
        return com.baidu.balance.storage.WithdrawResultHelper.getInstance();
    }
}
