/*
 * Holds the payee the server found for a phone number or email. After parsing, call decrypt() to
 * fill notify_payee_mobile_back from its encrypted copy.
 */
package com.baidu.wallet.transfer.datamodel;

import android.text.TextUtils;

import com.baidu.apollon.armor.SafePay;

/**
 * 按手机号或邮箱查到的收款账户：真实姓名、类型（1 钱包用户，3 未开通），建议通知的手机号（显示用的掩码与
 * 加密传来的真实号码），以及不能转账时的说明 payee_err_info。
 */
public class AccountPayee {
    public String payee_true_name;
    public String payee_recv_type;
    public String payee_username;
    public String notify_payee_mobile;
    public String notify_payee_mobile_back;
    public String notify_payee_mobile_back_ec;
    public String payee_err_info;

    /**
     * When the encrypted field is null or empty, notify_payee_mobile_back keeps its parsed value.
     */
    public void decrypt() {
        if (!TextUtils.isEmpty(notify_payee_mobile_back_ec)) {
            notify_payee_mobile_back = SafePay.getInstance().localDecryptProxy(notify_payee_mobile_back_ec);
        }
    }
}
