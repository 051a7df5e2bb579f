/*
 * Collects an SMS verification code to finish a bound-card payment that has already passed the
 * password step. onCreate restores the password, bond and pay requests from the saved bundle or
 * the request cache, builds the screen and sends an SMS request right away (bean id 5). The SMS
 * response fills in a masked phone tip, keeps the channel number and starts watching incoming SMS.
 * The first response also sets the keyboard type and maximum code length. Tapping the pay layout
 * checks the code and runs the pay bean (id 13), and both beans report back through handleResponse
 * and handleFailure.
 */
package com.baidu.paysdk.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.wallet.paysdk.PayCallBackManager;
import com.baidu.paysdk.beans.PayBean;
import com.baidu.paysdk.beans.PayBeanFactory;
import com.baidu.paysdk.beans.SmsCodeBean;
import com.baidu.paysdk.datamodel.BondPayRequest;
import com.baidu.paysdk.datamodel.CheckCardInfoResponse;
import com.baidu.wallet.paysdk.datamodel.PayRequest;
import com.baidu.paysdk.datamodel.PwdRequest;
import com.baidu.wallet.base.datamodel.CardData;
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
 * Results of both beans arrive through the inherited callbacks; countDownTimer and
 * firstSmsResponse are shared between sendSmsCode, the callbacks and stopCountDown.
 */
public class PwdPaySmsActivity extends PayBaseActivity implements View.OnClickListener {
    private Button nextButton;
    private SafeKeyBoardEditText smsCodeInput;
    private CardData.BondCard bondCard;
    private TextView titleView;
    private ImageButton closeButton;
    /**
     * Stays true until the first SMS reply, success or failure. While true, sendSmsCode shows a
     * wait dialog and the success path runs the one-time input setup.
     */
    private boolean firstSmsResponse = true;
    private SmsContent smsContent;
    private TextView tipTopLeftText;
    private SafeScrollView safeScrollView;
    private PwdRequest pwdRequest;
    /**
     * Carries the bound card, receives the entered SMS code in startPay and the channel number
     * from the SMS response.
     */
    BondPayRequest bondPayRequest;
    private PayRequest payRequest;
    TextView getSmsCodeView;
    /**
     * A 60-second timer with 1-second ticks, created by sendSmsCode and cancelled by stopCountDown
     * or onDestroy.
     */
    private CountDownTimer countDownTimer;
    /**
     * Both beans are created lazily under the tag "PwdPaySmsActivity" and reused for resends and
     * pay retries.
     */
    private SmsCodeBean smsSendBean;
    private PayBean payExecBean;
    private LinearLayout payLayout;
    private ScrollView scrollView;

    @Override
    protected DialogBtnFunc getNegBtnFuncOfUpdateTipDlg() {
        return new NegativeUpdateTipFunc(this);
    }

