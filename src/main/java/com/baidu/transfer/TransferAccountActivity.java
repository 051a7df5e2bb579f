/*
 * Collects the amount and payee phone for a transfer to an account and checks them against
 * per-transfer and daily limits. It then hands the filled request on to
 * TransferAccountConfirmActivity. onCreate loads the TransferRequest and
 * TransferAccountConfigResponse from the shared caches or the saved bundle, writes them back to
 * the caches and only then calls initViews, which builds the screen from the config. The next
 * button runs submitTransfer, which validates through checkAmount, fills the request and starts
 * the confirm screen; that screen reads the same cached request under the key request_id_transfer.
 * When the confirm screen returns RESULT_OK, or a transfer-finished event arrives on the EventBus,
 * this activity finishes too.
 */
package com.baidu.transfer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.transfer.datamodel.QuotaInfo;
import com.baidu.transfer.datamodel.TransferAccountConfigResponse;
import com.baidu.transfer.ui.widget.TransferAuthDialog;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.DivisionEditText;
import com.baidu.wallet.base.widget.PluginEditText;
import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.base.widget.SelectNumberDialog;
import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.eventbus.EventBus;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.utils.CheckUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.PhoneUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;

import java.util.ArrayList;

public class TransferAccountActivity extends PluginBeanActivity implements View.OnClickListener {
    PluginEditText amountEdit;
    DivisionEditText phoneEdit;
    Button nextButton;
    private TextView trueNameText;
    private RelativeLayout transferNameLayout;
    private View bannerLayout;
    private TextView bannerText;
    private TextView accountText;
    private TextView titleText;
    private ImageView infoImage;
    ImageView phoneDeleteImage;
    private TransferRequest request;
    boolean pendingNotice;
    boolean pendingDialog;

    /**
     * Request code for the confirm screen; onActivityResult matches it together with result code
     * -1, which equals Activity.RESULT_OK.
     */
    public final static int REQUEST_FOR_TRANSFER_CONFIRM = 1000;
    /**
     * Only used when the config carries no user quota; otherwise initViews replaces both limits
     * with the config quota divided by 100.
     */
    private long singleLimit = 1500;// 默认为1500
    private long dayLimit = 3000; // 默认为3000

    /**
     * Numbers read from a picked contact in onActivityResult. onPrepareDialog hands this list to
     * dialog 17, so it must be assigned before that dialog is shown, as onActivityResult does.
     */
    ArrayList phoneContacts;
    /**
     * Supplies the payee info, user quota and announcement that drive initViews, the limits used
     * by checkAmount and the prompt dialogs. It is saved in onSaveInstanceState so a recreated
     * activity gets it back.
     */
    TransferAccountConfigResponse configResponse;

    boolean isReady = false;

