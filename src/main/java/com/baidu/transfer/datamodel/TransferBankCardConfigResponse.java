/*
 * Carries bank-card transfer configuration data and, when stored, hands itself to the
 * TransferSessionManager singleton as the bank-card config. It counts as valid only when both
 * user_quota and quota_info are present.
 */
package com.baidu.transfer.datamodel;

import android.content.Context;

import com.baidu.transfer.session.TransferSessionManager;
import com.baidu.wallet.core.NoProguard;
import com.baidu.wallet.core.beans.IBeanResponse;
import com.baidu.wallet.transfer.datamodel.*;

import java.io.Serializable;

public class TransferBankCardConfigResponse implements IBeanResponse,
        Serializable {

    public static class Announce implements NoProguard, Serializable {

        private static final long serialVersionUID = 1L;
        public String notice;
        public String type;
        public String tip;
        public String url;
    }

    private static final long serialVersionUID = 8879900004651325817L;

    public UserQuota user_quota;
    public Payee[] payee;
    public QuotaInfo[] quota_info;
    public FeeKind fee;
    public Announce announce;

    @Override
    public boolean checkResponseValidity() {
        if (this.user_quota == null) {
            return false;
        }
        if (this.quota_info == null) {
            return false;
        }
        return true;
    }

    @Override
    public void storeResponse(Context context) {
        TransferSessionManager.getInstance().setTransferBankCardConfig(this);
    }
}
