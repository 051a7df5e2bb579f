/*
 * Asks /fido/challenge with no parameters under the challenge bean id and parses the answer as
 * ChallengeResponse.
 */
package com.baidu.wallet.fido.fingerprint.bean;

import android.content.Context;

import com.baidu.wallet.fido.fingerprint.datamodel.ChallengeResponse;

/**
 * 取一次指纹注册的挑战（UAF 请求）。
 */
public class FingerprintChallengeBean extends FingerprintBean {

    public FingerprintChallengeBean(Context context) {
        super(context, FidoBeanFactory.BEAN_ID_FINGERPRINT_CHANLLENGE, "challenge", ChallengeResponse.class);
    }
}
