package com.baidu.wallet.personal.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 领取一张推送的优惠券（519）：按其活动 id 与活动类型。
 */
public class ApplyCouponBean extends BaseBean<Void> {

    private String activityId;
    private String activityType;

    public ApplyCouponBean(Context context) {
        super(context);
    }

    public void setParams(String activityId, String activityType) {
        this.activityId = activityId;
        this.activityType = activityType;
    }

    @Override
    public int getBeanId() {
        return PersonalBeanFactory.BEAN_ID_APPLY_COUPON;
    }

    @Override
    public List<RestNameValuePair> generateRequestParam() {
        List<RestNameValuePair> params = new ArrayList<RestNameValuePair>();
        params.add(new RestNameValuePair("coupon_activity_id", activityId));
        params.add(new RestNameValuePair("coupon_activity_type", activityType));
        return params;
    }

    @Override
    public String getUrl() {
        return DebugConfig.getInstance(mContext).getWalletHttpsHost() + "/coupon/apply";
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public void execBean() {
        execBean(null);
    }
}
