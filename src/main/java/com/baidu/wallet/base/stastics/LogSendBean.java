/*
 * Request bean that uploads a statistics payload to the /mobile_stat path on the wallet HTTPS
 * host. It sends two form fields, the payload and an MD5 sign of the payload with a fixed suffix
 * appended, and reads the reply as a plain String.
 */
package com.baidu.wallet.base.stastics;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.utils.Md5Utils;

import java.util.ArrayList;
import java.util.List;

public class LogSendBean extends BaseBean {
    
    private Context context;
    private String payload;
    
    protected LogSendBean(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getBeanId() {
        return 541;
    }

    @Override
    public List generateRequestParam() {
        List list = new ArrayList();
        list.add(new RestNameValuePair("payload", this.payload));
        list.add(new RestNameValuePair("sign", Md5Utils.toMD5(this.payload+ "SIGN_SALT_PLACEHOLDER")));
        return list;
    }

    @Override
    public String getUrl() {
        return DebugConfig.getInstance(context).getWalletHttpsHost()+"/mobile_stat";
    }

    @Override
    public void execBean() {
        super.execBean(String.class);
    }
    
    /**
     * A null argument is ignored and the previous payload kept; this must be called before
     * execBean, or the payload and its sign are built from null.
     */
    public void setPayload(String payload) {
        if (payload != null) {
            this.payload = payload;
        }
    }

}
