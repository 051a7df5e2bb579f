/*
 * Shows the result screen after a transfer is received. It reads the TransfRecvRequest that the
 * receive flow left in BeanRequestCache under request_id_tranfer_recv. The tip text is fixed, the
 * description depends on whether a receiving card number is set, and the done button only closes
 * the screen.
 */
package com.baidu.personal.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.personal.manager.TransRecvManager;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.personal.datamodel.TransfRecvRequest;

/**
 * 收款结果：收下的金额及去处（钱包余额或收款卡）；收款的发起页由 TransRecvManager 得知已收到。
 */
public class GatheringResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.layout(this, "wallet_personal_result"));
        initActionBar("wallet_transfer_recv_result");
        // The request comes from the shared cache, not the intent, so the receive flow must store
        // it before this activity starts.
        TransfRecvRequest request = (TransfRecvRequest) BeanRequestCache.getInstance()
                .getBeanRequestFromCache("request_id_tranfer_recv");
        ((TextView) findViewById(ResUtils.id(this, "wallet_result_tip")))
                .setText(ResUtils.getString(this, "wallet_transfer_recv_success"));
        // An empty card number means the money went to balance. Otherwise only the last four
        // characters are shown, so 6222001234 shows 1234 and a shorter number shows whole.
        String card = request.recv_card_num;
        ((TextView) findViewById(ResUtils.id(this, "wallet_result_desc"))).setText(TextUtils.isEmpty(card)
                ? String.format(ResUtils.getString(this, "wallet_transfer_recv_to_balance"), request.recvAmount)
                : String.format(ResUtils.getString(this, "wallet_transfer_recv_to_card"), request.recvAmount,
                card.substring(Math.max(0, card.length() - 4))));
        findViewById(ResUtils.id(this, "wallet_result_done")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only a successful gathering notifies TransRecvManager.
        if (request.isGatheringSuccess) {
            TransRecvManager.getInstance().notifyReceived();
        }
    }
}
