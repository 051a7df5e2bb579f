/*
 * Runs a transfer form. The user enters a payee account or phone number, a name and an amount, or
 * only an amount when the launching intent supplies a payee. onCreate reads the intent to pick a
 * page state, builds the layout for that state and requests the server-side account configuration.
 * The reply sets amount hints and limits, can prefill and lock the payee name, and is cached per
 * account. Pressing next validates the inputs into one shared TransferRequest, uses a cached
 * configuration for that account or fetches one behind a wait dialog, then stores the request in
 * BeanRequestCache and opens the confirmation screen.
 */
package com.baidu.wallet.transfer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.DivisionEditText;
import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.transfer.beans.TransferAccountConfigBean;
import com.baidu.transfer.beans.TransferBeanFactory;
import com.baidu.wallet.transfer.datamodel.Payee;
import com.baidu.wallet.transfer.datamodel.TransferAccountConfigResponse;
import com.baidu.wallet.transfer.ui.widget.UserInfoDisplayView;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener, but only for phoneSafeClickView and nextButton; onClick ignores
 * any other view.
 */
public class TransferAccountActivity extends TransferBaseActivity implements View.OnClickListener {

    /**
     * The tip layout is visible only outside history and PAGE_STATE_EMPTY_ACCOUNT states, and only
     * then is the click view wired to open dialog 204.
     */
    private View phoneSafeTipLayout, phoneSafeClickView;
    /**
     * displayLayout and inputLayout alternate: updateLayoutVisibility shows exactly one of them,
     * chosen by isAccountMode.
     */
    private UserInfoDisplayView displayLayout;
    private View inputLayout;
    /**
     * 对方账号或手机号
     */
    private TextView accountTipText;
    private DivisionEditText accountInput;
    private ImageView accountTipIcon;
    /**
     * 对方姓名
     */
    EditText nameInput;
    private ImageView nameTipIcon;
    /**
     * 对方金额
     */
    EditText amountInput;
    private ImageView amountTipIcon;

    private TextView moneyLimitText;

    /**
     * Created in readIntentExtras with mTransferType 2, filled by prepareRequest and
     * checkPayeeConfig, and written to the saved state bundle.
     */
    private TransferRequest transferRequest;
    private Button nextButton;

    // 1: transfer from history account, 3: transfer by account (email or phone), otherwise by phone
    private int pageState = PAGE_STATE_EMPTY_ACCOUNT;

    /**
     * Mode 0 comes from onCreate, and its reply only updates hints and limits; mode 1 also
     * prefills the name and moves focus; mode 2 presses next again.
     */
    private int loadMode = 0; // 0 init, 1 replace, 2 confirm

    /**
     * Set by applyAccountConfig and by submitTransfer from the cache; read by checkPayeeConfig,
     * isUnregisteredPhone and getPayeeTrueName.
     */
    TransferAccountConfigResponse accountConfig;
    /**
     * Key under which applyAccountConfig caches the next reply; requestAccountConfig sets it after
     * execBean from bean.account.
     */
    private String currentAccount = "";
    /**
     * Raised once per config request and lowered first thing in handleResponse and handleFailure,
     * so only the reply that brings it to zero is acted on.
     */
    private int pendingConfigRequests = 0;
    /**
     * Raw map from account string to TransferAccountConfigResponse; a null reply is stored too,
     * and submitTransfer treats a null value as a miss.
     */
    Map configCache = new HashMap();

    /**
     * Only a Payee whose recv_type equals "10", ignoring case, selects history mode with account,
     * name and id_tpl preset; otherwise the page state comes from the intent, defaulting to
     * PAGE_STATE_EMPTY_ACCOUNT.
     */
    private void readIntentExtras(Bundle savedInstanceState) {
        transferRequest = new TransferRequest();
        transferRequest.mTransferType = 2;

        Payee payee = (Payee) mAct.getIntent().getSerializableExtra("intent_transfer_payee");

        // The literal is the receiver of equalsIgnoreCase, so a null recv_type yields false
        // instead of throwing.
        if (payee != null && "10".equalsIgnoreCase(payee.recv_type)) {
            // 账户互转跳转
            transferRequest.mAccount = StringUtils.trimAll(payee.recv_card_num);
            transferRequest.mPayeeName = StringUtils.trimAll(payee.getName());
            transferRequest.mIdTpl = payee.id_tpl;
            pageState = PAGE_STATE_HISOTRY_COME;
        } else {
            pageState = mAct.getIntent().getIntExtra("intent_page_state", PAGE_STATE_EMPTY_ACCOUNT);
        }
    }