    /**
     * Must run only after request and configResponse are non-null, which onCreate guarantees,
     * because nearly every step reads them. It also overwrites the default limits before the
     * amount hint is built from them.
     */
    private void initViews() {
        bannerLayout = (View) findViewById(ResUtils.id(mAct,
                "bd_wallet_banner_layout"));
        bannerText = (TextView) findViewById(ResUtils.id(mAct, "top_txt_banner"));

        titleText = (TextView) findViewById(ResUtils.id(mAct, "wallet_transfer_account_title2"));
        String not_bfb = ResUtils.getString(mAct, "wallet_transfer_account_not_baifubao");
        String type;
        // Payee receive type "1" selects the wallet-user title; any other value, or missing payee
        // info, selects the other title.
        if(configResponse.payee_info != null && "1".equals(configResponse.payee_info.payee_recv_type)) {
            type = ResUtils.getString(mAct, "wallet_transfer_account_baifubao");
        } else {
            type = not_bfb;
        }
        titleText.setText(type);

        nextButton = (Button) findViewById(ResUtils.id(mAct,
                "bd_wallet_transfer_account_nextbtn"));
        nextButton.setOnClickListener(this);
        infoImage = (ImageView) findViewById(ResUtils.id(mAct,
                "bd_wallet_transfer_info_img"));
        infoImage.setOnClickListener(this);
        transferNameLayout = (RelativeLayout) findViewById(ResUtils.id(mAct, "wallet_transfer_name_layout"));
        trueNameText = (TextView) findViewById(ResUtils.id(mAct, "wallet_truename"));
        // The name row stays hidden unless the config supplies a true name. In that case
        // trueNameText keeps its layout text, and submitTransfer still copies that text into the
        // request.
        if(configResponse.payee_info != null && configResponse.payee_info.payee_true_name != null) {
            transferNameLayout.setVisibility(View.VISIBLE);
            trueNameText.setText(configResponse.payee_info.payee_true_name);
        }
        accountText = (TextView) findViewById(ResUtils.id(mAct,
                "bd_transfer_wallet_account"));
        String acco = request.mAccount;
        // A phone-number account is shown in its formatted form; any other account string is shown
        // unchanged.
        if (StringUtils.isPhoneNumber(request.mAccount)) {
            acco = StringUtils.formatPhoneNumber(request.mAccount);
        }
        accountText.setText(acco);

        amountEdit = (PluginEditText) findViewById(ResUtils.id(mAct,
                "wallet_transfer_amount"));
        amountEdit.addTextChangedListener(new AmountTextWatcher(this));

        phoneDeleteImage = (ImageView) findViewById(ResUtils.id(mAct,
                "bd_wallet_payee_phone_del"));
        phoneEdit = (DivisionEditText) (DivisionEditText) findViewById(ResUtils.id(mAct,
                "bd_wallet_notify_phone"));
        phoneDeleteImage.setOnClickListener(new PhoneDeleteClickListener(this));
        phoneEdit.setOnFocusChangeListener(new PhoneFocusChangeListener(this));
        phoneEdit.setViewType(13);
        phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
        // When the account is itself a phone number, it pre-fills the notify phone with the cursor
        // at the end, and receive type "3" locks that field. Otherwise the delete icon is shown so
        // the field can be cleared.
        if (StringUtils.isPhoneNumber(request.mAccount)) {
            phoneEdit.setText(request.mAccount);
            phoneEdit.setSelection(phoneEdit.getText().toString().length());
            if(configResponse.payee_info != null && "3".equals(configResponse.payee_info.payee_recv_type)) {
                phoneEdit.setEnabled(false);
            }
        } else {
            phoneDeleteImage.setVisibility(View.VISIBLE);
        }

        // Quota strings are divided by 100 with integer division, so a quota of "150050" gives a
        // limit of 1500 and the remainder is dropped. Without user_quota the default limits stay.
        if (configResponse.user_quota != null) {
            singleLimit = StringUtils.parseLong(configResponse.user_quota.single_limit)/100;
            dayLimit = StringUtils.parseLong(configResponse.user_quota.quota)/100;
        }
        // The hint shows the smaller of the two limits, e.g. 1500 with the defaults 1500 and 3000.
        amountEdit.setHint(String.format(ResUtils.getString(mAct, "wallet_transfer_account_hint"), (singleLimit<dayLimit) ? singleLimit:dayLimit));
        // Announcement type "3" always opens prompt dialog 61166, whose text onPrepareDialog fills
        // from announce.tip. Types "1" and "2" show the banner only when the notice text is
        // non-empty, and type "2" is checked again in submitTransfer.
        if(configResponse.announce != null && "3".equals(configResponse.announce.type)) {
            GlobalUtils.safeShowDialog(mAct, 61166, "");
        } else if(configResponse.announce != null && ! TextUtils.isEmpty(configResponse.announce.notice) && ("1".equals(configResponse.announce.type)||"2".equals(configResponse.announce.type))) {
            showAnnounce(configResponse.announce.notice);
        }
    }

    /**
     * Fills the limits dialog 100 from the config only when both quota_info and user_quota exist.
     * Otherwise it passes two fixed tiers and no user quota, listing the 150000/300000 tier before
     * the 50000/100000 tier.
     */
    private void setQuotaInfo(TransferAuthDialog dialog) {
        if (dialog != null) {
            if (configResponse != null && configResponse.quota_info != null && configResponse.user_quota != null) {
                dialog.setQuotaInfoMessage(configResponse.user_quota, configResponse.quota_info);
            } else {
                // fallback quota info when the config carries none
                QuotaInfo quotaInfo1 = new QuotaInfo();
                quotaInfo1.user_desc = "普通个人用户";
                quotaInfo1.single_limit = "50000";
                quotaInfo1.quota = "100000";

                QuotaInfo quotaInfo2 = new QuotaInfo();
                quotaInfo2.user_desc = "实名个人用户";
                quotaInfo2.single_limit = "150000";
                quotaInfo2.quota = "300000";
                dialog.setQuotaInfoMessage(null, new QuotaInfo[]{quotaInfo2, quotaInfo1});
            }
        }
    }

