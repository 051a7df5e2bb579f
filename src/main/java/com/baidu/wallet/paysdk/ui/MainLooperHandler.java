/*
 * Handles messages on the looper it is given and only ever sets finishedError, never clearing it.
 */
package com.baidu.wallet.paysdk.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Takes a page's HTTP status (arg1, from StatusCodeRunnable): a failing one marks the page as not
 * loaded, so it is not shown as finished.
 */
class MainLooperHandler extends Handler {

    private final LightappBrowseActivity activity;

    MainLooperHandler(LightappBrowseActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Statuses 200 to 399 pass; e.g. 404, 500 or 0 set the flag.
        if (msg.arg1 < 200 || msg.arg1 >= 400) {
            activity.finishedError = true;
        }
    }
}
