/*
 * Reply that TransferConfigBean parses: announcement, limits and arrival options.
 */
package com.baidu.wallet.transfer.datamodel;

/**
 * 转账到银行卡的配置：公告、限额、到账方式。
 */
public class TransferBankCardConfigResponse {
    public Announce announce;
    public Info info;
    public FeeKind fee;
}
