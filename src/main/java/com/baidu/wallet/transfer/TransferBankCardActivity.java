/*
 * Runs the screen for sending a transfer to a bank card, in one of two modes fixed in onCreate.
 * History mode applies when the intent carries a payee with recv_type "1": the payee is copied
 * straight into the request and only the amount is entered. Manual mode asks for name, card
 * number, bank and amount. A valid card number triggers a bank-identify request, and each
 * identified bank triggers a one-time fetch of its delay notice, cached by bank code. On submit,
 * the inputs are validated into the draft, copied into the TransferRequest and cached. The delay
 * dialog is shown first when a notice exists; otherwise the confirm screen opens.
 */
package com.baidu.wallet.transfer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.DivisionEditText;
import com.baidu.wallet.base.widget.NetImageView;
import com.baidu.wallet.base.widget.PluginEditText;
import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.CheckUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.transfer.beans.BankDelayBean;
import com.baidu.wallet.transfer.beans.GetBankCardBean;
import com.baidu.transfer.beans.TransferBeanFactory;
import com.baidu.wallet.transfer.beans.TransferConfigBean;
import com.baidu.wallet.transfer.datamodel.BankDelayResponse;
import com.baidu.wallet.transfer.datamodel.IdentifyBankResponse;
import com.baidu.wallet.transfer.datamodel.Payee;
import com.baidu.wallet.transfer.datamodel.TransferBankCardConfigResponse;
import com.baidu.wallet.transfer.store.BankCardStore;
import com.baidu.wallet.transfer.ui.widget.UserInfoDisplayView;

import java.util.HashMap;
import java.util.Map;

/**
 * Bean results come back through handleResponse and handleFailure because each bean gets
 * setResponseCallback(this). Clicks on the next button and on the bank row come through onClick.
 */
