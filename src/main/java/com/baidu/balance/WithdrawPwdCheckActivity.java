/*
 * Asks for the six-digit payment password before a balance withdrawal and submits it. On a fresh
 * start onCreate takes the WithdrawRequest and user info from the shared caches; after recreation
 * it takes them from the saved state. If either is missing or invalid, it cancels back to the
 * client. A tap on the pay layout caches a PwdRequest and runs a WithdrawBean registered under
 * this activity's name, which answers through handleResponse or handleFailure. Success and most
 * failures go to WithDrawResultActivity through WithdrawResultHelper, while password errors keep
 * the user here to try again.
 */
package com.baidu.balance;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.balance.beans.BalanceBeanFactory;
import com.baidu.balance.beans.WithdrawBean;
import com.baidu.wallet.balance.datamodel.WithdrawRequest;
import com.baidu.balance.datamodel.WithdrawResponse;
import com.baidu.balance.storage.WithdrawResultHelper;
import com.baidu.wallet.paysdk.PayCallBackManager;
import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.paysdk.datamodel.PwdRequest;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.base.widget.SafeKeyBoardEditText;
import com.baidu.wallet.base.widget.SafeScrollView;
import com.baidu.wallet.base.widget.SixNumberPwdView;
import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;

public class WithdrawPwdCheckActivity extends PluginBeanActivity implements View.OnClickListener {
    /**
     * Hidden at start and made visible only by the two password failure codes in handleFailure.
     */
    View errorLayout;
    LinearLayout payLayout;

    /**
     * The withdrawal being confirmed; its mAmount is shown and reported on success, and
     * submitWithdraw fills in mTrueName just before sending.
     */
    private WithdrawRequest withdrawRequest;

    /**
     * Supplies the account holder's true_name; submitWithdraw does nothing while it or its user or
     * true_name is null.
     */
    private DirectPayContentResponse userInfo;

    private Button payButton;

    private ImageView nextImage;

    private TextView payAmountText;

    private SafeKeyBoardEditText pwdEditText;

    private SafeScrollView scrollView;

    private SixNumberPwdView pwdView;

    private TextView errorTipText;

    private View forgetPwdView;

    private TextView paymentText;

    private TextView scoreTipText;

    /**
     * Needs withdrawRequest to be set (the pay amount reads mAmount), so it runs only after onCreate
     * has passed its validity check.
     */
    private void initView() {
        // The forget link starts hidden and is shown again only after a 100015 or 100018
        // failure.
        findViewById(ResUtils.id(this.mAct, "forget_pwd")).setVisibility(View.GONE);
        findViewById(ResUtils.id(this.mAct, "btn_close")).setOnClickListener(this);
        this.scrollView = (SafeScrollView) findViewById(ResUtils.id(this.mAct, "scrollview"));
        initActionBar("ebpay_input_mobile_pwd");
        this.payAmountText = (TextView) findViewById(ResUtils.id(this.mAct, "pay_amount"));
        this.payAmountText.setText(String.format(ResUtils.getString(this.mAct, "bd_wallet_yuan"), new Object[]{StringUtils.formatAmount(this.withdrawRequest.mAmount)}));
        this.paymentText = (TextView) findViewById(ResUtils.id(this.mAct, "payment"));
        this.paymentText.setText(String.format(ResUtils.getString(this.mAct, "ebpay_pwdpay_payment_pre"), new Object[]{ResUtils.getString(this.mAct, "ebpay_pwdpay_balance_pay")}));
        this.forgetPwdView = findViewById(ResUtils.id(this.mAct, "forget_pwd"));
        this.forgetPwdView.setOnClickListener(this);
        this.errorTipText = (TextView) findViewById(ResUtils.id(this.mAct, "error_tip"));
        this.errorLayout = findViewById(ResUtils.id(this.mAct, "error_layout"));
        this.errorLayout.setVisibility(View.GONE);
        this.nextImage = (ImageView) findViewById(ResUtils.id(this.mAct, "next"));
        this.nextImage.setVisibility(View.GONE);
        this.scoreTipText = (TextView) findViewById(ResUtils.id(this.mAct, "score_tip_first_launch"));
        this.scoreTipText.setVisibility(View.GONE);
        this.payButton = (Button) findViewById(ResUtils.id(this.mAct, "pay_btn"));
        this.payButton.setText(ResUtils.getString(this.mAct, "bd_wallet_withdraw_verify_btn_txt"));
        this.payLayout = (LinearLayout) findViewById(ResUtils.id(getActivity(), "pay_layout"));
        this.payLayout.setOnClickListener(this);
        // Taps on the layout do nothing until something calls updatePayEnabled(true).
        setPayEnabled(false);
        LogUtil.d("", "initView. pwd input box id = " + ResUtils.id(this.mAct, "pwd_input_box"));
        LogUtil.d("", "initView. pwd input box = " + findViewById(ResUtils.id(this.mAct, "pwd_input_box")));
        this.pwdView = (SixNumberPwdView) findViewById(ResUtils.id(this.mAct, "pwd_input_box"));
        this.pwdEditText = (SafeKeyBoardEditText) this.pwdView.findViewById(ResUtils.id(this.mAct, "pwd_input"));
        this.pwdEditText.initSafeKeyBoardParams(this.scrollView, this.scrollView, this.payButton, false);
        this.pwdEditText.setGap(20);
        LogUtil.d("", "initView. pwd input box add listener ");
        this.pwdView.addSixNumberPwdChangedListenter(new WithdrawPwdChangedListener(this));
        LogUtil.d("", "initView. pwd input box add listener 2");
    }

