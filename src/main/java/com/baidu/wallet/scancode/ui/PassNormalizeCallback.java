/*
 * Wraps the base normalize handling and closes the code page it holds whenever that handling
 * returns false.
 */
package com.baidu.wallet.scancode.ui;

import android.content.Context;

import com.baidu.wallet.core.utils.PassUtil;

import java.util.Map;

/**
 * 付款码页的帐号正常化：没有完成就关闭付款码，完成后页面照常刷新。
 */
class PassNormalizeCallback extends PassUtil.PassNormalize {

    private final ShowCodeActivity activity;

    PassNormalizeCallback(ShowCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNormalize(Context context, int result, Map<String, String> data) {
        if (!super.onNormalize(context, result, data)) {
            activity.finish();
        }
        // Always returns false, whatever the base handling returned.
        return false;
    }
}