    /**
     * Reads configResponse.announce, so callers must ensure it is non-null, as initViews does. The
     * banner gets a click listener only when announce.url is non-empty.
     */
    private void showAnnounce(final String notice) {
        bannerLayout.setVisibility(View.VISIBLE);
        bannerText.setText(notice);
        if(! TextUtils.isEmpty(configResponse.announce.url)) {
            bannerLayout.setOnClickListener(new AnnounceBannerClickListener(this));
        }
    }

    /**
     * Returns true when the amount must be rejected, after showing the matching toast, and reports
     * only the first failing check: zero, then the per-transfer limit, then the daily limit. For
     * example, 2000 with limits 1500 and 3000 fails on the per-transfer limit, while exactly 1500
     * passes because the comparisons are strict.
     */
    private boolean checkAmount(float amount) {
        boolean illegal = false;
        if(amount == 0) {
            GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_transfer_illega_account"));
            illegal = true;
        } else if(amount>singleLimit) {
            GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_transfer_above_oncequota_tips"));
            illegal = true;
        } else if(amount>dayLimit) {
            GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_transfer_above_dayquota_tips"));
            illegal = true;
        }
        return illegal;
    }

    private void submitTransfer() {
        float amount = 0;
        // Empty or unparseable input leaves amount at 0, so checkAmount reports the invalid-amount
        // toast instead of an exception escaping.
        try {
            amount = Float.parseFloat(amountEdit.getText().toString());
        } catch (Exception e) {
        }
        if (! checkAmount(amount)) {
            // Spaces are removed before the phone check, and the same trimmed text is what gets
            // stored as the payee mobile.
            if (!StringUtils.isPhoneNumber(StringUtils.trimAll(phoneEdit
                    .getText().toString()))) {
                GlobalUtils.toast(mAct, ResUtils.getString(mAct,
                        "wallet_transfer_error_phonenumber"));
            } else {
                request.mPayAmount = StringUtils.formatMoneyAmount(String.valueOf(amount));
                request.mPayeeMobile = StringUtils.trimAll(phoneEdit.getText().toString());
                request.mPayeeName = trueNameText.getText().toString();
                // With announcement type "2" and a non-empty tip, the request is already filled,
                // but prompt dialog 61152 is shown instead of opening the confirm screen directly.
                // onPrepareDialog attaches AnnounceConfirmClickListener to that dialog's button.
                if(configResponse != null && configResponse.announce != null && "2".equals(configResponse.announce.type) && ! TextUtils.isEmpty(configResponse.announce.tip)) {
                    GlobalUtils.safeShowDialog(mAct, 61152, "");
                } else {
                    goToConfirm();
                }
            }
        }
    }

    /**
     * Puts no transfer data in the intent; the confirm screen reads the request this activity
     * already updated in BeanRequestCache. The plugin load flag is 0 when
     * BeanConstants.isTransferPlugin is set and 2 otherwise.
     */
    final void goToConfirm() {
        Intent intent = new Intent();
        intent.setClass(mAct, TransferAccountConfirmActivity.class);
        intent.putExtra("com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG", BeanConstants.isTransferPlugin ? 0:2);
        startActivityForResult(intent, REQUEST_FOR_TRANSFER_CONFIRM);
    }


    @Override
    public void handleResponse(int type, Object data, String message) {

    }

