/*
 * Dispatches on the item id to one of three browser actions; unknown ids are ignored.
 */
package com.baidu.wallet.paysdk.ui;

import android.content.Intent;

import com.baidu.wallet.base.widget.BdMenuItem;

/**
 * The browser's menu: share sends the page's address, refresh reloads it, close closes the page.
 */
class MenuItemClickListener implements BdMenuItem.OnItemClickListener {

    private final LightappBrowseActivity activity;

    MenuItemClickListener(LightappBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(BdMenuItem item) {
        switch (item.getItemId()) {
            case LightappBrowseActivity.WebviewMenu.MENU_ITEM_INDEX_SHARE:
                // The WebView's current URL is shared as plain text through a chooser with no
                // title.
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, activity.webView.getUrl());
                activity.startActivity(Intent.createChooser(send, null));
                break;
            case LightappBrowseActivity.WebviewMenu.MENU_ITEM_INDEX_REFRESH:
                // Reload goes through the activity's onReloadClick with the current URL, not
                // through WebView.reload.
                activity.onReloadClick(activity.webView.getUrl());
                break;
            case LightappBrowseActivity.WebviewMenu.MENU_ITEM_INDEX_CLOSE:
                // Same as the close zone: finish() without going through history.
                activity.finish();
                break;
            default:
        }
    }
}
