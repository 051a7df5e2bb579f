/*
 * Calls finish() directly instead of onBackPressed, unlike LeftZoneClickListener, so web history
 * is skipped.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

/**
 * The browser's close zone closes the page at once, whatever its history.
 */
class CloseClickListener implements View.OnClickListener {

    private final LightappBrowseActivity activity;

    CloseClickListener(LightappBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
