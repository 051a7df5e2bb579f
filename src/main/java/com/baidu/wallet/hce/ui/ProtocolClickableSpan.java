/*
 * Makes a span of text tappable; a tap asks the entry activity it holds to open its help page.
 */
package com.baidu.wallet.hce.ui;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 开通页的用户协议链接，打开说明页。
 */
class ProtocolClickableSpan extends ClickableSpan {

    private final HceEntryActivity activity;

    ProtocolClickableSpan(HceEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        activity.openHelpPage();
    }
}
