/*
 * A drop-down popup anchored under a view, showing one column of strings. Callers register an
 * item-click listener, open it below the anchor with show, and can swap the strings by calling
 * setMenuItems and then notifyMenuSetChanged.
 */
package com.baidu.wallet.hce.ui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 标题栏下弹出的菜单：一列文字菜单项。
 */
public class HceMenuPopup extends PopupWindow {

    private final View anchor;
    private final ListView list;
    private final ArrayAdapter<String> adapter;

    public HceMenuPopup(View anchor, String[] items) {
        super(anchor.getContext());
        this.anchor = anchor;
        list = new ListView(anchor.getContext());
        // The items are copied into an ArrayList because the fixed-size list from Arrays.asList
        // would throw on the clear that setMenuItems performs.
        adapter = new ArrayAdapter<String>(anchor.getContext(), android.R.layout.simple_list_item_1,
                new ArrayList<String>(Arrays.asList(items)));
        list.setAdapter(adapter);
        list.setBackgroundColor(0xffffffff);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
    }

    public void setOnMenuItemClickListener(AdapterView.OnItemClickListener listener) {
        list.setOnItemClickListener(listener);
    }

    /**
     * Replaces the items; notifyMenuSetChanged shows them.
     */
    public void setMenuItems(String[] items) {
        // Auto-notify is off, so clear and addAll do not refresh the list.
        // ArrayAdapter.notifyDataSetChanged in notifyMenuSetChanged redraws it once and turns
        // auto-notify back on.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        adapter.addAll(items);
    }

    public void notifyMenuSetChanged() {
        adapter.notifyDataSetChanged();
    }

    public void show() {
        showAsDropDown(anchor);
    }
}