    private void showPhoneSafeDialog(View v) {
        GlobalUtils.safeShowDialog(mAct, 204, "");
    }

    /**
     * The response is cached by reference before decrypt is called, so the cached entry and
     * accountConfig are the same object.
     */
    private void applyAccountConfig(TransferAccountConfigResponse response) {
        accountConfig = response;
        setTransferConfig(accountConfig);
        configCache.put(currentAccount, accountConfig);

        if (accountConfig != null && accountConfig.payee_info != null) {
            accountConfig.payee_info.decrypt();
        }
    }

    void requestAccountConfig(String accountNumber, int loadMode) {
        // The mode is stored on the activity rather than passed with the request, so only the
        // latest request's mode is seen by handleResponse or handleFailure; replies to earlier
        // requests that arrive while a newer one is pending are dropped.
        this.loadMode = loadMode;
        TransferAccountConfigBean bean = (TransferAccountConfigBean) TransferBeanFactory.getInstance()
                .getBean(mAct, TransferBeanFactory.BEAN_ID_TRANSFER_ACCOUNT_CONFIG, getTag());
        // With an empty or null argument, as from onCreate outside history mode, bean.account
        // keeps whatever value the bean already holds.
        if (!TextUtils.isEmpty(accountNumber)) {
            bean.account = accountNumber;
        }

        bean.setResponseCallback(this);
        // Example: two requests in flight give 2; the first reply decrements to 1 and returns, the
        // second decrements to 0 and is processed.
        pendingConfigRequests++;
        bean.execBean();

        // Read after execBean so the key matches the account the bean actually sent, including the
        // value kept when the argument was empty.
        currentAccount = bean.account;
    }

    /**
     * Depends on pageState, so it must run after readIntentExtras; bindViews must precede
     * setupListeners, which uses the bound views.
     */
    private void initLayout() {
        setContentView(ResUtils.layout(mAct, "wallet_transfer_account"));

        String title = "";
        if (isAccountMode() || isPhoneTransfer()) {
            title = "wallet_transfer_account_title";
        } else {
            title = "wallet_transfer_phone_title";
        }

        initActionBar(title);
        bindViews();
        setupListeners();
    }

    /**
     * Validation runs first. On a cache hit, prepareRequest runs again because mIsUnregesterPhone
     * depends on accountConfig, which was just replaced. On a miss, a mode 2 request is sent, and
     * its reply clicks next again, which then finds the cached entry.
     */
    private void submitTransfer(View button) {
        lockButonShortly(button);
        if (!prepareRequest()) {
            return;
        }

        String payee = transferRequest.mAccount;
        // The key is the trimmed account set by prepareRequest, or the intent's account in history
        // mode.
        if (configCache.get(payee) != null) {
            setTransferConfig((TransferAccountConfigResponse) configCache.get(payee));
            accountConfig = (TransferAccountConfigResponse) configCache.get(payee);
            prepareRequest();
            if (checkPayeeConfig()) {
                sendRequestAndConfirm();
            }
        } else {
            GlobalUtils.safeShowDialog(mAct, DIALOG_WAIT_S2, "");
            requestAccountConfig(payee, 2);
        }
    }

