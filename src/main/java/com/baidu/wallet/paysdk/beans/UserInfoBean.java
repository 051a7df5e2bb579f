/*
 * A network request bean for the user-info call. Its three request parameters come from setters
 * that must be called before the request is sent; whatever has not been set is still sent with its
 * default value.
 */
package com.baidu.wallet.paysdk.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.beans.PayBaseBean;
import com.baidu.paysdk.datamodel.DirectPayContentResponse;

import java.util.List;

/**
 * 用户信息（6）：余额、实名、是否有支付密码与已绑卡，存入支付 SDK 的缓存。
 */
public class UserInfoBean extends PayBaseBean<DirectPayContentResponse> {

    private int checkPrePassSign;
    private String passSignService;
    private String sdkService;

    public UserInfoBean(Context context) {
        // The bean id 6 and the path "/user/info" are fixed, and the reply is parsed as
        // DirectPayContentResponse.
        super(context, 6, "/user/info", DirectPayContentResponse.class);
    }

    /**
     * 1 asks the server to check first that the account is complete for the service (its id).
     */
    public void setCheckPrePassSign(int check, String serviceId) {
        checkPrePassSign = check;
        passSignService = serviceId;
    }

    /**
     * The page asking; "credit_service" (my bank cards) also gets the credit card entrances.
     */
    public void setSdkServiceForMyBankFragment(String service) {
        sdkService = service;
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        // All three parameters are always added. When never set, they go out as "0" and null
        // values.
        params.add(new RestNameValuePair("check_pre_pass_sign", String.valueOf(checkPrePassSign)));
        params.add(new RestNameValuePair("pass_sign_service", passSignService));
        params.add(new RestNameValuePair("sdk_service", sdkService));
    }
}
