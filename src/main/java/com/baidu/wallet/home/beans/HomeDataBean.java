/*
 * Request bean for the VIP home. Each setter fills one slot of the fingerprints array.
 * generateRequestParam turns every non-null slot into a parameter named by the matching NAMES
 * entry, and execBean posts these to the VIP endpoint and parses a HomeCfgResponseVip.
 */
package com.baidu.wallet.home.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.home.datamodel.HomeCfgResponseVip;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP 首页数据请求（49156）：带上已有各节的指纹，服务端只回传变了的节和用户数据。
 */
public class HomeDataBean extends BaseBean<HomeCfgResponseVip> {

    /**
     * Order matters: NAMES[i] names fingerprints[i], and each setter writes a fixed index, so
     * reordering this array requires changing the setters too.
     */
    private static final String[] NAMES = {"paycode_fingerprint", "feedback_fingerprint", "title_fingerprint",
            "banner_fingerprint", "assets_fingerprint", "service_fingerprint"};

    /**
     * The sections' fingerprints in the order of NAMES; null for a section the app holds no data of.
     */
    private final String[] fingerprints = new String[NAMES.length];

    public HomeDataBean(Context context) {
        super(context);
    }

    public void setPaycodeFingerprint(String fingerprint) {
        fingerprints[0] = fingerprint;
    }

    public void setFeedbackFingerprint(String fingerprint) {
        fingerprints[1] = fingerprint;
    }

    public void setTitleFingerprint(String fingerprint) {
        fingerprints[2] = fingerprint;
    }

    public void setBannerFingerprint(String fingerprint) {
        fingerprints[3] = fingerprint;
    }

    public void setAssetsFingerprint(String fingerprint) {
        fingerprints[4] = fingerprint;
    }

    public void setServiceFingerprint(String fingerprint) {
        fingerprints[5] = fingerprint;
    }

    @Override
    public int getBeanId() {
        // Uses the factory's constant so the factory and this bean agree on the id.
        return WalletHomeBeanFactory.BEAN_ID_HOME_DATA;
    }

    @Override
    public List<RestNameValuePair> generateRequestParam() {
        List<RestNameValuePair> params = new ArrayList<RestNameValuePair>();
        for (int i = 0; i < NAMES.length; i++) {
            // Unset sections are omitted; for example, calling only setTitleFingerprint("a")
            // yields the single parameter title_fingerprint=a.
            if (fingerprints[i] != null) {
                params.add(new RestNameValuePair(NAMES[i], fingerprints[i]));
            }
        }
        return params;
    }

    @Override
    public String getUrl() {
        return DebugConfig.getInstance(mContext).getWalletHttpsHost() + "/mobile_home_vip";
    }

    @Override
    public void execBean() {
        execBean(HomeCfgResponseVip.class);
    }
}
