/*
 * One lazily created shared holder keeps a card and its index between screens. Each setter
 * overwrites the last value. Until set, the card is null and the index is 0.
 */
package com.baidu.wallet.personal.storage;

import com.baidu.wallet.base.datamodel.CardData;

/**
 * 银行卡列表交给详情页的那张卡及其在列表中的位置。
 */
public final class BondCardHolder {

    private static BondCardHolder instance;

    private CardData.BondCard bondCard;
    private int bondCardIndex;

    private BondCardHolder() {
    }

    public static synchronized BondCardHolder getInstance() {
        if (instance == null) {
            instance = new BondCardHolder();
        }
        return instance;
    }

    public CardData.BondCard getBondCard() {
        return bondCard;
    }

    public void setBondCard(CardData.BondCard bondCard) {
        this.bondCard = bondCard;
    }

    public int getBondCardIndex() {
        return bondCardIndex;
    }

    public void setBondCardIndex(int bondCardIndex) {
        this.bondCardIndex = bondCardIndex;
    }
}
