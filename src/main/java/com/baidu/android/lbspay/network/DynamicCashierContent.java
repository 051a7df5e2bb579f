/*
 * Holds the parsed dynamic cashier reply: order amounts, tokens, a style value and the payment
 * channels. Two helpers search the platform channel list for the first entry with id 126. The
 * class is Serializable, so it and its nested types can be passed whole between components, and
 * each nested type carries its own version id.
 */
package com.baidu.android.lbspay.network;

import android.content.Context;

import com.baidu.wallet.core.beans.IBeanResponse;

import java.io.Serializable;

public class DynamicCashierContent implements IBeanResponse, Serializable {
    private static final long serialVersionUID = -6404441585155615479L;
    public String bdstoken;
    public String customerId;
    public String data;
    public CashierOrder order;
    public CashierPay pay;
    public int sdk_style;
    public String tn;
    public String token;

    /**
     * Card and card holder details, each kept as a plain string.
     */
    public static class ReqField implements Serializable {
        private static final long serialVersionUID = 1;
        public String card_holder_id;
        public String card_holder_name;
        public String card_no;
        public String cvv2;
        public String expired_date;
        public String id_type;
        public String phone;
    }

    public static class CashierPay implements Serializable {
        private static final long serialVersionUID = 1;
        public NewCashierContent.CashierChannels channels;
    }

    public static class CashierOrder implements Serializable {
        private static final long serialVersionUID = 1;
        public String paid_amount;
        public String total_amount;
    }

    /**
     * Every reply is accepted and storeResponse keeps nothing, so callers read the fields directly
     * from this object.
     */
    public boolean checkResponseValidity() {
        return true;
    }

    public void storeResponse(Context context) {
    }

    /**
     * Returns the description of the first non-null platform channel with id 126. A null pay,
     * channels or platform, an empty array, or no match all give an empty string instead of null.
     */
    public String getBaiduPayDesc() {
        if (!(this.pay == null || this.pay.channels == null || this.pay.channels.platform == null || this.pay.channels.platform.length <= 0)) {
            // channel id 126 identifies the Baidu Pay platform channel
            for (int i = 0; i < this.pay.channels.platform.length; i++) {
                if (!(this.pay.channels.platform[i] == null || 126 != this.pay.channels.platform[i].getChanelId())) {
                    return this.pay.channels.platform[i].getDesc();
                }
            }
        }
        return "";
    }

    /**
     * Runs the same search as getBaiduPayDesc but returns the channel itself, or null when nothing
     * matches, so callers must check for null.
     */
    public NewCashierContent.IBaseChannel getBaiduChannel() {
        if (!(this.pay == null || this.pay.channels == null || this.pay.channels.platform == null || this.pay.channels.platform.length <= 0)) {
            for (int i = 0; i < this.pay.channels.platform.length; i++) {
                if (!(this.pay.channels.platform[i] == null || 126 != this.pay.channels.platform[i].getChanelId())) {
                    return this.pay.channels.platform[i];
                }
            }
        }
        return null;
    }
}
