/*
 * Holds one stored authentication response plus an int state, and answers questions about it:
 * names, certificate code, bound cards, password and verification flags, and per-step skip
 * settings. Most getters tolerate a missing response, returning an empty string, null or false,
 * though needCertification then returns true. The response is replaced by setResponse or
 * setDecryptedResponse, patched field by field by mergeRepairedData, and cleared by RNAuthFlow on
 * each exit path.
 */
package com.baidu.wallet.rnauth.state;

import android.text.TextUtils;

import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.rnauth.datamodel.RNAuthInfoResponse;
import com.baidu.wallet.rnauth.datamodel.RepairedResponse;

public class RNAuthInfoManager {
    private static RNAuthInfoManager sInstance = null;
    /**
     * Chooses the tip getSkipTips returns: 1 gives def_skip_tips, 0 gives not_ex_skip_tips, and
     * any other value gives an empty string.
     */
    private int mState = 0;
    private RNAuthInfoResponse mResponse;

    private RNAuthInfoManager() {
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        this.mState = state;
    }

    public void setResponse(RNAuthInfoResponse mResponse) {
        this.mResponse = mResponse;
    }

    public void clearResponse() {
        this.mResponse = null;
    }

    /**
     * Synchronized on the class, so concurrent first calls still create a single instance.
     */
    public static synchronized RNAuthInfoManager getInstance() {
        if (null == sInstance) {
            sInstance = new RNAuthInfoManager();
        }
        return sInstance;
    }

    /**
     * Decrypts the response in place before storing it; a null argument throws before anything is
     * stored.
     */
    public void setDecryptedResponse(RNAuthInfoResponse infoResponse) {
        infoResponse.decrypt();
        mResponse = infoResponse;
    }

    public RNAuthInfoResponse getResponse() {
        return mResponse;
    }

    public String getTrueName() {
        return (mResponse != null ? mResponse.true_name : "");
    }

    public String getMobileNum() {
        return (mResponse != null && mResponse.repair_data != null) ? mResponse.repair_data.mobile_num : "";
    }

    public String getCertificateCode() {
        return (mResponse != null) ? mResponse.certificate_code : "";
    }

    /**
     * Keeps the first and last four characters and stars the rest; an 18-character code shows 4 +
     * 10 stars + 4. Codes of 8 characters or fewer come back unchanged because every index falls
     * in a kept range, and an empty code is returned as is.
     */
    public String getMaskedCertificateCode() {
        String code = getCertificateCode();
        String str = code;
        if (!TextUtils.isEmpty(code)) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < code.length(); i++) {
                if (i < 4 || i >= code.length() - 4) {
                    sb.append(code.charAt(i));
                } else {
                    sb.append("*");
                }
            }
            str = sb.toString();
        }
        return str;
    }

    public String getAuthType() {
        return "1";
    }

    /**
     * The global flag must be on; with no response it alone decides, and only an explicit "0" from
     * the server turns detection off.
     */
    public boolean isBankCardDetectionEnabled() {
        return BeanConstants.hasBankCardDetection && (
                mResponse == null || !"0".equals(mResponse.bank_card_detect_enabled)
        );
    }

    /**
     * An empty card array counts as having no cards.
     */
    public boolean hasBindCards() {
        return mResponse != null && mResponse.bind_card_list != null && mResponse.bind_card_list.length != 0;
    }

    /**
     * Decrypts the repaired data even with no stored response, but copies its six fields only onto
     * an existing one, leaving fields such as repair_data and pre_pass_info untouched.
     */
    public void mergeRepairedData(RepairedResponse response) {
        response.decrypt();
        if (mResponse != null) {
            mResponse.bind_card_list = response.bind_card_list;
            mResponse.auth_state = response.auth_state;
            mResponse.true_name = response.true_name;
            mResponse.can_bind_card_flag = response.can_bind_card_flag;
            mResponse.certificate_code = response.certificate_code;
            mResponse.certificate_code_ec = response.certificate_code_ec;
        }
    }

    public RNAuthInfoResponse.BindCard[] getBindCardList() {
        return (mResponse != null) ? mResponse.bind_card_list : null;
    }

    public boolean canBindCard() {
        return mResponse != null && "1".equals(mResponse.can_bind_card_flag);
    }

    public boolean hasMobilePwd() {
        boolean hasPwd = false;
        if (mResponse != null) {
            hasPwd = (mResponse.has_mobile_pwd == 1);
        }
        return hasPwd;
    }

    public boolean needVcode() {
        boolean needVcode = false;

        if (mResponse != null && mResponse.repair_data != null) {
            needVcode = (mResponse.repair_data.need_vcode_flag == 1);
        }
        return needVcode;
    }

    /**
     * Defaults to true: only a cert_flag of 1 in repair_data turns certification off.
     */
    public boolean needCertification() {
        boolean needCertification = true;

        if (mResponse != null && mResponse.repair_data != null) {
            needCertification = (mResponse.repair_data.cert_flag != 1);
        }
        return needCertification;
    }

    public String getSkipTips() {
        if (getState() == 1) {
            if (mResponse != null && mResponse.pre_pass_info != null) {
                return mResponse.pre_pass_info.def_skip_tips;
            }
        } else if (getState() == 0) {
            if (mResponse != null && mResponse.pre_pass_info != null) {
                return mResponse.pre_pass_info.not_ex_skip_tips;
            }
        }
        return "";
    }

    /**
     * Only steps 2 and 3 have skip settings; any other step, or missing configuration, reads as
     * not skippable.
     */
    public boolean isStepSkippable(int step) {
        if (mResponse != null && mResponse.pre_pass_info != null && mResponse.pre_pass_info.step_cfg != null) {
            switch (step) {
                case 2:
                    if (mResponse.pre_pass_info.step_cfg.step2 != null) {
                        return mResponse.pre_pass_info.step_cfg.step2.is_skip == 1;
                    } else {
                        return false;
                    }
                case 3:
                    if (mResponse.pre_pass_info.step_cfg.step3 != null) {
                        return mResponse.pre_pass_info.step_cfg.step3.is_skip == 1;
                    } else {
                        return false;
                    }
                default:
                    return false;
            }
        }
        return false;
    }
}
