/*
 * Delegates to onBackPressed, so whatever history handling the activity does there applies here
 * too, unlike CloseClickListener, which finishes outright.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

/**
 * The browser's back zone: the same as the back key (history first).
 */
class LeftZoneClickListener implements View.OnClickListener {

    private final LightappBrowseActivity activity;

    LeftZoneClickListener(LightappBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
