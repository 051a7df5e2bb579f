package com.baidu.wallet.transfer.datamodel;

/**
 * 转账到钱包账户的订单。
 */
public class TransferAccountOrderResponse extends TransferBankcardOrderResponse {
}
