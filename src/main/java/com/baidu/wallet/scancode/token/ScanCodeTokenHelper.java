/*
 * Static helpers over one private preferences file that holds pay_types, otp_key and bfb_id. The
 * two save methods fill it, and isTokenMissing checks all three against the signed-in user.
 */
package com.baidu.wallet.scancode.token;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.scancode.datamodel.PayCodeResponse;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.core.utils.JsonUtils;
import com.baidu.wallet.scancode.datamodel.GetOTPKeyAndBfbIdResponse;

/**
 * 付款码的令牌：服务端给的支付方式和 OTP 密钥，存在本机，属于取它的钱包用户。没有令牌时，打开付款码要先
 * 验证支付密码、确认绑卡、取密钥。
 */
public final class ScanCodeTokenHelper {

    private ScanCodeTokenHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("wallet_scancode_token", Context.MODE_PRIVATE);
    }

    /**
     * True unless the pay types and an OTP key of the signed-in user are stored.
     */
    public static boolean isTokenMissing(Context context) {
        SharedPreferences prefs = prefs(context);
        // For example, if both values are stored but bfb_id is "A" while getPassUid returns "B",
        // the result is true, so a token saved for another user counts as missing.
        return TextUtils.isEmpty(prefs.getString("pay_types", null))
                || TextUtils.isEmpty(prefs.getString("otp_key", null))
                || !TextUtils.equals(prefs.getString("bfb_id", null), BaiduWallet.getInstance().getPassUid());
    }

    public static void savePayTypeInfo(PayCodeResponse response, Context context) {
        // A null response or null payTypes leaves the stored value untouched.
        if (response != null && response.payTypes != null) {
            // apply writes to disk in the background, but later reads of these preferences in this
            // process see the new value at once.
            prefs(context).edit().putString("pay_types", JsonUtils.toJson(response.payTypes)).apply();
        }
    }

    /**
     * Keeps the key as the server sent it, encrypted.
     */
    public static void saveOtpKeyResponse(GetOTPKeyAndBfbIdResponse response, Context context) {
        // Unlike savePayTypeInfo, this method does not check response for null.
        prefs(context).edit().putString("otp_key", response.otp_key_ec).putString("bfb_id", response.bfb_id).apply();
    }
}
