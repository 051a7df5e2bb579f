/*
 * Holds the BondCard model the pay flows use. The server's values sit in public fields, and helper
 * methods derive the display text and the checks that decide whether a card can pay or still needs
 * details. Cards are Serializable, so they can go into Bundles, as the pay result content and bind
 * extras do.
 */
package com.baidu.wallet.base.datamodel;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.armor.SafePay;
import com.baidu.wallet.core.utils.ResUtils;

import java.io.Serializable;

/**
 * 银行卡数据。
 */
public class CardData {

    /**
     * A card bound to the wallet. card_type 1 is a credit card, 2 a debit card. The server sends the
     * card number encrypted (account_no_ec); decrypt() fills account_no.
     */
    public static class BondCard implements Serializable {
        /**
         * A fixed id keeps serialized cards compatible while the field layout stays the same.
         */
        private static final long serialVersionUID = 1L;

        public String account_no;
        public String account_no_ec;
        public String bank_name;
        public int card_type;
        public String mobile;
        public String true_name;
        public String certificate_code;
        public String valid_date;
        public String verify_code;
        public String channel_activity_id;
        /** "1" when paying with this card needs an SMS code. */
        public String need_sms;
        /** 0 when the card can't be unbound now; unbund_card_desc says why. */
        public int unbund_card_enabled;
        public String unbund_card_desc;

        public void decrypt() {
            // A null or empty ciphertext leaves account_no as it was.
            if (!TextUtils.isEmpty(account_no_ec)) {
                account_no = SafePay.getInstance().localDecryptProxy(account_no_ec);
            }
        }

        public String getCardDesc(Context context) {
            // When only account_no_ec came from the server, call decrypt first, or the last-four
            // part is empty.
            return getCardDesc(context, bank_name, account_no, card_type);
        }

        /**
         * "Bank debit|credit (last 4)", e.g. "工商银行 储蓄卡(3445)".
         */
        public static String getCardDesc(Context context, String bankName, String cardNo, int cardType) {
            // Example: "6222000011113445" gives "3445". A null number or one shorter than four
            // gives "()". Every card type other than 1 is worded as debit.
            String last4 = cardNo == null || cardNo.length() < 4 ? "" : cardNo.substring(cardNo.length() - 4);
            return bankName + " " + ResUtils.getString(context, cardType == 1 ? "wallet_base_mode_credit"
                    : "wallet_base_mode_debit") + "(" + last4 + ")";
        }

        public boolean payNeedSmsCode() {
            // Only the exact string "1"; null or any other value means no SMS code is needed.
            return "1".equals(need_sms);
        }

        /**
         * A card can pay once its reserved phone is known and, for a credit card, its expiry and
         * check code.
         */
        public boolean isCompled() {
            // Example: a debit card with a phone is complete; a credit card with a phone and
            // expiry but no check code is not; no card without a phone is. completeCardPay asks
            // for the same three things.
            return !TextUtils.isEmpty(mobile) && (card_type != 1 || (hasDate() && !TextUtils.isEmpty(verify_code)));
        }

        public String getLast4Num() {
            // Same rule as in getCardDesc: an empty string when the number is null or shorter than
            // four.
            return account_no == null || account_no.length() < 4 ? "" : account_no.substring(account_no.length() - 4);
        }

        public boolean hasName() {
            return !TextUtils.isEmpty(true_name);
        }

        public boolean hasId() {
            return !TextUtils.isEmpty(certificate_code);
        }

        public boolean hasDate() {
            return !TextUtils.isEmpty(valid_date);
        }
    }
}