    // Accessor for the helper classes of this package.
    static void updatePayEnabled(WithdrawPwdCheckActivity activity, boolean enabled) {
        activity.setPayEnabled(enabled);
    }

    /**
     * The click listener sits on payLayout, so only its enabled state gates submission; the
     * button's drawable and text colour change only its look.
     */
    private void setPayEnabled(boolean enabled) {
        this.payLayout.setEnabled(enabled);
        if (enabled) {
            this.payButton.setCompoundDrawablesWithIntrinsicBounds(ResUtils.drawable(this.mAct, "wallet_base_pwdpay_logo_normal"), 0, 0, 0);
            this.payButton.setTextColor(ResUtils.getColor(this.mAct, "ebpay_white"));
            return;
        }
        this.payButton.setCompoundDrawablesWithIntrinsicBounds(ResUtils.drawable(this.mAct, "wallet_base_pwdpay_logo_disable"), 0, 0, 0);
        this.payButton.setTextColor(ResUtils.getColor(this.mAct, "ebpay_gray_disable"));
    }

    private void submitWithdraw() {
        // Any missing field ends the method quietly, before the wait dialog is shown, so nothing
        // is sent and the user gets no message.
        if (this.userInfo == null || this.userInfo.user == null || this.userInfo.user.true_name == null || this.withdrawRequest.mSelectedCard.account_no == null || this.withdrawRequest.mSelectedCard.mobile == null) {
            return;
        }
        GlobalUtils.safeShowDialog(this.mAct, DIALOG_WAIT_S0, "");
        PwdRequest pwdRequest = new PwdRequest();
        pwdRequest.mRequestType = 1;
        pwdRequest.mPayPass = this.pwdView.getPwd();
        // The password travels as a separate request in the shared cache under its own id, next to
        // the withdraw request cached in onCreate.
        BeanRequestCache.getInstance().addBeanRequestToCache(pwdRequest.getRequestId(), pwdRequest);
        this.withdrawRequest.mTrueName = this.userInfo.user.true_name;
        WithdrawBean withdrawBean = (WithdrawBean) BalanceBeanFactory.getInstance().getBean(this.mAct, BalanceBeanFactory.BEAN_ID_WIDTHDRAW, "WithdrawPwdCheckActivity");
        // The bean was registered under the tag "WithdrawPwdCheckActivity", which onDestroy uses
        // to remove it.
        withdrawBean.setResponseCallback(this);
        withdrawBean.execBean();
    }

