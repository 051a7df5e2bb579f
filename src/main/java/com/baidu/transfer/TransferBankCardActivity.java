/*
 * Collects a bank-card transfer's payee name, amount and bank, checks them, and hands the request
 * to TransferConfirmActivity. onCreate restores the TransferRequest from the request cache or from
 * saved state, then builds the views. It also fetches a card config (bean id 2) and, when the bank
 * is unknown, a card identification (bean id 4); both answers come back through handleResponse or
 * handleFailure, keyed by those ids. The pendingFields counter is shared by the two text watchers
 * and the bank-name paths, and it alone decides whether the next button is enabled. A bank chosen
 * on BankSearchActivity arrives through TransferSessionManager in onResume; a RESULT_OK on request
 * code 15 or a transfer-finished event closes the screen.
 */
package com.baidu.transfer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.transfer.beans.TransferBeanFactory;
import com.baidu.transfer.beans.TransferCardConfigBean;
import com.baidu.transfer.beans.TransferIdentifyBean;
import com.baidu.transfer.datamodel.IdentifyBankResponse;
import com.baidu.transfer.datamodel.QuickFee;
import com.baidu.transfer.datamodel.QuotaInfo;
import com.baidu.transfer.datamodel.TransferBankCardConfigResponse;
import com.baidu.transfer.session.TransferSessionManager;
import com.baidu.transfer.ui.widget.TransferAuthDialog;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.PluginEditText;
import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.eventbus.EventBus;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.utils.CheckUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Acts as the click listener for the bank row, the name-clear icon, the info icon and the next
 * button; onClick tells them apart by view identity.
 */
public class TransferBankCardActivity extends PluginBeanActivity implements View.OnClickListener {

    private TextView bankCardText;
    PluginEditText usernameEdit;

    private Button nextButton;
    PluginEditText amountEdit;
    ImageView nameDelImage;

    /*
     * 防抖动延时
     */
    private static final long WAIT_TIME = 200L;

    private ImageView infoImage;

    private TransferCardConfigBean cardConfigBean;
    private TransferIdentifyBean identifyBean;

    String bankNameInput = "";
    String bankCodeInput = "";
    boolean bankQueryPending;
    /**
     * Payee bank name supplied with the incoming request, set only when both its name and code
     * were present, which also counts the bank field as filled.
     */
    private String presetBankName;
    /**
     * Bank name currently shown. Each new name is compared with it so pendingFields changes only
     * on an empty/non-empty transition; it starts empty, so the first identified name decrements
     * the count.
     */
    private String bankName = "";
    /**
     * Bank code from identification or bank search; when set, it overwrites the request's payee
     * bank code on submit.
     */
    private String bankCode;

    /**
     * Shared transfer request: restored in onCreate, filled in submitTransfer and put back into
     * the request cache under its own id.
     */
    private TransferRequest transferRequest;
    /**
     * Last card config, from the network or the session cache; null until one arrives, so every
     * reader checks it first.
     */
    TransferBankCardConfigResponse configResponse;

    private View bannerLayout;
    private TextView bannerText;
    private RelativeLayout bankLayout;
    private TextView costTimeText;
    private ImageView clockImage;
    /**
     * Arrival-time text from the quick fee, copied into the request on submit; an empty string is
     * sent when none was received.
     */
    private String costTimeDesp;
    /**
     * Fee string of the first quick fee detail; the amount hint and the limits are only replaced
     * once this is known.
     */
    private String quickFee;

    /*
     * Number of required inputs still missing; the next button is enabled when it reaches 0.
     */
    private int pendingFields = 3;
    /**
     * Payee entries copied from the config, replaced only when the config carries a non-empty
     * payee array.
     */
    private final ArrayList payeeList = new ArrayList();

    /**
     * Per-transfer and daily limits used by checkAmount; these defaults hold until a config with
     * user_quota and a quick fee replaces them.
     */
    private long onceQuota = 1500;
    private long dayQuota = 3000;

    /**
     * True once a config response has arrived. It is saved across recreation so a valid cached
     * config can be reused instead of requested again.
     */
    private boolean hasConfig = false;

