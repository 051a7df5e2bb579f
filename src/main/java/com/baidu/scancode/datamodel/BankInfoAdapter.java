/*
 * Adapter for the pay-type list. Each row shows display_name and is disabled when enable is not
 * "1". setData swaps the backing list and redraws it.
 */
package com.baidu.scancode.datamodel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.wallet.core.utils.ResUtils;

import java.util.List;

/**
 * 付款码页的支付方式列表：每行显示一种方式的名称，不可用的方式不能选。
 */
public class BankInfoAdapter extends BaseAdapter {

    private final Context context;
    private List<BankInfo> data;

    public BankInfoAdapter(Context context, List<BankInfo> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(List<BankInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem is reached only for positions within a real
        // list.
        return data == null ? 0 : data.size();
    }

    @Override
    public BankInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so they change when the list is replaced.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Any value other than exactly "1", null included, makes the row unselectable.
        return "1".equals(getItem(position).enable);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, so every field below must be set again on each
        // call.
        View view = convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(ResUtils.layout(context, "wallet_scancode_bankinfo_item"), parent, false);
        TextView name = (TextView) view.findViewById(ResUtils.id(context, "bd_wallet_bank_info"));
        name.setText(getItem(position).display_name);
        // The text's enabled state follows isEnabled, so disabled rows look different.
        name.setEnabled(isEnabled(position));
        return view;
    }
}
