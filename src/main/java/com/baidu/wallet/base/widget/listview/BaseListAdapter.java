/*
 * Keeps a copy of the row data and builds each new row by reflection. It instantiates the first
 * registered holder class, inflates the layout named by that class's BindLayout annotation, lets
 * ViewMappingUtil fill its fields and stores the holder in the row's tag. Recycled rows reuse the
 * holder in their tag, so every call ends in setView with that row's item.
 */
package com.baidu.wallet.base.widget.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.wallet.base.widget.listview.internal.BindLayout;
import com.baidu.wallet.core.utils.ResUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * A list whose rows are drawn by a holder class: the adapter inflates the holder's @BindLayout,
 * fills its @bind fields and hands it each row's data.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    /**
     * One row's views; setView shows a row's data in them.
     */
    public abstract static class BaseViewHolder {
        public abstract void setView(Object data, int position, Context ctx, BaseListAdapter adapter);
    }

    private final Context context;
    private final List<T> list = new ArrayList<T>();
    private final List<Class<?>> holders = new ArrayList<Class<?>>();

    public BaseListAdapter(Context context) {
        this.context = context;
        // This runs inside the base constructor, before a subclass's own fields are set, so
        // implementations must not read them.
        onBindViewHolder(holders);
    }

    /**
     * Adds the row holder class.
     */
    public abstract void onBindViewHolder(List<Class<?>> holders);

    public void initList(List<T> items) {
        list.clear();
        // items must not be null. Later changes to it do not reach the adapter, because its
        // elements are copied into the adapter's own list.
        list.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // Only the first holder class is used, so every row has the same layout. The holder
            // needs a no-argument constructor, which a non-static inner class lacks, and it needs
            // a BindLayout annotation.
            Class<?> cls = holders.get(0);
            try {
                Constructor<?> constructor = cls.getDeclaredConstructor();
                constructor.setAccessible(true);
                BaseViewHolder holder = (BaseViewHolder) constructor.newInstance();
                row = LayoutInflater.from(context).inflate(
                        ResUtils.layout(context, cls.getAnnotation(BindLayout.class).value()), parent, false);
                ViewMappingUtil.mapView(holder, row);
                row.setTag(holder);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        ((BaseViewHolder) row.getTag()).setView(getItem(position), position, context, this);
        return row;
    }
}
