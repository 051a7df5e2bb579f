/*
 * Turns the home config into views. setAdapter inflates one group layout per configured group,
 * sets its title and fills its item container with one inflated row per item. Each row shows a
 * name and an optional logo, and a tap goes to openItem. openItem is package-visible so the action
 * bar can open its right-hand entry the same way.
 */
package com.baidu.wallet.home.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.widget.NetImageView;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.NetworkUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.home.datamodel.HomeCfgResponse;
import com.baidu.wallet.paysdk.ui.LightappBrowseActivity;

/**
 * 首页内容：按配置逐组画出服务，点击按服务类型打开。
 */
public class HomeMainView extends LinearLayout {

    public HomeMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(Context context, HomeCfgResponse config, boolean isFinance) {
        // Clears the old views first, so calling setAdapter again replaces the content instead of
        // adding to it.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (HomeCfgResponse.Group group : config.layout_content.data) {
            // Inflated without attaching, so the group view is added only after it is filled.
            View groupView = inflater.inflate(ResUtils.layout(context, "wallet_home_group"), this, false);
            TextView title = (TextView) groupView.findViewById(ResUtils.id(context, "wallet_home_group_title"));
            title.setText(group.group_name);
            // A group with no name shows no title line.
            title.setVisibility(TextUtils.isEmpty(group.group_name) ? View.GONE : View.VISIBLE);
            ViewGroup items = (ViewGroup) groupView.findViewById(ResUtils.id(context, "wallet_home_group_items"));
            // A group with a null list still gets its title but no rows.
            if (group.list != null) {
                for (HomeCfgResponse.Item item : group.list) {
                    // Each row is inflated into the group's item container and added there.
                    items.addView(createItemView(context, inflater, items, config.android_prefix, item));
                }
            }
            addView(groupView);
        }
    }

    private View createItemView(final Context context, LayoutInflater inflater, ViewGroup parent, String prefix,
            final HomeCfgResponse.Item item) {
        View view = inflater.inflate(ResUtils.layout(context, "wallet_home_item"), parent, false);
        ((TextView) view.findViewById(ResUtils.id(context, "wallet_home_item_name"))).setText(item.name);
        // With no logo, the row keeps whatever image its layout already has.
        if (!TextUtils.isEmpty(item.logo)) {
            ((NetImageView) view.findViewById(ResUtils.id(context, "wallet_home_item_logo")))
                    .setImageUrl((prefix == null ? "" : prefix) + item.logo);
        }
        // The item is captured as final, so each row opens its own entry.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openItem(context, item);
            }
        });
        return view;
    }

    /**
     * Type "3" opens the wallet service link_addr names; "1" opens link_addr as a light app and "2"
     * as a wallet page, both only with the network.
     */
    static void openItem(Context context, HomeCfgResponse.Item item) {
        // Type "3" skips the network check. Any type other than "1", "2" or "3" does nothing when
        // tapped.
        if ("3".equals(item.type)) {
            BaiduWallet.getInstance().gotoWalletService(context, item.link_addr, "");
        } else if ("1".equals(item.type) || "2".equals(item.type)) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                // Without a network connection the user sees a toast and nothing is opened.
                GlobalUtils.toast(context, ResUtils.getString(context, "ebpay_no_network"));
            } else if ("1".equals(item.type)) {
                context.startActivity(new Intent(context, LightappBrowseActivity.class).putExtra("jump_url", item.link_addr));
            } else {
                BaiduWallet.getInstance().startPage(context, item.link_addr);
            }
        }
    }
}
