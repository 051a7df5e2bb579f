/*
 * Lists payees the user has paid before, for the history type passed in the intent, and returns
 * the tapped one to the caller. onCreate shows the locally stored list at once and then requests a
 * fresh list. A non-empty server reply is saved to PayeeHistoryStore under the same type and
 * replaces what is shown. The wait dialog and the retry prompt are used only while the view is
 * empty, so a stored list stays visible when the refresh fails.
 */
package com.baidu.wallet.transfer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;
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

/**
 * 显示对方曾用银行卡或转账记录
 */
public class TransferHistoryActivity extends TransferBaseActivity implements TransferHistoryView.ItemClickListener {

    private TransferHistoryView historyView;

    /**
     * Read from intent_history_type in onCreate, defaulting to 0; it picks both the store slot and
     * the server query.
     */
    private int historyType = 0;

    /**
     * Null results give an empty list, so the view is still refreshed and shows nothing.
     */
    private void showPayees(Payee[] results) {
        List<Payee> data = new ArrayList<Payee>();
        if (null != results) {
            data.addAll(Arrays.asList(results));
        }
        historyView.setHistoryData(data, this);
    }

    final void requestHistory() {
        TransferHistoryBean bean = (TransferHistoryBean) TransferBeanFactory.getInstance().getBean(mAct, TransferBeanFactory.BEAN_ID_GET_TRANSFER_HISTORY, getTag());
        bean.setHistoryType(historyType);
        bean.setResponseCallback(this);
        bean.execBean();
        // The dialog appears only when no stored payees are shown, so a refresh over stored data
        // runs without it.
        if (historyView.isEmpty()) {
            GlobalUtils.safeShowDialog(mAct, DIALOG_WAIT_S1, "");
        }
    }

    @Override
    protected String getTag() {
        return TransferHistoryActivity.class.getSimpleName();
    }

    @Override
    public void handleFailure(int actionId, int errCode, String msg) {
        if (actionId == TransferBeanFactory.BEAN_ID_GET_TRANSFER_HISTORY) {
            GlobalUtils.safeDismissDialog(mAct, DIALOG_WAIT_S1);
            if (historyView.isEmpty()) {
                // The retry action reruns requestHistory, which shows the dialog again because the
                // view is still empty.
                historyView.setRedo(new TransferHistoryView.RedoListener() {
                    @Override
                    public void onRedo() {
                        requestHistory();
                    }
                });
            }
        } else {
            super.handleFailure(actionId, errCode, msg);
        }
    }

    @Override
    public void handleResponse(int actionId, Object response, String msg) {
        if (actionId == TransferBeanFactory.BEAN_ID_GET_TRANSFER_HISTORY) {
            // A missing or empty payee list keeps the current data and marks the view empty only
            // if nothing is shown. A response of another type is ignored, but the dialog is still
            // dismissed.
            if (null != response && response instanceof TransferHistoryResponse) {
                TransferHistoryResponse theResponse = (TransferHistoryResponse) response;
                if (null != theResponse.payee && theResponse.payee.length > 0) {
                    PayeeHistoryStore.getInstance(mAct).saveHistory(theResponse.payee, historyType);
                    showPayees(theResponse.payee);
                } else {
                    if (historyView.isEmpty()) {
                        historyView.setEmpty();
                    }
                }
            }
            GlobalUtils.safeDismissDialog(mAct, DIALOG_WAIT_S1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.layout(mAct, "wallet_transfer_history_activity_layout"));
        initActionBar("wallet_transfer_select_hisotry_bank");

        Intent intent = mAct.getIntent();
        historyType = intent.getIntExtra("intent_history_type", 0);

        historyView = (TransferHistoryView) findViewById(ResUtils.id(mAct, "transfer_history_view"));
        historyView.initHeader(null, ResUtils.getString(getApplicationContext(), "wallet_transfer_history_bank_title"));
        // Stored history is shown before the request, so requestHistory's isEmpty check skips the
        // dialog when stored data exists.
        Payee[] bankHistory = PayeeHistoryStore.getInstance(mAct).getHistory(historyType);
        showPayees(bankHistory);

        requestHistory();
    }

    /**
     * Returns the picked payee with RESULT_OK and closes; a null payee is ignored.
     */
    @Override
    public void onItemClick(Payee payee) {
        if (null != payee) {
            Intent toReturn = new Intent();
            toReturn.putExtra("payee", payee);
            setResult(Activity.RESULT_OK, toReturn);
            finish();
        }
    }
}
