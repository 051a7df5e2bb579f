/*
 * Request bean for the A/B test query. It sends the device CUID, a fixed Android group id, and the
 * pass uid and account token, each encrypted through SafePay's encryptProxy, to the /mobile_abtest
 * path on the wallet HTTPS host, and parses the reply as GetABTestResponse.
 */
package com.baidu.wallet.base.stastics;

import android.content.Context;

import com.baidu.apollon.armor.SafePay;
import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class GetABTestBean extends BaseBean {
    
    private Context context;
    
    /**
     * Package-private; the context is kept for the CUID, token and host lookups made when the
     * request is built.
     */
    GetABTestBean(Context context){
        super(context);
        this.context = context;
    }

    @Override
    public int getBeanId() {
        return 519;
    }

    @Override
    public List generateRequestParam() {
        List list = new ArrayList();
        list.add(new RestNameValuePair("cuid", HeaderService.getInstance().getCUID(context)));
        list.add(new RestNameValuePair("groupid", "group_android"));
        list.add(new RestNameValuePair("pass_id", SafePay.getInstance().encryptProxy(
                BaiduWallet.getInstance().getPassUid())));
        list.add(new RestNameValuePair("bduss", SafePay.getInstance().encryptProxy(
                AccountManager.getInstance(context).getTokenValue())));
        return list;
    }

    @Override
    public String getUrl() {
        return DebugConfig.getInstance(context).getWalletHttpsHost()+"/mobile_abtest";
    }

    @Override
    public void execBean() {
        super.execBean(GetABTestResponse.class);
    }

}
