/*
 * Both gestures call queryRecords(false), while the empty-view and login paths pass true. Pull
 * down also resets page to 0 first.
 */
package com.baidu.personal.ui;

import com.baidu.wallet.base.widget.PullToRefreshListView;

/**
 * Pull down loads the first page anew; reaching the end loads the next page.
 */
final class RecordsRefreshListener implements PullToRefreshListView.OnRefreshListener {

    private final MyTransRecordsFragment fragment;

    RecordsRefreshListener(MyTransRecordsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh() {
        fragment.page = 0;
        fragment.queryRecords(false);
    }

    @Override
    public void onPullUpToRefresh() {
        // Page is left as it is, so the fragment's current page decides what loads next.
        fragment.queryRecords(false);
    }
}
