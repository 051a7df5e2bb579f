package com.gieseckedevrient.android.hceclient;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the card runtime's client (the emulated payment cards of the phone), which can't be
 * had: it holds the card the wallet server opened for this phone and which card pays by default.
 */
public class CPSClient {

    private final List<CPSPaymentCard> cards = new ArrayList<CPSPaymentCard>();
    private CPSPaymentCard defaultCard;

    /**
     * The runtime is ready once created.
     */
    public boolean isInitialized() {
        return true;
    }

    /**
     * The default card, or null when none is chosen.
     */
    public CPSPaymentCard bDZ() {
        return defaultCard;
    }

    /**
     * Every card the runtime holds.
     */
    public List<? extends CPSPaymentCard> bDX() {
        return cards;
    }

    /**
     * Makes a card the runtime holds the default one.
     */
    public void a(CPSPaymentCard card) {
        if (cards.contains(card)) {
            defaultCard = card;
        }
    }

    /**
     * Holds the card opened under that number in place of any other; no card is the default yet.
     */
    public void addCard(String cardNo) {
        cards.clear();
        defaultCard = null;
        cards.add(new CPSPaymentCard(cardNo));
    }
}
