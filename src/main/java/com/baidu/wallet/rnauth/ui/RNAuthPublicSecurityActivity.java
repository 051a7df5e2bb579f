/*
 * Reads the name and certificate number from the form and sends them through submit. It then
 * merges the reply into RNAuthInfoManager and picks the next step from the merged data. Subclasses
 * change only submit, the tip and the reply handling, which is why the views are protected.
 */
package com.baidu.wallet.rnauth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.apollon.armor.SafePay;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.rnauth.beans.RNAuthBean;
import com.baidu.wallet.rnauth.controller.RNAuthController;
import com.baidu.wallet.rnauth.datamodel.RepairedResponse;
import com.baidu.wallet.rnauth.state.RNAuthInfoManager;

/**
 * 公安信息验证：填写真实姓名与身份证号交服务端核对。通过后，需要短信的验证预留手机号，有支付密码的校验密码，
 * 否则设置支付密码，再进入下一步；服务端不予通过时转到失败页，显示它的说明。
 */
public class RNAuthPublicSecurityActivity extends RNAuthBaseActivity implements View.OnClickListener {

    /**
     * These are set in onCreate, so subclasses can use them only after super.onCreate returns.
     */
    protected EditText nameEdit;
    protected EditText certificateEdit;
    protected TextView tipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAuthContentView("wallet_rnauth_form");
        tipView = (TextView) findViewById(ResUtils.id(this, "rnauth_tip"));
        nameEdit = (EditText) findViewById(ResUtils.id(this, "rnauth_true_name"));
        certificateEdit = (EditText) findViewById(ResUtils.id(this, "rnauth_certificate_code"));
        findViewById(ResUtils.id(this, "rnauth_submit")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both inputs are trimmed, but only the certificate number is encrypted; the name is sent
        // as typed.
        submit(nameEdit.getText().toString().trim(),
                SafePay.getInstance().encryptProxy(certificateEdit.getText().toString().trim()));
    }

    protected void submit(String name, String certificateCode) {
        // The reply is parsed as RepairedResponse, the type that handleResponse casts it to.
        authBean(RNAuthBean.BEAN_ID_VERIFY, "/rnauth/verify", RepairedResponse.class)
                .put("true_name", name).put("certificate_code", certificateCode).execBean();
    }

    @Override
    public void handleResponse(int beanId, Object response, String msg) {
        GlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S0);
        RNAuthInfoManager info = RNAuthInfoManager.getInstance();
        // Merged before the checks below, because needVcode and hasMobilePwd read the merged data.
        info.mergeRepairedData((RepairedResponse) response);
        RNAuthController controller = RNAuthController.getInstance();
        // Order matters: the SMS check wins even when a password exists, and all three paths
        // continue with NEXT_STEP_ROUTE.
        if (info.needVcode()) {
            controller.startSmsVerify(this, RNAuthController.NEXT_STEP_ROUTE);
        } else if (info.hasMobilePwd()) {
            controller.checkPassword(RNAuthController.NEXT_STEP_ROUTE, this);
        } else {
            controller.setPassword(RNAuthController.NEXT_STEP_ROUTE, this);
        }
    }

    /**
     * The server's refusal opens the failure page with its message; a lost connection or sign-in
     * is handled as on any page.
     */
    @Override
    public void handleFailure(int beanId, int errorCode, String msg) {
        // An errorCode of 0, -1 or 5003 goes to the base handling; a positive code such as 1001
        // opens the failure page.
        if (errorCode <= 0 || errorCode == 5003) {
            super.handleFailure(beanId, errorCode, msg);
            return;
        }
        GlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S0);
        startActivity(new Intent(this, RNAuthFailActivity.class)
                .putExtra("title", ResUtils.getString(this, "wallet_rnauth_fail_title")).putExtra("detail", msg)
                .putExtra("auth_state", RNAuthInfoManager.getInstance().getResponse().auth_state));
        // The form closes, so a retry starts that step fresh from the failure page.
        finishWithoutAnim();
    }
}
