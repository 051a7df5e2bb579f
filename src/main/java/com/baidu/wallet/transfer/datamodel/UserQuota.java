/*
 * Holds the user's remaining quota and tier. The three checks compare user_type as text, so a
 * value such as "2" makes all three false.
 */
package com.baidu.wallet.transfer.datamodel;

import android.text.TextUtils;

/**
 * 用户当日剩余额度（分）与用户档位：user_type 1 为实名用户，0 为普通用户，缺省时为空。
 */
public class UserQuota {
    public String quota;
    public String user_type;

    public boolean isAuthedUser() {
        return "1".equals(user_type);
    }

    public boolean isNormalUser() {
        return "0".equals(user_type);
    }

    public boolean isDefaultNull() {
        return TextUtils.isEmpty(user_type);
    }
}
