/*
 * Runs after every edit and keeps the fragment's shared state in step. phoneBuilder mirrors the
 * last handled text, filteredNumbers and filteredNames hold the drop-down matches, and showDelete
 * drives the contacts/clear button. Text of 13 characters counts as a complete formatted number,
 * which is then validated and, if new, used to request plans. Shorter text clears the plan list
 * when a complete number has just been broken.
 */
package com.baidu.wallet.traffic.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.contacts.PhoneContactsMananger;
import com.baidu.wallet.fastpay.sdk.FastPaySdk;

/**
 * 流量充值页的号码输入：号码输满（"138 0013 8000"）就查它的流量包，号码有误时提示；有字时联系人按钮变成清除，
 * 空时列出历史号码；输入是历史号码的开头时下拉列出它们；号码不在历史里时找通讯录里只差一位的号码。
 */
final class PhoneTextWatcher implements TextWatcher {

    private final TrafficFragment fragment;

    PhoneTextWatcher(TrafficFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        TrafficFragment f = fragment;
        String text = s.toString();
        // An unchanged text, such as the same value set again by code, returns here before any
        // state is touched.
        if (f.getActivity() == null || text.equals(f.phoneBuilder.toString())) {
            return;
        }
        // This is read before phoneBuilder is overwritten, so a deletion from a complete
        // 13-character number down to 12 characters is still seen below.
        boolean wasComplete = f.phoneBuilder.length() == 13;
        f.phoneBuilder.setLength(0);
        f.phoneBuilder.append(text);
        PhoneContactsMananger contacts = PhoneContactsMananger.getInstance(f.getActivity().getApplicationContext());
        f.filteredNumbers.clear();
        f.filteredNames.clear();
        for (Object number : f.historyNumbers) {
            // Only partial input of 1 to 12 characters gets prefix matches. Empty input or a
            // complete number leaves both lists empty.
            if (text.length() > 0 && text.length() < 13 && number.toString().startsWith(text)) {
                f.filteredNumbers.add(number);
                f.filteredNames.add(contacts.getPayphoneInfo(number.toString()));
            }
        }
        f.showDelete = text.length() > 0;
        f.contactsButton.setImageResource(ResUtils.drawable(f.getActivity(),
                f.showDelete ? "wallet_base_delete" : "wallet_base_fp_contacts_selector"));
        f.displayHistoryList(!f.showDelete);
        if (text.length() == 13) {
            f.phoneEdit.dismissDropDown();
            // Example: "138 0013 8000" (13 characters) becomes "13800138000" (11 digits) before
            // validation.
            String digits = text.replace(" ", "");
            if (!FastPaySdk.getInstance().isMobileValid(digits)) {
                f.showWrongNumber(false);
                f.showFaceList(null, "");
            } else if (!text.equals(f.formattedMobile)) {
                f.requestFaceByPhone(digits);
                GlobalUtils.hideKeyboard(f.getActivity());
            }
            // A number that is neither in history nor equal to mobile gets a contacts lookup, and
            // the result is reported to the fragment.
            if (!f.historyNumbers.contains(text) && !text.equals(f.mobile)) {
                contacts.loadFixPhoneList(text, 1, true, f);
            }
        } else {
            if (wasComplete) {
                f.formattedMobile = "";
                f.hostView.setText("");
                f.showFaceList(null, "");
            }
            if (!f.waitingPhoneInfo) {
                f.clearPhoneInput();
            }
        }
    }
}
