/*
 * Holds the lookup result for a typed card number: which bank and card type it is, any channel
 * offer with its amount, and which fields the channel asks the user to fill. The required-item
 * flags stay strings as received, one per field.
 */
package com.baidu.paysdk.datamodel;

import java.io.Serializable;

/**
 * 按卡号查询的卡信息：银行、卡种（1 信用卡，2 储蓄卡）、渠道优惠，以及渠道要求填写的项（"0" 为不必填）。
 */
public class GetCardInfoResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    public CardInfo card_info;
    public ChannelInfo channel_info;

    public static class CardInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String bank_name;
        public int card_type;
        public String activity_id;
        public String easypay_amount;
        public String desc;
    }

    public static class ChannelInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public CardItemRequired card_item_required;
    }

    public static class CardItemRequired implements Serializable {
        private static final long serialVersionUID = 1L;

        public String valid_code;
        public String valid_date;
        public String true_name;
        public String certificate_code;
    }
}
