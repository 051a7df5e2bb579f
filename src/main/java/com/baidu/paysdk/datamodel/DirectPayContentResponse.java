/*
 * Models the cashier content returned by the server and turns it into the SDK's current state. A
 * valid reply needs user and pay to be set. storeResponse then decrypts the ID number and the
 * bound cards and puts this object into PayDataCache, where the pages read it. The getters shield
 * callers from missing parts: getBondCards gives an empty array rather than null, and
 * getBondDebitCards filters that array.
 */
package com.baidu.paysdk.datamodel;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.armor.SafePay;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.base.datamodel.UserData;
import com.baidu.wallet.core.beans.IBeanResponse;
import com.baidu.wallet.paysdk.datamodel.ApplyCardEntrance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 收银台内容：用户（余额、实名、是否有支付密码）、商户、订单，以及可用的支付方式（已绑卡、算价结果）。
 * 用户信息（bean 6）也以此返回，只是不带订单。
 */
public class DirectPayContentResponse implements IBeanResponse, Serializable {
    private static final long serialVersionUID = 1L;

    public User user;
    public Sp sp;
    public Order order;
    public Pay pay;
    /** "1" when another card may be bound. */
    public String can_bind_card_flag;
    public ApplyCardEntrance[] apply_card_entrance;

    public static class User extends UserData.UserModel {
        private static final long serialVersionUID = 1L;

        public String login_name;
        public String display_name;
        public String true_name;
        public String certificate_code;
        public String certificate_code_ec;
        public String has_mobile_pwd;
        public Score score;
        public Account account;

        /**
         * certificate_code is replaced only when an encrypted copy came back; otherwise whatever
         * plain value arrived is kept.
         */
        public void decrypt() {
            if (!TextUtils.isEmpty(certificate_code_ec)) {
                certificate_code = SafePay.getInstance().localDecryptProxy(certificate_code_ec);
            }
        }

        /**
         * Only "1" means a password is set; PayDataCache.setHasPwd writes that same value after
         * the user sets one.
         */
        public boolean hasMobilePwd() {
            return "1".equals(has_mobile_pwd);
        }

        /**
         * The tip on money received lately, or null.
         */
        public String getRecvInfo() {
            return account == null ? null : account.recv_info;
        }
    }

    public static class Account implements Serializable {
        private static final long serialVersionUID = 1L;

        /** Usable balance in fen. */
        public String can_amount;
        /** The part of the balance that can only be spent, not withdrawn, in fen. */
        public String virtual_amount;
        public String available_withdraw_amount;
        public String recv_info;
        public String recv_create_time;
    }

    public static class Sp implements Serializable {
        private static final long serialVersionUID = 1L;

        public String sp_name;
        public String sp_no;
        public String seller_user_id;
    }

    public static class Order implements Serializable {
        private static final long serialVersionUID = 1L;

        public String order_no;
        public String goods_name;
        /** In fen. */
        public String total_amount;
    }

    public static class Pay implements Serializable {
        private static final long serialVersionUID = 1L;

        public EasyPay easypay;
        public CalcPaymentResponse composite;
        public CreditPay credit_pay;
        public String detainment_desc;

        public boolean hasDiscountOrCoupon() {
            return composite != null && composite.hasDiscountOrCoupon();
        }
    }

    /**
     * Paying by bank card: the bound cards and the amount a card may pay.
     */
    public static class EasyPay implements Serializable {
        private static final long serialVersionUID = 1L;

        public CardData.BondCard[] bind_card_arr;
        public String buyer_user_id;
        public String amount;
        public String service;

        /**
         * Decrypts every bound card in place. A null array is skipped, but every element in a
         * present array must be non-null.
         */
        public void decrypt() {
            if (bind_card_arr != null) {
                for (CardData.BondCard card : bind_card_arr) {
                    card.decrypt();
                }
            }
        }

        public String getBuyerUserId() {
            return buyer_user_id;
        }

        public String getAmount() {
            return amount;
        }

        public String getService() {
            return service;
        }
    }

    public static class CreditPay implements Serializable {
        private static final long serialVersionUID = 1L;

        public String display_name;
        /** Credit left to use, in fen. */
        public String available_credit;
    }

    @Override
    public boolean checkResponseValidity() {
        // storeResponse depends on this check, because it dereferences user and pay without
        // testing them.
        return user != null && pay != null;
    }

    /**
     * Decrypts the sensitive fields and keeps the content as the SDK's current one.
     */
    @Override
    public void storeResponse(Context context) {
        // Decryption happens before the object is handed to PayDataCache, so pages that read it
        // from there get the decrypted fields.
        user.decrypt();
        if (pay.easypay != null) {
            pay.easypay.decrypt();
        }
        // Replaces any earlier content, because the cache holds one response at a time.
        PayDataCache.getInstance().setPayResponse(this);
    }

    public CardData.BondCard[] getBondCards() {
        // Returns an empty array, never null, when pay, easypay or the card list is missing, so
        // callers can loop over it and test its length directly.
        return pay == null || pay.easypay == null || pay.easypay.bind_card_arr == null ? new CardData.BondCard[0]
                : pay.easypay.bind_card_arr;
    }

    public CardData.BondCard[] getBondDebitCards() {
        List<CardData.BondCard> debit = new ArrayList<CardData.BondCard>();
        for (CardData.BondCard card : getBondCards()) {
            // Every card whose card_type is not 1 is kept, including 0 and unknown values; for
            // example the types 1, 2, 1 leave one card.
            if (card.card_type != 1) {
                debit.add(card);
            }
        }
        // A new array on each call, in the original order, and possibly empty.
        return debit.toArray(new CardData.BondCard[debit.size()]);
    }

    public boolean hasBindCards() {
        return getBondCards().length > 0;
    }

    public String getSpName() {
        // Gives an empty name rather than null when no merchant came back; PayDataCache.getSpName
        // passes this value through.
        return sp == null ? "" : sp.sp_name;
    }

    public String getDisplayName() {
        return user.display_name;
    }
}
