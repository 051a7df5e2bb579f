/*
 * Holds the server's reply to a payment, whether paid from balance or by card;
 * checkResponseValidity treats a reply as valid only when its notify field is present, whatever
 * the other fields hold.
 */
package com.baidu.paysdk.datamodel;

import java.io.Serializable;

/**
 * 支付结果（余额支付与银行卡支付都以此返回）。
 */
public class BalancePayResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    public String notify;
    public String paytype_desc;
    public String coupon_msg;
    public String coupon_find_prompt;
    public Business business;

    public static class Business implements Serializable {
        private static final long serialVersionUID = 1L;

        public String expected_time;
    }

    public boolean checkResponseValidity() {
        return notify != null;
    }
}
