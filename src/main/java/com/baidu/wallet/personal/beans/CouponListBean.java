/*
 * Sends one location string, set through setLocation before execution, and parses the reply as
 * CouponListResponse. The position travels as a single value here, unlike the separate latitude
 * and longitude of CouponDetailBean.
 */
package com.baidu.wallet.personal.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.beans.PayBaseBean;
import com.baidu.wallet.personal.datamodel.CouponListResponse;

import java.util.List;

/**
 * 我的卡券（517），附上所在位置。
 */
public class CouponListBean extends PayBaseBean<CouponListResponse> {

    private String location;

    public CouponListBean(Context context) {
        super(context, PersonalBeanFactory.BEAN_ID_COUPON_LIST, "/coupon/list", CouponListResponse.class);
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        params.add(new RestNameValuePair("location", location));
    }
}
