/*
 * Holds the channel types that a cashier response is read into: a list of platform channels, each
 * with an id, a description and an optional coupon. CashierChannel exposes its id and text through
 * IBaseChannel, so code can handle channels without knowing their concrete class.
 */
package com.baidu.android.lbspay.network;

import java.io.Serializable;

/**
 * 收银台的支付渠道类型。
 */
public class NewCashierContent {

    /**
     * 一个支付渠道。
     */
    public interface IBaseChannel {
        /**
         * The spelling is the contract, and implementers must override it exactly as written.
         */
        int getChanelId();

        String getDesc();
    }

    /**
     * 收银台列出的渠道；platform 是平台渠道（百度钱包为 126）。
     */
    public static class CashierChannels implements Serializable {
        private static final long serialVersionUID = 1;
        /**
         * This field has no default value, so it stays null unless it is filled.
         */
        public CashierChannel[] platform;
    }

    /**
     * 平台渠道：id、说明，以及本渠道可用的优惠（没有时为 null）。
     */
    public static class CashierChannel implements IBaseChannel, Serializable {
        /**
         * The UID is fixed at 1 and does not follow changes to the fields.
         */
        private static final long serialVersionUID = 1;
        public int id;
        public String desc;
        public CashierChannelCoupon coupon;

        public int getChanelId() {
            return id;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * 渠道优惠的一行：说明和优惠金额（元）。
     */
    public static class CashierChannelCoupon implements Serializable {
        private static final long serialVersionUID = 1;
        public String desc;
        public String amount;

        public String getDesc() {
            return desc;
        }

        public String getAmount() {
            return amount;
        }
    }
}
