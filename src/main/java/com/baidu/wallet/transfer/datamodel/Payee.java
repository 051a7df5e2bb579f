/*
 * Holds one payee from the transfer history. PayeeHistoryStore also keeps arrays of it as JSON in
 * preferences.
 */
package com.baidu.wallet.transfer.datamodel;

import java.io.Serializable;

/**
 * 转账历史里的收款方：recv_type 1 为银行卡（卡号带掩码，id_tpl 指向服务器上的记录），10 为钱包账户。
 */
public class Payee implements Serializable {

    /**
     * Fixed at 1, so serialized payees stay readable while the fields keep the same shape.
     */
    private static final long serialVersionUID = 1L;

    public String recv_type;
    public String recv_card_num;
    public String recv_name;
    public String recv_bank_name;
    public String recv_bank_code;
    public String bank_code_url;
    public String portrait_sign;
    public String id_tpl;

    public String getName() {
        return recv_name;
    }
}
