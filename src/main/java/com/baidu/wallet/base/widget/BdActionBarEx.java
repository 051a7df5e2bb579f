/*
 * Adds a close text view, built in code, to the right of the left zone. It stays hidden until a
 * listener is given.
 */
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.baidu.wallet.core.utils.ResUtils;

/**
 * 网页标题栏：返回区旁多一个"关闭"，网页后退过一次后显示，用来直接关掉页面。
 */
public class BdActionBarEx extends BdActionBar {

    private final TextView closeZone;

    public BdActionBarEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        closeZone = new TextView(context);
        closeZone.setText(ResUtils.string(context, "wallet_lightapp_close"));
        closeZone.setTextColor(ResUtils.getColor(context, "bd_wallet_white"));
        closeZone.setGravity(Gravity.CENTER_VERTICAL);
        closeZone.setVisibility(View.GONE);
        // Full height with wrapped width, together with RIGHT_OF the left zone's id, places it
        // level with the back area. The id comes from the layout that super's constructor has
        // already inflated.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(RIGHT_OF, ResUtils.id(context, "bdactionbar_left_zone"));
        addView(closeZone, params);
    }

    public void setCloseOnClickListener(View.OnClickListener listener) {
        // Setting a listener is what makes the close button visible; nothing in this class hides
        // it again.
        closeZone.setOnClickListener(listener);
        closeZone.setVisibility(View.VISIBLE);
    }
}
