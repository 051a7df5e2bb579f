/*
 * Plain data holder filled from the pay-code response; apart from the isBankCard boolean, the
 * flags stay strings.
 */
package com.baidu.scancode.datamodel;

/**
 * 付款码的一种支付方式：余额或一张已绑定的银行卡。enable、selected 为 "1" 时可用、选中；payType "1" 余额，
 * "2" 银行卡（card_no 为加密卡号）。
 */
public class BankInfo {
    public String enable;
    public String display_name;
    public String selected;
    public String payType;
    public String card_no;
    public boolean isBankCard;
}
