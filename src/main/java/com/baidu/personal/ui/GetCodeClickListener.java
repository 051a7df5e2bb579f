/*
 * Click handler on the SMS page's get-code button that passes every click straight to the
 * activity's requestSmsCode.
 */
package com.baidu.personal.ui;

import android.view.View;

/**
 * Sends the receive's SMS code again.
 */
final class GetCodeClickListener implements View.OnClickListener {

    private final TransferRecvSmsActivity activity;

    GetCodeClickListener(TransferRecvSmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestSmsCode();
    }
}
