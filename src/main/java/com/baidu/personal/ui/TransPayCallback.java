/*
 * Receives the pay SDK's result for the detail's startPay and either finishes the detail or toasts
 * a cancel.
 */
package com.baidu.personal.ui;

import com.baidu.android.pay.PayCallBack;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * The pay SDK's outcome: paid or under way closes the detail and reloads the list; otherwise the
 * payment was given up.
 */
final class TransPayCallback implements PayCallBack {

    private final TransDetailFragment fragment;

    TransPayCallback(TransDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPayResult(int statusCode, String payDesc) {
        // Status 0 and status 1 both finish the detail, and 1 toasts ebpay_paying_2 first. Any
        // other status, such as 2, toasts ebpay_cancel_pay and keeps the detail open.
        if (statusCode == 0 || statusCode == 1) {
            if (statusCode == 1) {
                GlobalUtils.toast(fragment.getActivity(), ResUtils.getString(fragment.getActivity(), "ebpay_paying_2"));
            }
            fragment.finishWithResult();
            fragment.needFinish = true;
        } else {
            GlobalUtils.toast(fragment.getActivity(), ResUtils.getString(fragment.getActivity(), "ebpay_cancel_pay"));
        }
    }

    @Override
    public boolean isHideLoadingDialog() {
        // Always true for this callback.
        return true;
    }
}