    private void bindViews() {
        phoneSafeTipLayout = findViewById(ResUtils.id(mAct, "phone_safe_tip_layout"));
        phoneSafeClickView = findViewById(ResUtils.id(mAct, "phone_safe_click_view"));
        displayLayout = (UserInfoDisplayView) findViewById(ResUtils.id(mAct, "display_layout"));
        inputLayout = findViewById(ResUtils.id(mAct, "input_layout"));
        accountTipText = (TextView) findViewById(ResUtils.id(mAct, "account_tip_tv"));
        accountInput = (DivisionEditText) findViewById(ResUtils.id(mAct, "account_input_tv"));
        accountTipIcon = (ImageView) findViewById(ResUtils.id(mAct, "account_tip_im"));
        nameInput = (EditText) findViewById(ResUtils.id(mAct, "name_input_tv"));
        nameTipIcon = (ImageView) findViewById(ResUtils.id(mAct, "name_tip_im"));
        amountInput = (EditText) findViewById(ResUtils.id(mAct, "amount_input_tv"));
        amountTipIcon = (ImageView) findViewById(ResUtils.id(mAct, "amount_tip_im"));
        moneyLimitText = (TextView) findViewById(ResUtils.id(mAct, "money_limit_text"));
        nextButton = (Button) findViewById(ResUtils.id(mAct, "bd_wallet_transfer_account_nextbtn"));
    }

