package com.baidu.balance.datamodel;

import android.content.Context;

import com.baidu.wallet.core.NoProguard;
import com.baidu.wallet.core.beans.IBeanResponse;

/**
 * Holds the withdrawal quota reply: the user's own quota, a list of quota entries, and optional
 * banner, offline and prompt texts, each with a switch string and a message. It keeps nothing
 * after parsing.
 */
public class WithDrawQuotaResponse implements IBeanResponse {
    public static final String SWITCH_ON = "1";
    public static final String SWTICH_OFF = "2";
    public String banner_msg;
    public String banner_switch;
    public String banner_url;
    public String estimated_msg;
    public String offline_msg;
    public String offline_switch;
    public String prompt_msg;
    public String prompt_switch;
    public WithDrawQuotaInfo[] quota_info;
    public WithDrawUserQuota user_quota;

    public static class WithDrawQuotaInfo implements NoProguard {
        public String quota;
        public String user_desc;
    }

    public static class WithDrawUserQuota implements NoProguard {
        public String quota;
        public String user_desc;
    }

    @Override
    public boolean checkResponseValidity() {
        // Valid only when both user_quota and quota_info are non-null; an empty quota_info array
        // still passes.
        return (this.user_quota == null || this.quota_info == null) ? false : true;
    }

    @Override
    public void storeResponse(Context context) {
    }
}
