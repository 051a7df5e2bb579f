/*
 * Button on the withdrawal result page: a tap finishes the activity, and nothing else happens.
 */
package com.baidu.balance;

import android.view.View;

/**
 * The result page's button closes it.
 */
final class ResultButtonClickListener implements View.OnClickListener {

    private final WithDrawResultActivity activity;

    ResultButtonClickListener(WithDrawResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
