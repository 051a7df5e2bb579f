/*
 * Serializable data grouping the balance option and the card options.
 */
package com.baidu.wallet.paysdk.datamodel;

import java.io.Serializable;

/**
 * 线下付款（闪付）的付款方式：余额与已绑定的银行卡。
 */
public class O2OPayStyleInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public BalanceInfo balance;
    public O2OBankInfo[] easypay;

    /**
     * The balance as a pay type.
     */
    public static class BalanceInfo extends O2OBankInfo {
        /**
         * The subclass declares its own serialVersionUID because it is serialized separately.
         */
        private static final long serialVersionUID = 1L;
    }
}
