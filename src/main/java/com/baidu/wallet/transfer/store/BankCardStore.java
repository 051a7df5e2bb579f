/*
 * Hands a picked bank from the bank list to the transfer form through one process-wide instance.
 * The values stay until clear or the next setSelectedBank. getInstance is synchronized so that
 * only one instance is ever created.
 */
package com.baidu.wallet.transfer.store;

import android.text.TextUtils;

/**
 * 银行列表选中的银行，转账表单回到前台时取走。
 */
public final class BankCardStore {

    private static BankCardStore instance;

    private String bankName;
    private String bankCode;
    private String bankIconUrl;

    private BankCardStore() {
    }

    public static synchronized BankCardStore getInstance() {
        if (instance == null) {
            instance = new BankCardStore();
        }
        return instance;
    }

    public void setSelectedBank(String bankName, String bankCode, String bankIconUrl) {
        this.bankName = bankName;
        this.bankCode = bankCode;
        this.bankIconUrl = bankIconUrl;
    }

    public boolean hasSelectedBank() {
        // The icon URL is not checked, so a bank counts as selected even when its icon URL is
        // null.
        return !TextUtils.isEmpty(bankName) && !TextUtils.isEmpty(bankCode);
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBankIconUrl() {
        return bankIconUrl;
    }

    public void clear() {
        // After this call, hasSelectedBank returns false until the next pick.
        setSelectedBank(null, null, null);
    }
}
