/*
 * Shows a confirmation page for a transfer request held in the shared bean cache. It lets the user
 * add an optional payee phone to notify and a note, then asks for an order and hands the order's
 * jump URL to the pay SDK. onCreate loads the cached TransferRequest first and closes the page if
 * it is missing or invalid, so every later method can rely on request being non-null. The confirm
 * button runs submitTransfer, which writes the phone and note back into that same request and then
 * runs an order bean chosen by mTransferType. handleResponse dismisses the wait dialog and calls
 * startPayment, whose result comes back through onPayResult.
 */
package com.baidu.wallet.transfer;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.pay.PayCallBack;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.DivisionEditText;
import com.baidu.wallet.base.widget.LoadingDialog;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.CheckUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.transfer.beans.TransferBeanFactory;
import com.baidu.wallet.transfer.datamodel.TransferAccountOrderResponse;
import com.baidu.wallet.transfer.datamodel.TransferBankcardOrderResponse;
import com.baidu.wallet.transfer.ui.widget.UserInfoDisplayView;

import java.util.HashMap;
import java.util.Map;

public class TransferConfirmActivity extends TransferBaseActivity implements OnClickListener, PayCallBack {

    private UserInfoDisplayView userInfoDisplay;

    private TextView amountView;

    private TextView costTimeView;

    /**
     * submitTransfer reads this field's getRealText value, not its getText value.
     */
    private DivisionEditText payeePhoneInput; //phone

    private EditText descriptionInput; //note

    private Button confirmButton;

    private ImageView payeePhoneTip;

    private ImageView descriptionTip;

    /**
     * Shared with the bean cache and changed in place by submitTransfer; it is null only when
     * loadRequest fails, and the activity then finishes before initViews.
     */
    private TransferRequest request;

    /**
     * An empty URL does nothing and shows no message. When logged in, it passes the login type,
     * the token and a fixed pay_from source to the pay SDK, with this activity as the PayCallBack;
     * when logged out it only shows a login prompt.
     */
    private void startPayment(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (BaiduWallet.getInstance().isLogin()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("userType", String.valueOf(BaiduWallet.getInstance().getLoginType()));
            params.put("tokenValue", BaiduWallet.getInstance().getLoginToken());
            params.put("pay_from", "pay_from_zhuanzhang");
            BaiduPay.getInstance().doPay(mAct, url, this, params);
        } else {
            GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_base_please_login"));
        }
    }

