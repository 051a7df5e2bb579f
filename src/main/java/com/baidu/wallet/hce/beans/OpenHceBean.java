/*
 * One bean serves two requests to /hce/open. quickPass chooses both the bean id and the quick_pass
 * flag, and an SMS code is added only when one is set.
 */
package com.baidu.wallet.hce.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.beans.PayBaseBean;
import com.baidu.wallet.hce.datamodel.HCESMSCheckResponse;
import com.baidu.wallet.hce.datamodel.QueryAndOpenResponse;

import java.util.List;

/**
 * 查询闪付服务（0xE01），或开通它（quickPass，0xE06；服务端要短信验证时带上验证码）；同一个请求可先查后开，
 * 请求号随之改变。开通要短信验证时，失败的应答内容（HCESMSCheckResponse）作为错误内容发出。
 */
public class OpenHceBean extends PayBaseBean<Object> {

    /**
     * The flags stay set between executions, so a reused bean keeps the open id and code until
     * they are set back.
     */
    private boolean quickPass;
    private String smsCode;

    public OpenHceBean(Context context) {
        super(context, HcePayBeanFactory.BEAN_ID_QUERY_USER_STATE, "/hce/open", QueryAndOpenResponse.class);
    }

    public void setQuickPass(boolean quickPass) {
        this.quickPass = quickPass;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    @Override
    public int getBeanId() {
        return quickPass ? HcePayBeanFactory.BEAN_ID_OPEN_HCE_SERVICE : HcePayBeanFactory.BEAN_ID_QUERY_USER_STATE;
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        params.add(new RestNameValuePair("quick_pass", quickPass ? "1" : "0"));
        // sms_code is left out entirely when no code was set, rather than sent empty.
        if (smsCode != null) {
            params.add(new RestNameValuePair("sms_code", smsCode));
        }
    }

    @Override
    public void execBean() {
        // HCESMSCheckResponse is passed as the second class so that a failing answer's body can be
        // parsed into it.
        execBean(QueryAndOpenResponse.class, HCESMSCheckResponse.class);
    }
}
