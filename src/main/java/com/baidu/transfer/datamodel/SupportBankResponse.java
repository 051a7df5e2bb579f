/*
 * Response type of SupportBankBean, holding the two bank lists as separate arrays.
 */
package com.baidu.transfer.datamodel;

/**
 * 全部可转账银行与热门银行。
 */
public class SupportBankResponse {
    public Bank[] bank;
    public Bank[] bank_hot;
}
