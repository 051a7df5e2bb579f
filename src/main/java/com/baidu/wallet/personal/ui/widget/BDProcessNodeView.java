/*
 * Each setNode call rebuilds a vertical column of text rows from a progress's nodes, so the view
 * always holds one row per node of the latest call.
 */
package com.baidu.wallet.personal.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.personal.datamodel.TransOrderListResponse;

/**
 * 交易的进度：每一步一行，已到的一步标蓝并写上时间。
 */
public class BDProcessNodeView extends LinearLayout {

    public BDProcessNodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setNode(TransOrderListResponse.Progress progress) {
        // Clears the rows of the previous call so that repeated calls do not pile up rows.
        removeAllViews();
        // A null nodes array leaves the view empty.
        for (int i = 0; progress.nodes != null && i < progress.nodes.length; i++) {
            TransOrderListResponse.Node node = progress.nodes[i];
            // A node counts as reached only when its time is non-empty; a time of "" shows the
            // bare name in gray.
            boolean reached = !TextUtils.isEmpty(node.time);
            TextView row = new TextView(getContext());
            row.setText(reached ? node.name + "  " + node.time : node.name);
            row.setTextColor(ResUtils.getColor(getContext(), reached ? "bd_wallet_blue" : "bd_wallet_text_gray"));
            addView(row);
        }
    }
}
