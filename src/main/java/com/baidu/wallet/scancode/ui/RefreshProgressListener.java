/*
 * Reaches into the code page's handler and auto refresh task, both of which are package-visible.
 */
package com.baidu.wallet.scancode.ui;

import com.baidu.scancode.ui.widget.ShapeProgressBar;

/**
 * 刷新环走完：立即做一次自动刷新，取代已排好的那一次。
 */
class RefreshProgressListener implements ShapeProgressBar.ProgressRefreshListener {

    private final ShowCodeActivity activity;

    RefreshProgressListener(ShowCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // Removing the pending post first keeps the task from running twice: once now and once
        // when it was scheduled.
        activity.handler.removeCallbacks(activity.autoRefreshTask);
        activity.autoRefreshTask.run();
    }
}