    @Override
    public void handleFailure(int beanId, int errorCode, String errorMsg) {
        if (beanId == BalanceBeanFactory.BEAN_ID_WIDTHDRAW) {
            // The wait dialog is dismissed before any branch, because each branch either stays on
            // this page or shows another dialog.
            GlobalUtils.safeDismissDialog(this.mAct, DIALOG_WAIT_S0);
            // Clears the entered digits and shows the server message with the forget link, leaving
            // the user here to retry.
            if (errorCode == 100015) {
                this.pwdView.resetPwd();
                showErrorTip(errorMsg);
                this.errorLayout.setVisibility(View.VISIBLE);
                this.forgetPwdView.setVisibility(View.VISIBLE);
            } else if (errorCode == 100018) {
                // password locked
                this.pwdView.resetPwd();
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = ResUtils.getString(this.mAct, "ebpay_pass_locked_tip");
                }
                // mDialogMsg keeps the message, which falls back to the locked-tip string when the
                // server sent none.
                this.mDialogMsg = errorMsg;
                showErrorTip(this.mDialogMsg);
                this.errorLayout.setVisibility(View.VISIBLE);
                this.forgetPwdView.setVisibility(View.VISIBLE);
            } else if (errorCode == -8) {
                // Unlike the password codes, this path leaves the entered digits and the error tip
                // unchanged.
                GlobalUtils.safeShowDialog(this.mAct, 11, "");
            } else {
                showResult(false, errorMsg);
            }
        } else {
            // Failures from any other bean go to the base class unchanged.
            super.handleFailure(beanId, errorCode, errorMsg);
        }
    }

    @Override
    public void handleResponse(int beanId, Object responseObj, String statusDesc) {
        // Replies from other bean ids are ignored and not passed to the base class.
        if (beanId == BalanceBeanFactory.BEAN_ID_WIDTHDRAW) {
            // A reply of any other type is treated as null, but the withdrawal still counts as a
            // success.
            WithdrawResponse withdrawResponse = responseObj instanceof WithdrawResponse ? (WithdrawResponse) responseObj : null;
            // An empty estimated_msg leaves whatever message the helper already holds.
            if (!(withdrawResponse == null || TextUtils.isEmpty(withdrawResponse.estimated_msg))) {
                WithdrawResultHelper.getInstance().setEstimatedMessage(withdrawResponse.estimated_msg);
            }
            GlobalUtils.safeDismissDialog(this.mAct, DIALOG_WAIT_S0);
            showResult(true, null);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back never leaves directly; it opens the abandon prompt set up in onPrepareDialog, and
        // returning true consumes the key.
        GlobalUtils.safeShowDialog(this.mAct, 18, "");
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResUtils.id(this.mAct, "btn_close")) {
            GlobalUtils.hideKeyboard(this.mAct.getActivity());
            finish();
        } else if (id == ResUtils.id(this.mAct, "pay_layout")) {
            // Repeat taps are ignored while the layout is not clickable; the runnable posted for
            // 300 ms later receives this activity.
            this.payLayout.setClickable(false);
            this.payLayout.postDelayed(new PayLayoutEnableRunnable(this), 300);
            submitWithdraw();
        } else if (id == ResUtils.id(this.mAct, "forget_pwd")) {
            PasswordController.getPassWordInstance().fogetPasswd(this.mAct, new ForgetPwdCallback(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh start, so the data comes from the process-wide caches
        // instead of the saved state.
        if (savedInstanceState == null) {
            this.withdrawRequest = (WithdrawRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("request_id_withdraw");
            this.userInfo = PayDataCache.getInstance().getPayResponse();
        } else {
            this.withdrawRequest = (WithdrawRequest) savedInstanceState.getSerializable("mRequest");
            this.userInfo = (DirectPayContentResponse) savedInstanceState.getSerializable("mUserInfoContent");
        }
        // Returning before setContentView matters because initView reads withdrawRequest.mAmount
        // and would fail on a null request.
        if (this.withdrawRequest == null || !this.withdrawRequest.checkRequestValidity() || this.userInfo == null || !this.userInfo.checkResponseValidity()) {
            PayCallBackManager.callBackClientCancel();
            finish();
            return;
        }
        // Re-registers the request under its own id, so a request restored from the saved state is
        // in the cache too.
        BeanRequestCache.getInstance().addBeanRequestToCache(this.withdrawRequest.getRequestId(), this.withdrawRequest);
        setContentView(ResUtils.layout(this.mAct, "wallet_base_ebpay_pwdpay_activity"));
        initView();
    }

    @Override
    public void onDestroy() {
        // Drops every bean created with this tag, including any withdraw bean still running.
        BeanManager.getInstance().removeAllBeans("WithdrawPwdCheckActivity");
        super.onDestroy();
    }

    @Override
    public void onPrepareDialog(int dialogId, Dialog dialog) {
        // Dialog 18 is the abandon prompt opened by onBackPressed; outside touches cannot close
        // it, so the user must pick a button.
        if (dialogId == 18) {
            PromptDialog promptDialog = (PromptDialog) dialog;
            promptDialog.setCanceledOnTouchOutside(false);
            promptDialog.setMessage(ResUtils.getString(this.mAct, "ebpay_confirm_abandon_withdraw"));
            promptDialog.setNegativeBtn(ResUtils.string(this.mAct, "ebpay_cancel"), new AbandonCancelListener(this));
            promptDialog.setPositiveBtn(ResUtils.string(this.mAct, "ebpay_abandon_withdraw"), new AbandonConfirmListener(this));
        }
        super.onPrepareDialog(dialogId, dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match the getSerializable calls in onCreate, or recreation would find null
        // data and cancel.
        outState.putSerializable("mUserInfoContent", this.userInfo);
        outState.putSerializable("mRequest", this.withdrawRequest);
    }

    /**
     * The helper is filled before the result activity starts, and errorMsg is used only on
     * failure.
     */
    private void showResult(boolean success, String errorMsg) {
        WithdrawResultHelper.getInstance().setWithdrawSuccess(success);
        Intent intent = new Intent(this.mAct, WithDrawResultActivity.class);
        // The load flag is 0 when BeanConstants.isBalancePlugin is set and 2 otherwise.
        intent.putExtra("com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG", BeanConstants.isBalancePlugin ? 0 : 2);
        if (success) {
            WithdrawResultHelper.getInstance().setWithdrawAmount(this.withdrawRequest.mAmount);
        } else {
            WithdrawResultHelper.getInstance().setErrorMessage(errorMsg);
        }
        startActivity(intent);
        // RESULT_OK is set for both outcomes; the result page reports success or failure.
        this.mAct.setResult(Activity.RESULT_OK);
        finishWithoutAnim();
    }

    private void showErrorTip(String str) {
        if (this.errorTipText != null) {
            // 0 and 8 are View.VISIBLE and View.GONE, so an empty or null message hides the tip;
            // the null check covers calls before initView has run.
            this.errorTipText.setVisibility(!TextUtils.isEmpty(str) ? 0 : 8);
            this.errorTipText.setText(str);
        }
    }
}
