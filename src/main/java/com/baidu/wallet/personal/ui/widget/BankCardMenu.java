/*
 * Builds a one-item dropdown menu on BdMenu. The constructor adds the item, and the overrides
 * choose how the popup is shown and which view lays the items out.
 */
package com.baidu.wallet.personal.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.baidu.wallet.base.widget.BdMenu;
import com.baidu.wallet.base.widget.BdMenuItem;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.paysdk.lightapp.LightappContextMenuView;

import java.util.List;

/**
 * 银行卡详情标题栏右侧的“管理”菜单：0 解除绑定。
 */
public class BankCardMenu extends BdMenu {

    public BankCardMenu(View viewToAttach) {
        super(viewToAttach);
        // The entry gets id 0, and the next call makes a click on it close the menu.
        add(0, ResUtils.string(mContext, "bd_wallet_cancel_bind"), 0);
        setDismissOnClick(true);
    }

    @Override
    protected void showMenu(PopupWindow popupWindow) {
        // Drops the popup below the view that was passed to the constructor.
        popupWindow.showAsDropDown(mViewToAttach);
    }

    @Override
    protected View getMenuView(Context context) {
        // ensureMenuLoaded later casts the view created here, so the two types have to stay the
        // same.
        return new LightappContextMenuView(context);
    }

    @Override
    protected void ensureMenuLoaded(View menuView, List<BdMenuItem> items) {
        ((LightappContextMenuView) menuView).layoutMenu(items);
    }
}
