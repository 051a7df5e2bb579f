/*
 * Carries one withdrawal outcome through a single shared instance, from the page that produces it
 * to the page that shows it. The setters fill the fields, and the getters build the tip texts from
 * them. clear resets everything so that a later result never shows old values.
 */
package com.baidu.balance.storage;

import android.text.TextUtils;

import com.baidu.wallet.core.utils.StringUtils;

/**
 * 提现结果：密码页写入，结果页读取后清空。
 */
public final class WithdrawResultHelper {

    private static final WithdrawResultHelper INSTANCE = new WithdrawResultHelper();

    private boolean success;
    private String amount;
    private String estimatedMessage;
    private String errorMessage;

    private WithdrawResultHelper() {
    }

    public static WithdrawResultHelper getInstance() {
        return INSTANCE;
    }

    public void setWithdrawSuccess(boolean success) {
        this.success = success;
    }

    public void setWithdrawAmount(String amount) {
        this.amount = amount;
    }

    public void setEstimatedMessage(String estimatedMessage) {
        this.estimatedMessage = estimatedMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * The amount and when it arrives, e.g. "提现100.00元，预计2小时内到账"; empty when the server gave no
     * arrival time.
     */
    public String getSuccessTips() {
        return TextUtils.isEmpty(estimatedMessage) ? "" : "提现" + StringUtils.formatAmount(amount) + "元，" + estimatedMessage;
    }

    /**
     * Returns the message exactly as it was set, which may be null.
     */
    public String getFailTips() {
        return errorMessage;
    }

    /**
     * Resets to a failed, empty result. After this, getSuccessTips returns an empty string and
     * getFailTips returns null.
     */
    public void clear() {
        success = false;
        amount = null;
        estimatedMessage = null;
        errorMessage = null;
    }
}
