/*
 * Holds a transfer limit. getQuotaStr never returns null: when the reply had no quota_str, it
 * falls back to the shared DEFAULT_QUOTA_STR.
 */
package com.baidu.wallet.transfer.datamodel;

/**
 * 转账限额：max_limit 为单笔上限（分），另有限额说明、金额框提示和限额说明框的内容。
 */
public class Info {

    /**
     * One instance shared by every Info with public fields, so changing its fields changes the
     * fallback everywhere.
     */
    public static final MoneyDialogTip DEFAULT_QUOTA_STR = new MoneyDialogTip("转账限额", "单笔最高可转账10000元");

    public long max_limit;
    public String user_quota_info;
    public String hint;
    public MoneyDialogTip quota_str;

    public MoneyDialogTip getQuotaStr() {
        return quota_str != null ? quota_str : DEFAULT_QUOTA_STR;
    }

    /**
     * 限额说明框的标题和正文。
     */
    public static class MoneyDialogTip {
        public String title;
        public String desc;

        public MoneyDialogTip(String title, String desc) {
            this.title = title;
            this.desc = desc;
        }
    }
}
