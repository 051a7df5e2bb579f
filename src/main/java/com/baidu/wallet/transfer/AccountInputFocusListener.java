/*
 * Adds an account lookup to the base focus-icon handling of the payee field. After the base
 * updates the icon, losing focus with a phone number or email that is missing from configCache
 * starts requestAccountConfig. The text goes through StringUtils.trimAll before both the checks
 * and the cache lookup.
 */
package com.baidu.wallet.transfer;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.wallet.core.utils.StringUtils;

/**
 * 离开收款账户输入框时，若填的是手机号或邮箱且还没查过，就查出收款方并填上其真实姓名。
 */
class AccountInputFocusListener extends TransferBaseActivity.FocusIconListener {

    private final TransferAccountActivity activity;

    AccountInputFocusListener(TransferAccountActivity activity, EditText editText, ImageView iconView, String iconName) {
        // FocusIconListener is an inner class of TransferBaseActivity, so activity.super makes the
        // activity its outer instance.
        activity.super(editText, iconView, iconName);
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        String account = StringUtils.trimAll(activity.getRealPayeeText());
        if (!hasFocus && (StringUtils.isPhoneNumber(account) || StringUtils.isEmail(account))
                && !activity.configCache.containsKey(account)) {
            activity.requestAccountConfig(account, 1);
        }
    }
}
