/*
 * Inherits everything: a set password calls requestOpenHce(true), and a failure is ignored.
 */
package com.baidu.wallet.hce.ui;

/**
 * 开通页的设置支付密码：设好后开通闪付。
 */
class HceSetPasswordCallback extends HceBindCardCallback {

    HceSetPasswordCallback(HceEntryActivity activity) {
        super(activity);
    }
}
