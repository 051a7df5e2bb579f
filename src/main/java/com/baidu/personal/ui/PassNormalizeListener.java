/*
 * Callback that runs after PassUtil's account-completion step, started from the record list.
 */
package com.baidu.personal.ui;

import android.content.Context;

import com.baidu.wallet.core.utils.PassUtil;

import java.util.Map;

/**
 * A completed account loads the records again; otherwise the list closes.
 */
final class PassNormalizeListener extends PassUtil.PassNormalize {

    private final MyTransRecordsFragment fragment;

    PassNormalizeListener(MyTransRecordsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onNormalize(Context context, int result, Map<String, String> data) {
        // The superclass decides whether normalization succeeded; records are queried again only
        // in that case.
        if (super.onNormalize(context, result, data)) {
            fragment.queryRecords(true);
        } else {
            fragment.finish();
        }
        // The result is false whichever branch ran.
        return false;
    }
}
