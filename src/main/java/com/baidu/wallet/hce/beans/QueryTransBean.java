/*
 * Posts the spent token and the amount to /hce/trans and parses the result as PayResultContent;
 * HcePayEngine fills and sends it when the phone leaves the POS.
 */
package com.baidu.wallet.hce.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.beans.PayBaseBean;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.paysdk.payresult.datamodel.PayResultContent;

import java.util.List;

/**
 * 一笔闪付交易的结果（0xE03）：卡交给 POS 机的凭证与金额，服务端据此扣款记账。
 */
public class QueryTransBean extends PayBaseBean<Object> {

    private String token;
    private String price;

    public QueryTransBean(Context context) {
        super(context, HcePayBeanFactory.BEAN_ID_QUERY_TRANS_BEAN, "/hce/trans", PayResultContent.class);
    }

    /**
     * The token the card spent and the amount in yuan.
     */
    public void setTransInfo(String token, String price) {
        this.token = token;
        this.price = price;
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        params.add(new RestNameValuePair("token", token));
        // The amount arrives in yuan from HceCardRepository.getPrice and is turned back into fen
        // here, the unit the reader gave it in.
        params.add(new RestNameValuePair("amount", StringUtils.yuan2Fen(price)));
    }
}
