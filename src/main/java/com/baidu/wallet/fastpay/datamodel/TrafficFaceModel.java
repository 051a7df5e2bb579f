/*
 * One traffic plan as sent, with prices kept as strings. isCheeper compares the two prices as
 * numbers.
 */
package com.baidu.wallet.fastpay.datamodel;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 一个流量包：面值（如 100M）、原价与实付（分）、使用范围与有效期、优惠说明。
 */
public class TrafficFaceModel implements Serializable {

    public int id;
    public String modelId;
    public String denomination;
    public String originalPrice;
    private String actualPrice;
    private String useProvince;
    private String usePeriod;
    private String times;
    private String huiTip;
    private String huiDesc;

    /**
     * True when the plan sells below its original price.
     */
    public boolean isCheeper() {
        // False when either price is null. BigDecimal.compareTo ignores scale, so "9.50" against
        // "10" is true while "10.00" against "10" is false. A price that is not a number makes the
        // BigDecimal constructor throw NumberFormatException.
        return originalPrice != null && actualPrice != null
                && new BigDecimal(actualPrice).compareTo(new BigDecimal(originalPrice)) < 0;
    }

    public String getactualPrice() {
        return actualPrice;
    }

    public String getUseProvince() {
        return useProvince;
    }

    public String getUsePeriod() {
        return usePeriod;
    }

    public String getTimes() {
        return times;
    }

    public String getHuiTip() {
        return huiTip;
    }

    public String getHuiDesc() {
        return huiDesc;
    }
}
