/*
 * Subclasses call setAuthContentView for their layout and authBean to build a request, and they
 * override handleResponse. A failure dismisses the wait dialog before the base handling runs.
 * authBean reads the request cached under request_id_rnauth, so the entry page caches it before
 * the first auth request is built.
 */
package com.baidu.wallet.rnauth.ui;

import android.os.Bundle;
import android.view.View;

import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.rnauth.RNAuthFlow;
import com.baidu.wallet.rnauth.beans.RNAuthBean;
import com.baidu.wallet.rnauth.datamodel.RNAuthRequest;

import java.util.Map;

/**
 * 实名认证各页面的基类：页面属于认证流程（结束时一并关闭），返回即取消认证；认证请求带上调用方的参数。
 */
public abstract class RNAuthBaseActivity extends BeanActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the base activity is set up before the flag is applied.
        setFlagAuthFlow();
    }

    /**
     * Shows the layout under the flow's title bar, whose back zone cancels like the back key.
     */
    protected void setAuthContentView(String layout) {
        setContentView(ResUtils.layout(this, layout));
        initActionBar("wallet_rnauth_title");
        ((BdActionBar) findViewById(ResUtils.id(this, "bdactionbar"))).setLeftZoneOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back key never just closes this page; it ends the auth through RNAuthFlow.
        RNAuthFlow.onAuthQuit(this);
    }

    /**
     * A request of the flow carrying the caller's sdk_from and service_type, answered to this page
     * behind the loading dialog (the page dismisses it on success).
     */
    protected RNAuthBean authBean(int beanId, String path, Class<?> responseClass) {
        RNAuthBean bean = new RNAuthBean(this, beanId, path, responseClass);
        RNAuthRequest request = (RNAuthRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("request_id_rnauth");
        // Without a cached request, the bean carries only the fields the page adds later; put
        // drops any caller parameter whose value is null.
        if (request != null) {
            for (Map.Entry<String, String> param : request.params.entrySet()) {
                bean.put(param.getKey(), param.getValue());
            }
        }
        // Replies come back to this page's handleResponse or handleFailure.
        bean.setResponseCallback(this);
        // The dialog is shown here, before execBean, so each subclass's response handler has to
        // dismiss it itself.
        GlobalUtils.safeShowDialog(this, DIALOG_WAIT_S0, "");
        return bean;
    }

    /**
     * Pages that send a request override this.
     */
    @Override
    public void handleResponse(int beanId, Object response, String msg) {
    }

    @Override
    public void handleFailure(int beanId, int errorCode, String msg) {
        // Dismissed first so the dialog does not stay over whatever the base handling shows.
        GlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S0);
        super.handleFailure(beanId, errorCode, msg);
    }
}
