/*
 * Carries an SMS check reply with sms_length, sms_pattern, sms_type and an encrypted mobile number
 * that decrypt turns into sms_mobile. It always reports itself valid, and storing it does nothing.
 */
package com.baidu.wallet.hce.datamodel;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.armor.SafePay;
import com.baidu.wallet.core.beans.IBeanResponse;

import java.io.Serializable;

public class HCESMSCheckResponse implements IBeanResponse, Serializable {

    public String sms_length;

    public String sms_pattern;
    
    //手机号码加密字段
    public String sms_mobile;//客户端解密后的字段
    public String sms_mobile_ec;

    public String sms_type;

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(Context ctx) {

    }
    
    /**
     * Runs only when sms_mobile_ec is non-empty, decrypting it locally and then unicode-decoding
     * it. On any exception the trace is printed and sms_mobile keeps its previous value.
     */
    public void decrypt()
    {
        try {
            if(!TextUtils.isEmpty(this.sms_mobile_ec))
            this.sms_mobile = SafePay.unicodeDecode(SafePay.getInstance().localDecryptProxy(this.sms_mobile_ec));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
