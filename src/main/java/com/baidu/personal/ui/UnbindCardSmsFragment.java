/*
 * Collects an SMS code to unbind a bank card. The phone and card numbers come from fragment
 * arguments or from saved state, a code request is sent once the activity is created, and the
 * unbind bean is sent with the typed code when the unbind button is pressed. Both bean replies
 * arrive in handleResponse or handleFailure, which switch on the bean id: the first successful SMS
 * reply reconfigures the code input, and an unbind success pops back and posts a result event. A
 * 60 s countdown controls the get-code button and is cancelled on failures and when the view is
 * destroyed. The SMS content observer and the plugin callback set in onCreateView are both
 * released in onDestroyView.
 */
package com.baidu.personal.ui;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.paysdk.ui.widget.IdentifyCodeGetFailDialog;
import com.baidu.personal.WalletPlugin;
import com.baidu.personal.beans.PersonalBeanFactory;
import com.baidu.wallet.personal.beans.UnbindCardBean;
import com.baidu.personal.beans.UnbindSmsBean;
import com.baidu.personal.datamodel.UnBindSmSResponse;
import com.baidu.personal.datamodel.UnbindSmsRequest;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.DialogFragment;
import com.baidu.wallet.base.widget.SafeKeyBoardEditText;
import com.baidu.wallet.base.widget.SafeScrollView;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.CheckUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.support.SmsContent;

