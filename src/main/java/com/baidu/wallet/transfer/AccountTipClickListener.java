/*
 * Supplies the non-delete icon action for the payee field, which is opening the activity's contact
 * picker.
 */
package com.baidu.wallet.transfer;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 收款账户的通讯录图标：从联系人中选手机号。
 */
class AccountTipClickListener extends TransferBaseActivity.ClearableClickListener {

    private final TransferAccountActivity activity;

    AccountTipClickListener(TransferAccountActivity activity, EditText editText, ImageView iconView) {
        // activity.super binds the inner base class to this activity.
        activity.super(editText, iconView);
        this.activity = activity;
    }

    @Override
    void onIconClick(View v) {
        activity.startContactActi();
    }
}
