/*
 * Runs one round of account normalization. A PromptDialog shows the server's message: cancelling
 * reports 2, and going on starts the host login through WalletLoginHelper, which reports 0 on
 * success and its error code on failure. The listener sits in the static pending field from
 * passNormalized until the first report, which clears it. So each round reports at most once, and
 * a newer round or a new page replaces an older listener.
 */
package com.baidu.wallet.core.utils;

import android.content.Context;
import android.view.View;

import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.api.WalletLoginHelper;
import com.baidu.wallet.base.widget.PromptDialog;

import java.util.Map;

/**
 * 帐号正常化：钱包服务端以 100035/100036 拒绝一个还不完整的百度帐号时，向用户说明原因，经宿主的
 * 登录补全帐号，再把结果交给发起的页面。
 */
public final class PassUtil {

    /**
     * The outcome of a normalization. By default it tells whether the account is complete now
     * (result 0), and the page retries or closes on that.
     */
    public static class PassNormalize {
        public boolean onNormalize(Context context, int result, Map<String, String> data) {
            return result == 0;
        }
    }

    private static PassNormalize pending;

    private PassUtil() {
    }

    /**
     * A page opens: a normalization that an earlier page asked for no longer reports to it.
     */
    public static void onCreate() {
        pending = null;
    }

    /**
     * Shows the server's message; going on hands the account to the host to complete (type 1 for
     * 100035, 2 for 100036), giving up reports result 2.
     */
    public static void passNormalized(final Context context, String msg, int type, PassNormalize listener) {
        pending = listener;
        final PromptDialog dialog = new PromptDialog(context);
        dialog.setMessage(msg);
        dialog.setNegativeBtn(ResUtils.getString(context, "ebpay_cancel"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                report(context, 2);
            }
        });
        dialog.setPositiveBtn(ResUtils.getString(context, "wallet_base_pass_normalize"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                WalletLoginHelper.getInstance().login(new ILoginBackListener() {
                    @Override
                    public void onSuccess(int resultCode, String resultDesc) {
                        report(context, 0);
                    }

                    @Override
                    public void onFail(int errorCode, String errorDesc) {
                        // An error code of 0 becomes -1, so the default onNormalize never reads a
                        // failed login as success.
                        report(context, errorCode == 0 ? -1 : errorCode);
                    }
                });
            }
        });
        dialog.show();
    }

    private static void report(Context context, int result) {
        // Clearing the field before the call lets the listener start another round without its new
        // listener being wiped.
        PassNormalize listener = pending;
        pending = null;
        if (listener != null) {
            // The data map is always null here.
            listener.onNormalize(context, result, null);
        }
    }
}