    @Override
    protected DialogBtnFunc getPosBtnFuncOfUpdateTipDlg() {
        return new PositiveUpdateTipFunc(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setFlagPaySdk();
        isOneKeyPay = true;
        //restore requests from the saved state, otherwise from the request cache
        if (savedInstanceState != null) {
            pwdRequest = (PwdRequest)savedInstanceState.getSerializable("mPwdRequest");
            Serializable serializable = savedInstanceState.getSerializable("mBondRequest");
            if(null != serializable && serializable instanceof BondPayRequest) {
                bondPayRequest = (BondPayRequest) serializable;
            }
            Serializable nSerializable = savedInstanceState.getSerializable("mPayRequest");
            if(null != nSerializable && nSerializable instanceof PayRequest) {
                payRequest = (PayRequest) nSerializable;
            }
        }else {
            pwdRequest = (PwdRequest)BeanRequestCache.getInstance().getBeanRequestFromCache("key_pwd_request");
            bondPayRequest = (BondPayRequest)BeanRequestCache.getInstance().getBeanRequestFromCache("request_id_bond_pay");
            payRequest = (PayRequest)BeanRequestCache.getInstance().getBeanRequestFromCache("key_pay_request");
        }
        firstSmsResponse = true;
        // If any of the three requests is missing, the client is told the payment was cancelled.
        // The method returns before the layout or any view field is set up.
        if(bondPayRequest == null || payRequest == null || pwdRequest == null){
            PayCallBackManager.callBackClientCancel();
            return;
        }
        //add objects to cache
        BeanRequestCache.getInstance().addBeanRequestToCache(bondPayRequest.getRequestId(),bondPayRequest);
        BeanRequestCache.getInstance().addBeanRequestToCache(payRequest.getRequestId(),payRequest);
        BeanRequestCache.getInstance().addBeanRequestToCache(pwdRequest.getRequestId(),pwdRequest);
        bondCard = bondPayRequest.mBondCard;
        setContentView(ResUtils.layout(getActivity(), "ebpay_layout_abc_sms"));
        scrollView = (ScrollView) findViewById(ResUtils.id(getActivity(), "scrollview"));
        // Kept hidden until the first bean reply; both handleFailure and handleResponse make it
        // visible.
        scrollView.setVisibility(View.GONE);
        nextButton = (Button) findViewById(ResUtils.id(getActivity(), "next_btn"));
        payLayout = (LinearLayout) findViewById(ResUtils.id(getActivity(), "layout_pay"));
        payLayout.setOnClickListener(this);
        // Pay stays disabled until something calls setNextButtonEnabled(true).
        setNextButtonEnabled(false);
        smsCodeInput = (SafeKeyBoardEditText) findViewById(ResUtils.id(getActivity(), "ebpay_message_vcode_id"));
        titleView = (TextView) findViewById(ResUtils.id(getActivity(), "ebpay_title_text"));
        titleView.setText(ResUtils.string(getActivity(), "ebpay_input_sms_vcode"));
        closeButton = (ImageButton) findViewById(ResUtils.id(getActivity(), "btn_close"));
        closeButton.setOnClickListener(new CloseClickListener(this));
        smsCodeInput.addTextChangedListener(new SmsCodeTextWatcher(this));

        tipTopLeftText = (TextView) findViewById(ResUtils.id(getActivity(), "tip_top_left"));
        getSmsCodeView = (TextView) findViewById(ResUtils.id(getActivity(), "ebpay_get_vcode_id"));
        getSmsCodeView.setOnClickListener(this);
        findViewById(ResUtils.id(getActivity(), "tip_bottom_right")).setOnClickListener(this);
        // Uses the same "scrollview" id as scrollView above, so both fields refer to one view.
        safeScrollView = (SafeScrollView) findViewById(ResUtils.id(getActivity(), "scrollview"));
        smsCodeInput.initSafeKeyBoardParams(safeScrollView, safeScrollView, nextButton, false);
        // Starts on the system keyboard; handleResponse may switch to the safe keyboard when the
        // server sends sms_type 0.
        smsCodeInput.setUseSafeKeyBoard(false);

        sendSmsCode();
    }

    private void startPay() {
        // An invalid code only shows a toast and refocuses the input, so no pay request is sent.
        if (!CheckUtils.isVodeAvailable(smsCodeInput.getText().toString())) {
            GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "ebpay_error_cer"));
            smsCodeInput.requestFocus();
        } else {
            // The merchant number defaults to an empty string so the statistics calls still run
            // without a pay request.
            String mSpNO = "";
            if (payRequest != null) {
                mSpNO = payRequest.mSpNO;
            }
            PayStatisticsUtil.onEvent(getActivity(), "onekeyClickpay", mSpNO);
            PayStatisticsUtil.onEventEnd(getActivity(), "timeAllPay", mSpNO);
            PayStatisticsUtil.onEventStart(getActivity(), "timePay", mSpNO);
            // This wait dialog is dismissed in handleFailure for bean 13; a successful pay reply
            // goes to the superclass.
            GlobalUtils.safeShowDialog(this, DIALOG_WAIT_S0, ResUtils.getString(PwdPaySmsActivity.this, "ebpay_paying"));
            // The code is stored on the bond request before bean 13 runs.
            bondPayRequest.mSmsCode = smsCodeInput.getText().toString();
            if (payExecBean == null) {
                payExecBean = (PayBean)PayBeanFactory.getInstance().getBean(this, 13, "PwdPaySmsActivity");
            }
            payExecBean.setResponseCallback(this);
            payExecBean.setHasSmsCode(true);
            payExecBean.execBean();

        }
    }

    @Override
    public void onPrepareDialog(int id, Dialog dlg) {
        // Dialog 3 is a prompt that shows mDialogMsg and only a positive button; other ids are set
        // up by the superclass.
        switch (id) {
            case 3:
                PromptDialog tmpDlg = (PromptDialog) dlg;
                tmpDlg.setMessage(mDialogMsg);
                tmpDlg.hideNegativeButton();
                break;
            default:
                super.onPrepareDialog(id, dlg);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is treated as a cancel, not as a request to choose another card.
        finishWithResult(false);
    }

    @Override
    public void onClick(View view) {
        if (view == payLayout) {
            startPay();
        } else if (view == getSmsCodeView) {
            sendSmsCode();
        } else if (view.getId() == ResUtils.id(getActivity(), "tip_bottom_right")) {
            GlobalUtils.safeShowDialog(this, 23, "");
        }

    }

    /**
     * Returns to PwdPayActivity. true gives the need-select-card result and false the cancel
     * result, and the screen closes without the back animation.
     */
    final void finishWithResult(boolean result) {
        Intent intent = new Intent();
        intent.setClass(this, PwdPayActivity.class);

        if (result) {
            setResult(PwdPayActivity.PWD_PAY_RESULT_NEED_SELECT_CARD, intent);
        } else {
            setResult(PwdPayActivity.PWD_PAY_RESULT_CANCEL, intent);
        }
        super.onBackPressedWithoutAnim();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the beans created with the "PwdPaySmsActivity" tag in startPay and sendSmsCode.
        BeanManager.getInstance().removeAllBeans("PwdPaySmsActivity");
        // Removes the SMS observer if registerSmsObserver created one.
        if(smsContent != null){
            getContentResolver().unregisterContentObserver(smsContent);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PayStatisticsUtil.onPause(this, "PwdPaySmsAct");
    }

    @Override
    public void onResume() {
        super.onResume();
        PayStatisticsUtil.onResume(this, "PwdPaySmsAct");
    }

    /**
     * Saves the password, bond and pay requests to the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Uses the same keys that onCreate reads back when savedInstanceState is not null.
        savedInstanceState.putSerializable("mPwdRequest", pwdRequest);
        savedInstanceState.putSerializable("mBondRequest", bondPayRequest);
        savedInstanceState.putSerializable("mPayRequest", payRequest);
        super.onSaveInstanceState(savedInstanceState);
    }
    private void sendSmsCode() {
        // Any running timer is cancelled first, so a resend restarts the full 60-second countdown
        // instead of stacking timers.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new SmsCountDownTimer(this, 60000L, 1000L);
        countDownTimer.start();
        getSmsCodeView.setEnabled(false);
        // Only the first send shows a blocking wait dialog; later resends rely on the countdown
        // label.
        if (firstSmsResponse) {
            GlobalUtils.safeShowDialog(this, DIALOG_WAIT_S0, "");
        }
        getSmsCodeView.setClickable(false);
        if (smsSendBean == null) {
            smsSendBean = (SmsCodeBean)PayBeanFactory.getInstance().getBean(this, 5, "PwdPaySmsActivity");
        }
        // The request is prepared again on every send, so a resend reuses the bean with fresh
        // data.
        smsSendBean.prepareRequest();
        smsSendBean.setResponseCallback(this);
        smsSendBean.execBean();
    }

    @Override
    public void handleFailure(int beanId, int errorCode, String msg) {
        // Content is shown whatever the outcome, including a failed first send.
        scrollView.setVisibility(View.VISIBLE);
        if (beanId == 5) {
            GlobalUtils.safeDismissDialog(PwdPaySmsActivity.this, DIALOG_WAIT_S0);
            // A failed first send also clears the flag. Later resends then show no wait dialog,
            // and the success path skips the keyboard and length setup.
            if (firstSmsResponse) {
                firstSmsResponse = false;
            }
            GlobalUtils.toast(this, msg);
            // Cancels the countdown and re-enables the resend link so the user can retry at once.
            stopCountDown();
        } else if (beanId == 13) {
            stopCountDown();
            GlobalUtils.safeDismissDialog(PwdPaySmsActivity.this, DIALOG_WAIT_S0);
            GlobalUtils.toast(getActivity(), msg);
            // The error code is recorded for statistics as a string.
            PayStatisticsUtil.onEvent(getActivity(), "onekeyPayAcceptFail", String.valueOf(errorCode));
        } else {
            super.handleFailure(beanId, errorCode, msg);
        }
    }

    @Override
    public void handleResponse(int beanId, Object returnObj, String msg) {
        scrollView.setVisibility(View.VISIBLE);
        if (beanId == 5) {
            GlobalUtils.safeDismissDialog(PwdPaySmsActivity.this, DIALOG_WAIT_S0);
            String bondMobile = bondCard.mobile;
            // Masks the bound mobile: "13812345678" becomes "138****5678". Requiring more than 7
            // characters keeps substring(7) valid. A null or shorter number gets the generic sent
            // message instead.
            if (bondMobile != null && bondMobile.length() > 7) {
                bondMobile = bondMobile.substring(0, 3) + "****" + bondMobile.substring(7);
                tipTopLeftText.setText(String.format(ResUtils.getString(getActivity(), "ebpay_valid_code_sent"), bondMobile));
            } else {
                tipTopLeftText.setText(String.format(ResUtils.getString(getActivity(), "ebpay_sms_sent"), ""));
            }
            CheckCardInfoResponse response = null;
            // instanceof is already false for null, so a missing or other reply object leaves
            // response null and the channel number and observer unchanged.
            if (returnObj != null && returnObj instanceof CheckCardInfoResponse) {
                response = (CheckCardInfoResponse) returnObj;
                bondPayRequest.mChannelNo = response.channel_no;
                // Each successful send may update the pattern the SMS observer matches against.
                registerSmsObserver(response.sms_pattern);
            }

            // Runs only on the first successful reply, so later resends do not change the keyboard
            // or length limit.
            if (firstSmsResponse) {
                firstSmsResponse = false;
                // Defaults are used when the response is missing or a field is empty: 1 means the
                // system keyboard and 10 is the maximum code length.
                int smsKeyBoard = 1;
                int smsLength = 10;
                if (smsCodeInput != null) {
                    if (response != null && !TextUtils.isEmpty(response.sms_type)) {
                        try {
                            // A value that is not a number falls back to 1 and records a
                            // statistics event.
                            smsKeyBoard = Integer.parseInt(response.sms_type);
                        } catch (Exception e) {
                            smsKeyBoard = 1;
                            PayStatisticsUtil.onEvent(this, "smsStyleNull");
                        }
                    }
                    if (response != null && !TextUtils.isEmpty(response.sms_length)) {
                        try {
                            // The same fallback applies here: an unparsable length becomes 10 with
                            // its own statistics event.
                            smsLength = Integer.parseInt(response.sms_length);
                        } catch (Exception e) {
                            smsLength = 10;
                            PayStatisticsUtil.onEvent(this, "smsLengthNull");
                        }
                    }

                    // sms_type 0 switches to numeric input with the system keyboard hidden and the
                    // safe keyboard on. Any other value keeps the system keyboard and shows it.
                    if (smsKeyBoard == 0) {
                        smsCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                        getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        smsCodeInput.setUseSafeKeyBoard(true);
                        smsCodeInput.initSafeKeyBoardParams(safeScrollView, safeScrollView, nextButton, true);
                    } else {
                        getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        smsCodeInput.initSafeKeyBoardParams(safeScrollView, safeScrollView, nextButton, true);
                    }
                    // Caps the input at the server length; for example, sms_length "6" allows at
                    // most six characters.
                    InputFilter[] filters = {new InputFilter.LengthFilter(smsLength)};
                    smsCodeInput.setFilters(filters);
                }

            }
        } else {
            super.handleResponse(beanId, returnObj, msg);
        }
    }

    @Override
    protected void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        getSmsCodeView.setText(ResUtils.getString(getActivity(), "ebpay_get_sms_code"));
        getSmsCodeView.setEnabled(true);
        getSmsCodeView.setClickable(true);
    }

    private void registerSmsObserver(String regEx) {
        if (smsContent == null) {
            if (!TextUtils.isEmpty(regEx)) {
                smsContent = new SmsContent(getActivity(), new Handler(),
                        smsCodeInput, regEx);
                getContentResolver().registerContentObserver(
                        Uri.parse("content://sms/"), true, smsContent);
            }
        } else {
            if (!TextUtils.isEmpty(regEx)) {
                smsContent.updateRegEx(regEx);
            }
        }
    }

    /**
     * Enables or disables the pay layout, which is the view onClick reacts to. nextButton only
     * swaps its left logo and text color to match; it is never disabled itself.
     */
    void setNextButtonEnabled(boolean isEnabled) {
        payLayout.setEnabled(isEnabled);
        if (isEnabled) {
            nextButton.setCompoundDrawablesWithIntrinsicBounds(ResUtils.drawable(getActivity(), "wallet_base_pwdpay_logo_normal"), 0, 0, 0);
            nextButton.setTextColor(ResUtils.getColor(getActivity(), "ebpay_white"));
        } else {
            nextButton.setCompoundDrawablesWithIntrinsicBounds(ResUtils.drawable(getActivity(), "wallet_base_pwdpay_logo_disable"), 0, 0, 0);
            nextButton.setTextColor(ResUtils.getColor(getActivity(), "ebpay_gray_disable"));
        }
    }
}
