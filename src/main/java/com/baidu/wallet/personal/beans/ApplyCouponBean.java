/*
 * Claims a pushed coupon. setParams stores the activity id and type, and addParams sends them as
 * coupon_activity_id and coupon_activity_type. The reply has no body to parse, hence Void and a
 * null response class. setParams must run before the bean is executed.
 */
package com.baidu.wallet.personal.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.beans.PayBaseBean;

import java.util.List;

/**
 * 领取一张推送的优惠券（519）：按其活动 id 与活动类型。
 */
public class ApplyCouponBean extends PayBaseBean<Void> {

    private String activityId;
    private String activityType;

    public ApplyCouponBean(Context context) {
        super(context, PersonalBeanFactory.BEAN_ID_APPLY_COUPON, "/coupon/apply", null);
    }

    public void setParams(String activityId, String activityType) {
        this.activityId = activityId;
        this.activityType = activityType;
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        params.add(new RestNameValuePair("coupon_activity_id", activityId));
        params.add(new RestNameValuePair("coupon_activity_type", activityType));
    }
}
