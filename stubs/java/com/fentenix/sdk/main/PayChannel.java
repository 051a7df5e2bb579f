package com.fentenix.sdk.main;

/**
 * STAND-IN for the game-pay SDK's billing channel (the payment service behind each pay type), a
 * billing service that can't be had: it takes no money and answers every payment unpaid.
 */
final class PayChannel {

    private PayChannel() {
    }

    /**
     * True when the payment went through; never here.
     */
    static boolean pay(SDKMain.PayInfo payInfo) {
        return false;
    }
}
