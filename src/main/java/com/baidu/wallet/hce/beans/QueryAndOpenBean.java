/*
 * Posts the chosen pay type and card number to /hce/paytype and parses the new service state as
 * QueryAndOpenResponse; setPayInfo must run first.
 */
package com.baidu.wallet.hce.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.beans.PayBaseBean;
import com.baidu.wallet.hce.datamodel.QueryAndOpenResponse;

import java.util.List;

/**
 * 换闪付的付款方式（0xE02）：付款类型与卡号，应答是服务的新状态。
 */
public class QueryAndOpenBean extends PayBaseBean<Object> {

    private String payType;
    private String cardNo;

    public QueryAndOpenBean(Context context) {
        super(context, HcePayBeanFactory.BEAN_ID_UPDATE_PAY_TYPE, "/hce/paytype", QueryAndOpenResponse.class);
    }

    public void setPayInfo(String payType, String cardNo) {
        this.payType = payType;
        this.cardNo = cardNo;
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        // Both pairs are always added, even with null values when setPayInfo was never called.
        params.add(new RestNameValuePair("pay_type", payType));
        params.add(new RestNameValuePair("card_no", cardNo));
    }
}
