/*
 * Pull-to-refresh callbacks for the records list.
 */
package com.baidu.balance;

import com.baidu.wallet.base.widget.PullToRefreshListView;

/**
 * Pull down loads the first page anew; reaching the end loads the next page.
 */
final class BalanceTransRefreshListener implements PullToRefreshListView.OnRefreshListener {

    private final BalanceTransActivity activity;

    BalanceTransRefreshListener(BalanceTransActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh() {
        // The page is reset before querying, so the list restarts at page 0.
        activity.currentPage = 0;
        activity.queryRecords(false);
    }

    @Override
    public void onPullUpToRefresh() {
        // currentPage is left untouched, so the page fetched is whatever queryRecords last left in
        // it.
        activity.queryRecords(false);
    }
}