    private void initViews() {
        // Without a request or an account number there is nothing to show, so the screen cancels
        // and finishes before inflating the layout.
        if (transferRequest == null || (transferRequest != null && transferRequest.mAccount == null)) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        setContentView(ResUtils.layout(mAct, "wallet_transfer_bankcard"));
        TextView accountText = (TextView) findViewById(ResUtils.id(mAct, "bd_wallet_transfer_bankcard_number"));
        if (!TextUtils.isEmpty(transferRequest.mAccount)) {
            StringBuilder sb = new StringBuilder();
            int totalLength = transferRequest.mAccount.length();
            int blockLength = 4;
            // Splits the account number into blocks of four separated by spaces. For 1234567890123
            // the loop appends "1234 ", "5678 ", "9012 " and then the tail "3", giving "1234 5678
            // 9012 3".
            for (int i = 0; i < totalLength; i += blockLength) {
                if (i + blockLength < totalLength) {
                    sb.append(transferRequest.mAccount.substring(i, i + blockLength) + " ");
                } else {
                    sb.append(transferRequest.mAccount.substring(i));
                }
            }
            accountText.setText(sb.toString().trim());
        }

        bannerLayout = findViewById(ResUtils.id(mAct, "bd_wallet_banner_layout"));
        bannerText = (TextView) findViewById(ResUtils.id(mAct, "top_txt_banner"));
        bankLayout = (RelativeLayout)findViewById(ResUtils.id(mAct, "wallet_transfer_bank_layout"));
        bankLayout.setOnClickListener(this);
        costTimeText = (TextView) findViewById(ResUtils.id(mAct, "wallet_transfer_costtime"));
        clockImage = (ImageView) findViewById(ResUtils.id(mAct, "bd_wallet_clock_img"));
        nameDelImage = (ImageView) findViewById(ResUtils.id(mAct, "name_del"));
        nameDelImage.setOnClickListener(this);
        infoImage = (ImageView) findViewById(ResUtils.id(mAct, "transfer_info_img"));
        infoImage.setOnClickListener(this);
        nextButton = (Button) findViewById(ResUtils.id(mAct, "wallet_transfer_nextbtn"));
        nextButton.setOnClickListener(this);

        bankCardText = (TextView) findViewById(ResUtils.id(mAct, "wallet_bankcard"));
        if (presetBankName != null) {
            bankCardText.setText(presetBankName);
            if (pendingFields == 0) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }
        // Shows the request's bank name whether or not a preset exists; when a preset exists it is
        // the same text.
        bankCardText.setText(transferRequest.mPayeeBankName);

        usernameEdit = (PluginEditText) findViewById(ResUtils.id(mAct, "wallet_username"));
        // The clear icon is visible only while the name field is focused and non-empty.
        usernameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (usernameEdit.getText() != null && !usernameEdit.getText().toString().equals("")) {
                        nameDelImage.setVisibility(View.VISIBLE);
                    }
                } else {
                    nameDelImage.setVisibility(View.GONE);
                }
            }
        });
        usernameEdit.addTextChangedListener(new TextWatcher() {

            // Records whether the field was empty before each edit, so afterTextChanged reports
            // only empty/non-empty transitions to the shared counter.
            private boolean wasEmpty = true;

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable)) {
                    nameDelImage.setVisibility(View.GONE);
                } else {
                    nameDelImage.setVisibility(View.VISIBLE);
                }
                updateFieldCount(wasEmpty, TextUtils.isEmpty(editable));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                wasEmpty = TextUtils.isEmpty(s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Prefilling the name fires the watcher above, which counts the name field as filled when
        // the text is non-empty.
        if (transferRequest != null && transferRequest.mPayeeName != null) {
            usernameEdit.setText(transferRequest.mPayeeName);
        }

        amountEdit = (PluginEditText) findViewById(ResUtils.id(mAct, "wallet_transfer_amount"));
        // Counts the amount field the same way as the name field; only a change between empty and
        // non-empty moves pendingFields.
        amountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            private boolean wasEmpty = true;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                wasEmpty = TextUtils.isEmpty(s);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateFieldCount(wasEmpty, TextUtils.isEmpty(editable));
            }
        });
        initActionBar("wallet_transfer_transfer_bankcard_title");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayStatisticsUtil.onEvent(mAct.getActivity(), "enterTransferBankCardPage");
        // A fresh start reads the request cached under "request_id_transfer"; a recreation uses
        // the copy saved in onSaveInstanceState.
        if (savedInstanceState == null) {
            transferRequest = (TransferRequest) BeanRequestCache.getInstance().getBeanRequestFromCache(
                    "request_id_transfer");
        } else {
            transferRequest = (TransferRequest) savedInstanceState.getSerializable("mRequest");
        }

        // A request that already names its bank counts the bank field as filled, leaving only name
        // and amount pending.
        if (transferRequest != null && transferRequest.mPayeeBankName != null && transferRequest.mPayeeBankCode != null) {
            presetBankName = transferRequest.mPayeeBankName;
            pendingFields--;
        }
        initViews();

        if (savedInstanceState != null) {
            hasConfig = savedInstanceState.getBoolean("hasRequestedConfig");
        }
        // Reuse the cached config response if it was already requested and is still valid.
        TransferBankCardConfigResponse cachedConfig = TransferSessionManager.getInstance().getConfigResponse();
        // Requests a new config when none was received in this screen's life, the session has
        // none, or the cached one is no longer valid. Otherwise the cached config is applied
        // directly, and neither the network calls nor the event registration happen.
        if (!hasConfig || cachedConfig == null || !cachedConfig.checkResponseValidity()) {
            // Loading dialog id -1 is dismissed by handleResponse or handleFailure for the config
            // bean.
            GlobalUtils.safeShowDialog(mAct, -1, "");
            if (transferRequest != null) {
                transferRequest.mTransferType = 1;
            }
            if (cardConfigBean == null) {
                cardConfigBean = (TransferCardConfigBean) TransferBeanFactory.getInstance().getBean(mAct,
                        2, "TransferBankCardActivity");
            }
            cardConfigBean.setResponseCallback(this);
            cardConfigBean.execBean();

            // Card identification runs only when the bank name or code is missing; its result
            // fills the bank row.
            if (transferRequest != null && (transferRequest.mPayeeBankName == null || transferRequest.mPayeeBankCode == null)) {
                queryBankCardInfo();
            }
            // The transfer-finished event is delivered to onModuleEvent on the main thread.
            EventBus.getInstance().register(this, "event_key_transfer_finished", 0, EventBus.ThreadMode.MainThread);
        } else {
            configResponse = cachedConfig;
            applyConfig();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are read back in onCreate; without them a recreated screen would lose the
        // request and fetch the config again.
        outState.putBoolean("hasRequestedConfig", hasConfig);
        outState.putSerializable("mRequest", transferRequest);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        LogUtil.d("TransferBankCardActivity", "onCreateDialog. id = " + id);
        switch (id) {
            // Dialog 3853 is the quota explanation opened by the info icon; onPrepareDialog fills
            // it before each showing.
            case 3853:
                return new TransferAuthDialog(mAct);
            default:
                break;
        }
        return super.onCreateDialog(id);
    }

    /**
     * Uses the server's user quota and tier list when both are present. Otherwise it shows two
     * built-in tiers with no user quota, listing the second-built tier first.
     */
    private void setupQuotaDialog(TransferAuthDialog quotaDialog) {
        if (quotaDialog != null) {
            if (configResponse != null && configResponse.quota_info != null && configResponse.user_quota != null) {
                quotaDialog.setQuotaInfoMessage(
                        configResponse.user_quota, configResponse.quota_info);
            } else {
                QuotaInfo quotaInfo = new QuotaInfo();
                quotaInfo.user_desc = "普通个人用户";
                quotaInfo.single_limit = "50000";
                quotaInfo.quota = "100000";
                QuotaInfo quotaInfo2 = new QuotaInfo();
                quotaInfo2.user_desc = "实名个人用户";
                quotaInfo2.single_limit = "150000";
                quotaInfo2.quota = "300000";
                quotaDialog.setQuotaInfoMessage(null, new QuotaInfo[]{quotaInfo2, quotaInfo});
            }
        }
    }

    /**
     * Callers invoke this only when configResponse.announce is non-null, and the method relies on
     * that. A non-empty URL makes the banner open it in the network browser bean, and announce
     * type "4" requests the external browser.
     */
    private void showAnnounce(String announceText) {
            bannerLayout.setVisibility(View.VISIBLE);
            bannerText.setText(announceText);
            if (!TextUtils.isEmpty(configResponse.announce.url)) {
                bannerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = configResponse.announce.url;
                        boolean useExternalBrowser = false;
                        if (!TextUtils.isEmpty(configResponse.announce.type)
                                && "4".equals(configResponse.announce.type)) {
                            useExternalBrowser = true;
                        } else {
                            useExternalBrowser = false;
                        }
                        BeanManager.getInstance().triggleNewInstance(mAct,
                                BeanConstants.BEAN_ID_NETWORK_BROWSER,
                                createNetworkBrwoserBeanBundle(url,
                                        useExternalBrowser, false), null);
                    }
                });
            }
    }

    /**
     * Adjusts pendingFields for the bank field. A name going from empty to non-empty decrements
     * the count, the reverse increments it, and any other change returns without touching the
     * button. With name and amount already filled (count 1), an identified bank name drops the
     * count to 0 and enables the button.
     */
    final void updateNextButton(String oldBank, String newBank) {
        if (TextUtils.isEmpty(oldBank) && !TextUtils.isEmpty(newBank)) {
            --pendingFields;
        } else if (!TextUtils.isEmpty(oldBank) && TextUtils.isEmpty(newBank)) {
            ++pendingFields;
        } else {
            return;
        }
        if (pendingFields > 0) {
            nextButton.setEnabled(false);
        } else if (pendingFields == 0) {
            nextButton.setEnabled(true);
        }
        bankQueryPending = false;
    }

    /**
     * Same counting as updateNextButton, applied to the name and amount fields. If all three
     * fields are filled (count 0), clearing the amount raises the count to 1 and disables the
     * button.
     */
    private void updateFieldCount(boolean wasEmpty, boolean isEmpty) {
        if (wasEmpty && !isEmpty) {
            --pendingFields;
        } else if (!wasEmpty && isEmpty) {
            ++pendingFields;
        } else {
            return;
        }
        if (pendingFields > 0) {
            nextButton.setEnabled(false);
        } else if (pendingFields == 0) {
            nextButton.setEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        // Drops every bean created under this activity's tag, the same tag given to the bean
        // factory. It also unregisters from the event bus even when onCreate skipped the
        // registration.
        BeanManager.getInstance().removeAllBeans("TransferBankCardActivity");
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        LogUtil.d("TransferBankCardActivity", "onPrepareDialog. id = " + id);
        // Dialog 61166 is raised when the config arrives with announce type "3", and 61152 on
        // submit with type "2". Each shows the tip with a single button that starts the confirm
        // screen.
        if (id == 3853) {
            setupQuotaDialog((TransferAuthDialog) dialog);
        } else if (id == 61166) {
            PromptDialog quotaDialog = (PromptDialog) dialog;
            if (configResponse != null && configResponse.announce != null
                    && !TextUtils.isEmpty(configResponse.announce.tip)) {
                quotaDialog.setMessage(configResponse.announce.tip);
                quotaDialog.hideNegativeButton();
                quotaDialog.setPositiveBtn(
                        ResUtils.getString(mAct, "ebpay_know"),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                startConfirmActivity();
                            }
                        });
            }
        } else if (id == 61152) {
            PromptDialog quotaDialog = (PromptDialog) dialog;
            if (configResponse != null && configResponse.announce != null) {
                quotaDialog.setMessage(configResponse.announce.tip);
                quotaDialog.hideNegativeButton();
                quotaDialog.setPositiveBtn(
                        ResUtils.getString(mAct, "ebpay_know"),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                startConfirmActivity();
                            }
                        });
            }
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A bank picked on the search screen is read through the session manager flag; clearing
        // the flag keeps the same choice from being applied again on later resumes.
        if (TransferSessionManager.getInstance().isBankSelected()) {
            onBankSelected();
            TransferSessionManager.getInstance().clearBankSelected();
        }
    }

    private void onBankSelected() {
        String bankName = TransferSessionManager.getInstance().getBankName();
        bankCode = TransferSessionManager.getInstance().getBankCode();
        // The displayed text is taken as the old name, so the counter compares what was on screen
        // against the new choice.
        this.bankName = bankCardText.getText().toString();
        updateNextButton(this.bankName, bankName);
        LogUtil.d("TransferBankCardActivity", "selectBankSuccess. bank name = " + bankName + ", bank code = " + bankCode);
        bankCardText.setText(bankName);
        this.bankName = bankName;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("onActivityResult. request code = " + requestCode + ", resule code = " + resultCode);
        // Request code 15 is used for both the bank search and the confirm screen; a RESULT_OK for
        // it ends this screen with RESULT_OK as well.
        if (requestCode == 15 && resultCode == Activity.RESULT_OK) {
            LogUtil.d("转账成功");
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == infoImage) {
            GlobalUtils.safeShowDialog(mAct, 3853, "");
        } else if (v == nameDelImage) {
            usernameEdit.setText("");
            v.setVisibility(View.GONE);
        } else if (v == bankLayout) {
            Intent intent = new Intent(mAct, BankSearchActivity.class);
            // The plugin load flag is 0 when running as the transfer plugin and 2 otherwise;
            // startConfirmActivity sets it the same way.
            if(BeanConstants.isTransferPlugin) {
                intent.putExtra("com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG", 0);
            } else {
                intent.putExtra("com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG", 2);
            }
            startActivityForResult(intent, 15);
        } else if (v == nextButton) {
            submitTransfer(v);
        }
    }

    private void submitTransfer(final View v) {
        // Disables the button for WAIT_TIME (200 ms) so a quick double tap cannot submit twice.
        v.setClickable(false);
        v.postDelayed(new Runnable() {

            @Override
            public void run() {
                v.setClickable(true);
            }
        }, WAIT_TIME);
        String lastName = StringUtils.trimAll(usernameEdit.getText().toString());
        float amount;
        // Amount text that cannot be parsed becomes 0, which checkAmount rejects with the
        // invalid-amount toast.
        try {
            amount = Float.parseFloat(amountEdit.getText().toString());
        } catch (Exception e1) {
            amount = 0;
        }
        // checkAmount returns true when it rejected the amount and has already shown a toast, so
        // the submit continues only on false.
        if (!checkAmount(amount)) {
            if (!CheckUtils.isUserNameAvailable(lastName)) {
                GlobalUtils.toast(
                        mAct,
                        ResUtils.getString(mAct, "wallet_transfer_name_invalid")
                );
                return;
            }
            transferRequest.mPayeeName = lastName;
            transferRequest.mPayAmount = StringUtils.formatMoneyAmount(String.valueOf(amount));
            if (bankCode != null) {
                transferRequest.mPayeeBankCode = bankCode;
            }
            transferRequest.mCosttimeDesp = TextUtils.isEmpty(costTimeDesp) ? "" : costTimeDesp;
            // The updated request is cached again under its own id before the confirm screen
            // starts.
            BeanRequestCache.getInstance().addBeanRequestToCache(transferRequest.getRequestId(), transferRequest);
            // An announce of type "2" with a tip shows dialog 61152 first, and that dialog's
            // button then starts the confirm screen.
            if (configResponse != null && configResponse.announce != null
                    && "2".equals(configResponse.announce.type)
                    && !TextUtils.isEmpty(configResponse.announce.tip)) {
                GlobalUtils.safeShowDialog(mAct, 61152, "");
            } else {
                startConfirmActivity();
            }

        }
    }

    /**
     * Checks zero, then the single limit, then the daily limit, stopping at the first failure.
     * With the defaults 1500/3000, an amount of 2000 fails the single check. The daily check only
     * catches amounts when the single limit exceeds the daily one; with once 50000 and day 30000,
     * for example, 40000 is rejected there.
     */
    private boolean checkAmount(float amount) {
        if (amount == 0) {
            GlobalUtils.toast(
                    mAct,
                    ResUtils.getString(mAct, "wallet_transfer_illega_account")
            );
            return true;
        }
        if (amount > onceQuota) {
            GlobalUtils.toast(
                    mAct, ResUtils.getString(mAct, "wallet_transfer_above_oncequota_tips")
            );
            return true;
        }
        if (amount > dayQuota) {
            GlobalUtils.toast(
                    mAct, ResUtils.getString(mAct, "wallet_transfer_above_dayquota_tips")
            );
            return true;
        }
        return false;
    }

    /**
     * Starts the confirm screen with request code 15, whose RESULT_OK closes this screen in
     * onActivityResult.
     */
    final void startConfirmActivity() {
        Intent intent = new Intent(mAct, TransferConfirmActivity.class);
        if(BeanConstants.isTransferPlugin) {
            intent.putExtra("com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG", 0);
        } else {
            intent.putExtra("com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG", 2);
        }
        startActivityForResult(intent, 15);
    }

    /**
     * Identifies the bank from the account number; the answer comes back as msgWhat 4 in
     * handleResponse or handleFailure.
     */
    private void queryBankCardInfo() {
        if (identifyBean == null) {
            identifyBean = (TransferIdentifyBean) TransferBeanFactory.getInstance().getBean(mAct,
                    4, "TransferBankCardActivity");
        }
        identifyBean.setResponseCallback(this);
        identifyBean.cardNo = transferRequest.mAccount;
        identifyBean.execBean();
    }

    @Override
    public void handleFailure(int msgWhat, int errorCode, String shell) {
        // A config failure only dismisses the loading dialog and shows the message, so the default
        // limits stay in force.
        if (msgWhat == 2) {
            GlobalUtils.safeDismissDialog(mAct, -1);
            GlobalUtils.toast(mAct, shell);
        } else if (msgWhat == 4) {
            updateNextButton(bankName, "");
            bankName = "";
            bankCardText.setText("");
        } else {
            super.handleFailure(msgWhat, errorCode, shell);
        }
    }

    @Override
    public void handleResponse(int msgWhat, Object response, String shell) {
        // On config success the response is stored and applied. Then either the tip dialog is
        // raised for type "3", or the banner notice is shown for types "1" and "2".
        if (msgWhat == 2) {
            hasConfig = true;
            GlobalUtils.safeDismissDialog(mAct, -1);
            configResponse = (TransferBankCardConfigResponse) response;
            applyConfig();
            if (configResponse != null && configResponse.announce != null
                    && "3".equals(configResponse.announce.type)
                    && !TextUtils.isEmpty(configResponse.announce.tip)) {
                GlobalUtils.safeShowDialog(mAct,
                        61166, "");
            } else if (configResponse != null && configResponse.announce != null
                    && ("1".equals(configResponse.announce.type)
                    || "2".equals(configResponse.announce.type))
                    && !TextUtils.isEmpty(configResponse.announce.notice)) {
                showAnnounce(configResponse.announce.notice);
            }
        } else if (msgWhat == 4) {
            // A null response or a missing card_info leaves bankName empty, which counts the bank
            // field as empty if it had a name; bankCode keeps its earlier value in that case.
            IdentifyBankResponse identifyBankResponse = (IdentifyBankResponse) response;
            String bankName = "";
            if (identifyBankResponse != null && identifyBankResponse.card_info != null) {
                bankName = identifyBankResponse.card_info.bank_name;
                bankCode = identifyBankResponse.card_info.bank_code;
            }
            updateNextButton(this.bankName, bankName);
            this.bankName = bankName;
            bankCardText.setText(bankName);
        }
    }

    /**
     * Pulls the payees, the first quick fee, the limits and the fee row from configResponse. Each
     * step checks its own chain for null, so a partial config updates only what it carries.
     */
    private void applyConfig() {
        if (configResponse != null && configResponse.payee != null && configResponse.payee.length > 0) {
            payeeList.clear();
            payeeList.addAll(Arrays.asList(configResponse.payee));
        }
        if (configResponse != null && configResponse.fee != null && configResponse.fee.quick != null
                && configResponse.fee.quick.fee_detail != null && configResponse.fee.quick.fee_detail.length > 0) {
            quickFee = configResponse.fee.quick.fee_detail[0].fee;
        }
        if (configResponse != null && configResponse.user_quota != null && quickFee != null) {
            // Limits are divided by 100, and the hint shows the smaller of the two. For example,
            // single_limit "5000000" and quota "3000000" give 50000 and 30000, and the hint shows
            // 30000 alongside the fee.
            onceQuota = StringUtils.parseLong(configResponse.user_quota.single_limit) / 100L;
            dayQuota = StringUtils.parseLong(configResponse.user_quota.quota) / 100L;
            amountEdit.setHint(String.format(
                    ResUtils.getString(mAct, "wallet_transfer_account_hint"), Math.min(onceQuota, dayQuota), quickFee));
        }
        updateFee(configResponse != null && configResponse.fee != null ? configResponse.fee.quick : null);
    }

    /**
     * The clock and the time text appear only for a fee whose key is "quick" and whose desc is
     * non-empty. costTimeDesp is taken from desc for any non-null fee, so submit sends it even
     * when it is hidden.
     */
    private void updateFee(QuickFee quickFee) {
        if (quickFee != null) {
            if ("quick".equalsIgnoreCase(quickFee.key) && !TextUtils.isEmpty(quickFee.desc)) {
                costTimeText.setVisibility(View.VISIBLE);
                clockImage.setVisibility(View.VISIBLE);
                costTimeText.setText(quickFee.desc);
            } else {
                costTimeText.setVisibility(View.GONE);
                clockImage.setVisibility(View.GONE);
            }
            costTimeDesp = quickFee.desc;
        } else {
            costTimeText.setVisibility(View.GONE);
            clockImage.setVisibility(View.GONE);
        }
    }

    /**
     * Closes without animation when the transfer-finished event arrives; this is reached only when
     * onCreate registered for the event.
     */
    public void onModuleEvent(EventBus.Event event) {
        if ("event_key_transfer_finished".equals(event.mEventKey)) {
            finishWithoutAnim();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
