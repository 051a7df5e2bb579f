/*
 * Changes only the phone field's selection, placing the cursor after the last character. The row,
 * position and id are not used.
 */
package com.baidu.wallet.traffic.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * 下拉里选中的历史号码已填进输入框；光标移到末尾。
 */
final class HistoryItemClickListener implements AdapterView.OnItemClickListener {

    private final TrafficFragment fragment;

    HistoryItemClickListener(TrafficFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.phoneEdit.setSelection(fragment.phoneEdit.length());
    }
}
