/*
 * A PayBean that also takes the bound-card branch when one-key pay is set, even without an SMS
 * code. In that case no sms_code parameter is sent.
 */
package com.baidu.paysdk.beans;

import android.content.Context;

/**
 * 一键支付：用密码页选定的已绑卡直接支付，不需短信验证码。
 */
public class OneKeyPayBean extends PayBean {

    private boolean oneKeyPay;

    public OneKeyPayBean(Context context) {
        super(context);
    }

    public void setOneKeyPay(boolean oneKeyPay) {
        this.oneKeyPay = oneKeyPay;
    }

    @Override
    protected boolean isBondPay() {
        return oneKeyPay || super.isBondPay();
    }
}