    /**
     * Handles two results: success from the confirm screen, which passes RESULT_OK back and closes
     * this screen without animation, and a contact picked under request code 103.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FOR_TRANSFER_CONFIRM
                && resultCode == -1) {
            setResult(Activity.RESULT_OK);
            finishWithoutAnim();
            mAct.overridePendingTransition(0, 0);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 103) {
            if (data == null || data.getData() == null) {
                return;
            }
            phoneContacts = PhoneUtils.getPhoneContacts(data.getData(),
                    mAct);
            // The list needs more than one entry to carry a number. Exactly two entries give one
            // number at index 1, and more entries let the user choose in dialog 17.
            if (phoneContacts != null && phoneContacts.size() > 1) {
                if (phoneContacts.size() == 2) {
                    String number = (String) phoneContacts.get(1);
                    number = number.replace(" ", "");
                    // Spaces are stripped first so that formatted contact numbers can pass the
                    // mobile check. A number that still fails gets a toast and leaves the field
                    // unchanged.
                    if (CheckUtils.isMobileAvailable(number)) {
                        phoneEdit.setText(number);
                        // The cursor is placed two characters past the raw digit count, e.g.
                        // position 13 for an 11-digit number.
                        Selection.setSelection(phoneEdit.getEditableText(),
                                number.length() + 2);
                    } else {
                        GlobalUtils.toast(
                                mAct,
                                ResUtils.getString(mAct,
                                        "wallet_select_correct_phonenumber"));
                    }
                } else {
                    GlobalUtils.safeShowDialog(mAct, 17, "");
                }
            } else {
                GlobalUtils.toast(mAct,
                        ResUtils.getString(mAct,
                                "wallet_select_correct_phonenumber"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The info icon opens the limits dialog 100 and the next button starts validation; clicks
        // on any other view are ignored.
        if (v.getId() == ResUtils.id(mAct, "bd_wallet_transfer_info_img")) {
            GlobalUtils.safeShowDialog(mAct, 100, "");
        } else if (v.getId() == ResUtils.id(mAct,
                "bd_wallet_transfer_account_nextbtn")) {
            submitTransfer();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayStatisticsUtil.onEvent(getActivity(), "enterTransferAccountPage");
        setContentView(ResUtils.layout(mAct, "wallet_transfer_account"));
        initActionBar("wallet_transfer_account_title");
        // A fresh start reads the shared caches, while a recreated activity reads the bundle
        // written by onSaveInstanceState.
        if (savedInstanceState == null) {
            request = (TransferRequest) BeanRequestCache.getInstance()
                    .getBeanRequestFromCache("request_id_transfer");
            configResponse = (TransferAccountConfigResponse) PayDataCache.getInstance().getTransferAccountConfig();
        } else {
            request = (TransferRequest) savedInstanceState.getSerializable("transfer_request");
            configResponse = (TransferAccountConfigResponse) savedInstanceState.getSerializable("transfer_configResponse");
        }

        // Without a config, or without a request account, the screen closes at once; neither
        // initViews nor the EventBus registration runs.
        if(configResponse == null) {
            finish();
        } else if (request == null || request.mAccount == null) {
            finish();
        } else {
            // Writing both objects back keeps the caches in step with a restored instance, since
            // the confirm screen reads the request from the cache.
            PayDataCache.getInstance().setTransferAccountConfig(configResponse);
            BeanRequestCache.getInstance().addBeanRequestToCache("request_id_transfer", request);
            // The request is marked with transfer type 2 on every start, before it is shown or
            // passed on.
            request.mTransferType = 2;
            initViews();
            // Registering on the main thread lets onModuleEvent close this screen when a
            // transfer-finished event is posted; onDestroy removes the registration.
            EventBus.getInstance().register(this, "event_key_transfer_finished",
                    0, EventBus.ThreadMode.MainThread);
        }
    }

    /**
     * Ids 100 and 17 build the dialogs this class creates itself; every other id, including the
     * prompt ids 61166 and 61152, is created by the base class.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        if (id == 100) {
            return new TransferAuthDialog(mAct);
        }  else if (id == 17) {
            return new SelectNumberDialog(mAct);
        } else {
            return super.onCreateDialog(id);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    public void onModuleEvent(EventBus.Event event) {
        if ("event_key_transfer_finished".equals(event.mEventKey)) {
            finishWithoutAnim();
        }
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        // Runs each time a dialog is shown, so contents come from current state: quota info for
        // 100, the latest phoneContacts for 17, and the announcement tip for the two prompt ids.
        if (id == 100) {
            setQuotaInfo((TransferAuthDialog) dialog);
        } else if (id == 17) {
            SelectNumberDialog dialog2 = (SelectNumberDialog) dialog;
            dialog2.setData(phoneContacts);
            dialog2.setOnItemClickListener(new SelectNumberItemClickListener(this));
        } else if (id == 61166) {
            PromptDialog dialog2 = (PromptDialog) dialog;
            // Dialog 61166 gets its text and single button only when a non-empty tip exists.
            // Dialog 61152 needs no such check because submitTransfer opens it only after the same
            // test.
            if(configResponse != null && configResponse.announce != null && ! TextUtils.isEmpty(configResponse.announce.tip)) {
                dialog2.setMessage(configResponse.announce.tip);
                dialog2.hideNegativeButton();
                dialog2.setPositiveBtn(ResUtils.getString(mAct, "ebpay_know"), new AnnounceDialogClickListener(this));
            }
        } else if (id == 61152) {
            PromptDialog dialog2 = (PromptDialog) dialog;
            if(configResponse != null && configResponse.announce != null) {
                dialog2.setMessage(configResponse.announce.tip);
                dialog2.hideNegativeButton();
                dialog2.setPositiveBtn(ResUtils.getString(mAct, "ebpay_know"), new AnnounceConfirmClickListener(this));
            }
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }

    /**
     * Saves both objects under the keys that onCreate reads back after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("transfer_request", request);
        outState.putSerializable("transfer_configResponse", configResponse);
    }
}
