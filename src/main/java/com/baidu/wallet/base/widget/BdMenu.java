/*
 * A popup menu. add builds the items in order. show asks the subclass for a menu view, lets it
 * fill that view from the items, wraps it in a focusable PopupWindow of wrapped size, and has the
 * subclass place it. A click comes back through onItemClick, which closes the popup if configured
 * to and then tells the listener.
 */
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出菜单：挂在一个视图（如标题栏右侧区）上，子类给出菜单视图并排好各项。
 */
public abstract class BdMenu {

    protected Context mContext;
    protected View mViewToAttach;
    private final List<BdMenuItem> items = new ArrayList<BdMenuItem>();
    private BdMenuItem.OnItemClickListener itemClickListener;
    private boolean dismissOnClick;
    private PopupWindow popupWindow;

    public BdMenu(View viewToAttach) {
        mViewToAttach = viewToAttach;
        mContext = viewToAttach.getContext();
    }

    public void add(int itemId, int titleRes, int iconRes) {
        // The title string is resolved now, with the attached view's Context.
        items.add(new BdMenuItem(this, itemId, mContext.getString(titleRes), iconRes));
    }

    public void setDismissOnClick(boolean dismiss) {
        dismissOnClick = dismiss;
    }

    public void setMenuItemClickListener(BdMenuItem.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void show() {
        View menuView = getMenuView(mContext);
        ensureMenuLoaded(menuView, items);
        // A new PopupWindow is made on each show, and the latest is the one onItemClick dismisses.
        // The true argument makes it focusable, so it receives key events such as back.
        popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        showMenu(popupWindow);
    }

    void onItemClick(BdMenuItem item) {
        // Dismisses before the listener is told. Before any show, popupWindow is null and nothing
        // is closed.
        if (dismissOnClick && popupWindow != null) {
            popupWindow.dismiss();
        }
        if (itemClickListener != null) {
            itemClickListener.onClick(item);
        }
    }

    protected abstract void showMenu(PopupWindow popupWindow);

    protected abstract View getMenuView(Context context);

    /**
     * Receives every item added so far, in the order they were added.
     */
    protected abstract void ensureMenuLoaded(View menuView, List<BdMenuItem> items);
}
