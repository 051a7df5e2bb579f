/*
 * Adds nothing to LoginTokenSyncListener, so the outcome is only logged.
 */
package com.baidu.wallet.paysdk.ui;

/**
 * A page signed in while the wallet was not: its login has been taken over.
 */
class CookieLoginSyncListener extends LoginTokenSyncListener {

    CookieLoginSyncListener(LightappBrowseActivity activity) {
        super(activity);
    }
}
