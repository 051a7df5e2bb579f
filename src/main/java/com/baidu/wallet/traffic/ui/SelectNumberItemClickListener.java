/*
 * Closes dialog 16 first through safeDismissDialog, using the fragment's current activity. It then
 * writes the tapped adapter item into the phone field. The item must be a String, or the cast
 * throws.
 */
package com.baidu.wallet.traffic.ui;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * 联系人有几个号码时选中的那个：填进输入框，关掉选号对话框（16）。
 */
final class SelectNumberItemClickListener implements AdapterView.OnItemClickListener {

    private final TrafficFragment fragment;

    SelectNumberItemClickListener(TrafficFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GlobalUtils.safeDismissDialog(fragment.getActivity(), 16);
        fragment.phoneEdit.setText((String) parent.getItemAtPosition(position));
    }
}
