package com.gieseckedevrient.android.hceclient;

/**
 * STAND-IN for an emulated payment card of the card runtime, which can't be had: its number, the
 * one-time token the wallet server gave for the next payment, and the counter of its transactions.
 */
public class CPSPaymentCard {

    public enum CardState {
        READY
    }

    public enum PaymentMode {
        CONTACTLESS_PAYMENT
    }

    final String cardNo;
    String token;
    int transactionCounter;

    CPSPaymentCard(String cardNo) {
        this.cardNo = cardNo;
    }

    /**
     * A card opened by the server is ready to pay.
     */
    public CardState bEc() {
        return CardState.READY;
    }

    /**
     * Starts a transaction that answers a reader's commands.
     */
    public CPSPaymentTransaction a(PaymentMode mode) {
        return new CPSPaymentTransaction(this);
    }

    /**
     * The token (16 hex digits) the card turns into the cryptogram of its next payment.
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * False once the card has spent its token on a payment.
     */
    public boolean hasToken() {
        return token != null;
    }
}
