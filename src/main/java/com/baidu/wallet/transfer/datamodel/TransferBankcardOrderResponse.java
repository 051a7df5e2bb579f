/*
 * Order reply holding only jump_url. TransferAccountOrderResponse extends it unchanged.
 */
package com.baidu.wallet.transfer.datamodel;

/**
 * 转账订单：jump_url 交给支付 SDK 付款。
 */
public class TransferBankcardOrderResponse {
    public String jump_url;
}
