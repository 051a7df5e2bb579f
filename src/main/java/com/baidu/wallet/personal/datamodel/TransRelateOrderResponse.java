/*
 * Reuses TransDataBean, so each related transaction has the same shape as one in the order list.
 */
package com.baidu.wallet.personal.datamodel;

/**
 * 一笔交易的关联交易（如退款与原交易）。
 */
public class TransRelateOrderResponse {

    public TransOrderListResponse.TransDataBean[] trans_info;
}
