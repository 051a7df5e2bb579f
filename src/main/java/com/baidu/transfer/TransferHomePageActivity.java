/*
 * Runs the transfer start page, where the user enters or picks a payee account and the page sends
 * it to the right flow. onCreate loads the transfer history (bean 5); a non-empty history fills a
 * drop-down list that an arrow toggles. A bank-card account or a history payee of recv_type "1"
 * goes to TransferBankCardActivity with a TransferRequest cached under "request_id_transfer".
 * Phone or email input, picked contacts and recv_type "10" payees run the account-config query
 * (bean 6), whose answer opens TransferAccountActivity or a prompt dialog. RESULT_OK on request
 * code 241, or the transfer-finished event, closes this page.
 */
package com.baidu.transfer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Selection;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.paysdk.api.BaiduPay;
import com.baidu.transfer.beans.TransferAccountConfigBean;
import com.baidu.transfer.beans.TransferBeanFactory;
import com.baidu.transfer.beans.TransferHistoryBean;
import com.baidu.transfer.datamodel.Payee;
import com.baidu.transfer.datamodel.PayeeHistoryAdapter;
import com.baidu.transfer.datamodel.TransferAccountConfigResponse;
import com.baidu.transfer.datamodel.TransferHistoryResponse;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.PluginEditText;
import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.base.widget.SelectNumberDialog;
import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.eventbus.EventBus;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.utils.CheckUtils;
import com.baidu.wallet.core.utils.DisplayUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.PhoneUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TransferHomePageActivity extends PluginBeanActivity implements
        View.OnClickListener, BaiduPay.IBindCardCallback {

    PluginEditText accountInput;
    Button nextButton;
    ImageView payeeTriggerArrow;
    ListView payeeHistoryList;
    ImageView accountDelButton;
    /**
     * List from PhoneUtils.getPhoneContacts for the last picked contact; onPrepareDialog hands it
     * to the selector.
     */
    ArrayList contactPhones;
    /**
     * Set only when the history bean returns a TransferHistoryResponse.
     */
    private TransferHistoryResponse historyResponse;
    /**
     * Last account-config result; handleResponse reads payee_info from it to choose the next step.
     */
    private TransferAccountConfigResponse accountConfigResponse;
    /**
     * A new request is made for each query or bank-card routing, so the object from an earlier
     * attempt is not reused.
     */
    TransferRequest transferRequest;
    /**
     * Set before a query started from a history payee so that the config response opens
     * TransferAccountActivity instead of going through the recv-type dialogs. Cleared when that
     * response or a failure arrives, and saved across recreation.
     */
    boolean clickAccountHistoryItem;
    /**
     * History entry the user chose; onNextClick uses it only while the input still equals its
     * recv_card_num. It is saved and restored with the instance state.
     */
    Payee selectedPayee;
    /**
     * Created on the first query and reused; cancleRequest removes it from BeanManager.
     */
    private TransferAccountConfigBean accountConfigBean;

    static final int DIALOG_CONTACT_SELECTOR_TYPE = 17;

    /**
     * Request code for the child transfer pages; a RESULT_OK with it finishes this page.
     */
    static final int REQUESTCODE_KAIKONG = 241;

    /**
     * The three prompt ids are chosen from the payee recv type in handleResponse; all of them
     * build a PromptDialog and differ only in message and button listener.
     */
    static final int DIALOG_NO_PASS_ID = 201;
    static final int DIALOG_NO_PASS_ID_IS_PHONE = 202;
    static final int DIALOG_NO_PASS_ID_IS_MAIL = 203;

    static final int CONTACT_REQUEST_CODE = 100;

    /**
     * Must run after setContentView, since each lookup uses the layout set in onCreate; the arrow
     * gets its click listener only when history arrives.
     */
    private void bindViews() {
        nextButton = (Button) findViewById(ResUtils.id(mAct,"bd_wallet_transfer_main_next_btn"));
        nextButton.setOnClickListener(this);
        accountDelButton = (ImageView) findViewById(ResUtils.id(mAct,"bd_wallet_transfer_account_del"));
        accountDelButton.setOnClickListener(this);

        payeeTriggerArrow = (ImageView) findViewById(ResUtils.id(mAct,"bd_wallet_payee_account_triggle"));

        payeeHistoryList = (ListView) findViewById(ResUtils.id(mAct,"bd_wallet_payee_history_listview"));
        accountInput = (PluginEditText) findViewById(ResUtils.id(mAct,"bd_wallet_payee_account"));
        accountInput.addTextChangedListener(new AccountTextWatcher(this));

    }

    /**
     * Shows loading dialog -2, starts a new TransferRequest with mTransferType 2 cached under its
     * own request id, and runs the account-config bean for the account. Its result is handled in
     * the what == 6 branches of handleResponse and handleFailure, which match the factory id
     * passed here.
     */
    final void queryPayeeAccount(String account) {

        GlobalUtils.safeShowDialog(mAct, -2, "");

        transferRequest = new TransferRequest();
        BeanRequestCache.getInstance().addBeanRequestToCache(
                transferRequest.getRequestId(), transferRequest);
        transferRequest.mAccount = account;
        if (accountConfigBean == null) {
            accountConfigBean = (TransferAccountConfigBean) TransferBeanFactory
                    .getInstance().getBean(mAct,
                            6,
                            "TransferHomePageActivity");
        }

        accountConfigBean.account = account;
        transferRequest.mTransferType = 2;
        accountConfigBean.setResponseCallback(this);
        accountConfigBean.execBean();
    }

    /**
     * Shows loading dialog -1 and runs the history bean taken with factory id 5; its reply goes to
     * the what == 5 branches.
     */
    private void loadTransferHistory() {
        GlobalUtils.safeShowDialog(mAct,
                -1, "");
        TransferHistoryBean transferBean = (TransferHistoryBean) TransferBeanFactory
                .getInstance().getBean(mAct,
                        5,
                        "TransferHomePageActivity");
         
        transferBean.setResponseCallback(this);
        transferBean.execBean();
    }

    /**
     * Chooses the next step from the trimmed input. If it still equals the chosen payee's card
     * number, recv_type "1" goes to the bank-card page with bank code, bank name, name and id_tpl
     * filled in, "10" runs a query flagged as a history click, and any other type does nothing.
     * Otherwise an email or phone is queried, a bank card number goes to the bank-card page with
     * only mAccount set, and anything else shows an error toast.
     */
    private void onNextClick() {

        String account = accountInput.getText().toString().trim();

        if (selectedPayee != null
                && account.equals(selectedPayee.recv_card_num)) {

            if ("1"
                    .equals(selectedPayee.recv_type)) {
                transferRequest = new TransferRequest();
                transferRequest.mAccount = selectedPayee.recv_card_num;
                transferRequest.mPayeeBankCode = selectedPayee.recv_bank_code;
                transferRequest.mPayeeBankName = selectedPayee.recv_bank_name;
                transferRequest.mPayeeName = selectedPayee.recv_name;
                transferRequest.mIdTpl = selectedPayee.id_tpl;
                BeanRequestCache.getInstance().addBeanRequestToCache(
                        "request_id_transfer", transferRequest);

                Intent intent = new Intent(mAct, TransferBankCardActivity.class);
                intent.putExtra(
                        "com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG",
                        BeanConstants.isTransferPlugin ? 0
                                : 2);
                this.startActivityForResult(intent, REQUESTCODE_KAIKONG);

            } else if ("10"
                    .equals(selectedPayee.recv_type)) {
                clickAccountHistoryItem = true;
                queryPayeeAccount(account);
            }

        } else {
            boolean emailValid = StringUtils.isEmail(account);
            boolean phoneValid = StringUtils.isPhoneNumber(account);
            // Phone numbers and emails are checked before bank card numbers, so an input that
            // passes both checks is sent to the account query.
            if (emailValid || phoneValid) {
                queryPayeeAccount(account);
            } else if (StringUtils.isBankCardNumber(account)) {
                transferRequest = new TransferRequest();
                transferRequest.mAccount = account;
                BeanRequestCache.getInstance().addBeanRequestToCache(
                        "request_id_transfer", transferRequest);

                Intent intent = new Intent(mAct, TransferBankCardActivity.class);
                intent.putExtra(
                        "com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG",
                        BeanConstants.isTransferPlugin ? 0
                                : 2);
                this.startActivityForResult(intent, REQUESTCODE_KAIKONG);
            } else {
                GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_transfer_error_account"));
            }
        }

    }

    /**
     * Uses the same plugin flag and request code 241 as the bank-card page, so a RESULT_OK from
     * this page also finishes the start page.
     */
    final void openTransferAccountPage() {
        Intent intent = new Intent();
        intent.putExtra("com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG",
                BeanConstants.isTransferPlugin ? 0 : 2);
        intent.setClass(mAct, TransferAccountActivity.class);
        this.startActivityForResult(intent, REQUESTCODE_KAIKONG);
    }

    /**
     * The result of the system contacts picker started through mAct is handled in onActivityResult
     * under CONTACT_REQUEST_CODE.
     */
    final void pickContact() {
        Intent contactIntent = new Intent();
        contactIntent.setAction(Intent.ACTION_PICK);
        contactIntent.setData(ContactsContract.Contacts.CONTENT_URI);
        mAct.startActivityForResult(contactIntent, CONTACT_REQUEST_CODE);
    }

    /**
     * Removes only the account-config bean; the history bean is left for removeAllBeans in
     * onDestroy.
     */
    @Override
    protected void cancleRequest() {
        if (accountConfigBean != null) {
            BeanManager.getInstance().removeBean(accountConfigBean);
        }
    }

    /**
     * what 5 closes history dialog -1 and shows a fixed toast. what 6 closes dialog -2 and clears
     * the history-click flag, so the next query takes the normal path, then shows its own toast.
     */
    @Override
    public void handleFailure(int what, int errorCode, String msg) {
        if (what == 5) {
            GlobalUtils.safeDismissDialog(mAct,
                            -1);
            GlobalUtils.toast(mAct, "获取转账历史记录失败!");
        }

        if (what == 6) {
            GlobalUtils.safeDismissDialog(mAct,
                            -2);
            clickAccountHistoryItem = false;
            GlobalUtils.toast(mAct, "获取信息失败!");
        } else {
            super.handleFailure(what, errorCode, msg);
        }

    }

    /**
     * For what 5, dialog -1 is closed. Only when the history has at least one payee does the input
     * padding become 15dp left and 75dp right to make room for the arrow, the arrow become visible
     * and clickable, and the list get an adapter and an item listener over a copy of the payee
     * array.
     */
    @Override
    public void handleResponse(int what, Object response, String msg) {

        if (what == 5) {
            GlobalUtils.safeDismissDialog(getActivity(),
                    -1);

            if (response instanceof TransferHistoryResponse) {
                historyResponse = (TransferHistoryResponse) response;
            }

            if (historyResponse != null && historyResponse.payee != null
                    && historyResponse.payee.length > 0) {
                accountInput.setPadding(DisplayUtils.dip2px(mAct, 15.0F), 0,
                        DisplayUtils.dip2px(mAct, 75.0F), 0);
                payeeTriggerArrow.setVisibility(View.VISIBLE);
                payeeTriggerArrow.setOnClickListener(this);

                PayeeHistoryAdapter adapter = new PayeeHistoryAdapter(mAct);
                List<Payee> payees = new ArrayList<Payee>();
                payees.addAll(Arrays.asList(historyResponse.payee));
                adapter.setPayeeList(payees);
                payeeHistoryList.setAdapter(adapter);
                payeeHistoryList.setOnItemClickListener(new PayeeHistoryItemClickListener(
                        this, payees));
            }

        } else if (what == 6) {
            GlobalUtils.safeDismissDialog(getActivity(),
                    -2);
            // For what 6, the response is kept; a query flagged as a history click goes straight
            // to TransferAccountActivity, otherwise the payee recv type sets mPayee_type and picks
            // the follow-up.
            if (response instanceof TransferAccountConfigResponse) {
                accountConfigResponse = (TransferAccountConfigResponse) response;

                if (clickAccountHistoryItem) {
                    clickAccountHistoryItem = false;
                    openTransferAccountPage();
                } else {
                    if (accountConfigResponse != null
                            && accountConfigResponse.payee_info != null) {

                        // Type "1": a payee with a true name continues in RealNamePayeeRunnable
                        // after 200 ms on a new Handler, without one the DIALOG_NO_PASS_ID prompt
                        // shows. Type "2" always shows that prompt. Type "3" shows the mail prompt
                        // when payee_username contains "@", otherwise the phone prompt. Any other
                        // type does nothing.
                        if ("1".equals(accountConfigResponse.payee_info.payee_recv_type)) {
                            transferRequest.mPayee_type = "1";
                            if (accountConfigResponse.payee_info.payee_true_name != null) {
                                new Handler().postDelayed(new RealNamePayeeRunnable(this), 200L);
                            } else {
                                GlobalUtils.safeShowDialog(mAct, DIALOG_NO_PASS_ID, "");
                            }
                        } else if ("2".equals(accountConfigResponse.payee_info.payee_recv_type)) {
                            transferRequest.mPayee_type = "2";
                            GlobalUtils.safeShowDialog(mAct, DIALOG_NO_PASS_ID, "");
                        } else if ("3".equals(accountConfigResponse.payee_info.payee_recv_type)) {
                            transferRequest.mPayee_type = "3";
                            if (accountConfigResponse.payee_info.payee_username.contains("@")) {
                                GlobalUtils.safeShowDialog(mAct, DIALOG_NO_PASS_ID_IS_MAIL, "");
                            } else {
                                GlobalUtils.safeShowDialog(mAct, DIALOG_NO_PASS_ID_IS_PHONE, "");
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * The base action bar gets a right-zone text and a click listener built with this activity.
     * The bar is looked up by id in mAct, so the layout must already be set; onCreate calls this
     * after setContentView.
     */
    @Override
    public void initActionBar(String title) {
        super.initActionBar(title);
        BdActionBar actionbar = (BdActionBar)mAct.findViewById(ResUtils.id(mAct,"bdactionbar"));
        actionbar.setRightImgZone2NotifyText(ResUtils.getString(mAct, "wallet_transfer_to_contact"));
        actionbar.setRightImgZone2OnClickListener(new ContactZoneClickListener(this));
    }

    /**
     * The contacts result is handled as on the confirm page: the number is read from index 1,
     * exactly two entries use it directly, more than two open the selector. A valid single number
     * also fills the account field with the cursor at its end and runs queryPayeeAccount at once.
     * Request code 40968 closes dialog 0, and RESULT_OK on request code 241 finishes this page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (Activity.RESULT_OK == resultCode
                && requestCode == CONTACT_REQUEST_CODE
                && data != null && data.getData() != null) {
            contactPhones = PhoneUtils.getPhoneContacts(data.getData(),
                    mAct);

            if (contactPhones != null && contactPhones.size() > 1) {
                if (contactPhones.size() == 2) {
                    String selectedPhone = ((String) contactPhones.get(1))
                            .replace(" ", "");
                    boolean isMobileAvailable = CheckUtils
                            .isMobileAvailable(selectedPhone);
                    if (isMobileAvailable) {
                        accountInput.setText(selectedPhone);
                        Selection.setSelection(
                                accountInput.getEditableText(),
                                selectedPhone.length());
                        queryPayeeAccount(selectedPhone);
                    } else {
                        GlobalUtils.toast(mAct, ResUtils.getString(
                                        mAct,
                                        "wallet_select_correct_phonenumber"));
                    }
                } else {
                    GlobalUtils.safeShowDialog(mAct,
                            DIALOG_CONTACT_SELECTOR_TYPE, "");
                }
            } else {
                GlobalUtils
                        .toast(mAct, ResUtils
                                .getString(mAct,
                                        "wallet_select_correct_phonenumber"));
            }
        } else if (requestCode == 40968) {
            GlobalUtils.safeDismissDialog(mAct, 0);
        } else if (Activity.RESULT_OK == resultCode
                && requestCode == REQUESTCODE_KAIKONG) {
            this.finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);

        }
    }

    @Override
    public void onChangeFailed(String msg) {
    }

    @Override
    public void onChangeSucceed() {
    }

    /**
     * Dispatches by view id, resolved at runtime through ResUtils. The arrow toggles the history
     * list between VISIBLE and GONE and then picks the icon from the new state: the up arrow when
     * the list is shown, the plain arrow when it is hidden. The delete button only clears the
     * input.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtils.id(mAct,"bd_wallet_payee_account_triggle")) {

            if (this.payeeHistoryList != null) {
                this.payeeHistoryList
                        .setVisibility(this.payeeHistoryList.getVisibility() == View.VISIBLE ? View.GONE
                                : View.VISIBLE);
                final int drawable = this.payeeHistoryList.getVisibility() == View.VISIBLE ? ResUtils
                        .drawable(mAct, "wallet_base_uparrow")
                        : ResUtils.drawable(mAct, "wallet_base_arrow");
                this.payeeTriggerArrow.setImageResource(drawable);

            }
        } else if (v.getId() == ResUtils.id(mAct,"bd_wallet_transfer_main_next_btn")) {
            onNextClick();

        } else if (v.getId() == ResUtils.id(mAct,"bd_wallet_transfer_account_del")) {
            accountInput.setText("");
        }

    }

    /**
     * The history-click flag and selected payee are restored before the views exist. The layout is
     * set, the soft keyboard is requested, and the action bar is built before bindViews. The page
     * then registers for the transfer-finished event and finally starts the history load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null){
            clickAccountHistoryItem = (Boolean) savedInstanceState.getSerializable("clickAccountHistoryItem");
            selectedPayee = (Payee) savedInstanceState.getSerializable("mPayee");
        }
        PayStatisticsUtil.onEvent(mAct.getActivity(), "enterTransferHomePage");
        setContentView(ResUtils.layout(mAct,
                "wallet_transfer_main"));
        mAct.getWindow().setSoftInputMode(

                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        initActionBar("wallet_transfer_homepage_title");
        bindViews();
        EventBus.getInstance().register(this,
                "event_key_transfer_finished", 0,
                EventBus.ThreadMode.MainThread);

        loadTransferHistory();
    }

    /**
     * The three prompt ids share one PromptDialog type; onPrepareDialog sets their text and
     * button.
     */
    @Override
    public Dialog onCreateDialog(int dialogType) {
        Dialog dialog = null;
        switch (dialogType) {

        case DIALOG_NO_PASS_ID:
        case DIALOG_NO_PASS_ID_IS_PHONE:
        case DIALOG_NO_PASS_ID_IS_MAIL:
            dialog = new PromptDialog(mAct);
            break;
        case DIALOG_CONTACT_SELECTOR_TYPE:
            dialog = new SelectNumberDialog(mAct);
            break;
        default:
            return super.onCreateDialog(dialogType);
        }

        return dialog;
    }

    /**
     * Releases every bean tagged with this activity's name, which covers both the history and the
     * config bean, then leaves EventBus.
     */
    @Override
    public void onDestroy() {
        BeanManager.getInstance().removeAllBeans(
                "TransferHomePageActivity");
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Called by EventBus for the key registered in onCreate; a finished transfer closes the start
     * page without animation.
     */
    public void onModuleEvent(EventBus.Event event) {
        if ("event_key_transfer_finished".equals(event.mEventKey)) {
            finishWithoutAnim();
        }
    }

    /**
     * The selector gets contactPhones and a HomeNumberItemClickListener. Each prompt gets its own
     * message through mDialogMsg, cannot be closed by an outside touch, hides its negative button
     * and has a single "ebpay_know" button whose listener differs by type.
     */
    @Override
    public void onPrepareDialog(int type, Dialog dialog) {

        if (type == DIALOG_CONTACT_SELECTOR_TYPE) {
            SelectNumberDialog selectDialog = (SelectNumberDialog) dialog;
            selectDialog.setData(contactPhones);
            selectDialog.setOnItemClickListener(new HomeNumberItemClickListener(this));
        } else if (type == DIALOG_NO_PASS_ID) {
            mDialogMsg = ResUtils.getString(
                    mAct, "wallet_transfer_unrealname_has_passid");
            PromptDialog p = (PromptDialog) dialog;
            p.setMessage(mDialogMsg);
            p.setCanceledOnTouchOutside(false);
            p.hideNegativeButton();
            p.setPositiveBtn(
                    ResUtils.getString(mAct,
                            "ebpay_know"),
                    new UnrealNameDialogClickListener(this));

        }else if (type == DIALOG_NO_PASS_ID_IS_PHONE) {
            mDialogMsg = ResUtils.getString(
                    mAct, "wallet_transfer_no_passid_is_phone");
            PromptDialog p = (PromptDialog) dialog;
            p.setMessage(mDialogMsg);
            p.setCanceledOnTouchOutside(false);
            p.hideNegativeButton();
            p.setPositiveBtn(
                    ResUtils.getString(
                            mAct,
                            "ebpay_know"),
                            new PhoneNoPassIdDialogClickListener(this));

        }else if (type == DIALOG_NO_PASS_ID_IS_MAIL) {
            mDialogMsg = ResUtils.getString(
                    mAct, "wallet_transfer_no_passid_is_email");
            PromptDialog p = (PromptDialog) dialog;
            p.setMessage(mDialogMsg);
            p.setCanceledOnTouchOutside(false);
            p.hideNegativeButton();
            p.setPositiveBtn(
                    ResUtils.getString(
                            mAct,
                            "ebpay_know"),
                            new EmailNoPassIdDialogClickListener(this));


        }else {
            super.onPrepareDialog(type, dialog);
        }
    }

    /**
     * The flag is always written here, so the unboxing cast in onCreate finds a value after
     * recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("clickAccountHistoryItem", clickAccountHistoryItem);
        outState.putSerializable("mPayee", selectedPayee);
    }
}
