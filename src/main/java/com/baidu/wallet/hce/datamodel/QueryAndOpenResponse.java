/*
 * Holds the query-and-open reply: pay style info, a transaction record, a more_card flag, a pay
 * quota and an encrypted acquirer card number. storeResponse decrypts the card number and caches
 * the whole response in HceCardManager, where the HCE service reads it for its error handling. It
 * also saves the pay quota, encrypted, in shared preferences.
 */
package com.baidu.wallet.hce.datamodel;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.armor.SafePay;
import com.baidu.wallet.core.beans.IBeanResponse;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.apollon.utils.SharedPreferencesUtils;
import com.baidu.wallet.core.NoProguard;
import com.baidu.wallet.hce.manager.HceCardManager;
import com.baidu.wallet.paysdk.datamodel.O2OPayStyleInfo;

import java.io.Serializable;

public class QueryAndOpenResponse implements IBeanResponse, NoProguard,
        Serializable {

    private static final long serialVersionUID = 5317017461329469385L;

    /**
     * Saved as decimal text before encryption; for example 0 becomes "0", stored under key
     * pay_quota.
     */
    private long pay_quota = 0;

    public O2OPayStyleInfo pay;

    public String more_card = "1";

    public String acquirer_card_no;

    public String acquirer_card_no_ec;

    public HceTransRecord trans;

    @Override
    public boolean checkResponseValidity() {
        return true;
    }
    
    /**
     * Runs only for a non-empty encrypted value. On failure, acquirer_card_no keeps its previous
     * value and only a trace is logged.
     */
    public void decrypt()
    {
        try {
            if(!TextUtils.isEmpty(this.acquirer_card_no_ec)) {
                LogUtil.logd("虚拟卡解密前:" + this.acquirer_card_no_ec);
                this.acquirer_card_no = SafePay.unicodeDecode(SafePay.getInstance().localDecryptProxy(this.acquirer_card_no_ec));
            }
        } catch (Exception e) {
            LogUtil.traces();
        }
    }

    @Override
    public void storeResponse(Context ctx) {
        // Decrypting before caching means the cached copy already holds the plain card number that
        // the service's showError passes to openCard.
        decrypt();
        HceCardManager.getInstance().cacheResponse(this);
        SharedPreferencesUtils.setParam(ctx,
                "hce_sp_file_name",
                "pay_quota",
                SafePay.getInstance().localEncryptProxy("" + pay_quota));
    }
}
