/*
 * Sends an SMS code to a phone number, checks what the user types, then continues the calling
 * flow. Every request reports back to this activity, so handleResponse and handleFailure tell the
 * send and check beans, the unbind bean and the tap-to-pay bean apart by bean id. The timer field
 * doubles as the countdown-running flag: sendSms sets it, stopCountDown clears it, and onClick
 * ignores resend taps while it is set.
 */
package com.baidu.wallet.paysdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.eventbus.EventBus;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.hce.HceCardRepository;
import com.baidu.wallet.hce.beans.HcePayBeanFactory;
import com.baidu.wallet.hce.beans.OpenHceBean;
import com.baidu.wallet.hce.datamodel.QueryAndOpenResponse;
import com.baidu.wallet.hce.ui.HCEPayMainActivity;
import com.baidu.wallet.personal.beans.PersonalBeanFactory;
import com.baidu.wallet.personal.beans.UnbindCardBean;
import com.baidu.wallet.rnauth.beans.RNAuthBean;
import com.baidu.wallet.rnauth.controller.RNAuthController;
import com.baidu.wallet.rnauth.state.RNAuthInfoManager;

/**
 * 短信验证：向手机号发送验证码（60 秒后可重发），校验用户填写的验证码。SMS_ACTIVITY_FROM 为 4 时是实名认证的一步，
 * 手机号取自认证信息，通过后继续认证；5（解绑银行卡）、6（开通闪付）由调用方给出 extra_phone_no，
 * 5 通过后凭验证码解绑 extra_card_no 的卡，6 通过后带着验证码开通闪付，开通后打开闪付首页。
 */
public class WalletSmsActivity extends BeanActivity implements View.OnClickListener {

    /**
     * Local ids that separate the send and check requests from the other beans answering on the
     * same callbacks.
     */
    private static final int BEAN_ID_SEND_SMS = 5;
    private static final int BEAN_ID_CHECK_SMS = 11;

