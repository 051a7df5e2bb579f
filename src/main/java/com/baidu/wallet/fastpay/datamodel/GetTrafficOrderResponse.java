/*
 * TopUpRequest casts an order answer to this type and hands pay_url to BaiduPay.doPay.
 */
package com.baidu.wallet.fastpay.datamodel;

/**
 * 充值订单（话费或流量）：交给支付 SDK 付款的订单信息。
 */
public class GetTrafficOrderResponse {

    public String pay_url;
}
