/*
 * Builds the texts that show a payee. The name falls back to the wallet_transfer_wallet_account
 * string resource when it is empty. Phone numbers go through StringUtils, and card numbers are
 * split into groups of four.
 */
package com.baidu.wallet.transfer.utils;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.transfer.datamodel.Payee;

/**
 * 收款方的显示：姓名（没有时称“钱包账户”）、分组的卡号与手机号。
 */
public final class AccountFormatter {

    private AccountFormatter() {
    }

    public static String getDisplayName(Context context, Payee payee) {
        return named(context, payee.getName());
    }

    /**
     * The true name the server found for the account, else the name typed.
     */
    public static String getDisplayName(Context context, TransferRequest request) {
        // With an empty true name and a typed name A, this gives A. When both are empty, it gives
        // the resource string.
        return named(context, TextUtils.isEmpty(request.mTrueName) ? request.mPayeeName : request.mTrueName);
    }

    private static String named(Context context, String name) {
        return TextUtils.isEmpty(name) ? ResUtils.getString(context, "wallet_transfer_wallet_account") : name;
    }

    public static String formatPhoneNumber(String phone) {
        return StringUtils.formatPhoneNumber(phone);
    }

    /**
     * Groups of four, e.g. "6225********5678" gives "6225 **** **** 5678".
     */
    public static String formatCardNumber(String card) {
        String digits = StringUtils.trimAll(card);
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // A space goes before every index that is a positive multiple of 4. A 19-digit number
            // therefore gives groups of 4, 4, 4, 4 and 3, with no trailing space.
            grouped.append(i > 0 && i % 4 == 0 ? " " : "").append(digits.charAt(i));
        }
        return grouped.toString();
    }
}