    private int from;
    private String phone;
    private EditText codeEdit;
    private TextView getCodeView;
    private TextView errorTip;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0: the number then comes from extra_phone_no, and a correct code
        // just closes the page.
        from = getIntent().getIntExtra("SMS_ACTIVITY_FROM", 0);
        if (from == 4) {
            setFlagAuthFlow();
            phone = RNAuthInfoManager.getInstance().getMobileNum();
        } else {
            phone = getIntent().getStringExtra("extra_phone_no");
        }
        setContentView(ResUtils.layout(this, "ebpay_activity_bind_sms"));
        initActionBar("ebpay_sms_verify");
        // Numbers longer than 7 characters hide characters 3 to 6, e.g. 12345678901 shows as
        // 123****8901; shorter or null numbers are shown as they are.
        String shown = phone != null && phone.length() > 7 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
        ((TextView) findViewById(ResUtils.id(this, "ebpay_tip_top_left")))
                .setText(String.format(ResUtils.getString(this, "ebpay_valid_code_sent"), shown));
        codeEdit = (EditText) findViewById(ResUtils.id(this, "ebpay_message_vcode_id"));
        getCodeView = (TextView) findViewById(ResUtils.id(this, "ebpay_get_vcode_id"));
        getCodeView.setOnClickListener(this);
        errorTip = (TextView) findViewById(ResUtils.id(this, "ebpay_error_tip"));
        findViewById(ResUtils.id(this, "ebpay_next_btn")).setOnClickListener(this);
        // The first code is requested as soon as the page opens.
        sendSms();
    }

    @Override
    public void onClick(View v) {
        if (v != getCodeView) {
            GlobalUtils.safeShowDialog(this, DIALOG_WAIT_S0, "");
            // The trimmed input is sent even when it is empty; a refusal comes back through
            // handleFailure.
            request(BEAN_ID_CHECK_SMS, "/pay/sms/check").put("sms_code", codeEdit.getText().toString().trim()).execBean();
        } else if (timer == null) {
            sendSms();
        }
    }

    private void sendSms() {
        errorTip.setVisibility(View.INVISIBLE);
        // Started before the request, so a failed send is rolled back by handleFailure calling
        // stopCountDown.
        timer = new CountDownTimer(60000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, with the fraction dropped; e.g. 59400 ms shows 59.
                getCodeView.setText(String.format(ResUtils.getString(WalletSmsActivity.this, "ebpay_wait_to_vcode"),
                        String.valueOf(millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                stopCountDown();
            }
        }.start();
        request(BEAN_ID_SEND_SMS, "/pay/sms/send").execBean();
    }

    private void stopCountDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Reached both on the natural finish and after a failed send, restoring the resend label.
        getCodeView.setText(ResUtils.getString(this, "ebpay_resend_vcode"));
    }

    private RNAuthBean request(int beanId, String path) {
        // Every request built here carries the phone as mobile and this activity as its callback;
        // callers add fields and run execBean themselves.
        RNAuthBean bean = new RNAuthBean(this, beanId, path, null).put("mobile", phone);
        bean.setResponseCallback(this);
        return bean;
    }

    /**
     * A right code goes on with the flow that asked: real-name verification takes the steps after
     * the identity check (its only SMS step), the card is unbound and tap-to-pay opened with the
     * code; other callers get the page closed.
     */
    @Override
    public void handleResponse(int beanId, Object response, String msg) {
        // Answer to unbindCard's request, checked first because it arrives on this same callback;
        // the empty Bundle is the payload of the card-list event.
        if (beanId == PersonalBeanFactory.BEAN_ID_UNBIND_CARD) {
            GlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S0);
            GlobalUtils.toast(this, ResUtils.getString(this, "bd_wallet_unbind_card_success"));
            EventBus bus = EventBus.getInstance();
            bus.post(bus.new Event("ev_personal_bankcardfragment_for_result", new Bundle()));
            bus.post(bus.new Event("finishCurrentPage", null));
            finishWithoutAnim();
            return;
        }
        if (beanId == HcePayBeanFactory.BEAN_ID_OPEN_HCE_SERVICE) {
            // The returned acquirer card number is saved before the main page opens, and then the
            // exit event is posted.
            HceCardRepository.getInstance(this).saveCardNo(((QueryAndOpenResponse) response).acquirer_card_no);
            startActivity(new Intent(this, HCEPayMainActivity.class));
            EventBus bus = EventBus.getInstance();
            bus.post(bus.new Event("ev_open_hce_exit", null));
            finishWithoutAnim();
            return;
        }
        // A successful send needs nothing more, and any other unexpected id is ignored.
        if (beanId != BEAN_ID_CHECK_SMS) {
            return;
        }
        GlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S0);
        if (from == 4) {
            // Flow 4 is not finished here; RNAuthController decides what comes next.
            RNAuthController.getInstance().routeToNextStep(this);
        } else if (from == 5) {
            unbindCard();
        } else if (from == 6) {
            // Its answer returns to handleResponse above under BEAN_ID_OPEN_HCE_SERVICE, and it
            // carries the same trimmed code.
            OpenHceBean bean = (OpenHceBean) HcePayBeanFactory.getInstance().getBean(this,
                    HcePayBeanFactory.BEAN_ID_OPEN_HCE_SERVICE, "WalletSmsActivity");
            bean.setQuickPass(true);
            bean.setSmsCode(codeEdit.getText().toString().trim());
            bean.setResponseCallback(this);
            bean.execBean();
        } else {
            finishWithoutAnim();
        }
    }

    /**
     * Unbinds the card of extra_card_no with the code checked; the card's pages close and the card
     * list reloads.
     */
    private void unbindCard() {
        // The wait dialog stays up until the unbind answer or a failure dismisses it.
        GlobalUtils.safeShowDialog(this, DIALOG_WAIT_S0, "");
        UnbindCardBean bean = new UnbindCardBean(this);
        bean.setCardNo(getIntent().getStringExtra("extra_card_no"));
        bean.setPhoneNo(phone);
        bean.setUsePass(false);
        bean.setValue(codeEdit.getText().toString().trim());
        bean.setResponseCallback(this);
        bean.execBean();
    }

    /**
     * The server's refusal (a wrong or missing code, a bad number) shows under the code.
     */
    @Override
    public void handleFailure(int beanId, int errorCode, String msg) {
        // Dismissed for every failure, including those of the unbind and tap-to-pay requests.
        GlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S0);
        if (beanId == BEAN_ID_SEND_SMS) {
            stopCountDown();
        }
        // Non-positive codes and 5003 go to the base handling instead; any other code, e.g. 2,
        // clears the input and puts msg in errorTip.
        if (errorCode <= 0 || errorCode == 5003) {
            super.handleFailure(beanId, errorCode, msg);
            return;
        }
        codeEdit.setText("");
        errorTip.setText(msg);
        errorTip.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks once the page is gone, since onTick writes to getCodeView.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
