/*
 * Reuses the identity form and its click handling, which encrypts the certificate number before
 * calling submit. This page only changes the tip, prefills the name and posts to another path.
 */
package com.baidu.wallet.rnauth.ui;

import android.os.Bundle;

import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.rnauth.beans.RNAuthBean;
import com.baidu.wallet.rnauth.controller.RNAuthController;
import com.baidu.wallet.rnauth.datamodel.RNAuthInfoResponse;
import com.baidu.wallet.rnauth.state.RNAuthInfoManager;

/**
 * 人工审核：提交真实姓名（预填已知的）与身份证号待人工审核，再按服务端回复的认证状态转到审核中等页面。
 */
public class RNAuthManualAuthActivity extends RNAuthPublicSecurityActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tipView.setText(ResUtils.getString(this, "wallet_rnauth_manual_tip"));
        nameEdit.setText(RNAuthInfoManager.getInstance().getTrueName());
    }

    @Override
    protected void submit(String name, String certificateCode) {
        // put skips null values, so auth_type is left out when the manager has none.
        authBean(RNAuthBean.BEAN_ID_MANUAL, "/rnauth/manual", RNAuthInfoResponse.class).put("true_name", name)
                .put("certificate_code", certificateCode)
                .put("auth_type", RNAuthInfoManager.getInstance().getAuthType()).execBean();
    }

    @Override
    public void handleResponse(int beanId, Object response, String msg) {
        GlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S0);
        // The reply replaces the stored auth info before dispatch, so routing uses the state the
        // server just returned.
        RNAuthInfoManager.getInstance().setDecryptedResponse((RNAuthInfoResponse) response);
        RNAuthController.getInstance().dispatchAuthState(this);
    }
}
