/*
 * Bank cards come as BankInfo entries, while the balance has its own smaller type with no payType
 * or card fields.
 */
package com.baidu.scancode.datamodel;

/**
 * 付款码可用的支付方式：已绑定的银行卡和余额。
 */
public class PayTypeInfo {
    public BankInfo[] bankInfos;
    public Balance balance;

    /**
     * The balance as a pay type.
     */
    public static class Balance {
        public String enable;
        public String display_name;
        public String selected;
    }
}
