/*
 * Builds the score-tip request under bean id 15 from the cached pay request alone, and reads the
 * reply as a ScoreTipResponse.
 */
package com.baidu.paysdk.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.datamodel.ScoreTipResponse;
import com.baidu.wallet.paysdk.datamodel.PayRequest;

import java.util.List;

/**
 * 积分提示（15）：本单可用积分抵扣的说明。
 */
public class ScoreTipBean extends PayBaseBean<ScoreTipResponse> {

    public ScoreTipBean(Context context) {
        super(context, 15, "/pay/score_tip", ScoreTipResponse.class);
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        PayBaseBean.<PayRequest>cached("key_pay_request").addParams(params);
    }
}
