/*
 * A request with id 53255 and no fields. Its reply is parsed into GetOTPKeyAndBfbIdResponse, the
 * object ScanCodeTokenHelper.saveOtpKeyResponse stores.
 */
package com.baidu.wallet.scancode.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.beans.PayBaseBean;
import com.baidu.wallet.scancode.datamodel.GetOTPKeyAndBfbIdResponse;

import java.util.List;

/**
 * 取付款码的 OTP 密钥和钱包用户号（53255）。
 */
public class OtpKeyBean extends PayBaseBean<GetOTPKeyAndBfbIdResponse> {

    public OtpKeyBean(Context context) {
        super(context, 53255, "/scancode/otp", GetOTPKeyAndBfbIdResponse.class);
    }

    /**
     * Sends no fields of its own.
     */
    @Override
    protected void addParams(List<RestNameValuePair> params) {
    }
}
