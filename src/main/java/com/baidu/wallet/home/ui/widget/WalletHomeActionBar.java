/*
 * Fills the home title bar from the config's TitleLayout. It sets the title text and, when there
 * is a named right-hand entry, sets that name as the notice text and wires the tap to
 * HomeMainView.openItem.
 */
package com.baidu.wallet.home.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.home.datamodel.HomeCfgResponse;

/**
 * 首页标题栏：标题与右侧入口来自首页配置。
 */
public class WalletHomeActionBar extends BdActionBar {

    public WalletHomeActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getRightZone1View() {
        // Only passes on the base class's right-zone view.
        return getRightZoneView();
    }

    /**
     * Shows the config's title, when it has one, and its right entry, which opens like a service.
     */
    public void toRefreshTitleBar(final Context context, String prefix, HomeCfgResponse.TitleLayout title,
            boolean isFinance) {
        // With no title config the bar stays exactly as it was.
        if (title == null) {
            return;
        }
        // An empty title keeps the title the bar already shows.
        if (!TextUtils.isEmpty(title.title)) {
            setTitle(title.title);
        }
        final HomeCfgResponse.Item entry = title.right_entry;
        // An entry that is missing or has no name leaves the right zone's text and click handler
        // as they were.
        if (entry != null && !TextUtils.isEmpty(entry.name)) {
            setRightImgZone2NotifyText(entry.name);
            setRightImgZone2OnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeMainView.openItem(context, entry);
                }
            });
        }
    }
}
