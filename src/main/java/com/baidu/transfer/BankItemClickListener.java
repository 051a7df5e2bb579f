/*
 * Row click handler that BankSearchActivity's adapter creates for each position. The position is
 * fixed at construction, so a row view reused for another position needs a new listener.
 */
package com.baidu.transfer;

import android.app.Activity;
import android.view.View;

import com.baidu.transfer.datamodel.Bank;
import com.baidu.wallet.transfer.store.BankCardStore;

/**
 * 选中一家银行：交给转账表单（它在回到前台时读取 BankCardStore），并关闭银行列表。
 */
class BankItemClickListener implements View.OnClickListener {

    private final BankSearchActivity.BankAdapter adapter;
    private final int position;

    BankItemClickListener(BankSearchActivity.BankAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Bank bank = (Bank) adapter.getItem(position);
        // The view's context must be an Activity for the cast below to succeed.
        BankCardStore.getInstance().setSelectedBank(bank.display_name, bank.bank_code, bank.logo_url);
        ((Activity) v.getContext()).finish();
    }
}
