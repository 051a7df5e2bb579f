/*
 * Starts the flow. onCreate caches the caller's parameters as the auth request, then fetches the
 * auth info with them. A reply is stored and routed by RNAuthController; a failure gets the normal
 * handling and then ends the auth.
 */
package com.baidu.wallet.rnauth.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.rnauth.RNAuthCallBack;
import com.baidu.wallet.rnauth.RNAuthFlow;
import com.baidu.wallet.rnauth.beans.RNAuthBean;
import com.baidu.wallet.rnauth.controller.RNAuthController;
import com.baidu.wallet.rnauth.datamodel.RNAuthInfoResponse;
import com.baidu.wallet.rnauth.datamodel.RNAuthRequest;
import com.baidu.wallet.rnauth.state.RNAuthInfoManager;

import java.util.HashMap;

/**
 * 实名认证的入口：取账户的认证信息，交 RNAuthController 按认证状态转到相应页面；取不到时结束认证。
 */
public class RnAuthMiddleActivity extends RNAuthBaseActivity {

    public static void setRnAuthCallBack(RNAuthCallBack callBack) {
        // Keeps the callback in BaiduPay, not in this class.
        BaiduPay.getInstance().setRNAuthBack(callBack);
    }

    public static Intent getStartIntent(Context context, HashMap<String, String> params) {
        Intent intent = new Intent(context, RnAuthMiddleActivity.class).putExtra("params", params);
        // Starting an activity from a non-activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RNAuthRequest request = new RNAuthRequest((HashMap<String, String>) getIntent().getSerializableExtra("params"));
        // Cached before authBean is called, because authBean looks this request up to copy its
        // parameters into every auth request.
        BeanRequestCache.getInstance().addBeanRequestToCache(request.getRequestId(), request);
        authBean(RNAuthBean.BEAN_ID_AUTH_INFO, "/rnauth/info", RNAuthInfoResponse.class).execBean();
    }

    @Override
    public void handleResponse(int beanId, Object response, String msg) {
        GlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S0);
        RNAuthInfoManager.getInstance().setDecryptedResponse((RNAuthInfoResponse) response);
        RNAuthController.getInstance().dispatchAuthState(this);
    }

    @Override
    public void handleFailure(int beanId, int errorCode, String msg) {
        // The base handling runs first and dismisses the wait dialog; then the flow ends, since
        // there is no auth state to route on.
        super.handleFailure(beanId, errorCode, msg);
        RNAuthFlow.onAuthQuit(this);
    }
}
