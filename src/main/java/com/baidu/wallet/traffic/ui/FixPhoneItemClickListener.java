/*
 * Takes the number from the tapped row's wallet_phone_fix text view, not from the adapter item,
 * and writes it into the phone field.
 */
package com.baidu.wallet.traffic.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.wallet.core.utils.ResUtils;

/**
 * 历史号码或“是不是要找”的号码被点中：填进输入框。
 */
final class FixPhoneItemClickListener implements AdapterView.OnItemClickListener {

    private final TrafficFragment fragment;

    FixPhoneItemClickListener(TrafficFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView phone = (TextView) view.findViewById(ResUtils.id(view.getContext(), "wallet_phone_fix"));
        fragment.phoneEdit.setText(phone.getText().toString());
        // setText leaves the cursor at the start, so it is moved to the end explicitly.
        fragment.phoneEdit.setSelection(fragment.phoneEdit.length());
    }
}
