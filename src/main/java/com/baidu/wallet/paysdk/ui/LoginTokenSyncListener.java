/*
 * Only writes debug logs under the LightappBrowseActivity tag: a fixed line on success and the
 * description on failure. CookieLoginSyncListener reuses it unchanged.
 */
package com.baidu.wallet.paysdk.ui;

import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.core.utils.LogUtil;

/**
 * A page signed in with another account than the wallet's: its login has been taken over.
 */
class LoginTokenSyncListener implements ILoginBackListener {

    LoginTokenSyncListener(LightappBrowseActivity activity) {
    }

    @Override
    public void onSuccess(int resultCode, String resultDesc) {
        LogUtil.d("LightappBrowseActivity", "page login synced");
    }

    @Override
    public void onFail(int errorCode, String errorDesc) {
        LogUtil.d("LightappBrowseActivity", "page login not synced: " + errorDesc);
    }
}
