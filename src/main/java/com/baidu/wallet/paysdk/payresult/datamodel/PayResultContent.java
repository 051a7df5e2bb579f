/*
 * Serializable holder with public fields, so it can travel in an Intent extra; times and amounts
 * are plain strings, not numbers.
 */
package com.baidu.wallet.paysdk.payresult.datamodel;

import java.io.Serializable;

/**
 * 一笔线下支付的结果：成功时的时间、商户、实付与优惠金额（元），失败时的原因。
 */
public class PayResultContent implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean isPaySuccess;
    public String create_time;
    public String discount_amount;
    public String cash_amount;
    public String seller_company;
    public String mErrorMsg;
}
