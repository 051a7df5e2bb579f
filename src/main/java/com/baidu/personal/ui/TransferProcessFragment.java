/*
 * Builds a three-step progress view for the transfer record in the fragment arguments and shows
 * the expected arrival time below it. On view creation it registers itself as WalletPlugin's
 * current activity callback. Back simply finishes it.
 */
package com.baidu.personal.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.personal.WalletPlugin;
import com.baidu.personal.datamodel.TransRecord;
import com.baidu.wallet.base.widget.DialogFragment;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.personal.datamodel.TransOrderListResponse;
import com.baidu.wallet.personal.ui.widget.BDProcessNodeView;

/**
 * 一笔转账的进度：提交、银行处理、到账（处理中的一步没有时间），以及预计到账时间。
 */
public class TransferProcessFragment extends DialogFragment implements WalletPlugin.ActivityCallback {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WalletPlugin.setCurrentActivityCallback(this);
        TransRecord record = (TransRecord) getArguments().getSerializable("extra_trans_record");
        View root = inflater.inflate(ResUtils.layout(mAct, "wallet_personal_trans_process"), container, false);
        initActionBar(root, "wallet_personal_trans_process");
        // The Progress is built here rather than taken from a response. The names and times arrays
        // run in parallel, indexed by step.
        TransOrderListResponse.Progress progress = new TransOrderListResponse.Progress();
        progress.nodes = new TransOrderListResponse.Node[3];
        String[] names = {"wallet_personal_trans_submitted", "wallet_personal_trans_bank_handling",
                "wallet_personal_trans_arrived"};
        // The submitted and bank-handling steps both show create_time. The arrival step shows
        // expected_time only when state is 2 and is empty otherwise, so state 1 leaves the last
        // node without a time.
        String[] times = {record.create_time, record.create_time, record.state == 2 ? record.expected_time : ""};
        for (int i = 0; i < 3; i++) {
            progress.nodes[i] = new TransOrderListResponse.Node();
            progress.nodes[i].name = ResUtils.getString(mAct, names[i]);
            progress.nodes[i].time = times[i];
        }
        ((BDProcessNodeView) root.findViewById(ResUtils.id(mAct, "proccess_node"))).setNode(progress);
        ((TextView) root.findViewById(ResUtils.id(mAct, "wallet_personal_refund_result_msg"))).setText(record.expected_time);
        return root;
    }

    @Override
    public boolean onBackPressed() {
        finish();
        // Returning true marks back as consumed once the fragment has finished.
        return true;
    }
}
