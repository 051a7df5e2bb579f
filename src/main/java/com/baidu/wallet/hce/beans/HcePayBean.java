/*
 * Posts to /hce/token. Its parameters come entirely from the PwdRequest cached under
 * "key_pwd_request", so that request must be cached before execBean.
 */
package com.baidu.wallet.hce.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.beans.PayBaseBean;
import com.baidu.paysdk.datamodel.PwdRequest;
import com.baidu.wallet.core.beans.IBeanResponse;
import com.baidu.wallet.hce.HceCardRepository;

import java.util.List;

/**
 * 用支付密码（缓存的 PwdRequest）换下一笔闪付的一次性凭证（0xE05），凭证交给 HceCardRepository。
 */
public class HcePayBean extends PayBaseBean<Object> {

    public HcePayBean(Context context) {
        super(context, HcePayBeanFactory.BEAN_ID_PWD_CHECK_PAY, "/hce/token", TokenResponse.class);
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        PayBaseBean.<PwdRequest>cached("key_pwd_request").addParams(params);
    }

    /**
     * The token of the next payment.
     */
    public static class TokenResponse implements IBeanResponse {
        public String token;

        @Override
        public boolean checkResponseValidity() {
            // An answer without a token fails the check.
            return token != null;
        }

        @Override
        public void storeResponse(Context context) {
            // The token is only saved here; HceCardRepository.useToken later hands it to the card
            // once the pay screen confirms it.
            HceCardRepository.getInstance(context).saveToken(token);
        }
    }
}
