/*
 * Login callback handed out by the record list. Success resets page to 0 and runs
 * queryRecords(true). A failed login changes nothing on the list.
 */
package com.baidu.personal.ui;

import com.baidu.wallet.api.ILoginBackListener;

/**
 * Signed in from the record list: the first page loads.
 */
final class LoginResultListener implements ILoginBackListener {

    private final MyTransRecordsFragment fragment;

    LoginResultListener(MyTransRecordsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int resultCode, String resultDesc) {
        fragment.page = 0;
        fragment.queryRecords(true);
    }

    @Override
    public void onFail(int errorCode, String errorDesc) {
    }
}