    /**
     * Reads the request stored under the transfer cache key. It returns false and clears the field
     * if the request is absent or fails its own validity check, and onCreate finishes the page in
     * that case.
     */
    private boolean loadRequest() {
        boolean result = true;
        request = (TransferRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("request_id_transfer");
        if (null == request || !request.checkRequestValidity()) {
            result = false;
            request = null;
        }
        return result;
    }

    /**
     * Looks up every view before bindViews runs, because bindViews and prefillPayeePhone use these
     * fields; enableConfirm comes last, once the form is filled.
     */
    private void initViews() {
        setContentView(ResUtils.layout(mAct, "wallet_transfer_confirm"));
        initActionBar("wallet_transfer_confirm_title");

        userInfoDisplay = (UserInfoDisplayView) findViewById(ResUtils.id(mAct, "user_info_display_v"));
        amountView = (TextView) findViewById(ResUtils.id(mAct, "transfer_amount"));
        costTimeView = (TextView) findViewById(ResUtils.id(mAct, "costtime_desc"));
        payeePhoneInput = (DivisionEditText) findViewById(ResUtils.id(mAct, "wallet_payee_phone"));
        payeePhoneTip = (ImageView) findViewById(ResUtils.id(mAct, "wallet_payee_phone_tip_im"));
        descriptionInput = (EditText) findViewById(ResUtils.id(mAct, "transfer_description"));
        descriptionTip = (ImageView) findViewById(ResUtils.id(mAct, "wallet_trans_detail_tip_im"));
        confirmButton = (Button) findViewById(ResUtils.id(mAct, "gotoPay_btn"));

        bindViews();
        prefillPayeePhone();
        enableConfirm();
    }

    private void bindViews() {
        userInfoDisplay.showInfo(request);
        // The amount is joined to a yuan sign as it stands, so a value of 12.50 shows as ¥12.50;
        // no formatting is applied here.
        amountView.setText("¥" + request.mPayAmount);
        costTimeView.setText(request.mCosttimeDesp);
        // Hides the arrival-time line when the description is null or empty.
        costTimeView.setVisibility(TextUtils.isEmpty(request.mCosttimeDesp) ? View.GONE : View.VISIBLE);
        payeePhoneInput.setViewType(13);
        payeePhoneInput.setShowInputMethod(true);
        payeePhoneInput.setShowSystemKeyBoard(true);
        // The tip icon beside each input is driven by a text watcher and a focus listener; the
        // phone field uses the contacts icon and the note passes an empty icon name.
        payeePhoneInput.addTextChangedListener(new TextIconWatcher(payeePhoneInput, payeePhoneTip, "wallet_base_contacts_icon") {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
            }
        });
        payeePhoneInput.setOnFocusChangeListener(new FocusIconListener(payeePhoneInput, payeePhoneTip, "wallet_base_contacts_icon"));
        // Tapping the tip clears the field, drops the icon bitmap and hides the tip itself.
        payeePhoneTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payeePhoneInput.setText("");
                payeePhoneTip.setImageBitmap(null);
                v.setVisibility(View.GONE);
            }
        });
        descriptionInput.addTextChangedListener(new TextIconWatcher(descriptionInput, descriptionTip,""));
        descriptionInput.setOnFocusChangeListener(new FocusIconListener(descriptionInput, descriptionTip, ""));
        descriptionTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                descriptionInput.setText("");
                descriptionTip.setImageBitmap(null);
                v.setVisibility(View.GONE);
            }
        });
        confirmButton.setOnClickListener(this);
    }

    /**
     * Prefill order: the request's account when it is a valid mobile number, else the suggested
     * display number on the request if one is set. Either prefill moves focus to the note; with
     * neither, focus stays on the empty phone field.
     */
    private void prefillPayeePhone() {
        if (isBankCardTransfer()) {
            payeePhoneInput.setHint(ResUtils.getString(mAct, "wallet_transfer_notify_hint_maybe"));
        } else {
            payeePhoneInput.setHint(ResUtils.getString(mAct, "wallet_transfer_notify_hint_maybe"));
        }

        if (CheckUtils.isMobileAvailable(request.mAccount)) {
            payeePhoneInput.setText(request.mAccount);
            // Puts the caret after the prefilled number.
            payeePhoneInput.setSelection(request.mAccount.length());
            descriptionInput.requestFocus();
        } else {
            if (!TextUtils.isEmpty(request.mSuggetNotifyPayeeMobileShow)) {
                payeePhoneInput.setText(request.mSuggetNotifyPayeeMobileShow);
                payeePhoneInput.setSelection(request.mSuggetNotifyPayeeMobileShow.length());
                descriptionInput.requestFocus();
            } else {
                payeePhoneInput.requestFocus();
            }
        }
    }

    final void enableConfirm() {
        confirmButton.setEnabled(true);
    }

    /**
     * Type 1 is the bank card path; any other value takes the account path, as in submitTransfer.
     */
    private boolean isBankCardTransfer() {
        return request.mTransferType == 1;
    }

    /**
     * Does nothing on a fast double click. An empty phone and an empty note are sent as empty
     * strings.
     */
    private void submitTransfer() {
        if (CheckUtils.isFastDoubleClick()) {
            return;
        }
        String theSendCheckPhone = "";
        String theNote = "";
        if (!TextUtils.isEmpty(payeePhoneInput.getRealText())) {
            theSendCheckPhone = payeePhoneInput.getRealText().toString().trim();
            if (!TextUtils.isEmpty(theSendCheckPhone)) {
                // A phone that equals the suggested display value, ignoring case, is swapped for
                // mSuggetNotifyPayeeMobileBack without a format check. For example, an unchanged
                // prefilled suggestion sends the stored back value instead of the visible text.
                // Any other non-empty phone must pass checkPhonenumLegally, or the submit stops
                // here.
                if (theSendCheckPhone.equalsIgnoreCase(request.mSuggetNotifyPayeeMobileShow)) {
                    theSendCheckPhone = request.mSuggetNotifyPayeeMobileBack;
                } else if (!checkPhonenumLegally(theSendCheckPhone)) {
                    return;
                }
            }
        }
        if (!TextUtils.isEmpty(descriptionInput.getText())) {
            theNote = descriptionInput.getText().toString().trim();
        }
        // Written into the cached request before the order bean is created and run.
        request.mPayeeMobile = theSendCheckPhone;
        request.mPayeeReason = theNote;

        BaseBean bean = null;
        if (request.mTransferType == 1) {
            bean = TransferBeanFactory.getInstance().getBean(mAct, TransferBeanFactory.BEAN_ID_BANKCARD_GET_ORDER, getTag());
        } else {
            bean = TransferBeanFactory.getInstance().getBean(mAct, TransferBeanFactory.BEAN_ID_ACCOUNT_GET_ORDER, getTag());
        }
        // This activity receives both the result and any failure; the wait dialog shown after
        // execBean is dismissed in handleResponse or handleFailure.
        bean.setResponseCallback(this);
        bean.execBean();
        GlobalUtils.safeShowDialog(mAct, DIALOG_WAIT_S0, "");
    }

    @Override
    protected String getTag() {
        return TransferConfirmActivity.class.getSimpleName();
    }

    /**
     * The wait dialog is dismissed for every action. Order failures then only show the message as
     * a toast; other actions go on to the base class.
     */
    @Override
    public void handleFailure(int actionId, int errCode, String msg) {

        GlobalUtils.safeDismissDialog(mAct, DIALOG_WAIT_S0);
        if (actionId == TransferBeanFactory.BEAN_ID_BANKCARD_GET_ORDER || actionId == TransferBeanFactory.BEAN_ID_ACCOUNT_GET_ORDER) {
            GlobalUtils.toast(mAct, msg);
        } else {
            super.handleFailure(actionId, errCode, msg);
        }
    }

    /**
     * Each order response is cast to its own type and its jump_url is passed to startPayment;
     * responses for other action ids are ignored.
     */
    @Override
    public void handleResponse(int actionId, Object response, String msg) {
        if (actionId == TransferBeanFactory.BEAN_ID_BANKCARD_GET_ORDER) {
            GlobalUtils.safeDismissDialog(mAct, DIALOG_WAIT_S0);
            TransferBankcardOrderResponse transferResponse = (TransferBankcardOrderResponse) response;
            startPayment(transferResponse.jump_url);
        } else if (actionId == TransferBeanFactory.BEAN_ID_ACCOUNT_GET_ORDER) {
            GlobalUtils.safeDismissDialog(mAct, DIALOG_WAIT_S0);
            TransferAccountOrderResponse accountResponse = (TransferAccountOrderResponse) response;
            startPayment(accountResponse.jump_url);
        }
    }

    @Override
    public boolean isHideLoadingDialog() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // The statistics event is recorded even when submitTransfer returns early on a double
        // click or a rejected phone.
        if (v == confirmButton) {
            submitTransfer();
            PayStatisticsUtil.onEvent(mAct.getActivity(), "transfer_confirm_click_confirm_button");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing before initViews keeps bindViews from using a null request.
        if (!loadRequest()) {
            finish();
            return;
        }
        initViews();
    }

    /**
     * A contact with an empty number leaves the field unchanged; otherwise the number replaces the
     * text, the caret goes to its end and focus moves to the note.
     */
    @Override
    protected void onGetPhoneFromContact(String contactName, String contactPhone) {
        if (!TextUtils.isEmpty(contactPhone)) {
            payeePhoneInput.setText(contactPhone);
            payeePhoneInput.setSelection(payeePhoneInput.getText().length());
            descriptionInput.requestFocus();
        }
    }

    /**
     * Only logs the outcome: code 2 logs a cancel message, 0 a success message and 1 an
     * in-progress message, and any other code is logged with its number. Nothing else is done with
     * the result here.
     */
    @Override
    public void onPayResult(int statusCode, String message) {
        if (statusCode == 2) {
            LogUtil.d("取消转账");
        } else if (statusCode == 0) {
            LogUtil.d("转账成功");
        } else if (statusCode == 1) {
            LogUtil.d("转账处理中。。。");
        } else {
            LogUtil.d("转账statusCode " + statusCode);
        }
    }

    /**
     * For dialog id 0, the loading text resource is stored in mDialogMsg and set on the dialog,
     * which is cast to LoadingDialog; other ids use the base handling.
     */
    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        if (id == 0) {
            mDialogMsg = ResUtils.getString(mAct, "wallet_base_loading_new");
            ((LoadingDialog) dialog).setMessage(mDialogMsg);
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }
}
