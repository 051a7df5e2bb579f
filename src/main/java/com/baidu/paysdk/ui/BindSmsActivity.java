/*
 * Runs the SMS verification step that follows card entry for five flows chosen by
 * bindRequest.mBindFrom: pay, bind card, complete info then pay, recover password, and complete
 * info only. onCreate loads and checks the requests, masks the phone, sets up the code field and
 * optional SMS auto-fill, then starts a 60-second resend countdown. Tapping next stores the typed
 * code and either calls the flow's bean directly (when a mobile password already exists) or goes
 * through an optional SMS check and a password dialog first. Every bean reports back through
 * handleResponse and handleFailure, keyed by the id it was created with in PayBeanFactory.
 */
package com.baidu.paysdk.ui;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.wallet.paysdk.PayCallBackManager;
import com.baidu.paysdk.beans.BindCardBean;
import com.baidu.paysdk.beans.CheckSmsBean;
import com.baidu.paysdk.beans.CompleteCardBean;
import com.baidu.paysdk.beans.PayBean;
import com.baidu.paysdk.beans.PayBeanFactory;
import com.baidu.paysdk.beans.SmsCodeBean;
import com.baidu.paysdk.datamodel.BindFastRequest;
import com.baidu.paysdk.datamodel.CheckCardInfoResponse;
import com.baidu.wallet.paysdk.datamodel.PayRequest;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.controllers.PayController;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.base.widget.SafeKeyBoardEditText;
import com.baidu.wallet.base.widget.SafeScrollView;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.CheckUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.support.SmsContent;

import java.io.Serializable;

/**
 * 绑卡后快捷支付
 */
public class BindSmsActivity extends PayBaseActivity implements View.OnClickListener {

    Button nextButton;
    TextView getCodeView;

    SafeKeyBoardEditText smsCodeEdit;

    // 短信倒数计时器
    private CountDownTimer countDownTimer;

    /**
     * Loaded in onCreate from BeanRequestCache or the saved state; it supplies the flow type,
     * phone, SMS type, length and regex, and collects the typed code (mSmsVCode) and the password
     * (mPwd) before any bean runs.
     */
    BindFastRequest bindRequest;
    /**
     * Required only when bindRequest.isRealPay(); otherwise it may stay null, which is why the
     * statistics calls guard it.
     */
    private PayRequest payRequest;

    private TextView errorTipView;
    private CountDownTimer resendTimer;
    private SafeScrollView scrollView;
    private LinearLayout rootView;
    private TextView bottomRightTip;

    /**
     * Created only when bindRequest gives a non-empty regex; the countdown's onFinish stops it and
     * onDestroy unregisters it.
     */
    private SmsContent smsContent;

    private SmsCodeBean sendSmsBean;

    private CheckSmsBean checkSmsBean;

    /**
     * Drives the label of the get-code view once per second; only one instance is kept in
     * countDownTimer, because startCountDown cancels the old one first.
     */
    private class SmsCountDownTimer extends CountDownTimer {

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // A countdown that runs out shows the resend text, while stopCountDown after a failure
            // shows the plain get-code text.
            getCodeView.setText(ResUtils.getString(BindSmsActivity.this, "ebpay_resend_vcode"));
            getCodeView.setEnabled(true);
            // Cleared so startCountDown and stopCountDown see no timer to cancel.
            countDownTimer = null;
            if (smsContent != null) {
                smsContent.stopObserver();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Seconds are whole-second floors, e.g. 45300 ms left shows 45.
            getCodeView.setText(getActivity().getString(ResUtils.string(getActivity(), "ebpay_wait_to_vcode"),
                    "" + millisUntilFinished / 1000));
        }
    }

