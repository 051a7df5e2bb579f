/*
 * Gives the name field's icon an empty non-delete action, so clearing is left to the base click
 * handling.
 */
package com.baidu.wallet.transfer;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 姓名框的图标只有删除一种状态，默认状态下点击无事可做。
 */
class NameTipClickListener extends TransferBaseActivity.ClearableClickListener {

    NameTipClickListener(TransferAccountActivity activity, EditText editText, ImageView iconView) {
        activity.super(editText, iconView);
    }

    @Override
    void onIconClick(View v) {
    }
}
