/*
 * Carries account-transfer configuration data: payee, quota list, user quota, fee and an
 * announcement. When stored, it puts itself into the PayDataCache singleton as the transfer
 * account config. Every instance passes the validity check.
 */
package com.baidu.transfer.datamodel;

import android.content.Context;

import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.core.NoProguard;
import com.baidu.wallet.core.beans.IBeanResponse;
import com.baidu.wallet.transfer.datamodel.*;

import java.io.Serializable;

public class TransferAccountConfigResponse implements NoProguard, IBeanResponse,
        Serializable {

    private static final long serialVersionUID = 6264861021931721753L;

    public static class Announce implements NoProguard, Serializable {

        private static final long serialVersionUID = 1L;
        public String notice;
        public String type;
        public String tip;
        public String url;
    };

    public AccountPayee payee_info;
    public QuotaInfo[] quota_info;
    public UserQuota user_quota;
    public FeeKind fee;
    public Announce announce;

    @Override
    public boolean checkResponseValidity() {
        // 这里不做强制性检查
        return true;
    }

    @Override
    public void storeResponse(Context context) {
        PayDataCache.getInstance().setTransferAccountConfig(this);

    }

    @Override
    public String toString() {
        return "TransferAccountConfigResponse { payee_info ->"
                + ((payee_info != null) ? payee_info.toString() : "payee_info=null")
                + "user_quota -> "
                + ((user_quota != null) ? user_quota.toString() : "user_quota=null }");
    }
}
