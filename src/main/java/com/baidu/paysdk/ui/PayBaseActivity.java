/*
 * Shared base for the pay SDK screens. onCreate loads the current PayRequest from the request
 * cache under "key_pay_request", and subclasses read it through mPayReq and the null-checked flag
 * helpers. Dialogs go through showBaseDialog, which stores the message in mDialogMsg before
 * showing; onPrepareDialog later reads that field to fill prompts 3, 12 and 34 and wires their
 * buttons. handleResponse acts only on bean 13 and passes a valid result to PayController for the
 * result page. A failure with the needs-update code becomes the update tip instead, and its
 * buttons come from two hooks that subclasses can override.
 */
package com.baidu.paysdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.baidu.paysdk.datamodel.BalancePayResponse;
import com.baidu.paysdk.datamodel.BindFastRequest;
import com.baidu.wallet.base.controllers.PayController;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.paysdk.PayCallBackManager;
import com.baidu.wallet.paysdk.datamodel.PayRequest;
import com.baidu.wallet.paysdk.ui.PayResultActivity;

import java.util.List;

/**
 * 支付页面基类：当前支付请求、支付 SDK 的对话框（放弃支付、提示、短信帮助、更新卡信息），以及银行卡支付成功后转到结果页。
 */
public abstract class PayBaseActivity extends BeanActivity {

    /** The result of a bind screen that hands the payment back to the pay page. */
    public static final int RETURN_CODE = 2;

    /** The card paid with lacks information it needs (expired date, check code, phone). */
    private static final int ERROR_CARD_NEED_UPDATE = 100042;
    /**
     * Dialog id of the card-update tip; onPrepareDialog gives it cancel and update buttons taken
     * from the two overridable hooks.
     */
    private static final int DIALOG_UPDATE_TIP = 34;

    /**
     * The request cached under "key_pay_request"; the helpers and handleResponse below still check
     * it for null.
     */
    protected PayRequest mPayReq;
    /**
     * Written by showBaseDialog before the dialog is shown, because onPrepareDialog reads it to
     * set the message of prompts 3, 12 and 34.
     */
    protected String mDialogMsg;
    /** Paying with a bound card chosen on the password page, rather than with a card being bound. */
    protected boolean isOneKeyPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mPayReq only holds a request if one was cached under this key before the screen opened.
        mPayReq = (PayRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("key_pay_request");
    }

    /**
     * The pay SDK's screen on top, this one when it is the only one.
     */
    protected Activity getTopActivity() {
        List<Activity> open = getPaySdkActivities();
        // The last entry of the list is taken as the top screen; an empty list falls back to this
        // activity.
        return open.isEmpty() ? this : open.get(open.size() - 1);
    }

    protected void onBackPressedWithoutAnim() {
        finishWithoutAnim();
    }

    protected boolean isZhuanZhang() {
        // Both flags read false when no request was loaded, so callers need no null check of their
        // own.
        return mPayReq != null && mPayReq.isZhuanZhang();
    }

    protected boolean isBalanceCharge() {
        return mPayReq != null && mPayReq.isBalanceCharge();
    }

    protected void showBaseDialog(int id, String msg) {
        // The message is stored first because onPrepareDialog, not this call, puts it into the
        // prompt.
        mDialogMsg = msg;
        GlobalUtils.safeShowDialog(this, id, msg);
    }

    /**
     * Hook: a screen with an SMS countdown stops it.
     */
    protected void stopCountDown() {
    }

    /**
     * Hook: a cancelled wait (dialog -2) drops the request behind it.
     */
    protected void cancleRequest() {
    }

    /**
     * Leaves a failed bind: a bind that was the whole flow ends with msg, one inside a payment goes
     * back to the pay page.
     */
    protected void finishAndGoTOPay(int resultCode, String msg) {
        // The result is set before either branch, so whichever way the bind ends, the screen that
        // started it gets resultCode.
        setResult(resultCode);
        BindFastRequest request = (BindFastRequest) BeanRequestCache.getInstance()
                .getBeanRequestFromCache("key_bind_card_request");
        // A bind that is not a real payment and not started from 3 ends through bindFail with msg;
        // a missing request, a real payment, or mBindFrom 3 closes the bind screens and this one
        // instead.
        if (request != null && !request.isRealPay() && request.mBindFrom != 3) {
            PayController.getInstance().bindFail(msg);
        } else {
            // Order matters: the bind screens are closed through PayController first, then this
            // screen finishes with the result already set.
            PayController.finishBindScreens();
            finish();
        }
    }

    /**
     * Both hooks default to only closing the tip; a subclass overrides them to give the update and
     * cancel buttons other actions.
     */
    protected DialogBtnFunc getPosBtnFuncOfUpdateTipDlg() {
        return dismissFunc();
    }

