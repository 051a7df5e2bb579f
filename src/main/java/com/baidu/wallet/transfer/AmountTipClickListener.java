/*
 * Supplies the non-delete icon action for the amount field. It calls the activity's
 * startAuthDialog with null for both arguments.
 */
package com.baidu.wallet.transfer;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 金额框的说明图标：打开转账限额说明。
 */
class AmountTipClickListener extends TransferBaseActivity.ClearableClickListener {

    private final TransferAccountActivity activity;

    AmountTipClickListener(TransferAccountActivity activity, EditText editText, ImageView iconView) {
        activity.super(editText, iconView);
        this.activity = activity;
    }

    @Override
    void onIconClick(View v) {
        activity.startAuthDialog(null, null);
    }
}
