/*
 * Handles a tap in the multi-number contact dialog. The tapped entry goes through
 * StringUtils.trimAll and then the mobile check. If it passes, the contact name at contacts index
 * 0 and the number go to onGetPhoneFromContact. Otherwise a toast asks the user to choose a valid
 * number.
 */
package com.baidu.wallet.transfer;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.wallet.core.utils.CheckUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;

/**
 * 联系人有多个号码时选中其中一个（列表第一项是姓名）。
 */
class ContactNumberClickListener implements AdapterView.OnItemClickListener {

    private final TransferBaseActivity activity;

    ContactNumberClickListener(TransferBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dialog 17 is closed first, so it is gone even when the number is rejected.
        GlobalUtils.safeDismissDialog(activity.getActivity(), 17);
        String phone = StringUtils.trimAll((String) parent.getItemAtPosition(position));
        if (CheckUtils.isMobileAvailable(phone)) {
            activity.onGetPhoneFromContact((String) activity.contacts.get(0), phone);
        } else {
            GlobalUtils.toast(activity.getActivity(),
                    ResUtils.getString(activity.getActivity(), "wallet_transfer_select_correct_phonenumber"));
        }
    }
}
