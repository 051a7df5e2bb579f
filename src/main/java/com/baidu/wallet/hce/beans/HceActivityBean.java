/*
 * Asks /hce/activity through PayBaseBean with no extra parameters and parses the answer as
 * HceActivityResponse under the query-activity bean id.
 */
package com.baidu.wallet.hce.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.beans.PayBaseBean;
import com.baidu.wallet.hce.datamodel.HceActivityResponse;

import java.util.List;

/**
 * 闪付首页的活动提示与是否显示交易记录（0xE09）。
 */
public class HceActivityBean extends PayBaseBean<Object> {

    public HceActivityBean(Context context) {
        super(context, HcePayBeanFactory.BEAN_ID_QUERY_ACTIVITY, "/hce/activity", HceActivityResponse.class);
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
    }
}
