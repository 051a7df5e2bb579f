/*
 * Builds the request for a dynamic cashier call. The caller sets the cashier data, then
 * generateRequestParam turns it into name-value pairs plus one JSON "reqData" field holding device
 * data, an encrypted cookie and the login state. execBean sends the request to the dynamiccashier
 * URL and parses the reply into DynamicCashierContent. setmCashierData must run before the request
 * is built, or the parameter list stays empty.
 */
package com.baidu.android.lbspay.beans;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.lbspay.CashierData;
import com.baidu.android.lbspay.network.DynamicCashierContent;
import com.baidu.apollon.armor.SafePay;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.utils.EncodeUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.PhoneUtils;
import com.baidu.wallet.paysdk.PayUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DynamicCashierBean extends BaseBean {
    private CashierData mCashierData;

    public DynamicCashierBean(Context context) {
        super(context);
    }

    public int getBeanId() {
        return 3;
    }

    /**
     * Returns an empty list when no cashier data has been set. Otherwise the cashier data adds its
     * own params first, and reqData is appended after them.
     */
    public List generateRequestParam() {
        List paramList = new ArrayList();
        if (this.mCashierData != null) {
            this.mCashierData.addParams(paramList);
            String reqData = "";
            // Any failure while filling the JSON is swallowed, so reqData is then sent as an empty
            // string instead of stopping the request.
            try {
                JSONObject jo = new JSONObject();
                jo.put("ua", PhoneUtils.getUA(this.mContext));
                jo.put("cuid_1", EncodeUtils.encodeCommParms(PhoneUtils.getCUID(this.mContext)));
                jo.put("supportList", String.valueOf(63));
                jo.put("imei", PhoneUtils.getImei(this.mContext));
                jo.put("imsi", PhoneUtils.getImsi(this.mContext));
                jo.put("wcp", PhoneUtils.getWCPParams(this.mContext));
                jo.put("key", SafePay.getInstance().getpwProxy());
                String atbc = PayUtils.getCookie(this.mContext);
                // A null or empty cookie is sent as an empty atbc value and is never passed to the
                // encryptor.
                if (TextUtils.isEmpty(atbc)) {
                    jo.put("atbc", "");
                } else {
                    jo.put("atbc", SafePay.getInstance().encryptProxy(atbc));
                }
                // preOrder is "1" when the wallet reports a logged-in user and "0" otherwise.
                if (BaiduWallet.getInstance().isLogin()) {
                    jo.put("preOrder", "1");
                } else {
                    jo.put("preOrder", "0");
                }
                reqData = jo.toString();
            } catch (Exception e) {
            }
            paramList.add(new RestNameValuePair("reqData", reqData));
            LogUtil.d("NewCashierBean.generateRequestParam!");
        }
        return paramList;
    }

    /**
     * The host comes from the debug config's "lbspay" property, with LBS_HOST as the default, so
     * the path is appended to whichever host is configured.
     */
    public String getUrl() {
        return DebugConfig.getInstance(this.mContext).getProperty("lbspay", DebugConfig.LBS_HOST) + "/proxy/req/dynamiccashier";
    }

    public int getHttpMethod() {
        return 1;
    }

    /**
     * Passing the response class makes the reply parse into DynamicCashierContent.
     */
    public void execBean() {
        execBean(DynamicCashierContent.class);
    }

    public void setmCashierData(CashierData cashierData) {
        this.mCashierData = cashierData;
    }

    protected boolean isLbsPayBean() {
        return true;
    }
}
