/*
 * Shows webviewMenu on a tap in the right zone; the menu must exist before the first click.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

/**
 * The browser's right zone opens its menu.
 */
class RightZoneClickListener implements View.OnClickListener {

    private final LightappBrowseActivity activity;

    RightZoneClickListener(LightappBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.webviewMenu.show();
    }
}
