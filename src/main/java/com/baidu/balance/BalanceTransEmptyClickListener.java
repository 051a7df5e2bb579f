/*
 * Routes the tap on the empty-list button by the activity's loadState.
 */
package com.baidu.balance;

import android.view.View;

/**
 * The button under an empty list: back when there is no record, sign in when signed out, load
 * again after an error.
 */
final class BalanceTransEmptyClickListener implements View.OnClickListener {

    private final BalanceTransActivity activity;

    BalanceTransEmptyClickListener(BalanceTransActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // State 1 signs the user in and state 2 reloads the records. Every other value, including
        // the no-record case, closes the page. currentPage is reset before queryRecords so that
        // the reload starts at the first page.
        if (activity.loadState == 1) {
            activity.login(true);
        } else if (activity.loadState == 2) {
            activity.currentPage = 0;
            activity.queryRecords(true);
        } else {
            activity.finish();
        }
    }
}
