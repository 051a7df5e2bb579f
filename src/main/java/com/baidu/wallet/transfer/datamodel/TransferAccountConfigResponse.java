/*
 * Reply that TransferAccountConfigBean parses: the config plus the payee found for the account
 * sent.
 */
package com.baidu.wallet.transfer.datamodel;

/**
 * 转账到钱包账户的配置；带账户查询时含收款方 payee_info。
 */
public class TransferAccountConfigResponse {
    public AccountPayee payee_info;
    public Announce announce;
    public Info info;
    public FeeKind fee;
}
