/*
 * Sets 10dp padding on every side and takes its text colour from the colour resource named
 * ebpay_red. It has only a code constructor, so it is built in code rather than inflated from XML.
 */
package com.baidu.wallet.base.widget.compromtion;

import android.content.Context;
import android.widget.TextView;

import com.baidu.wallet.core.utils.DisplayUtils;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * 页面顶上的活动条：一行活动文字。
 */
public class CommonPromotionView extends TextView {

    public CommonPromotionView(Context context) {
        super(context);
        int padding = DisplayUtils.dip2px(context, 10);
        setPadding(padding, padding, padding, padding);
        setTextColor(ResUtils.getColor(context, "ebpay_red"));
    }
}
