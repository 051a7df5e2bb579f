/*
 * Builds the transfer home page: two entry buttons for card and account transfers above a list of
 * past payees of all types. Either entry opens the matching transfer activity. onCreate binds the
 * views, then loadData shows stored history under type 0 and requests a fresh list; a non-empty
 * reply is saved under type 0 and shown. Loading progress appears inside the history view rather
 * than in a dialog, and only while the view is empty. A failed history request with code 5003
 * reports the error to the wallet and logs the account out.
 */
package com.baidu.wallet.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.transfer.beans.TransferBeanFactory;
import com.baidu.wallet.transfer.beans.TransferHistoryBean;
import com.baidu.wallet.transfer.datamodel.Payee;
import com.baidu.wallet.transfer.datamodel.TransferHistoryResponse;
import com.baidu.wallet.transfer.storage.PayeeHistoryStore;
import com.baidu.wallet.transfer.ui.widget.TransferHistoryView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TransferHomePageActivity extends TransferBaseActivity implements OnClickListener, TransferHistoryView.ItemClickListener {

    private TransferHistoryView historyView;

    private View cardTransferButton;

    private View accountTransferButton;

    /**
     * Only a payee whose recv_type is "1" is passed on; any other payee, or null, opens an empty
     * card form. The plugin load flag is 0 when BeanConstants.isTransferPlugin is set and 2
     * otherwise, and openAccountTransfer uses the same rule.
     */
    private void openCardTransfer(Payee payee) {
        Intent transferBank = new Intent(mAct, TransferBankCardActivity.class);
        if (null != payee && "1".equals(payee.recv_type)) {
            transferBank.putExtra("intent_transfer_payee", payee);
        }
        transferBank.putExtra("com.baidu.wallet.paysdk.core.plugins.PLUGIN_LOAD_FLAG", BeanConstants.isTransferPlugin ? 0 : 2);
        startActivityForResult(transferBank, REQUEST_CODE_NONE);
    }

    /**
     * A given payee is passed on as it is. Without one, the page state tells the target to open
     * empty in account or phone mode, chosen by isAccount; both callers here pass true.
     */
    private void openAccountTransfer(Payee payee, boolean isAccount) {
        Intent toAccount = new Intent(mAct, TransferAccountActivity.class);
        if (null != payee) {
            toAccount.putExtra("intent_transfer_payee", payee);
        } else {
            if (isAccount) {
                toAccount.putExtra("intent_page_state", PAGE_STATE_EMPTY_ACCOUNT);
            } else {
                toAccount.putExtra("intent_page_state", PAGE_STATE_EMPTY_PHONE);
            }
        }
        toAccount.putExtra("com.baidu.wallet.paysdk.core.plugins.PLUGIN_LOAD_FLAG", BeanConstants.isTransferPlugin ? 0 : 2);
        startActivityForResult(toAccount, REQUEST_CODE_NONE);
    }

    /**
     * Null or empty results leave the current list untouched, unlike TransferHistoryActivity,
     * which clears it.
     */
    private void showPayees(Payee[] results) {
        if (null != results && results.length > 0) {
            List<Payee> data = new ArrayList<Payee>();
            data.addAll(Arrays.asList(results));
            historyView.setHistoryData(data, this);
        }
    }

    /**
     * Binds the views; it must run before loadData, which uses historyView.
     */
    private void bindViews() {
        historyView = (TransferHistoryView) findViewById(ResUtils.id(mAct, "transfer_history_view"));
        // The header is inflated without a parent and handed to initHeader together with the list
        // title.
        View header = LayoutInflater.from(mAct).inflate(ResUtils.layout(mAct, "wallet_transfer_main_header"), null);
        historyView.initHeader(header, ResUtils.getString(getApplicationContext(), "wallet_transfer_history_all_title"));
        historyView.setEmptyStyle(true);
        cardTransferButton = findViewById(ResUtils.id(mAct, "transfer_to_card"));
        accountTransferButton = findViewById(ResUtils.id(mAct, "transfer_to_account"));
        cardTransferButton.setOnClickListener(this);
        accountTransferButton.setOnClickListener(this);
    }

    private void loadData() {
        loadLocalHistory();
        requestHistory();
    }

    private void loadLocalHistory() {
        // Type 0 is the same store slot that handleResponse writes to.
        Payee[] allHistory = PayeeHistoryStore.getInstance(mAct).getHistory(0);
        if (null != allHistory && allHistory.length > 0) {
            showPayees(allHistory);
        }
    }

    final void requestHistory() {
        TransferHistoryBean bean = (TransferHistoryBean) TransferBeanFactory.getInstance().getBean(mAct, TransferBeanFactory.BEAN_ID_GET_TRANSFER_HISTORY,
                getTag());
        bean.setHistoryType(0);
        bean.setResponseCallback(this);
        bean.execBean();
        // The in-list spinner shows only when no stored payees are displayed.
        if (historyView.isEmpty()) {
            historyView.showLoadding(true);
        }
    }

    @Override
    protected String getTag() {
        return TransferHomePageActivity.class.getSimpleName();
    }

    @Override
    public void handleFailure(int actionId, int errCode, String msg) {
        if (actionId == TransferBeanFactory.BEAN_ID_GET_TRANSFER_HISTORY) {
            // Code 5003 goes to the wallet error handler and the session is logged out locally;
            // the retry and spinner handling below still run.
            if (errCode == 5003) {
                BaiduWallet.getInstance().handlerWalletError(5003);
                AccountManager.getInstance(getActivity().getApplicationContext()).logout();
            }
            if (historyView.isEmpty()) {
                // Retry reruns requestHistory, which shows the spinner again because the view is
                // still empty.
                historyView.setRedo(new TransferHistoryView.RedoListener() {
                    @Override
                    public void onRedo() {
                        requestHistory();
                    }
                });
            }
            // The spinner is turned off on every history failure, whatever the code.
            historyView.showLoadding(false);
        } else {
            super.handleFailure(actionId, errCode, msg);
        }
    }

    @Override
    public void handleResponse(int actionId, Object response, String msg) {
        if (actionId == TransferBeanFactory.BEAN_ID_GET_TRANSFER_HISTORY) {
            if (null != response && response instanceof TransferHistoryResponse) {
                TransferHistoryResponse theResponse = (TransferHistoryResponse) response;
                // A missing or empty list keeps the current data and marks the view empty only if
                // nothing is shown.
                if (null != theResponse.payee && theResponse.payee.length > 0) {
                    PayeeHistoryStore.getInstance(mAct).saveHistory(theResponse.payee, 0);
                    showPayees(theResponse.payee);
                } else {
                    if (historyView.isEmpty()) {
                        historyView.setEmpty();
                    }
                }
            }
            historyView.showLoadding(false);
        } else {
            // Responses for other actions go to the base class.
            super.handleResponse(actionId, response, msg);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == cardTransferButton) {
            openCardTransfer(null);
            // Both entry buttons open an empty form and record the same event with a different
            // label.
            PayStatisticsUtil.onEvent(mAct.getActivity(), "transfer_home_click_type", "", "click_transfer_to_card");
        } else if (v == accountTransferButton) {
            openAccountTransfer(null, true);
            PayStatisticsUtil.onEvent(mAct.getActivity(), "transfer_home_click_type", "", "click_transfer_to_account");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayStatisticsUtil.onEvent(mAct.getActivity(), "enterTransferHomePage");
        setContentView(ResUtils.layout(mAct, "wallet_transfer_main"));
        initActionBar("wallet_transfer_homepage_title");
        bindViews();
        loadData();
    }

    /**
     * Routes a history item by recv_type: "1" opens the card form with the payee filled in, and
     * any other value opens the account form. The same statistics label is recorded for both.
     */
    @Override
    public void onItemClick(Payee payee) {
        if ("1".equals(payee.recv_type)) {
            openCardTransfer(payee);
            PayStatisticsUtil.onEvent(mAct.getActivity(), "transfer_home_click_type", "", "click_transfer_from_history");
        } else {
            openAccountTransfer(payee, true);
            PayStatisticsUtil.onEvent(mAct.getActivity(), "transfer_home_click_type", "", "click_transfer_from_history");
        }
    }
}
