/*
 * Collects the fields naming one coupon, plus the caller's position, through separate setters.
 * addParams sends all five, and the reply is parsed as CouponDetailResponse. All setters must run
 * before execution; nothing here checks that they did.
 */
package com.baidu.wallet.personal.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.beans.PayBaseBean;
import com.baidu.wallet.personal.datamodel.CouponDetailResponse;

import java.util.List;

/**
 * 一张券的详情（516）：按券号、模板号、卡券类型，附上所在位置以算出门店距离。
 */
public class CouponDetailBean extends PayBaseBean<CouponDetailResponse> {

    private int cardType;
    private String couponNum;
    private String templateNum;
    private String latitude;
    private String longitude;

    public CouponDetailBean(Context context) {
        super(context, PersonalBeanFactory.BEAN_ID_COUPON_DETAIL, "/coupon/detail", CouponDetailResponse.class);
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setCouponNum(String couponNum) {
        this.couponNum = couponNum;
    }

    public void setTemplateNum(String templateNum) {
        this.templateNum = templateNum;
    }

    public void setLocation(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        // Unlike the string fields, cardType cannot be null. If setCardType was never called it
        // goes out as "0"; latitude and longitude go out as setLocation stored them.
        params.add(new RestNameValuePair("card_type", String.valueOf(cardType)));
        params.add(new RestNameValuePair("coupon_num", couponNum));
        params.add(new RestNameValuePair("template_num", templateNum));
        params.add(new RestNameValuePair("latitude", latitude));
        params.add(new RestNameValuePair("longitude", longitude));
    }
}