public class TransferBankCardActivity extends TransferBaseActivity implements
        View.OnClickListener {
    private View inputLayout;

    private View bankLayout;

    private PluginEditText nameEdit;

    private ImageView nameTip;

    private DivisionEditText cardEdit;

    private ImageView cardTip;

    private TextView bankText;

    private NetImageView bankImage;

    private UserInfoDisplayView displayLayout;

    private Button nextButton;
    
    private TextView moneyLimitText;

    // 用于区分转账到银行卡的页面展示：1 为历史收款人，2 为手动输入
    private int transferMode = PAGE_STATE_EMPTY_CARD;

    /**
     * Working copy of the inputs. validateAndSave writes name, card, bank name and amount, while
     * bank code and icon come only from updateBank or fillFromPayee. fillRequest later copies it
     * into transferRequest.
     */
    TransferDraft draft = new TransferDraft();

    PluginEditText amountEdit;
    
    private ImageView amountTip;

    /**
     * Set from the config bean's response in handleResponse.
     */
    TransferBankCardConfigResponse configResponse;

    /**
     * Counts automatic identify requests made by tryAutoIdentify. Nothing in this class resets it,
     * so at most one automatic attempt is made per activity instance.
     */
    int bankSearchCount = 0;

    /**
     * Created in initRequest during onCreate, so it is null until then.
     */
    private TransferRequest transferRequest;

    /*
     * 转账延期公告
     */
    private Map bankDelayResponses = new HashMap();

    /**
     * Fills dialog 61152 each time it is prepared. The message is the tip cached for the request's
     * payee bank code, or empty when none is cached. Its single button dismisses the dialog and
     * opens the confirm screen, so the notice delays submission but does not stop it.
     */
    private void fillDelayDialog(Dialog dialog) {
        PromptDialog promptDialog = (PromptDialog) dialog;
        String payeeBankCode = transferRequest.mPayeeBankCode;
        String tip = "";
        if (bankDelayResponses.containsKey(payeeBankCode)
                && ((BankDelayResponse) (bankDelayResponses.get(payeeBankCode))).arr_msg != null) {
            tip = ((BankDelayResponse) (bankDelayResponses.get(payeeBankCode))).arr_msg.tip;
        }
        promptDialog.setMessage(tip);
        promptDialog.hideNegativeButton();
        promptDialog.setPositiveBtn(ResUtils.getString(mAct, "ebpay_know"), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GlobalUtils.safeDismissDialog(mAct, 61152);
                startConfirmActivity();
            }
        });
    }

    /**
     * Validation must pass before fillRequest, because fillRequest reads the values
     * validateAndSave has just saved. When a delay notice is shown, the confirm screen is started
     * from the dialog button instead of here.
     */
    private void submitTransfer(View view) {
        lockButonShortly(view);
        if(!draft.validateAndSave()){
            return;
        }
        fillRequest();
        if (annouceDelayDialog())
            return;
        startConfirmActivity();
    }

    /**
     * The answer arrives in handleResponse or handleFailure under BEAN_ID_IDENTIFY_BANK. Every
     * keystroke or focus gain that leaves a valid number sends its own request.
     */
    private void queryBankCard(String card) {
        GetBankCardBean getBankCardBean = (GetBankCardBean) TransferBeanFactory
                .getInstance()
                .getBean(mAct, TransferBeanFactory.BEAN_ID_IDENTIFY_BANK, getTag());
        getBankCardBean.setResponseCallback(this);
        getBankCardBean.cardNo = card;
        getBankCardBean.execBean();

    }


    /**
     * An empty name clears the label and hides the icon. Otherwise it shows the name and icon and
     * makes sure the delay notice is fetched. Changing bankText re-runs updateNextButton through
     * the label's watcher.
     */
    private void showBankInfo(String bankName, String bankIconUrl) {
        if (TextUtils.isEmpty(bankName)) {
            bankText.setText("");
            bankImage.setVisibility(View.GONE);
        } else {
            bankText.setText(bankName);
            bankImage.setVisibility(View.VISIBLE);
            bankImage.setImageResource(ResUtils.drawable(mAct,
                    "wallet_base_icon_bank_default"));

            bankImage.setImageUrl(bankIconUrl);
            // Reads draft.bankCode rather than an argument, so callers must update the draft
            // before calling; updateBank does this.
            ensureBankDelay(draft.bankCode);
        }
    }


    /**
     * Only a payee with recv_type "1" switches to history mode and fills the request directly,
     * with a null or empty name becoming "". A missing payee or one of another type leaves manual
     * mode. mTransferType is 1 in both cases.
     */
    private void initRequest() {
        transferRequest = new TransferRequest();
        transferRequest.mTransferType = 1;
        Payee payee = (Payee) mAct.getIntent().getSerializableExtra("intent_transfer_payee");
        if ((payee != null)
                && "1".equalsIgnoreCase(payee.recv_type)) {
            transferRequest.mAccount = StringUtils.trimAll(payee.recv_card_num);
            transferRequest.mPayeeName = (!TextUtils.isEmpty(payee.recv_name)) ?
                    StringUtils.trimAll(payee.recv_name) : "";
            transferRequest.mPayeeBankName = payee.recv_bank_name;
            transferRequest.mPayeeBankCode = payee.recv_bank_code;
            transferRequest.mIconShow = payee.bank_code_url;
            transferRequest.mIdTpl = payee.id_tpl;
            transferMode = PAGE_STATE_HISOTRY_COME;
            // In this mode the bank is known at once, so its notice and expected time can be
            // cached before the user submits.
            fetchBankDelay(payee.recv_bank_code);
        } else {
            transferMode = PAGE_STATE_EMPTY_CARD;
        }
    }

    /**
     * The response is stored under the bank_code inside its arr_msg. A response without arr_msg is
     * not cached, so ensureBankDelay will ask again next time.
     */
    private void fetchBankDelay(String bankCode) {
        BankDelayBean fetchDelay =(BankDelayBean)TransferBeanFactory.getInstance().getBean(
                mAct, TransferBeanFactory.BEAN_ID_BANK_DELAY, getTag());
        fetchDelay.setResponseCallback(this);
        fetchDelay.setBankCode(bankCode);
        fetchDelay.execBean();

    }

    /**
     * Must run after initRequest, because updateNextButton and refreshLayout read transferMode,
     * and refreshLayout shows transferRequest.
     */
    private void initViews() {
        setContentView(ResUtils.layout(mAct, "wallet_transfer_bankcard"));

        initActionBar("wallet_transfer_transfer_bankcard_title");

        displayLayout = (UserInfoDisplayView) findViewById(ResUtils.id(mAct,
                "display_layout"));
        inputLayout = findViewById(ResUtils.id(mAct, "input_layout"));
        bankLayout = findViewById(ResUtils.id(mAct, "bank_layout"));
        nameEdit = (PluginEditText) findViewById(ResUtils.id(mAct, "name_tv"));
        cardEdit = (DivisionEditText) findViewById(ResUtils.id(mAct, "card_tv"));
        
        bankText = (TextView) findViewById(ResUtils.id(mAct, "bank_tv"));
        
        nextButton = (Button) findViewById(ResUtils.id(mAct,
                "wallet_transfer_nextbtn"));
        
        bankImage = (NetImageView) findViewById(ResUtils.id(mAct, "bank_im"));
        
        cardTip = (ImageView) findViewById(ResUtils.id(mAct, "card_tip_img"));
        nameTip = (ImageView) findViewById(ResUtils.id(mAct, "name_tip_img"));
        
        amountEdit = (PluginEditText) findViewById(ResUtils.id(mAct, "amount_tv"));
        amountTip = (ImageView) findViewById(ResUtils.id(mAct, "amount_tip_img"));
        
        moneyLimitText = (TextView) findViewById(ResUtils.id(mAct, "money_limit_text"));
        
        // Each edit of the name, card, bank label or amount re-evaluates whether the next button
        // is enabled.
        nameEdit.addTextChangedListener(new TextWatcherAdapter(nameEdit,nameTip,"wallet_base_history_btn_selector") {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                super.onTextChanged(s, start, before, count);                
                updateNextButton();
            }

        });
        
        nameEdit.setOnFocusChangeListener(new FocusIconListener(nameEdit,nameTip,
                "wallet_base_history_btn_selector"));
        
        nameTip.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onIconClick(nameEdit,nameTip);
            }
        });

        cardEdit.setUseSafeKeyBoard(true);

        cardEdit.setViewType(24);

        // A number that CheckUtils accepts is sent for identification. Any other number clears the
        // bank label, which disables the next button; the draft's bank fields stay as they were.
        cardEdit.addTextChangedListener(new TextWatcherAdapter(cardEdit,cardTip,"") {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                super.onTextChanged(s, start, before, count);
                String card = StringUtils.trimAll(s.toString());
                updateNextButton();
                if (CheckUtils.isBandCardAvailable(card)) {
                    queryBankCard(card);
                }else{
                    bankText.setText("");
                }
            }
        });
        
        // When the card field regains focus, a valid number is identified again and the button
        // state is refreshed.
        cardEdit.setOnFocusChangeListener(new FocusIconListener(cardEdit,cardTip,""){
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                super.onFocusChange(v, hasFocus);
                if(hasFocus){
                    String card = (cardEdit.getText() != null) ? StringUtils.trimAll(cardEdit.getRealText()) : "";
                    updateNextButton();
                    if(CheckUtils.isBandCardAvailable(card)){
                        queryBankCard(card);
                    }
                }
            }
        });
        
        // After the icon action, this tries one automatic identification. If that can't be done
        // (invalid number, bank already shown, or the attempt already used), it opens the bank
        // search screen.
        cardTip.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onIconClick(cardEdit,cardTip);
                if(!tryAutoIdentify()){
                    startBankSeacheActivity();
                }
            }
        });

        // The bank label has no icon, so this watcher skips the superclass and only refreshes the
        // button.
        bankText.addTextChangedListener(new TextWatcherAdapter() {
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
                updateNextButton();
            }
        });
        
        amountEdit.addTextChangedListener(new TextWatcherAdapter(amountEdit,amountTip,"wallet_base_info_btn_selector") {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                super.onTextChanged(s, start, before, count);
                updateNextButton();
            }

        });
        
        amountEdit.setOnFocusChangeListener(new FocusIconListener(amountEdit,amountTip,
                "wallet_base_info_btn_selector"));
        
        amountTip.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onIconClick(amountEdit,amountTip);
            }
        });
        // add listener
        nextButton.setOnClickListener(this);
        bankLayout.setOnClickListener(this);

        // Sets the initial state: history mode needs only the amount, while manual mode needs all
        // four fields.
        updateNextButton();
        refreshLayout();
    }

    /**
     * A field's icon: the delete icon clears the field; otherwise the name's history icon opens
     * the card payees of the history and the amount's info icon the limit dialog.
     */
    final void onIconClick(EditText editText, ImageView iconView) {
        if ("delete".equals(iconView.getTag())) {
            editText.setText("");
        } else if (iconView == nameTip) {
            startHisotryActivity(1);
        } else if (iconView == amountTip) {
            startAuthDialog(null, null);
        }
    }

    /**
     * Fetches only for a non-empty code that has no cached response yet.
     */
    private void ensureBankDelay(String bankCode) {
        if (TextUtils.isEmpty(bankCode) || bankDelayResponses.containsKey(bankCode))
            return;
        fetchBankDelay(bankCode);
    }


    
    /**
     * History mode hides the input fields, shows the payee summary taken from transferRequest and
     * opens the keyboard on the amount. Manual mode shows the inputs instead.
     */
    private void refreshLayout() {
        if (isHistoryMode()) {
            inputLayout.setVisibility(View.GONE);
            displayLayout.setVisibility(View.VISIBLE);
            displayLayout.showInfo(transferRequest);
            showSoftInput(amountEdit);
        } else {
            inputLayout.setVisibility(View.VISIBLE);
            displayLayout.setVisibility(View.GONE);
        }
    }


    /**
     * An empty or invalid number toasts the invalid-card message and returns false. A number
     * containing "*" passes without the format check.
     */
    private boolean validateCardNo(String cardText) {
        boolean success = false;
        String message = ResUtils.getString(mAct, "wallet_transfer_cardno_invalid");
        if (TextUtils.isEmpty(cardText)) {
            GlobalUtils.toast(mAct, message);
        } else if (cardText.contains("*") || CheckUtils.isBandCardAvailable(cardText)) {
            success = true;
        } else {
            GlobalUtils.toast(mAct, message);
        }
        return success;
    }


    final boolean isHistoryMode() {
        return transferMode == PAGE_STATE_HISOTRY_COME;
    }

 

    /**
     * The result lands in handleResponse, which stores it and, unless the offline dialog is shown,
     * updates the banner, the amount hint and the limit text.
     */
    private void fetchTransferConfig() {
        TransferConfigBean fetchConfigBean = (TransferConfigBean) TransferBeanFactory
                .getInstance().getBean(mAct,
                        TransferBeanFactory.BEAN_ID_TRANSFER_BANKCARD_CONFIG, getTag());
        fetchConfigBean.setResponseCallback(this);
        fetchConfigBean.execBean();

    }

    /**
     * Each getter returns "" when its view or the view's text is null, so callers never get null.
     */
    private String getPayeeName() {
        return (nameEdit != null && nameEdit.getText() != null) ? StringUtils.trimAll(nameEdit.getText().toString()) : "";
    }

    private String getCardNo() {
        return (cardEdit != null && cardEdit.getText() != null) ? StringUtils.trimAll(cardEdit.getRealText()) : "";
    }

    private String getBankName() {
        return (bankText != null && bankText.getText() != null) ? StringUtils.trimAll(bankText.getText().toString()) : "";
    }

    /**
     * Text that can't be parsed yields 0; for example "12.5" gives 12.5f, while "" or "abc" gives
     * 0.
     */
    private float getAmount() {
        float amount = 0;
        try {
            amount = Float.parseFloat(amountEdit.getText().toString());
        } catch (Exception e) {
        }
        return amount;
    }

    /**
     * Only checks that the fields are filled. Format checks wait for validateAndSave at submit.
     */
    final void updateNextButton() {
        boolean enabled = true;
        if (isHistoryMode()) {
            enabled = !TextUtils.isEmpty(amountEdit.getText());
        } else {
            boolean nameFilled = !TextUtils.isEmpty(nameEdit.getText());
            boolean bankFilled = !TextUtils.isEmpty(bankText.getText());
            boolean cardFilled = !TextUtils.isEmpty(cardEdit.getText());
            boolean amountFilled = !TextUtils.isEmpty(amountEdit.getText());
            enabled = nameFilled && bankFilled && cardFilled && amountFilled;
        }
        nextButton.setEnabled(enabled);
    }

    /**
     * Called after an identify request finishes. It reopens the keyboard only when the amount or
     * the name field has focus.
     */
    private void focusInput() {
        if (amountEdit.hasFocus()) {
            showSoftInput(amountEdit);
        } else if (nameEdit.hasFocus()) {
            showSoftInput(nameEdit);
        }
    }

    /**
     * The statistics event is logged only when the search screen opens, not when an automatic
     * identify is sent instead.
     */
    private void onBankCardClick() {
        if (!tryAutoIdentify()) {
            startBankSeacheActivity();
            PayStatisticsUtil.onEvent(mAct.getActivity(), "transfer_detail_choose_card_name");
        }
    }

    // 卡号合法且尚未识别出银行时，自动识别一次
    final boolean tryAutoIdentify() {
        boolean result = false;
        boolean cardLegal = CheckUtils.isBandCardAvailable(getCardNo());
        boolean bankEmpty = TextUtils.isEmpty(getBankName());
        // With bankSearchCount at 0 the attempt is allowed; after one attempt it becomes 1, and
        // later taps go to the bank search screen.
        boolean canTry = bankSearchCount < 1;
        if (cardLegal && bankEmpty && canTry) {
            queryBankCard(getCardNo());
            bankSearchCount++;
            result = true;
            // The wait dialog is dismissed by the identify branch of handleResponse or of
            // handleFailure.
            GlobalUtils.safeShowDialog(mAct, DIALOG_WAIT_S2, "");
        }
        return result;
    }

    private void fillRequest() {
        // In history mode the payee fields were already filled by initRequest, so only the amount
        // and cost time are written here.
        if (!isHistoryMode()) {
            transferRequest.mPayeeName = draft.payeeName;
            transferRequest.mAccount = draft.cardNo;
            transferRequest.mPayeeBankName = draft.bankName;
            transferRequest.mPayeeBankCode = draft.bankCode;
            transferRequest.mIconShow = draft.bankIconUrl;
            // An empty idTpl in the draft keeps whatever idTpl the request already holds.
            if (!TextUtils.isEmpty(draft.idTpl)) {
                transferRequest.mIdTpl = draft.idTpl;
            }
         
        }
        // draft.amount is a float, so String.valueOf gives, for example, "100.0" for 100 before
        // formatMoneyAmount is applied.
        transferRequest.mPayAmount = StringUtils.formatMoneyAmount(String
                .valueOf(draft.amount));
        // Must come after the bank code is set above, because getCosttimeDesp looks up the notice
        // by transferRequest.mPayeeBankCode.
        transferRequest.mCosttimeDesp = getCosttimeDesp();
        
        // The Intent built in startConfirmActivity carries only a plugin flag, not the request.
        // The request is stored in BeanRequestCache under its request id.
        BeanRequestCache.getInstance().addBeanRequestToCache(
                transferRequest.getRequestId(), transferRequest);
               
    }

    final void startConfirmActivity() {
        Intent intent = new Intent(mAct, TransferConfirmActivity.class);
        // The flag is 0 when BeanConstants.isTransferPlugin is true, and 2 otherwise.
        intent.putExtra("com.baidu.wallet.paysdk.core.plugins.PLUGIN_LOAD_FLAG", (BeanConstants.isTransferPlugin) ? 0
                : 2);
        startActivityForResult(intent, REQUEST_CODE_NONE);
    }

    // 展示延迟公告
    protected boolean annouceDelayDialog() {
        boolean isDelay = false;
        String bankcode = transferRequest.mPayeeBankCode;
        BankDelayResponse bankDelayResponse = (BankDelayResponse) (bankDelayResponses
                .get(bankcode));
        // Returns true only when the request's bank has a cached notice with a non-empty tip. The
        // dialog's text is filled later by onPrepareDialog through fillDelayDialog.
        if ((bankDelayResponse != null) && (bankDelayResponse.arr_msg != null)
                && !TextUtils.isEmpty(bankDelayResponse.arr_msg.tip)) {
            isDelay = true;
            GlobalUtils.safeShowDialog(mAct,
                    61152, "");
        }
        return isDelay;
    }

    // 优先使用银行返回的预计到账时间
    @Override
    protected String getCosttimeDesp() {
        String delay = "";
        String bankcode = transferRequest.mPayeeBankCode;
        if (bankDelayResponses.containsKey(bankcode)
                && ((BankDelayResponse) (bankDelayResponses.get(bankcode))).arr_msg != null) {
            delay = (((BankDelayResponse) (bankDelayResponses.get(bankcode))).arr_msg.expected_time);
        }
        // Falls back to the base description when no notice is cached or its expected_time is
        // empty.
        return TextUtils.isEmpty(delay) ? super.getCosttimeDesp() : delay;
    }

    @Override
    protected String getTag() {
        // Passed as the tag to every bean this activity creates.
        return "TransferBankCardActivity";
    }


 
    /**
     * Only identify failures are handled; failures from the config and delay beans do nothing
     * here. If the card field still has focus, the user gets a retry toast and the bank search
     * screen so the bank can be picked by hand. Otherwise keyboard focus is restored.
     */
    @Override
    public void handleFailure(int beanId, int errorCode, String errorMsg) {
        if (beanId == TransferBeanFactory.BEAN_ID_IDENTIFY_BANK) {
            GlobalUtils.safeDismissDialog(mAct, DIALOG_WAIT_S2);
            if (cardEdit.hasFocus()) {
                GlobalUtils.toast(mAct,ResUtils.getString(getApplicationContext(), "wallet_transfer_bank_info_faild_retry"));
                startBankSeacheActivity();
            } else {
                focusInput();
            }
        }
    }

    @Override
    public void handleResponse(int beanId, Object result, String responseString) {
        if (beanId == TransferBeanFactory.BEAN_ID_TRANSFER_BANKCARD_CONFIG) {
            configResponse = (TransferBankCardConfigResponse) result;
            setTransferConfig(configResponse);
            // When the offline dialog is shown, the banner, hint and limit text are left
            // unchanged.
            boolean isOffline = annouceOfflineDialog();
            if (!isOffline) {
                
                annouceShowBanner();
                amountEdit.setHint(getAmountHint());
                moneyLimitText.setText(getAmountLimitString());
            }
        }else if(beanId == TransferBeanFactory.BEAN_ID_IDENTIFY_BANK){
            GlobalUtils.safeDismissDialog(mAct, DIALOG_WAIT_S2);
            IdentifyBankResponse response = (IdentifyBankResponse) result;
            // Both bank name and code must be non-empty; otherwise the draft and label keep their
            // previous values.
            boolean hasBank = (response != null) && (response.card_info != null) && !TextUtils.isEmpty(response.card_info.bank_name) && !TextUtils.isEmpty(response.card_info.bank_code);
            if(hasBank){
                draft.updateBank(response.card_info.bank_name, response.card_info.bank_code, response.card_info.bank_code_url);
            }
            focusInput();
        }else if(beanId == TransferBeanFactory.BEAN_ID_BANK_DELAY){
                BankDelayResponse bankDelayResponse = (BankDelayResponse) result;
                if (bankDelayResponse.arr_msg != null) {
                    // Keyed by the bank code carried in the response, not by the code that was
                    // requested.
                    bankDelayResponses.put(bankDelayResponse.arr_msg.bank_code,bankDelayResponse);
                }
          
        } else {
            // Other bean ids are left to the base activity.
            super.handleResponse(beanId, result, responseString);
        }
    }


    @Override
    public void onClick(View v) {
        if(v == nextButton){
            submitTransfer(v);
            // Statistics are logged after submitTransfer, whether or not validation passed.
            String abtestbank = isHistoryMode() ? "click_transfer_to_card_from_history" : "click_transfer_to_card";
            PayStatisticsUtil.onEvent(mAct.getActivity(), "transfer_detail_click_confirm", "", abtestbank);
        }else if(v == bankLayout){
            onBankCardClick();
        }
        
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        PayStatisticsUtil.onEvent(mAct.getActivity(), "enterTransferBankCardPage");
        // Order matters: initRequest creates transferRequest and sets the mode, and initViews then
        // uses both.
        initRequest();
        initViews();
        // Started after the views exist, because its response writes the amount hint and
        // moneyLimitText.
        fetchTransferConfig();
    }

    @Override
    protected void onGetPayeeFromHistory(Payee payee) {
        if (!"1".equalsIgnoreCase(payee.recv_type)) {
            GlobalUtils.toast(mAct, ResUtils.getString(getApplicationContext(), "wallet_transfer_info_faild_retry"));
        } else {
            draft.fillFromPayee(payee);
            showSoftInput(amountEdit);
        }
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        case 61152:
            fillDelayDialog(dialog);
            break;
        default:
            super.onPrepareDialog(id, dialog);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(BankCardStore.getInstance().hasSelectedBank()){
            String bankName = BankCardStore.getInstance().getBankName();
            String bankCode = BankCardStore.getInstance().getBankCode();
            String iconUrl = BankCardStore.getInstance().getBankIconUrl();
            draft.updateBank(bankName, bankCode, iconUrl);
            showBankInfo(bankName, iconUrl);
            BankCardStore.getInstance().clear();            
        }
    }
    
    /**
     * Inner class so it can reach the activity's views, getters and validators; amount starts at
     * 0.
     */
    class TransferDraft {
        String payeeName;
        String cardNo;
        String bankName;
        String bankCode;
        String bankIconUrl;
        float amount = 0;
        String idTpl;

        private TransferDraft(){}
        private void setIdTpl(Payee payee) {
            if (payee == null) {
                idTpl = "";
            } else {
                idTpl = payee.id_tpl;
            }
        }

        /**
         * Disables the name, card and bank row so a history payee can't be edited, and keeps the
         * previous draft values for empty payee fields. Setting the card text fires the card
         * watcher, which may send an identify request if the number passes CheckUtils.
         */
        public void fillFromPayee(Payee payee) {
            if (payee != null) {
                nameEdit.setEnabled(false);
                cardEdit.setEnabled(false);
                bankLayout.setEnabled(false);
                if (!TextUtils.isEmpty(payee.recv_name)) {
                    payeeName = payee.recv_name;
                    nameEdit.setText(draft.payeeName);
                }
                if (!TextUtils.isEmpty(payee.recv_card_num)) {
                    cardNo = payee.recv_card_num;
                    cardEdit.setText(draft.cardNo);
                }
                if (!TextUtils.isEmpty(payee.recv_bank_name)) {
                    bankName = payee.recv_bank_name;
                }
                if (!TextUtils.isEmpty(payee.recv_bank_code)) {
                    bankCode = payee.recv_bank_code;
                }
                if (!TextUtils.isEmpty(payee.bank_code_url)) {
                    bankIconUrl = payee.bank_code_url;
                }
                showBankInfo(bankName, bankIconUrl);
                setIdTpl(payee);
            }
        }

        /**
         * A bank without both a name and a code is ignored; the icon URL may be empty.
         */
        public void updateBank(String bankName, String bankCode, String bankIconUrl) {
            if (!TextUtils.isEmpty(bankName) && !TextUtils.isEmpty(bankCode)) {
                this.bankName = bankName;
                this.bankCode = bankCode;
                this.bankIconUrl = bankIconUrl;
                showBankInfo(bankName , bankIconUrl);
            }
        }

        /**
         * History mode checks only the amount. Manual mode checks the name, then the card
         * (validateCardNo toasts on failure), then the amount, stopping at the first failure. The
         * draft is written only when all checks pass, and bankCode and bankIconUrl are not touched
         * here.
         */
        public boolean validateAndSave() {
            boolean success = false;
            String username = getPayeeName();
            String card = getCardNo();
            String bankName = getBankName();
            float amount = getAmount();
            if ((isHistoryMode() || (checkUsernameLegally(username) && validateCardNo(card))) && checkMoneyLegally(amount)) {

                draft.payeeName = username;
                draft.cardNo = card;
                draft.bankName = bankName;
                draft.amount = amount;
                success = true;
            }
            return success;
        }

        /**
         * Clears only the bank fields and the label; name, card and amount stay as they are.
         */
        public void reset() {
            bankName = "";
            bankCode = "";
            bankIconUrl = "";
            showBankInfo("" , "");
        }
    }
}
