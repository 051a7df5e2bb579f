/*
 * Shows the activity's shared popupMenu, which MenuItemClickListener dismisses again when an item
 * is tapped.
 */
package com.baidu.wallet.hce.ui;

import android.view.View;

/**
 * 闪付首页标题栏的“更多”：打开菜单。
 */
class MoreButtonClickListener implements View.OnClickListener {

    private final HCEPayMainActivity activity;

    MoreButtonClickListener(HCEPayMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.popupMenu.show();
    }
}
