/*
 * Builds the card-info request under bean id 4 from values set on the bean itself rather than from
 * the flow cache. These are the card number, an optional bound card number, the request type and
 * the bind-check flag.
 */
package com.baidu.paysdk.beans;

import android.content.Context;

import com.baidu.apollon.armor.SafePay;
import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.datamodel.GetCardInfoResponse;

import java.util.List;

/**
 * 卡信息（4）：按卡号查银行与卡种。补全或找回密码时带上已绑卡的卡号；needBindCheck 为真时已绑过的卡被拒绝。
 */
public class BindCardRequestBean extends PayBaseBean<GetCardInfoResponse> {

    public boolean needBindCheck = true;
    private String requestType;
    private String cardNo;
    private String bondAccountNo;

    public BindCardRequestBean(Context context) {
        super(context, 4, "/card/info", GetCardInfoResponse.class);
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setCardInfo(String cardNo, String bondAccountNo) {
        this.cardNo = cardNo;
        this.bondAccountNo = bondAccountNo;
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        SafePay safePay = SafePay.getInstance();
        // Both card numbers go through SafePay.encryptProxy, so setCardInfo should run before the
        // request is built.
        params.add(new RestNameValuePair("card_no", safePay.encryptProxy(cardNo)));
        params.add(new RestNameValuePair("bond_card_no", safePay.encryptProxy(bondAccountNo)));
        params.add(new RestNameValuePair("request_type", requestType));
        // Sent as "1" or "0". The field defaults to true, so the check is on unless a caller turns
        // it off.
        params.add(new RestNameValuePair("need_bind_check", needBindCheck ? "1" : "0"));
    }
}
