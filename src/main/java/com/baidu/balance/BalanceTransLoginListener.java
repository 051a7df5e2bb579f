/*
 * Login callback for the records page.
 */
package com.baidu.balance;

import com.baidu.wallet.api.ILoginBackListener;

/**
 * Signed in from the records page: the first page loads.
 */
final class BalanceTransLoginListener implements ILoginBackListener {

    private final BalanceTransActivity activity;

    BalanceTransLoginListener(BalanceTransActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int resultCode, String resultDesc) {
        // The page is reset before the query so that loading starts from the first page. This path
        // passes true, where refresh passes false. A failed login changes nothing.
        activity.currentPage = 0;
        activity.queryRecords(true);
    }

    @Override
    public void onFail(int errorCode, String errorDesc) {
    }
}
