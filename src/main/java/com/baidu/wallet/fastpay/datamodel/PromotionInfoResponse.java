/*
 * Holds only the promotion text that PromotionAdapter shows.
 */
package com.baidu.wallet.fastpay.datamodel;

/**
 * 话费充值的活动条（45315）。
 */
public class PromotionInfoResponse {

    public String promotion_txt;
}
