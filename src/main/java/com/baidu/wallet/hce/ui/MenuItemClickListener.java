/*
 * The popup is dismissed before any action. The tapped item is then matched with equals against
 * the activity's three menu texts, and an item matching none only closes the menu.
 */
package com.baidu.wallet.hce.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * 闪付首页菜单：使用说明、交易记录、关闭闪付（按菜单项的文字）。
 */
class MenuItemClickListener implements AdapterView.OnItemClickListener {

    private final HCEPayMainActivity activity;

    MenuItemClickListener(HCEPayMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        activity.popupMenu.dismiss();
        // Calling equals on the activity's text lets a null item fall through without error.
        if (activity.userHelpText.equals(item)) {
            activity.openHelpPage();
        } else if (activity.transRecordText.equals(item)) {
            activity.openWalletService();
        } else if (activity.closeServiceText.equals(item)) {
            activity.confirmCloseService();
        }
    }
}
