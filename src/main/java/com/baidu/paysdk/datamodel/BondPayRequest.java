/*
 * Describes a payment made with an already bound card, cached under its own request id. mBondCard
 * must be set before addParams is called, because its number and mobile are read directly. The
 * channel number is optional.
 */
package com.baidu.paysdk.datamodel;

import com.baidu.apollon.armor.SafePay;
import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.core.beans.BeanRequestBase;

import java.io.Serializable;
import java.util.List;

/**
 * 用已绑定的卡支付：卡、短信验证码、渠道号。
 */
public class BondPayRequest extends BeanRequestBase implements Serializable {
    private static final long serialVersionUID = 1L;

    public CardData.BondCard mBondCard;
    public String mSmsCode;
    public String mChannelNo;

    @Override
    public String getRequestId() {
        setBelongPaySdk();
        return "request_id_bond_pay";
    }

    /**
     * Adds the card (its encrypted number) and the card's reserved phone.
     */
    public void addParams(List<RestNameValuePair> params) {
        params.add(new RestNameValuePair("card_no", SafePay.getInstance().encryptProxy(mBondCard.account_no)));
        params.add(new RestNameValuePair("mobile", mBondCard.mobile));
        // card_no and mobile are always added, but the channel is skipped when it is null; an
        // empty string would still be sent.
        if (mChannelNo != null) {
            params.add(new RestNameValuePair("channel_no", mChannelNo));
        }
    }
}
