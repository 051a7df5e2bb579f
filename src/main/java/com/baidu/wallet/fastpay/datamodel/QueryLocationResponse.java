/*
 * Plain fields filled from the number-location answer; GetBindMobileResponse extends it with the
 * bound number.
 */
package com.baidu.wallet.fastpay.datamodel;

import java.io.Serializable;

/**
 * 号码归属（45313）：归属地与运营商、这个号码可充的面额及有活动的面额。
 */
public class QueryLocationResponse implements Serializable {

    public String mobile_msg;
    public String area;
    public String area_operator;
    public String is_huodong_price;
    public String operator;
    public PriceInfo[] price_info;
    public FastPayFacePromotionInfoResponse[] promotion_info;
}
