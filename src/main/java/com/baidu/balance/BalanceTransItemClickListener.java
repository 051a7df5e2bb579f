/*
 * Toggles a record row between its full description and one line, remembering expanded rows by
 * position.
 */
package com.baidu.balance;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped row shows its whole description, or one line again.
 */
final class BalanceTransItemClickListener implements AdapterView.OnItemClickListener {

    private final BalanceTransActivity activity;

    BalanceTransItemClickListener(BalanceTransActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // remove reports whether the position was expanded, so one call both tests and clears it.
        // Example: if position 3 is absent, remove returns false, expand becomes true, 3 is added
        // and setSingleLine(false) follows. Boxing selects remove(Object) rather than removal by
        // index.
        boolean expand = !activity.expandedPositions.remove(Integer.valueOf(position));
        if (expand) {
            activity.expandedPositions.add(Integer.valueOf(position));
        }
        ((BalanceTransActivity.ViewHolder) view.getTag()).goodsName.setSingleLine(!expand);
    }
}
