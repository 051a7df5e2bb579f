/*
 * Chooses the empty-list button's action from the fragment's loadState, which the fragment sets
 * when a load ends.
 */
package com.baidu.personal.ui;

import android.view.View;

/**
 * The button under an empty record list: back when there is no record, sign in when signed out,
 * load again after an error.
 */
final class EmptyViewActionListener implements View.OnClickListener {

    private final MyTransRecordsFragment fragment;

    EmptyViewActionListener(MyTransRecordsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Value 1 means signed out and 2 a failed load; any other value ends the screen.
        if (fragment.loadState == 1) {
            fragment.loginWallet(true);
        } else if (fragment.loadState == 2) {
            // Resetting page to 0 makes the reload start from the first page.
            fragment.page = 0;
            fragment.queryRecords(true);
        } else {
            fragment.finish();
        }
    }
}
