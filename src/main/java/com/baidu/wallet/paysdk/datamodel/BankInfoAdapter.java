/*
 * An adapter for a list of O2OBankInfo. It shows each display_name and colours the row by two
 * rules: a disabled option is always gray, and otherwise the selected position is blue and the
 * rest dark. Every setter calls notifyDataSetChanged, so the list redraws at once.
 */
package com.baidu.wallet.paysdk.datamodel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.wallet.core.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 付款方式列表：每行一种付款方式的名称，选中的一行为蓝色，不可用的为灰色。
 */
public class BankInfoAdapter extends BaseAdapter {

    private final Context context;
    private List<O2OBankInfo> banks;
    /**
     * -1 matches no row, so nothing shows as selected until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public BankInfoAdapter(Context context, List<O2OBankInfo> banks) {
        this.context = context;
        setData(banks);
    }

    public void setData(List<O2OBankInfo> banks) {
        // Null becomes an empty list, so getCount returns 0 instead of failing. A non-null list is
        // kept as it is, without a copy.
        this.banks = banks == null ? new ArrayList<O2OBankInfo>() : banks;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return banks.size();
    }

    @Override
    public O2OBankInfo getItem(int position) {
        return banks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when there is one, so the name and colour must be set again
        // every time.
        View view = convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(ResUtils.layout(context, "wallet_base_o2o_bankinfo_item"), parent, false);
        TextView name = (TextView) view.findViewById(ResUtils.id(context, "bd_wallet_bank_info"));
        O2OBankInfo bank = getItem(position);
        name.setText(bank.display_name);
        // Disabled takes precedence: a disabled row at the selected position stays gray.
        name.setTextColor(ResUtils.getColor(context, !bank.enabled ? "bd_wallet_text_gray"
                : position == selectedPosition ? "bd_wallet_blue" : "bd_wallet_text_dark"));
        return view;
    }
}