    protected DialogBtnFunc getNegBtnFuncOfUpdateTipDlg() {
        return dismissFunc();
    }

    /**
     * Returns a new action on every call; it closes whatever dialog it is handed.
     */
    private static DialogBtnFunc dismissFunc() {
        return new DialogBtnFunc() {
            @Override
            public void OnClick(Dialog dialog) {
                dialog.dismiss();
            }
        };
    }

    /**
     * A card payment (13) succeeded: the result page follows.
     */
    @Override
    public void handleResponse(int beanId, Object response, String msg) {
        // Every other bean id is ignored here, so subclasses must handle their own beans rather
        // than rely on super.
        if (beanId != 13) {
            return;
        }
        // The wait dialog is closed for bean 13 even when the result below turns out invalid.
        GlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S0);
        // Falls back to the empty string when no request was loaded, so both statistics calls get
        // the same non-null argument.
        String spNo = mPayReq == null ? "" : mPayReq.mSpNO;
        PayStatisticsUtil.onEventEnd(this, "timePay", spNo);
        // isOneKeyPay picks the event name: onekeyPayAcceptSucc for a bound card,
        // bindPayAcceptSucc for a card being bound.
        PayStatisticsUtil.onEvent(this, isOneKeyPay ? "onekeyPayAcceptSucc" : "bindPayAcceptSucc", spNo);
        BalancePayResponse result = (BalancePayResponse) response;
        // A null or invalid response only skips the result page; the statistics above are still
        // recorded and the screen stays where it is.
        if (result != null && result.checkResponseValidity()) {
            PayResultActivity.PayResultContent content = new PayResultActivity.PayResultContent();
            content.notify = result.notify;
            content.paytype_desc = result.paytype_desc;
            content.coupon_msg = result.coupon_msg;
            content.coupon_find_prompt = result.coupon_find_prompt;
            // business is optional; without it expected_time stays unset in the content.
            if (result.business != null) {
                content.expected_time = result.business.expected_time;
            }
            PayController.getInstance().paySucess(this, content, false);
        }
    }

    /**
     * A card that lacks information is answered with the update tip instead of the failure.
     */
    @Override
    protected void onBeanExecFailureWithErrContent(int beanId, int errorCode, String msg, Object errContent) {
        // Only the needs-update code is taken over here; all other errors keep the base handling.
        if (errorCode == ERROR_CARD_NEED_UPDATE) {
            // Closed by hand because super is not called on this branch.
            GlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S0);
            // The server's msg becomes the tip text by way of mDialogMsg.
            showBaseDialog(DIALOG_UPDATE_TIP, msg);
        } else {
            super.onBeanExecFailureWithErrContent(beanId, errorCode, msg, errContent);
        }
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        // The S2 wait is made cancellable so that backing out of it runs the cancleRequest hook;
        // the early return skips the base preparation for it.
        if (id == DIALOG_WAIT_S2) {
            dialog.setCancelable(true);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    cancleRequest();
                }
            });
            return;
        }
        // Only prompts 3, 4, 12 and 34 are built here; every other id goes to the base class.
        if (id != 3 && id != 4 && id != 12 && id != DIALOG_UPDATE_TIP) {
            super.onPrepareDialog(id, dialog);
            return;
        }
        // These four ids must have been created as PromptDialog; another dialog type would fail
        // this cast.
        final PromptDialog prompt = (PromptDialog) dialog;
        // Tapping outside does not close these prompts, so the user has to choose a button.
        prompt.setCanceledOnTouchOutside(false);
        // Prompt 4 shows a fixed abandon text, the balance-charge wording when isBalanceCharge is
        // true; the others show mDialogMsg from the last showBaseDialog call.
        prompt.setMessage(id == 4 ? ResUtils.getString(this, isBalanceCharge() ? "ebpay_confirm_abandon_balance_charge"
                : "ebpay_confirm_abandon_pay") : mDialogMsg);
        if (id == 4) {
            prompt.setNegativeBtn(ResUtils.string(this, "ebpay_cancel"), dismissFunc());
            prompt.setPositiveBtn(ResUtils.string(this, "ebpay_abandon_pay"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    prompt.dismiss();
                    PayCallBackManager.callBackClientCancel();
                }
            });
        } else if (id == DIALOG_UPDATE_TIP) {
            prompt.setNegativeBtn(ResUtils.string(this, "ebpay_cancel"), getNegBtnFuncOfUpdateTipDlg());
            prompt.setPositiveBtn(ResUtils.string(this, "ebpay_update_card"), getPosBtnFuncOfUpdateTipDlg());
        } else {
            // Prompts 3 and 12 are plain notices: one confirm button that closes them and no
            // cancel button.
            prompt.setPositiveBtn(ResUtils.string(this, "ebpay_confirm"), dismissFunc());
            prompt.hideNegativeButton();
        }
    }
}