    /**
     * Also configures the account field by page state: PAGE_STATE_EMPTY_ACCOUNT takes unformatted
     * free text for email or phone, while other states take formatted numeric input.
     */
    private void setupListeners() {
        if (isPhoneTransfer()) {
            accountTipText.setText(ResUtils.getString(getApplicationContext(), "wallet_transfer_account_name"));
            accountTipIcon.setImageResource(ResUtils.drawable(mAct, "wallet_base_contacts_icon"));
            accountInput.setHint(ResUtils.getString(getApplicationContext(), "wallet_transfer_payee_email_or_phone"));
            accountInput.setFormatEnable(false);
            accountInput.setInputType(InputType.TYPE_CLASS_TEXT);

        } else {
            accountTipText.setText(ResUtils.getString(getApplicationContext(), "wallet_transfer_phone_name"));
            accountTipIcon.setImageResource(ResUtils.drawable(mAct, "wallet_base_contacts_icon"));
            accountInput.setHint(ResUtils.getString(getApplicationContext(), "wallet_transfer_payee_phone"));
            accountInput.setFormatEnable(true);
            accountInput.setViewType(13);
            accountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        accountInput.addTextChangedListener(new AccountInputTextWatcher(this, accountInput, accountTipIcon,
                "wallet_base_contacts_icon"));
        accountInput.setOnFocusChangeListener(new AccountInputFocusListener(this, accountInput, accountTipIcon,
                "wallet_base_contacts_icon"));
        accountTipIcon.setOnClickListener(new AccountTipClickListener(this, accountInput, accountTipIcon));
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        nameInput.addTextChangedListener(new TransferBaseActivity.TextIconWatcher(nameInput, nameTipIcon, ""));
        nameInput.setOnFocusChangeListener(new TransferBaseActivity.FocusIconListener(nameInput, nameTipIcon, ""));
        nameTipIcon.setOnClickListener(new NameTipClickListener(this, nameInput, nameTipIcon));
        amountInput.addTextChangedListener(new AmountTextWatcher(this, amountInput, amountTipIcon,
                "wallet_base_info_btn_selector"));
        amountInput.setOnFocusChangeListener(new TransferBaseActivity.FocusIconListener(amountInput, amountTipIcon,
                "wallet_base_info_btn_selector"));
        amountTipIcon.setOnClickListener(new AmountTipClickListener(this, amountInput, amountTipIcon));

        // These calls set the button, tip and layout state once for the page state fixed at
        // creation.
        nextButton.setOnClickListener(this);
        updateNextButtonState();
        updateSafeTipVisibility();
        updateLayoutVisibility();
    }

    /**
     * In history mode the payee is shown read-only from transferRequest, and the amount field, the
     * only input left, gets the keyboard.
     */
    private void updateLayoutVisibility() {
        if (isAccountMode()) {
            inputLayout.setVisibility(View.GONE);
            displayLayout.setVisibility(View.VISIBLE);
            displayLayout.showInfo(transferRequest);
            showSoftInput(amountInput);

        } else {
            inputLayout.setVisibility(View.VISIBLE);
            displayLayout.setVisibility(View.GONE);
        }
    }

    private void updateSafeTipVisibility() {

        if (isAccountMode() || isPhoneTransfer()) {
            phoneSafeTipLayout.setVisibility(View.GONE);
        } else {
            phoneSafeTipLayout.setVisibility(View.VISIBLE);
            phoneSafeClickView.setOnClickListener(this);
        }
    }

    /**
     * Focus goes to the first empty field in the order account, name, amount; the name is skipped
     * when the amount field already has focus.
     */
    private void focusNextEmptyInput() {
        if (TextUtils.isEmpty(accountInput.getText())) {
            showSoftInput(accountInput);
        } else if (TextUtils.isEmpty(nameInput.getText()) && !amountInput.hasFocus()) {
            showSoftInput(nameInput);
        } else {
            showSoftInput(amountInput);
        }
    }

    /**
     * The name is never required here: history mode needs only an amount, and the other states
     * need an account and an amount.
     */
    final void updateNextButtonState() {
        boolean isNextEnabled = false;
        if (isAccountMode()) {
            isNextEnabled = !TextUtils.isEmpty(amountInput.getText());
        } else {
            boolean hasAccount = !TextUtils.isEmpty(accountInput.getText());
            boolean hasAmount = !TextUtils.isEmpty(amountInput.getText());
            isNextEnabled = hasAccount && hasAmount;
        }

        nextButton.setEnabled(isNextEnabled);
    }

    final boolean isAccountMode() {
        return pageState == PAGE_STATE_HISOTRY_COME;
    }

    final boolean isPhoneTransfer() {
        return pageState == PAGE_STATE_EMPTY_ACCOUNT;
    }

    /**
     * Uses DivisionEditText.getRealText rather than getText, returning an empty string when that
     * is null.
     */
    final String getRealPayeeText() {
        return accountInput.getRealText() != null ? accountInput.getRealText().toString() : "";
    }

    /**
     * Empty or unparsable text yields 0, for example "abc" gives 0f and "12.5" gives 12.5f, which
     * leaves checkMoneyLegally to reject it.
     */
    private float getAmount() {
        String amountText = amountInput.getText() != null ? amountInput.getText().toString() : "";
        float result = 0f;
        try {
            result = Float.valueOf(amountText);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns false at the first failed check. Outside history mode, fields are assigned only
     * after every check passes, so a rejected input leaves the request's payee fields unchanged.
     */
    private boolean prepareRequest() {

        if (isAccountMode()) {
            float amount = getAmount();
            if (!checkMoneyLegally(amount)) {
                return false;
            }
            transferRequest.mPayAmount = StringUtils.formatMoneyAmount(amount + "");
        } else {
            String account = getRealPayeeText();
            String name = nameInput.getText() != null ? nameInput.getText().toString() : "";
            float amount = getAmount();

            // The PAGE_STATE_EMPTY_ACCOUNT page accepts a phone number or an email; other
            // non-history pages accept only a phone number.
            if (isPhoneTransfer()) {
                if (!checkPhoneOrEmailLegally(account)) {
                    return false;
                }
            } else {
                if (!checkPhonenumLegally(account)) {
                    return false;
                }
            }

            if (!checkMoneyLegally(amount)) {
                return false;
            }

            transferRequest.mAccount = StringUtils.trimAll(account);
            transferRequest.mPayeeName = StringUtils.trimAll(name);
            transferRequest.mPayAmount = StringUtils.formatMoneyAmount(String.valueOf(amount));
            // Computed from accountConfig at call time, which is why submitTransfer repeats
            // prepareRequest after loading a cached configuration.
            transferRequest.mIsUnregesterPhone = isUnregisteredPhone();
        }
        transferRequest.mCosttimeDesp = getCosttimeDesp();
        BeanRequestCache.getInstance().addBeanRequestToCache(transferRequest.getRequestId(), transferRequest);
        return true;
    }

    /**
     * A missing configuration or payee_info shows a retry toast. A non-empty payee_err_info is
     * shown in dialog 203 and blocks the transfer, although the true name and notify fields have
     * already been copied by then.
     */
    private boolean checkPayeeConfig() {
        boolean succ = false;
        if (accountConfig == null || accountConfig.payee_info == null) {
            GlobalUtils.toast(getActivity(), ResUtils.getString(getApplicationContext(), "wallet_transfer_retry"));
        } else {
            transferRequest.mTrueName = accountConfig.payee_info.payee_true_name;
            transferRequest.mSuggetNotifyPayeeMobileShow = accountConfig.payee_info.notify_payee_mobile;
            transferRequest.mSuggetNotifyPayeeMobileBack = accountConfig.payee_info.notify_payee_mobile_back;
            if (!TextUtils.isEmpty(accountConfig.payee_info.payee_err_info)) {
                GlobalUtils.safeShowDialog(mAct, 203,
                        accountConfig.payee_info.payee_err_info);
            } else {
                succ = true;
            }
        }
        return succ;
    }

    /**
     * True only when payee_recv_type is "3" and the trimmed payee_username passes
     * StringUtils.isPhoneNumber.
     */
    private boolean isUnregisteredPhone() {
        boolean result = false;
        if (accountConfig != null && accountConfig.payee_info != null) {
            String payee_recv_type = accountConfig.payee_info.payee_recv_type;
            String payee_username = accountConfig.payee_info.payee_username;
            if ("3".equals(payee_recv_type) && StringUtils.isPhoneNumber(StringUtils.trimAll(payee_username))) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Never returns null: a missing configuration or empty name gives "".
     */
    private String getPayeeTrueName() {
        String name = "";
        if (accountConfig == null || accountConfig.payee_info == null) {
            name = "";
        } else {
            name = accountConfig.payee_info.payee_true_name;
            if (TextUtils.isEmpty(name)) {
                name = "";
            }
        }
        return name;
    }

    /**
     * The intent carries only the plugin load flag; the transfer data was put in BeanRequestCache
     * just before.
     */
    private void startConfirmActivity() {
        Intent it = new Intent();
        it.setClass(mAct, TransferConfirmActivity.class);
        it.putExtra("com.baidu.wallet.paysdk.core.plugins.PLUGIN_LOAD_FLAG", BeanConstants.isTransferPlugin ? 0 : 2);
        startActivityForResult(it, REQUEST_CODE_NONE);
    }

    /**
     * Caches the request again because checkPayeeConfig has since added mTrueName and the notify
     * fields.
     */
    private void sendRequestAndConfirm() {
        BeanRequestCache.getInstance().addBeanRequestToCache(transferRequest.getRequestId(), transferRequest);
        startConfirmActivity();
    }

    @Override
    protected String getTag() {
        return "TransferAccountActivity";
    }

    /**
     * After a failure the base configuration is cleared with setTransferConfig(null). Mode 1 still
     * moves focus, mode 2 toasts the server message, and mode 0 fails silently. Other bean ids go
     * to the base class.
     */
    @Override
    public void handleFailure(int bizId, int statusCode, String displayMessage) {
        if (bizId == TransferBeanFactory.BEAN_ID_TRANSFER_ACCOUNT_CONFIG) {
            if (--pendingConfigRequests > 0) {
                return;
            }
            GlobalUtils.safeDismissDialog(mAct, DIALOG_WAIT_S2);
            setTransferConfig(null);

            if (loadMode == 1) {
                focusNextEmptyInput();
            }

            if (loadMode == 2) {
                GlobalUtils.toast(mAct, displayMessage);
            }
        } else {
            super.handleFailure(bizId, statusCode, displayMessage);
        }
    }

    /**
     * The offline dialog check comes after the configuration is applied, so the response is cached
     * even when that dialog suppresses hints, name prefill and the automatic continue.
     */
    @Override
    public void handleResponse(int bizId, Object response, String displayMessage) {
        if (bizId == TransferBeanFactory.BEAN_ID_TRANSFER_ACCOUNT_CONFIG) {
            if (--pendingConfigRequests > 0) {
                return;
            }
            GlobalUtils.safeDismissDialog(mAct, DIALOG_WAIT_S2);
            applyAccountConfig((TransferAccountConfigResponse) response);
            boolean offlineDialogShown = annouceOfflineDialog();

            if (!offlineDialogShown) {
                annouceShowBanner();
                amountInput.setHint(getAmountHint());
                moneyLimitText.setText(getAmountLimitString());

                if (loadMode == 1) { // replace
                    String trueName = getPayeeTrueName();
                    // The name field is locked only when the server returns a non-empty true name;
                    // otherwise it stays editable.
                    if (!TextUtils.isEmpty(trueName)) {
                        nameInput.setText(trueName);
                        nameInput.setEnabled(false);
                    }

                    focusNextEmptyInput();
                }

                if (loadMode == 2) {
                    // performClick re-enters onClick, so submitTransfer now finds the cached
                    // configuration and the statistics event is logged a second time.
                    nextButton.performClick();
                }
            }
        } else {
            super.handleResponse(bizId, response, displayMessage);
        }
    }

    @Override
    public void onClick(View v) {

        if (v == phoneSafeClickView) {
            showPhoneSafeDialog(v);
        }

        // The statistics event is logged whether or not submitTransfer passed validation.
        if (v == nextButton) {
            submitTransfer(nextButton);
            String statics;
            if (isAccountMode()) {
                statics = "click_transfer_to_account_from_history";
            } else if (isPhoneTransfer()) {
                statics = "click_transfer_to_account";
            } else {
                statics = "click_transfer_to_phone";
            }

            PayStatisticsUtil.onEvent(mAct.getActivity(), "transfer_detail_click_confirm",
                    "", statics);
        }
    }

    /**
     * readIntentExtras runs before initLayout because the layout and title depend on pageState and
     * on the payee preset in transferRequest.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PayStatisticsUtil.onEvent(getActivity(), "enterTransferAccountPage", "");
        readIntentExtras(savedInstanceState);
        initLayout();
        if (isAccountMode()) {
            requestAccountConfig(transferRequest.mAccount, 0);
        } else {
            requestAccountConfig(null, 0);
        }

    }

    /**
     * Dialogs 203 and 204 are both plain PromptDialogs; their text and buttons are set in
     * onPrepareDialog each time they show.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        if (id == 203
            || id == 204) {
            return new PromptDialog(mAct);

        } else {
            return super.onCreateDialog(id);
        }
    }

    /**
     * The contact's phone number always replaces the account text, but the name field is
     * overwritten only when the contact has a name; the cursor moves to the end of each.
     */
    @Override
    protected void onGetPhoneFromContact(String name, String phone) {
        accountInput.setText(phone);
        accountInput.setSelection(accountInput.getText().length());

        if (!TextUtils.isEmpty(name)) {
            nameInput.setText(name);
            nameInput.setSelection(nameInput.getText().length());
        }
        focusNextEmptyInput();
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {

        // The payee error text shown here is read from GlobalUtils.showStr rather than taken from
        // the dialog id.
        if (id == 203) {
            PromptDialog alertDialog = (PromptDialog) dialog;
            alertDialog.setMessage(GlobalUtils.showStr);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.hideNegativeButton();
            alertDialog.setPositiveBtn(ResUtils.getString(mAct, "ebpay_know"),
                    new PayeeErrorDialogListener(this));
        } else if (id == 204) {
            // Also stores the text in the inherited mDialogMsg field before setting it on the
            // dialog.
            mDialogMsg = ResUtils.getString(mAct, "wallet_transfer_phone_safe_dialog_text");
            PromptDialog alertDialog = (PromptDialog) dialog;
            alertDialog.setTitleText(ResUtils.getString(mAct, "wallet_transfer_phone_safe_dialog_title"));
            alertDialog.setMessage(mDialogMsg);

            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.hideNegativeButton();
            alertDialog.setPositiveBtn(ResUtils.getString(mAct, "ebpay_know"),
                    new PhoneSafeDialogListener(this));
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }

    /**
     * The request is written as a Serializable under "intent_transfer_request" after the base
     * state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("intent_transfer_request", transferRequest);
    }

}