    /**
     * 获取短信
     */
    final void sendSmsCode() {
        // The countdown starts before the request, so the view is disabled at once; a failure with
        // code 5 re-enables it through stopCountDown.
        startCountDown();
        // 获取短信服务
        if (sendSmsBean == null) {
            // Built once and reused on later resends; the "BindSmsActivity" tag lets onDestroy
            // remove every bean this screen created.
            sendSmsBean = (SmsCodeBean) PayBeanFactory.getInstance().getBean(getActivity(), 5,
                    "BindSmsActivity");
        }
        sendSmsBean.setResponseCallback(this);
        sendSmsBean.execBean();
    }

    /**
     * An empty message hides the tip, which is how startCountDown and the text watcher clear an
     * earlier error.
     */
    private void showErrorTip(String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            errorTipView.setVisibility(View.VISIBLE);
            errorTipView.setText(errorMsg);
        } else {
            // INVISIBLE rather than GONE keeps the tip's space, so the layout does not jump when
            // an error appears.
            errorTipView.setVisibility(View.INVISIBLE);
        }
    }

    private PayBean payBean;

    private BindCardBean bindCardBean;

    /**
     * When bindRequest asks for an SMS check, the password dialog is deferred until request 11
     * succeeds in handleResponse; otherwise the dialog opens at once.
     */
    private void checkSmsBeforePay() {
        if (bindRequest.isNeedCheckSms()) {
            GlobalUtils.safeShowDialog(this, DIALOG_WAIT_S0, ResUtils.getString(this, "ebpay_safe_handle"));
            if (checkSmsBean == null) {
                checkSmsBean = (CheckSmsBean) PayBeanFactory.getInstance().getBean(this, 11,
                        "BindSmsActivity");
            }
            checkSmsBean.setResponseCallback(this);
            checkSmsBean.execBean();
        } else {
            showPasswordDialog();
        }
    }

    private void showPasswordDialog() {
        // The password goes into bindRequest.mPwd before the follow-up call is chosen by
        // mBindFrom: 0 and 2 (a card completed to pay) pay, 1 binds the card, 5 completes card
        // info. Cancel and failure leave the screen as it is.
        PasswordController.getPassWordInstance().setPwd(this, false, new PasswordController.SetPwdWithNoStoreCallback() {

            @Override
            public void onSetPwdSuccess(String pwd) {
                bindRequest.mPwd = pwd;
                switch (bindRequest.mBindFrom) {
                    case 0:
                    case 2:
                        payWithSms();
                        break;
                    case 1:
                        bindCard();
                        break;
                    case 5:
                        completeCard();
                        break;
                }
            }

            @Override
            public void onSetPwdCancel() {

            }

            @Override
            public void onSetPwdFailed(String failedMsg) {

            }
        });
    }

    /**
     * Cancelling any running timer first keeps two timers from writing the same label, e.g. on a
     * quick resend.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new SmsCountDownTimer(60000L, 1000L);
        countDownTimer.start();

        // The get-code view stays disabled until the timer finishes or stopCountDown runs.
        getCodeView.setEnabled(false);
        showErrorTip("");
    }

    /**
     * Logs the tap and starts the timed "timePay" event, using mSpNO or an empty string when there
     * is no pay request, then shows the paying dialog and runs request 13; success goes to the
     * superclass handler, failure to the prompt dialog 3.
     */
    private void payWithSms() {
        PayStatisticsUtil.onEvent(getActivity(), "bindclickPay", payRequest != null ? payRequest.mSpNO : "");
        // 外部支付的统计
        PayStatisticsUtil.onEventStart(getActivity(), "timePay", payRequest != null ? payRequest.mSpNO : "");
        GlobalUtils.safeShowDialog(this, DIALOG_WAIT_S0, ResUtils.getString(this, "ebpay_paying"));
        if (payBean == null) {
            payBean = (PayBean) PayBeanFactory.getInstance().getBean(this, 13, "BindSmsActivity");
        }
        payBean.setResponseCallback(this);
        payBean.execBean();
    }

    /**
     * Runs request 513 behind the waiting dialog; success calls PayController.bindSuccess, failure
     * shows dialog 3.
     */
    private void bindCard() {
        GlobalUtils.safeShowDialog(this, DIALOG_WAIT_S0, ResUtils.getString(this, "ebpay_safe_handle"));
        if (bindCardBean == null) {
            bindCardBean = (BindCardBean) PayBeanFactory.getInstance().getBean(this, 513,
                    "BindSmsActivity");
        }
        bindCardBean.setResponseCallback(this);
        bindCardBean.execBean();
    }

    /**
     * Unlike the other beans, a new CompleteCardBean is fetched on every call rather than kept in
     * a field.
     */
    private void completeCard() {
        GlobalUtils.safeShowDialog(this, DIALOG_WAIT_S0, ResUtils.getString(this, "ebpay_safe_handle"));
        CompleteCardBean completeCardBindBean = (CompleteCardBean) PayBeanFactory.getInstance().getBean(this,
                515, "BindSmsActivity");
        completeCardBindBean.setResponseCallback(this);
        completeCardBindBean.execBean();
    }

    /**
     * Each branch reacts to the id its bean was created with: 5 send code, 11 SMS check, 13 pay,
     * 513 bind, 515 complete card; any other code goes to the superclass.
     */
    @Override
    public void handleFailure(int requestCode, int errorCode, String responseMessage) {
        if (requestCode == 5) {
            // Falls back to the local send-failed text when the server gives no message.
            String errMsg = TextUtils.isEmpty(responseMessage) ? getString(ResUtils.string(getActivity(),
                    "ebpay_send_fail")) : responseMessage;
            GlobalUtils.toast(getActivity(), errMsg);
            // Stops the countdown so the user can ask for a new code right away.
            stopCountDown();
        } else if (requestCode == 11) {// 验证输入的短信是否正确
            GlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S0);
            // The rejected code is cleared and the field refocused so the user can retype it; the
            // inline tip shows the server text.
            smsCodeEdit.setText("");
            smsCodeEdit.requestFocus();
            showErrorTip(responseMessage);
            stopCountDown();
        } else if (requestCode == 13
                || requestCode == 513) {
            stopCountDown();
            GlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S0);
            // mDialogMsg must be set before dialog 3 is shown, since onPrepareDialog reads it as
            // the message.
            mDialogMsg = responseMessage;
            GlobalUtils.safeShowDialog(this, 3, "");
            if (requestCode == 13) {
                PayStatisticsUtil.onEvent(getActivity(), "bindPayAcceptFail", String.valueOf(errorCode));
            }
        } else if (requestCode == 515) {
            GlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S0);
            if (!TextUtils.isEmpty(responseMessage)) {
                GlobalUtils.toast(getActivity(), responseMessage);
            }
        } else {
            // Also reached for a request id this class never creates itself.
            super.handleFailure(requestCode, errorCode, responseMessage);
        }
    }

    /**
     * Successful codes 11, 513 and 515 are handled here; 13 and any other code go to the
     * superclass.
     */
    @Override
    public void handleResponse(int requestCode, Object responseObject, String responseMessage) {
        if (requestCode == 5) {
            CheckCardInfoResponse checkCardInfoResponse = (CheckCardInfoResponse) responseObject;
            if (checkCardInfoResponse != null && checkCardInfoResponse.checkResponseValidity()) {
                // For code 5 the response is only used when it checks as valid; it updates the
                // request's need-SMS flag, and an invalid or null response changes nothing.
                bindRequest.setmNeedSms(checkCardInfoResponse.send_sms_by_bfb);
            }
        } else if (requestCode == 11) {
            GlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S0);
            // The SMS check passed, so the flow continues with the password entry.
            showPasswordDialog();
        } else if (requestCode == 513) {
            GlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S0);
            PayController.getInstance().bindSuccess();
        } else if (requestCode == 515) {
            GlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S0);
            PayController.getInstance().completeCardSuccess();
        } else {
            // Includes a successful pay request 13.
            super.handleResponse(requestCode, responseObject, responseMessage);
        }
    }

    /**
     * Only the next button and the bottom-right tip are routed here; the get-code view has its own
     * listener.
     */
    @Override
    public void onClick(View v) {
        if (v == nextButton) {
            // A second tap within the double-click window returns before anything runs, including
            // the "timeSms" end event.
            if (CheckUtils.isFastDoubleClick()) {
                return;
            }
            // The typed code is copied in before the switch, so every path below sends the current
            // input.
            bindRequest.mSmsVCode = smsCodeEdit.getText().toString();
            switch (bindRequest.getmBindFrom()) {
                case 0:// 支付
                    // With a mobile password already set, the SMS check and password dialog are
                    // skipped and the flow's request runs straight away.
                    if (PayDataCache.getInstance().hasMobilePwd()) {
                        payWithSms();
                    } else {
                        checkSmsBeforePay();
                    }
                    break;
                case 1:// 绑卡
                    if (PayDataCache.getInstance().hasMobilePwd()) {
                        bindCard();
                    } else {
                        checkSmsBeforePay();
                    }
                    break;
                case 2:// 补全信息
                    if (PayDataCache.getInstance().hasMobilePwd()) {
                        payWithSms();
                    } else {
                        checkSmsBeforePay();
                    }
                    break;
                case 3:// 找回密码
                    // Password recovery always goes through checkSmsBeforePay, whatever the stored
                    // password state.
                    checkSmsBeforePay();
                    break;
                case 5:// 仅补全信息
                    if (PayDataCache.getInstance().hasMobilePwd()) {
                        completeCard();
                    } else {
                        checkSmsBeforePay();
                    }
                    break;
                default:
                    break;
            }
        } else if (v == bottomRightTip) {
            GlobalUtils.safeShowDialog(this, 23, "");
        }
        // Ends the "timeSms" timed event for every click that passes the double-click guard,
        // including the tip click.
        PayStatisticsUtil.onEventEnd(getActivity(), "timeSms");
    }

    /**
     * Steps run in order: request loading and checks, layout, masked phone, button text, code
     * field setup, optional SMS observer, then the countdown; a failed check returns before any
     * view is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for the system keyboard; an SMS type of 0 later overrides this with a hidden
        // keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        stastics("thirdNext");
        setFlagPaySdk();
        // A fresh start reads both requests from BeanRequestCache; a recreated activity reads them
        // from the bundle written by onSaveInstanceState.
        if (savedInstanceState == null) {
            bindRequest = (BindFastRequest) BeanRequestCache.getInstance().getBeanRequestFromCache(
                    "key_bind_card_request");
            payRequest = (PayRequest) BeanRequestCache.getInstance().getBeanRequestFromCache(
                    "key_pay_request");
        } else {
            // The instanceof checks leave a field null when the bundle holds something else, and
            // the null field then fails the check below.
            Serializable tmpRequest = savedInstanceState.getSerializable("mBindRequest");
            if (tmpRequest != null && tmpRequest instanceof BindFastRequest) {
                bindRequest = (BindFastRequest) tmpRequest;
            }
            tmpRequest = savedInstanceState.getSerializable("mPayRequest");
            if (tmpRequest != null && tmpRequest instanceof PayRequest) {
                payRequest = (PayRequest) tmpRequest;
            }
        }
        // An absent or invalid bind request cancels the whole flow through PayCallBackManager and
        // shows no layout.
        if (bindRequest == null || !bindRequest.checkRequestValidity()) {
            PayCallBackManager.callBackClientCancel();
            return;
        } else {
            // The bind request is put back in the cache under its own request id, which also
            // repopulates the cache after a restore from the bundle.
            BeanRequestCache.getInstance().addBeanRequestToCache(bindRequest.getRequestId(), bindRequest);
            // A real payment also needs a valid pay request; without one the flow is cancelled
            // like an invalid bind request.
            if (bindRequest.isRealPay()) {
                if (payRequest != null && payRequest.checkRequestValidity()) {
                    BeanRequestCache.getInstance().addBeanRequestToCache(payRequest.getRequestId(), payRequest);
                } else {
                    PayCallBackManager.callBackClientCancel();
                    return;
                }
            }
        }

        setContentView(ResUtils.layout(getActivity(), "ebpay_activity_bind_sms"));
        initActionBar("ebpay_sms_verify");

        String tipHeader = null;
        String phone = bindRequest.mPhone;
        // Numbers longer than seven characters keep the first three and everything from index 7,
        // e.g. "12345678901" becomes "123****8901"; shorter or null numbers get the generic sent
        // text.
        if (phone != null && phone.length() > 7) {
            phone = phone.substring(0, 3) + "****" + phone.substring(7);
            tipHeader = String.format(ResUtils.getString(getActivity(), "ebpay_valid_code_sent"), phone);
        } else {
            tipHeader = ResUtils.getString(getActivity(), "ebpay_sms_sent");
        }
        ((TextView) findViewById(ResUtils.id(getActivity(), "ebpay_tip_top_left"))).setText(tipHeader);

        nextButton = (Button) findViewById(ResUtils.id(getActivity(), "ebpay_next_btn"));
        nextButton.setOnClickListener(this);
        // The label changes only when a mobile password exists, i.e. when the tap will pay, bind
        // or complete without the password dialog; in the pay flows a transfer (mPayFrom
        // "pay_from_zhuanzhang") gets its own label.
        switch (bindRequest.mBindFrom) {
            case 0:
            case 2:
                if (PayDataCache.getInstance().hasMobilePwd()) {
                    if ("pay_from_zhuanzhang".equals(payRequest.mPayFrom)) {
                        nextButton.setText(ResUtils.getString(getActivity(), "ebpay_zhuanzhuang"));
                    } else {
                        nextButton.setText(ResUtils.getString(getActivity(), "ebpay_submit_pay"));
                    }
                }
                break;
            case 1:
                if (PayDataCache.getInstance().hasMobilePwd()) {
                    nextButton.setText(ResUtils.getString(getActivity(), "ebpay_pwd_done"));
                }
                break;
            case 5:
                if (PayDataCache.getInstance().hasMobilePwd()) {
                    nextButton.setText(ResUtils.getString(getActivity(), "ebpay_pwd_done"));
                }
                break;
            default:
                break;
        }

        scrollView = (SafeScrollView) findViewById(ResUtils.id(getActivity(), "scrollview"));
        rootView = (LinearLayout) findViewById(ResUtils.id(getActivity(), "root_view"));
        errorTipView = (TextView) findViewById(ResUtils.id(getActivity(), "ebpay_error_tip"));
        bottomRightTip = (TextView) findViewById(ResUtils.id(getActivity(), "ebpay_tip_bottom_right"));
        bottomRightTip.setOnClickListener(this);

        smsCodeEdit = (SafeKeyBoardEditText) findViewById(ResUtils.id(getActivity(), "ebpay_message_vcode_id"));
        String regex = "";
        if (bindRequest != null) {
            regex = bindRequest.getRegEx();
        }

        smsCodeEdit.setUseSafeKeyBoard(false);
        smsCodeEdit.initSafeKeyBoardParams(rootView, scrollView, bottomRightTip, false);

        // Defaults are type 1 and length 10; a missing value keeps the default, and an unparsable
        // one also logs a statistics event.
        int smsType = 1;
        int smsLen = 10;
        if (bindRequest != null) {
            if (!TextUtils.isEmpty(bindRequest.getSmsType())) {
                try {
                    smsType = Integer.parseInt(bindRequest.getSmsType());
                } catch (Exception e) {
                    smsType = 1;
                    PayStatisticsUtil.onEvent(this, "smsStyleNull");
                }
            }
            if (!TextUtils.isEmpty(bindRequest.getSmsLength())) {
                try {
                    smsLen = Integer.parseInt(bindRequest.getSmsLength());
                } catch (Exception e) {
                    smsLen = 10;
                    PayStatisticsUtil.onEvent(this, "smsLengthNull");
                }
            }
            regex = bindRequest.getRegEx();
            // Type 0 switches the field to numeric input with the safe keyboard and hides the
            // system keyboard.
            if (smsType == 0) {
                smsCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                smsCodeEdit.setUseSafeKeyBoard(true);
                this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
            // Limits the code to smsLen characters, e.g. "6" allows at most six.
            InputFilter[] filter = {new InputFilter.LengthFilter(smsLen)};
            smsCodeEdit.setFilters(filter);
        }
        if (!TextUtils.isEmpty(regex)) {
            smsContent = new SmsContent(getActivity(), new Handler(), smsCodeEdit, regex);
            Uri uri = Uri.parse("content://sms/");
            getContentResolver().registerContentObserver(uri, true, smsContent);
        }

        smsCodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing clears a previous error tip; a cleared field leaves it shown.
                if (!TextUtils.isEmpty(s)) {
                    showErrorTip("");
                }
            }
        });
        getCodeView = (TextView) findViewById(ResUtils.id(getActivity(), "ebpay_get_vcode_id"));
        getCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 点击重新获取短信后倒数计时
                sendSmsCode();
            }
        });

        // The first countdown starts without a send request, since arriving here means a code was
        // already sent.
        startCountDown();
    }

    /**
     * Releases what onCreate and later taps set up: beans tagged for this screen, the SMS observer
     * and both timers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BeanManager.getInstance().removeAllBeans("BindSmsActivity");
        if (smsContent != null) {
            getActivity().getContentResolver().unregisterContentObserver(smsContent);
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
    }

    /**
     * Dialog 3 is the prompt shown after a failed pay or bind; its only button dismisses it and
     * leaves through finishAndGoTOPay.
     */
    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case 3: {
                PromptDialog payErrorDialog = (PromptDialog) dialog;
                // mDialogMsg was set by handleFailure just before the dialog was requested.
                payErrorDialog.setMessage(mDialogMsg);
                payErrorDialog.setCanceledOnTouchOutside(false);
                payErrorDialog.hideNegativeButton();
                payErrorDialog.setPositiveBtn(ResUtils.string(getActivity(), "ebpay_confirm"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog(3);
                        // RETURN_CODE is passed with an empty message once the user confirms.
                        finishAndGoTOPay(PayBaseActivity.RETURN_CODE, "");
                    }
                });
                return;
            }
            default:
                super.onPrepareDialog(id, dialog);
        }
    }

    /**
     * Both requests are saved so onCreate can restore them without BeanRequestCache.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mBindRequest", bindRequest);
        outState.putSerializable("mPayRequest", payRequest);
    }

    /**
     * Tags a statistics event with the flow name derived from mBindFrom; an unknown value cancels
     * the flow instead, and a null request logs nothing.
     */
    protected void stastics(String key) {
        if (bindRequest != null) {
            switch (bindRequest.getmBindFrom()) {
                case 0:
                    PayStatisticsUtil.onEvent(getActivity(), key, "pay");
                    break;
                case 1:
                    PayStatisticsUtil.onEvent(getActivity(), key, "bind");
                    break;
                case 2:
                    PayStatisticsUtil.onEvent(getActivity(), key, "completion");
                    break;
                case 3:
                    // 找回密码
                    PayStatisticsUtil.onEvent(getActivity(), key, "foggetPwd");
                    break;
                case 5:
                    // 仅补全信息
                    PayStatisticsUtil.onEvent(getActivity(), key, "only_completion");
                    break;
                default:
                    PayCallBackManager.callBackClientCancel();
                    break;
            }
        }
    }

    /**
     * Used after a failed send or SMS check; unlike onFinish it does not stop the SMS observer.
     */
    @Override
    protected void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Shows the get-code text rather than the resend text used when the timer runs out.
        getCodeView.setText(ResUtils.getString(this, "ebpay_get_sms_code"));
        getCodeView.setEnabled(true);
    }

}
