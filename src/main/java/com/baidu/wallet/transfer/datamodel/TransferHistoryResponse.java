/*
 * Reply that TransferHistoryBean parses: the payees of the requested history type.
 */
package com.baidu.wallet.transfer.datamodel;

/**
 * 转账历史中的收款方，最近的在前。
 */
public class TransferHistoryResponse {
    public Payee[] payee;
}
