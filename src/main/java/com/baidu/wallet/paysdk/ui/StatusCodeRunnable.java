/*
 * Calls getStatusCode for the captured URL on whichever thread runs this, then posts the code as
 * arg1 of a what-0 message to activity.handler, where MainLooperHandler judges it.
 */
package com.baidu.wallet.paysdk.ui;

/**
 * Asks the page's URL for its HTTP status off the main thread and hands it to the browser's handler.
 */
class StatusCodeRunnable implements Runnable {

    private final LightappBrowseActivity activity;
    private final String url;

    StatusCodeRunnable(LightappBrowseActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        activity.handler.obtainMessage(0, activity.getStatusCode(url), 0).sendToTarget();
    }
}
