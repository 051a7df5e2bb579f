/*
 * Checks the payment password. The six-digit box enables Next only when full; Next caches a
 * PwdRequest and runs the check-password bean, and the bean's callbacks decide what happens.
 * Success finishes the screen and passes the typed password to PasswordController.onPwdChecked,
 * while back passes null instead. Failures 100015 and 100018 keep the user here for another try;
 * any other failure goes to the base handler.
 */
package com.baidu.paysdk.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.paysdk.beans.PayBeanFactory;
import com.baidu.paysdk.beans.PwdCheckBean;
import com.baidu.paysdk.datamodel.PwdRequest;
import com.baidu.wallet.api.IWalletListener;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.SixNumberPwdView;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * 校验支付密码：输入六位密码交服务端校验，通过后把密码交回 PasswordController 的调用方。
 */
public class PwdCheckActivity extends PayBaseActivity implements View.OnClickListener,
        SixNumberPwdView.OnPwdChangedListener {

    private static final String TAG = "PwdCheckActivity";

    SixNumberPwdView pwdView;
    private TextView errorTip;
    private View forgetView;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFlagPaySdk();
        setContentView(ResUtils.layout(this, "ebpay_activity_pwd"));
        initActionBar("ebpay_check_pwd_title");
        ((TextView) findViewById(ResUtils.id(this, "ebpay_pwd_tip"))).setText(ResUtils.getString(this, "ebpay_check_pwd_tip"));
        pwdView = (SixNumberPwdView) findViewById(ResUtils.id(this, "pwd_input_box"));
        pwdView.addSixNumberPwdChangedListenter(this);
        errorTip = (TextView) findViewById(ResUtils.id(this, "error_tip"));
        forgetView = findViewById(ResUtils.id(this, "forget_pwd"));
        forgetView.setOnClickListener(this);
        nextButton = (Button) findViewById(ResUtils.id(this, "ebpay_pwd_next"));
        nextButton.setOnClickListener(this);
        // Starts disabled; onPwdChanged turns it on only at exactly six digits.
        nextButton.setEnabled(false);
        // The "from" extra is reported as it stands; it is null when the starting intent did not
        // set it.
        PayStatisticsUtil.onEvent(this, "checkPwd", getIntent().getStringExtra("from"));
    }

    @Override
    public void onPwdChanged(int passwordSize) {
        nextButton.setEnabled(passwordSize == 6);
    }

    @Override
    public void onClick(View v) {
        if (v == forgetView) {
            // Forgot-password is handed to PasswordController; whatever result comes back, the box
            // is cleared when it calls back.
            PasswordController.getPassWordInstance().fogetPasswd(this, new IWalletListener() {
                @Override
                public void onResult(Object result) {
                    pwdView.resetPwd();
                }
            });
            return;
        }
        // Any click other than the forgot link counts as Next; the request is built from the box
        // as it stands at this moment.
        PwdRequest request = new PwdRequest();
        request.mFrom = 1;
        request.mRequestType = 2;
        request.mPayPass = pwdView.getPwd();
        // The request is cached under its own id before execBean, so it is in place when the bean
        // runs.
        BeanRequestCache.getInstance().addBeanRequestToCache(request.getRequestId(), request);
        // Shown until handleResponse or handleFailure dismisses it.
        GlobalUtils.safeShowDialog(this, DIALOG_WAIT_S0, ResUtils.getString(this, "ebpay_safe_handle"));
        // Registered under TAG so that onDestroy can drop it together with this screen's other
        // beans.
        PwdCheckBean bean = (PwdCheckBean) PayBeanFactory.getInstance().getBean(this, PayBeanFactory.BEAN_ID_CHECK_PWD, TAG);
        bean.setResponseCallback(this);
        bean.execBean();
    }

    @Override
    public void handleResponse(int beanId, Object response, String msg) {
        GlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S0);
        finish();
        // Any bean response counts as a pass, since only the check bean is started here; the box
        // still holds the password because it is reset only on failure or after forgot.
        PasswordController.getPassWordInstance().onPwdChecked(pwdView.getPwd());
    }

    /**
     * A wrong or locked password is shown under the box with the forgot link.
     */
    @Override
    public void handleFailure(int beanId, int errorCode, String msg) {
        GlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S0);
        // For these two codes the box is emptied for a fresh try, and the message and the forgot
        // link appear under it.
        if (errorCode == 100015 || errorCode == 100018) {
            pwdView.resetPwd();
            errorTip.setText(msg);
            errorTip.setVisibility(View.VISIBLE);
            forgetView.setVisibility(View.VISIBLE);
        } else {
            super.handleFailure(beanId, errorCode, msg);
        }
    }

    @Override
    public void onBackPressed() {
        // Back also finishes before reporting, and passes null so the caller can tell a cancel
        // from a checked password.
        finish();
        PasswordController.getPassWordInstance().onPwdChecked(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every bean registered under TAG, including one started by the last Next.
        BeanManager.getInstance().removeAllBeans(TAG);
    }
}