public class UnbindCardSmsFragment extends DialogFragment implements
        TextWatcher, View.OnClickListener, WalletPlugin.ActivityCallback {
    private static final String TAG = "UnbindCardSmsFragment";
    /**
     * 提示短信已发送,可使用格式化ID插入手机号999-9999-9999
     */
    private TextView tipText;
    private TextView questionText;
    private Button unbindButton;
    /**
     * 手机号，用于显示和发送短信
     */
    private String phoneNo;

    /**
     * The phone number shown in the tip. It is masked when longer than seven characters; otherwise
     * it is the raw number, or "" when the number is null.
     */
    private String maskedPhone;
    /**
     * 要解绑的银行卡号
     */
    private String cardNo;
    /**
     * Package-visible, and also updated by UnbindCountDownTimer on each tick and when the
     * countdown finishes.
     */
    TextView getCodeButton;
    private SafeKeyBoardEditText smsCodeInput;
    private CountDownTimer countDownTimer;
    /**
     * 服务器返回的错误信息
     */
    private TextView errorTip;
    
    private SmsContent smsContent;
    /*
     * 启动页面时候的dialog,只弹第一次
     */
    private boolean showDialog = true;
    
    private LinearLayout rootView;
    private SafeScrollView scrollView;
    
    /*
     * 短信发送倒计时
     */
    private class UnbindCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture
         *            The number of millis in the future from the call to
         *            {@link #start()} until the countdown is done and
         *            {@link #onFinish()} is called.
         * @param countDownInterval
         *            The interval along the way to receive
         *            {@link #onTick(long)} callbacks.
         */
        public UnbindCountDownTimer(long millisInFuture,
                long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * When the countdown ends, the button shows the get-code text again and is re-enabled for
         * a resend.
         */
        @Override
        public void onFinish() {
            getCodeButton.setText(ResUtils.getString(mAct,
                    "ebpay_get_sms_code"));
            getCodeButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the whole seconds left in front of the resend text, truncated by integer
            // division, so 45300 ms left shows 45.
            getCodeButton
                    .setText(millisUntilFinished / 1000
                            + ResUtils.getString(mAct,
                                    "ebpay_safe_resend"));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The identity check lets only edits to smsCodeInput drive the button: it is enabled while
        // the input holds text and disabled once it is emptied.
        if (smsCodeInput.getText() == s) {
            if (!TextUtils.isEmpty(s.toString())) {
                unbindButton.setEnabled(true);
            } else {
                unbindButton.setEnabled(false);
            }
        }
    }
    
    /**
     * Resets the screen for a new code. It disables get-code, hides the error, clears and focuses
     * the input, and restarts a 60 s countdown with 1 s ticks after cancelling any running one.
     * The wait dialog appears only while showDialog is true.
     */
    private void requestSmsCode(){
        getCodeButton.setEnabled(false);
        errorTip.setVisibility(View.GONE);
        smsCodeInput.requestFocus();
        // Clearing the input also fires afterTextChanged, which disables the unbind button until a
        // new code is typed.
        smsCodeInput.setText("");
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new UnbindCountDownTimer(60 * 1000,
                1000);
        countDownTimer.start();
        if (showDialog) {
            // 请求启动页面dialog
            GlobalUtils.safeShowDialog(mAct, BaseActivity.DIALOG_WAIT_S0, "");
        }
        // A new UnbindSmsRequest holding the current card and phone numbers is stored in
        // BeanRequestCache under its own request id before the SMS bean is fetched and run, with
        // this fragment as the callback.
        UnbindSmsRequest req = new UnbindSmsRequest();
        req.cardNo = cardNo;
        req.phoneNo = phoneNo;
        BeanRequestCache.getInstance().addBeanRequestToCache(req.getRequestId(), req);
        UnbindSmsBean smsRequestBean = (UnbindSmsBean) PersonalBeanFactory
                .getInstance().getBean(mAct,
                        PersonalBeanFactory.BEAN_ID_UNBIND_SMS,
                        TAG);
        smsRequestBean.setResponseCallback(this);
        smsRequestBean.execBean();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        // Nothing to do here
    }

    /**
     * Every branch cancels the countdown. An unbind failure shows the server message in errorTip
     * and re-enables get-code. An SMS failure toasts the message instead, re-enables get-code and
     * turns off the wait dialog for later resends. Other bean ids only stop the countdown.
     */
    @Override
    public void handleFailure(int beanId, int status, String msg) {
        
        switch (beanId) {
        case com.baidu.wallet.personal.beans.PersonalBeanFactory.BEAN_ID_UNBIND_CARD: {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            GlobalUtils.safeDismissDialog(mAct, BaseActivity.DIALOG_WAIT_S0);
            errorTip.setText(msg);
            errorTip.setVisibility(View.VISIBLE);
            getCodeButton.setText(ResUtils.getString(mAct,
                    "ebpay_get_sms_code"));
            getCodeButton.setEnabled(true);
        }
            break;
        case PersonalBeanFactory.BEAN_ID_UNBIND_SMS: {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            GlobalUtils.safeDismissDialog(mAct, BaseActivity.DIALOG_WAIT_S0);
            if (showDialog) {
                showDialog = false;
            }
            GlobalUtils.toast(mAct, msg);
            getCodeButton.setText(ResUtils.getString(mAct,
                    "ebpay_get_sms_code"));
            getCodeButton.setEnabled(true);
        }
            break;

        default: {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
            break;
        }
    }

    @Override
    public void handleResponse(int beanId, Object msg, String jsonResponse) {
        switch (beanId) {
        case com.baidu.wallet.personal.beans.PersonalBeanFactory.BEAN_ID_UNBIND_CARD: {
            GlobalUtils.safeDismissDialog(mAct, BaseActivity.DIALOG_WAIT_S0);
            // An unbind success leaves this screen and posts the result event with an empty
            // Bundle, whereas the back-press and missing-argument exits pass null.
            popBackFragment(2, false);
            postEvent("ev_personal_bankcardfragment_for_result", new Bundle());
        }
            break;
        // ========== 2.请求短信验证码
        case PersonalBeanFactory.BEAN_ID_UNBIND_SMS:
            // Each successful SMS reply toasts that the message was sent and, at the end of this
            // case, shows the input method for smsCodeInput. Bean ids with no case here are
            // ignored.
            GlobalUtils.safeDismissDialog(mAct, BaseActivity.DIALOG_WAIT_S0);
            GlobalUtils.toast(mAct, ResUtils.getString(mAct,
                    "ebpay_sms_sent"));
            UnBindSmSResponse obj = null;
            if (msg != null && msg instanceof UnBindSmSResponse) {
                obj = (UnBindSmSResponse) msg;
            }
            // Only the first successful reply configures the input. An sms_type of 0 gives a
            // digits-only field with the safe keyboard and hides the system keyboard; any other or
            // missing value keeps the system keyboard visible. sms_length caps the input, so "6"
            // allows six characters. Unparsable values log a statistics event and keep the
            // defaults of type 1 and length 10.
            if (showDialog&&obj != null) {
                showDialog = false;
                if (smsCodeInput != null && obj != null) {
                    // 短信验证码的长度限制
                    int maxLength = 10;
                    int inputtype = 1;
                    if (!TextUtils.isEmpty(obj.sms_type)) {
                        try {
                            inputtype = Integer.parseInt(obj.sms_type);
                        } catch (Exception e) {
                            PayStatisticsUtil.onEvent(mAct, "smsStyleNull");
                        }
                    }
                    if (!TextUtils.isEmpty(obj.sms_length)) {
                        try {
                            maxLength = Integer.parseInt(obj.sms_length);
                        } catch (Exception e) {
                            PayStatisticsUtil.onEvent(mAct, "smsLengthNull");
                        }
                    }
                    if (inputtype == 0) {
                        // 验证码输入框类型改为纯数字
                        smsCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                        mAct.getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        smsCodeInput.setUseSafeKeyBoard(true);
                        smsCodeInput.initSafeKeyBoardParams(rootView, scrollView, questionText, true);
                    } else {
                        mAct.getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        
                        smsCodeInput.initSafeKeyBoardParams(rootView, scrollView, questionText, true);
                    }

                    InputFilter[] filters = { new InputFilter.LengthFilter(
                            maxLength) };
                    smsCodeInput.setFilters(filters);// /相当于setmaxLength

                }
            }
            GlobalUtils.showInputMethod(mAct, smsCodeInput);
            break;
        
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // showDialog is reset so the first code request shows the wait dialog. Without both a
        // phone and a card number, the fragment leaves at once and posts the result event with
        // null.
        showDialog =true;
        if (TextUtils.isEmpty(phoneNo) || TextUtils.isEmpty(cardNo)) {
            popBackFragment(2, false);
            postEvent("ev_personal_bankcardfragment_for_result", null);
            return;
        }
        // A code is requested automatically only on a fresh start. After recreation, a new code is
        // sent only when get-code is tapped.
        if (savedInstanceState == null) {
            requestSmsCode();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back leaves the same way as the missing-argument exit and reports the press as consumed
        // by returning true.
        popBackFragment(2, false);
        postEvent("ev_personal_bankcardfragment_for_result", null);
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == unbindButton) {
            // 发起解绑请求
            String value = smsCodeInput.getEditableText().toString();
            // The typed code must pass CheckUtils.isVodeAvailable; otherwise a warning toast is
            // shown and nothing is sent. A code that passes shows the wait dialog and runs the
            // unbind bean with the card, phone and code, with setUsePass(false).
            if (CheckUtils.isVodeAvailable(value)) {
                GlobalUtils.safeShowDialog(mAct, BaseActivity.DIALOG_WAIT_S0, "");
                UnbindCardBean unbindCardBean = (UnbindCardBean) PersonalBeanFactory
                        .getInstance().getBean(mAct,
                                com.baidu.wallet.personal.beans.PersonalBeanFactory.BEAN_ID_UNBIND_CARD,
                                TAG);

                // 解绑-卡
                unbindCardBean.setCardNo(cardNo);
                unbindCardBean.setPhoneNo(phoneNo);
                unbindCardBean.setUsePass(false);
                unbindCardBean.setValue(value);
                unbindCardBean.setResponseCallback(this);
                unbindCardBean.execBean();
            } else {
                GlobalUtils.toast(mAct, ResUtils.getString(mAct,
                        "wallet_personal_sms_code_empty_warning"));
            }
        } else if (v == getCodeButton) {
            requestSmsCode();
        } else if (v == questionText) {
            IdentifyCodeGetFailDialog questionDlg = new IdentifyCodeGetFailDialog(
                    mAct);
            questionDlg.show();
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // No dialog id is handled here; each one is logged and left to the base class.
        LogUtil.d(TAG, "onCreateDialog. id = " + id);
        switch (id) {
        default: {
            return super.onCreateDialog(id);
        }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        // Registers this fragment as the current plugin activity callback; onDestroyView sets it
        // back to null.
        super.onCreateView(inflater, parent, savedInstanceState);
        /*
         * 设置当前活动的回调
         */
        WalletPlugin.setCurrentActivityCallback(this);
        
        /*
         * 获取被解绑的银行卡号
         */
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            if (args != null) {
                this.phoneNo = args
                        .getString("extra_phone_no");
                this.cardNo = args
                        .getString("extra_card_no");
            }
        } else {
            phoneNo = savedInstanceState.getString("mPhoneNo");
            cardNo = savedInstanceState.getString("mCardNo");
        }
        // For example, "13812345678" keeps indexes 0 to 2 and 7 onward, giving "138****5678"; a
        // number of seven characters or fewer is shown as is.
        if (phoneNo != null && phoneNo.length() > 7) {
            String last = phoneNo.substring(7);
            String front = phoneNo.substring(0, 3);
            maskedPhone = front + "****" + last;
        } else {
            maskedPhone = phoneNo == null ? "" : phoneNo;
        }
        
        View view = LayoutInflater.from(mAct).inflate(
                ResUtils.layout(mAct, "wallet_personal_unbind_sms"),
                null);
        initActionBar(view, "bd_wallet_cancel_bind_title");
        tipText = (TextView) view.findViewById(ResUtils.id(mAct,
                "bd_wallet_unbind_tip"));
        /*
         * 格式化已发送短信提示文案
         */
        tipText.setText(String.format(
                ResUtils.getString(mAct,
                        "bd_wallet_unbind_sms_code_has_sent"), maskedPhone));

        getCodeButton = (TextView) view.findViewById(ResUtils.id(mAct,
                "bd_wallet_get_sms_code"));
        getCodeButton.setOnClickListener(this);
        smsCodeInput = (SafeKeyBoardEditText) view.findViewById(ResUtils.id(mAct,
                "bd_wallet_sms_code"));
        smsCodeInput.addTextChangedListener(this);
        // 短信到达时自动填入验证码输入框
        smsContent = new SmsContent(mAct.getActivity(), new Handler(), smsCodeInput, "");
        // The observer is registered on the host activity's resolver, including descendant URIs,
        // and onDestroyView unregisters it.
        mAct.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsContent);
        questionText = (TextView) view.findViewById(ResUtils.id(mAct,
                "bd_wallet_sms_question"));

        unbindButton = (Button) view.findViewById(ResUtils.id(mAct,
                "bd_wallet_unbind_btn"));
        // The button starts disabled; afterTextChanged enables it once a code is typed.
        unbindButton.setEnabled(false);
        unbindButton.setOnClickListener(this);
        questionText = (TextView) view.findViewById(ResUtils.id(mAct,
                "bd_wallet_sms_question"));
        questionText.setOnClickListener(this);
        errorTip = (TextView) view.findViewById(ResUtils.id(mAct,
                "bd_wallet_unbind_sms_code_error_tip"));
        
        rootView = (LinearLayout) view.findViewById(ResUtils.id(getActivity(), "root_view"));
        scrollView = (SafeScrollView) view.findViewById(ResUtils.id(getActivity(), "scrollview"));
        // The code input starts with the system keyboard; the first successful SMS reply may
        // switch to the safe keyboard when the code is numeric.
        smsCodeInput.initSafeKeyBoardParams(rootView, scrollView, questionText, false);
        smsCodeInput.setUseSafeKeyBoard(false);
        return view;
    }

    @Override
    public void onDestroy() {
        // 销毁请求
        BeanManager.getInstance().removeAllBeans(
                TAG);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WalletPlugin.setCurrentActivityCallback(null);
        if(smsContent!=null){
            mAct.getContentResolver().unregisterContentObserver(smsContent);
        }
        // Cancelling the timer stops its ticks from updating getCodeButton after the view is gone.
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        LogUtil.d(TAG, "onPrepareDialog. id = " + id);
        super.onPrepareDialog(id, dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        /*
         * 保存手机号和卡号
         */
        outState.putString("mPhoneNo", phoneNo);
        outState.putString("mCardNo", cardNo);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Nothing to do here
    }

}
