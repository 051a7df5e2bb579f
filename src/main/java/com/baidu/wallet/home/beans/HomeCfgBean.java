/*
 * Request bean for one home page's configuration. Callers set the page type and any known
 * fingerprints and change sign, then execBean sends them to the config endpoint and parses the
 * reply as a HomeCfgResponse. Values that are set go out as parameters, and page_type is always
 * added.
 */
package com.baidu.wallet.home.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.home.datamodel.HomeCfgResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页配置请求（49157）：带上已有配置的指纹与变更标志，以及页面类型（"1" 理财、"2" 钱包）。
 */
public class HomeCfgBean extends BaseBean<HomeCfgResponse> {

    private String contentFingerprint;
    private String titleFingerprint;
    private String changedSign;
    private String pageType;

    public HomeCfgBean(Context context) {
        super(context);
    }

    public void setContentFingerprint(String fingerprint) {
        contentFingerprint = fingerprint;
    }

    public void setTitleFingerprint(String fingerprint) {
        titleFingerprint = fingerprint;
    }

    public void setChangedSign(String sign) {
        changedSign = sign;
    }

    public void setPageType(String type) {
        pageType = type;
    }

    @Override
    public int getBeanId() {
        // Equals WalletHomeBeanFactory.BEAN_ID_HOME_CFG, the id the factory builds this bean for.
        return 49157;
    }

    @Override
    public List<RestNameValuePair> generateRequestParam() {
        List<RestNameValuePair> params = new ArrayList<RestNameValuePair>();
        // Added even while pageType is still null, so the page type should be set before execBean.
        params.add(new RestNameValuePair("page_type", pageType));
        // A null fingerprint or sign is left out entirely; for example, a first request with
        // nothing stored sends page_type alone.
        if (contentFingerprint != null) {
            params.add(new RestNameValuePair("content_fingerprint", contentFingerprint));
        }
        if (titleFingerprint != null) {
            params.add(new RestNameValuePair("title_fingerprint", titleFingerprint));
        }
        if (changedSign != null) {
            params.add(new RestNameValuePair("changed_sign", changedSign));
        }
        return params;
    }

    @Override
    public String getUrl() {
        return DebugConfig.getInstance(mContext).getWalletHttpsHost() + "/mobile_home_config";
    }

    @Override
    public void execBean() {
        execBean(HomeCfgResponse.class);
    }
}
