/*
 * Asks "/traffic/faces" for the traffic plans of one number, sent as the "mobile" parameter, and
 * parses the answer into GetTrafficFaceResponse.
 */
package com.baidu.wallet.fastpay.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.beans.PayBaseBean;
import com.baidu.wallet.fastpay.datamodel.GetTrafficFaceResponse;

import java.util.List;

/**
 * 查号码可买的流量包（49410）；号码为空时查用户绑定的号码。
 */
public class TrafficFaceBean extends PayBaseBean<GetTrafficFaceResponse> {

    /**
     * Set by BaiduTraffic.queryMobile just before the bean is sent.
     */
    private String mobile;

    public TrafficFaceBean(Context context) {
        super(context, TrafficBeanFactory.BEAN_ID_TRAFFIC_FACE, "/traffic/faces", GetTrafficFaceResponse.class);
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        // Sent as given, even when mobile is null or empty.
        params.add(new RestNameValuePair("mobile", mobile));
    }
}
