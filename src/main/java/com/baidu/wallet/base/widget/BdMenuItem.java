/*
 * An immutable menu entry that keeps a reference to its menu, so a click is routed through the
 * menu's dismiss and listener handling.
 */
package com.baidu.wallet.base.widget;

/**
 * One entry of a BdMenu: id, title and icon.
 */
public class BdMenuItem {

    /**
     * Told which entry was picked.
     */
    public interface OnItemClickListener {
        void onClick(BdMenuItem item);
    }

    private final BdMenu menu;
    private final int itemId;
    private final String title;
    private final int iconId;

    /**
     * Package-private, so entries come from BdMenu.add, which passes itself as the menu.
     */
    BdMenuItem(BdMenu menu, int itemId, String title, int iconId) {
        this.menu = menu;
        this.itemId = itemId;
        this.title = title;
        this.iconId = iconId;
    }

    public int getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public int getIconId() {
        return iconId;
    }

    /**
     * Picks this entry, as a tap on its row does.
     */
    public void click() {
        // Goes through the menu, so the popup closes when dismissOnClick is set and the menu's
        // listener gets this item.
        menu.onItemClick(this);
    }
}
