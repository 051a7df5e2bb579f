/*
 * Holds the coupon list reply as coupon_list. CouponListFragment puts each Coupon's card_type,
 * coupon_num and template_num into the detail route and shows its titles and date_message.
 * CouponListPushed is a separate, Serializable shape for offered coupons and is never part of
 * coupon_list.
 */
package com.baidu.wallet.personal.datamodel;

import java.io.Serializable;

/**
 * 卡券列表。
 */
public class CouponListResponse {

    public Coupon[] coupon_list;

    /**
     * One of the user's coupons: what opens its detail (card_type, coupon_num, template_num) and
     * what the list shows.
     */
    public static class Coupon {
        public int card_type;
        public String coupon_num;
        public String template_num;
        public String logo_title;
        public String template_title;
        public String date_message;
    }

    /**
     * A coupon offered to the user: its merchant, rule, face value (template 1 yuan off, 2 a
     * discount rate) and the activity it belongs to.
     */
    public static class CouponListPushed implements Serializable {
        private static final long serialVersionUID = 1L;

        public String sp_name;
        public String coupon_rule;
        public int coupon_amount;
        public int template_type;
        public String coupon_activity_id;
        public String coupon_activity_type;
    }
}
