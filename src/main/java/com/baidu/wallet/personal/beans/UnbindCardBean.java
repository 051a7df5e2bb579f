/*
 * Holds the card, phone and one credential, set through setters, and addParams turns them into the
 * unbind request. The card number always passes through SafePay's encryptProxy; the phone number
 * goes out as given.
 */
package com.baidu.wallet.personal.beans;

import android.content.Context;

import com.baidu.apollon.armor.SafePay;
import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.beans.PayBaseBean;

import java.util.List;

/**
 * 解绑银行卡（514）：凭支付密码，或凭发到预留手机的短信验证码。
 */
public class UnbindCardBean extends PayBaseBean<Void> {

    private String cardNo;
    private String phoneNo;
    private boolean usePass;
    private String value;

    public UnbindCardBean(Context context) {
        super(context, PersonalBeanFactory.BEAN_ID_UNBIND_CARD, "/card/unbind", null);
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setUsePass(boolean usePass) {
        this.usePass = usePass;
    }

    /**
     * The pay password (sent encrypted) or the SMS code, as setUsePass says.
     */
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        params.add(new RestNameValuePair("card_no", SafePay.getInstance().encryptProxy(cardNo)));
        params.add(new RestNameValuePair("mobile", phoneNo));
        // usePass picks both the key and the handling, and only one of the two keys is ever sent.
        // For example, usePass true with "123456" sends encrypted pay_pass, and false sends the
        // same text as sms_code. setUsePass and setValue must agree.
        params.add(usePass ? new RestNameValuePair("pay_pass", SafePay.getInstance().encryptProxy(value))
                : new RestNameValuePair("sms_code", value));
    }
}
