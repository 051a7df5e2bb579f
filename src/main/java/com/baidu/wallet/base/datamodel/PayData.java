/*
 * Holds a payment's discount data as plain public fields. An activity discount carries its own
 * state, set by the server, of whether it can be chosen and whether it is chosen. A coupon is the
 * same discount plus an expiry time. Both are Serializable, so they can be passed between screens.
 */
package com.baidu.wallet.base.datamodel;

import java.io.Serializable;

/**
 * 支付优惠数据：活动优惠与优惠券。
 */
public class PayData {

    /**
     * An activity discount; amounts in fen. The server marks whether it can be chosen and whether it
     * is chosen.
     */
    public static class BaseDiscount implements Serializable {
        private static final long serialVersionUID = 1L;

        public String discount_amount;
        public String description;
        public String icon_url;
        public String select_state_desc;
        public boolean enable;
        public boolean selected;

        public boolean getEnable() {
            return enable;
        }

        public boolean getSelected() {
            return selected;
        }

        /**
         * This is the only setter, so the client can change the choice while enable stays as the
         * server sent it.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Inherits every discount field and the selection accessors, and adds only expire_time.
     */
    public static class Coupon extends BaseDiscount {
        private static final long serialVersionUID = 1L;

        public String expire_time;
    }
}
