/*
 * Lets PassNormalize handle the result first and returns its answer unchanged. On true, the entry
 * page calls requestOpenHce(false); on false, it closes without animation.
 */
package com.baidu.wallet.hce.ui;

import android.content.Context;

import com.baidu.wallet.core.utils.PassUtil;

import java.util.Map;

/**
 * 开通页的账号补全：补全后重新查询闪付服务，否则关闭开通页。
 */
class HcePassNormalizeCallback extends PassUtil.PassNormalize {

    private final HceEntryActivity activity;

    HcePassNormalizeCallback(HceEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNormalize(Context context, int result, Map<String, String> data) {
        boolean done = super.onNormalize(context, result, data);
        if (done) {
            activity.requestOpenHce(false);
        } else {
            activity.finishWithoutAnim();
        }
        return done;
    }
}
