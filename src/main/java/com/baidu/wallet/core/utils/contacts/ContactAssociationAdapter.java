/*
 * Suggestion adapter for a phone-number field. Its Filter keeps only the digits of the typed text
 * and collects every address-book number from PhoneContactsMananger that starts with them and is
 * longer. publishResults then swaps the list that getView shows, and convertResultToString puts
 * the chosen number into the field.
 */
package com.baidu.wallet.core.utils.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 号码输入框的联想：列出号码以已输入的数字开头的联系人；选中一行时输入框填入它的号码（spaced 为 "138 0013 8000"）。
 */
public class ContactAssociationAdapter extends BaseAdapter implements Filterable {

    private final Context context;
    private final boolean spaced;
    /**
     * Replaced as a whole on each publish and never changed in place, so getView always reads one
     * complete result list.
     */
    private List<ContractInfo> matches = new ArrayList<ContractInfo>();

    public ContactAssociationAdapter(Context context, boolean spaced) {
        this.context = context;
        this.spaced = spaced;
    }

    @Override
    public int getCount() {
        return matches.size();
    }

    @Override
    public Object getItem(int position) {
        return matches.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row the list passes in is reused; only a fresh row inflates wallet_base_history_item.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(ResUtils.layout(context, "wallet_base_history_item"), parent, false);
        ((TextView) row.findViewById(ResUtils.id(context, "wallet_phone"))).setText(matches.get(position).getMobile());
        ((TextView) row.findViewById(ResUtils.id(context, "wallet_name"))).setText(matches.get(position).getName());
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                // Filter runs this off the main thread. For example, 138 00 becomes 13800 and
                // matches 13800138000, which is shown as 138 0013 8000 when spaced.
                String typed = PhoneContactsMananger.digits(prefix == null ? "" : prefix.toString());
                List<ContractInfo> found = new ArrayList<ContractInfo>();
                for (Map.Entry<String, String> contact : PhoneContactsMananger.getInstance(context).book().entrySet()) {
                    String number = contact.getKey();
                    // Empty input matches nothing. A number equal to the typed one is left out
                    // because it has to be longer.
                    if (typed.length() > 0 && number.length() > typed.length() && number.startsWith(typed)) {
                        found.add(new ContractInfo(spaced ? StringUtils.formatPhoneNumber(number) : number, contact.getValue()));
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence prefix, FilterResults results) {
                // Runs on the main thread, where the adapter's list may be changed.
                matches = (List<ContractInfo>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object result) {
                // The mobile text, spaced or not, is what the field receives.
                return ((ContractInfo) result).getMobile();
            }
        };
    }
}
