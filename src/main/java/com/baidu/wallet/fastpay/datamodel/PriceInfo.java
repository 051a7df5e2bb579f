/*
 * A face value with its prices as sent. equals and hashCode both use face alone, so sets and
 * lookups treat two entries with the same face as one.
 */
package com.baidu.wallet.fastpay.datamodel;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 一个话费面额（分）：售价、折扣，以及本号码能否充这个面额。两个面额按面值相等。
 */
public class PriceInfo implements Serializable {

    public String face;
    public String sell_price;
    public String discount;
    /**
     * Not set by the constructor, so it is false until someone sets it.
     */
    public boolean isExist;

    public PriceInfo(String face, String sell_price, String discount) {
        this.face = face;
        this.sell_price = sell_price;
        this.discount = discount;
    }

    @Override
    public boolean equals(Object o) {
        // Prices and discount are ignored: face "1000" with two different sell prices gives two
        // equal objects, and two null faces are also equal.
        return o instanceof PriceInfo && TextUtils.equals(face, ((PriceInfo) o).face);
    }

    @Override
    public int hashCode() {
        // Hashes the same field equals compares, so equal objects always share a hash.
        return face == null ? 0 : face.hashCode();
    }
}
