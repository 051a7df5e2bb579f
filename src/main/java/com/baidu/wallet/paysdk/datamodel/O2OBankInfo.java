/*
 * Serializable data for one offline pay option; BankInfoAdapter reads its display_name and
 * enabled.
 */
package com.baidu.wallet.paysdk.datamodel;

import java.io.Serializable;

/**
 * 线下付款（闪付）可选的一种付款方式：pay_type "1" 余额，"2" 银行卡。
 */
public class O2OBankInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean enabled;
    public String display_name;
    /**
     * "1" for the pay type in use.
     */
    public String selected;
    public boolean isBankCard;
    public String pay_type;
    public String card_no;
    public String bank_url;
}
