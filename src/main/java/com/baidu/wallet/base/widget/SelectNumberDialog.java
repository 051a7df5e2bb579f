/*
 * Uses a ListView as the whole dialog content. setData fills it through an ArrayAdapter, and
 * setOnItemClickListener passes taps straight to that list.
 */
package com.baidu.wallet.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人号码：data 第一项是联系人姓名（作标题），其后各项是号码，逐行列出。
 */
public class SelectNumberDialog extends Dialog {

    private final ListView list;

    public SelectNumberDialog(Context context) {
        super(context);
        list = new ListView(context);
        setContentView(list);
    }

    public void setData(ArrayList data) {
        // data must hold at least the title. With ["name", "n1", "n2"] the list shows two rows,
        // and position 0 given to the item listener refers to data index 1.
        setTitle((String) data.get(0));
        List<String> numbers = new ArrayList<String>(data.subList(1, data.size()));
        list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, numbers));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        list.setOnItemClickListener(listener);
    }
}
