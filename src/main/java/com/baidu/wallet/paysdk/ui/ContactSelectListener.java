/*
 * Closes dialog 17, then sends the page result 0, a two-element array and an empty message.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.StringUtils;

/**
 * A number picked in the contact dialog goes to the page with the contact's name.
 */
class ContactSelectListener implements AdapterView.OnItemClickListener {

    private final LightappBrowseActivity activity;

    ContactSelectListener(LightappBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GlobalUtils.safeDismissDialog(activity, 17);
        // contacts holds the name at index 0 and the numbers after it, so list position 0 maps to
        // index 1; e.g. the second row sends the name and contacts.get(2) passed through trimAll.
        activity.jsClient.onContactsSelected(0, new String[] {(String) activity.contacts.get(0),
                StringUtils.trimAll((String) activity.contacts.get(position + 1))}, "");
    }
}
