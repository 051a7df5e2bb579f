/*
 * Sets a six-digit payment password in two rounds: onClick keeps the first entry in firstPwd, asks
 * again and compares the two. A matching pair goes straight back to PasswordController.onPwdSet.
 * When the controller is in forgetting mode, the pair is instead written into the cached bind-card
 * request and sent with the reset bean, and that bean's success reports firstPwd. Back reports
 * null.
 */
package com.baidu.paysdk.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.paysdk.beans.PayBeanFactory;
import com.baidu.paysdk.beans.PwdResetBean;
import com.baidu.paysdk.datamodel.BindFastRequest;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.widget.SixNumberPwdView;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * 设置支付密码：六位数字输入两次且一致。找回密码时当场凭绑卡信息重设，否则把密码交回调用方随其请求发送。
 */
public class PwdSetActivity extends PayBaseActivity implements View.OnClickListener,
        SixNumberPwdView.OnPwdChangedListener {

    private static final String TAG = "PwdSetActivity";

    private SixNumberPwdView pwdView;
    private TextView tipView;
    private TextView errorTip;
    private Button nextButton;
    /**
     * Null while round one is awaited; holds the first entry until a second one matches, and is
     * cleared on a mismatch or a failed reset.
     */
    private String firstPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFlagPaySdk();
        setContentView(ResUtils.layout(this, "ebpay_activity_pwd"));
        initActionBar("ebpay_set_phone_paycode");
        tipView = (TextView) findViewById(ResUtils.id(this, "ebpay_pwd_tip"));
        tipView.setText(ResUtils.getString(this, "ebpay_set_pwd_tip"));
        pwdView = (SixNumberPwdView) findViewById(ResUtils.id(this, "pwd_input_box"));
        pwdView.addSixNumberPwdChangedListenter(this);
        errorTip = (TextView) findViewById(ResUtils.id(this, "error_tip"));
        nextButton = (Button) findViewById(ResUtils.id(this, "ebpay_pwd_next"));
        nextButton.setOnClickListener(this);
        nextButton.setEnabled(false);
    }

    @Override
    public void onPwdChanged(int passwordSize) {
        nextButton.setEnabled(passwordSize == 6);
    }

    /**
     * The first entry is kept and asked again; a second that differs starts over.
     */
    @Override
    public void onClick(View v) {
        String pwd = pwdView.getPwd();
        // The box is emptied on every click, so round two, and any restart after a mismatch,
        // begins blank.
        pwdView.resetPwd();
        // Example: 123456 then 123456 passes; 123456 then 654321 clears firstPwd, shows the
        // not-same error and goes back to round one.
        if (firstPwd == null) {
            firstPwd = pwd;
            errorTip.setVisibility(View.GONE);
            tipView.setText(ResUtils.getString(this, "ebpay_set_pwd_again"));
        } else if (!firstPwd.equals(pwd)) {
            firstPwd = null;
            errorTip.setText(ResUtils.getString(this, "ebpay_pwd_not_same"));
            errorTip.setVisibility(View.VISIBLE);
            tipView.setText(ResUtils.getString(this, "ebpay_set_pwd_tip"));
        } else if (PasswordController.getPassWordInstance().isForgetting()) {
            ((BindFastRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("key_bind_card_request")).mPwd = pwd;
            // Forgetting mode: the matched password goes into the cached bind request, which must
            // be present, and the screen stays open until the reset bean replies.
            GlobalUtils.safeShowDialog(this, DIALOG_WAIT_S0, ResUtils.getString(this, "ebpay_safe_handle"));
            PwdResetBean bean = (PwdResetBean) PayBeanFactory.getInstance().getBean(this, PayBeanFactory.BEAN_ID_RESET_PWD, TAG);
            bean.setResponseCallback(this);
            bean.execBean();
        } else {
            // Outside forgetting mode nothing is sent from this screen; the password goes to
            // PasswordController after finish.
            finish();
            PasswordController.getPassWordInstance().onPwdSet(pwd);
        }
    }

    @Override
    public void handleResponse(int beanId, Object response, String msg) {
        GlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S0);
        // needSetPwd picks the toast, the set wording for a first password and the reset wording
        // otherwise; the cached bind request must still be there.
        boolean first = ((BindFastRequest) BeanRequestCache.getInstance()
                .getBeanRequestFromCache("key_bind_card_request")).needSetPwd;
        GlobalUtils.toast(this, ResUtils.getString(this, first ? "ebpay_set_pwd_success" : "ebpay_reset_pwd_success"));
        finish();
        // firstPwd equals the confirmed entry here, because both rounds matched before the reset
        // bean ran.
        PasswordController.getPassWordInstance().onPwdSet(firstPwd);
    }

    @Override
    public void handleFailure(int beanId, int errorCode, String msg) {
        GlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S0);
        // A failed reset goes back to round one, so both entries are asked for again.
        firstPwd = null;
        tipView.setText(ResUtils.getString(this, "ebpay_set_pwd_tip"));
        super.handleFailure(beanId, errorCode, msg);
    }

    @Override
    public void onBackPressed() {
        finish();
        // null tells the controller that no password was set.
        PasswordController.getPassWordInstance().onPwdSet(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reset bean registered under TAG when the screen goes.
        BeanManager.getInstance().removeAllBeans(TAG);
    }
}
