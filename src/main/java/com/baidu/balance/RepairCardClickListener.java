/*
 * Repair button of the unusable-card dialog. It also serves as the bind callback that it passes to
 * doBindCard, so the click and its outcome are handled in one object.
 */
package com.baidu.balance;

import android.app.Activity;
import android.view.View;

import com.baidu.paysdk.api.BaiduPay;
import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * "Repair" for a card that can't take a withdrawal: a complete card is bound, and the balance page
 * loads the cards anew.
 */
final class RepairCardClickListener implements View.OnClickListener, BaiduPay.IBindCardCallback {

    private final WithdrawBalanceToBankActivity activity;

    RepairCardClickListener(WithdrawBalanceToBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Dialog 3 is closed before the bind flow opens.
        GlobalUtils.safeDismissDialog(activity.getActivity(), 3);
        BaiduPay.getInstance().doBindCard(activity.getActivity(), this);
    }

    @Override
    public void onChangeSucceed() {
        // RESULT_OK tells the opening page to load the cards anew, and finish() then delivers that
        // result.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /**
     * A failed bind leaves this page open, with the dialog already gone.
     */
    @Override
    public void onChangeFailed(String msg) {
    }
}
