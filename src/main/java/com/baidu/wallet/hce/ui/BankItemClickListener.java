/*
 * On a tap, it stores the tapped O2OBankInfo on the activity, hides the overlay, then calls
 * requestOpenByCard; taps on items of any other type are ignored.
 */
package com.baidu.wallet.hce.ui;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.wallet.paysdk.datamodel.O2OBankInfo;

/**
 * 闪付首页的付款方式列表：选中一项后收起列表，按它重新请求。
 */
class BankItemClickListener implements AdapterView.OnItemClickListener {

    private final HCEPayMainActivity activity;

    BankItemClickListener(HCEPayMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof O2OBankInfo) {
            // Stored before the request starts, so the activity already holds the new choice when
            // it sends.
            activity.selectedBank = (O2OBankInfo) item;
            activity.hideOverlay();
            activity.requestOpenByCard();
        }
    }
}
