/*
 * Proxy activity that passes its launch intent's with_anim flag on to each activity it starts
 * through startActivityForResult(Intent, int), and then picks the matching transition.
 */
package com.baidu.wallet.core.plugins.pluginproxy;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.wallet.core.utils.BaiduWalletUtils;

public class WalletProxyActivity2 extends BaseWalletProxyActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Defaults to true when the launching intent lacks the extra. The value is copied onto the
        // new intent, so the flag carries along a chain of screens.
        boolean with_anim = getIntent().getBooleanExtra("with_anim", true);
        intent.putExtra("with_anim", with_anim);
        super.startActivityForResult(intent, requestCode);
        if (with_anim)
            BaiduWalletUtils.startActivityAnim(this);
        else
            BaiduWalletUtils.overridePendingTransitionNoAnim(this);
    }
}
