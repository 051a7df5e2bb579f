/*
 * Holds a fingerprint challenge reply that counts as valid only with a non-empty uafRequest, which
 * getUafRequest wraps in a JSON object.
 */
package com.baidu.wallet.fido.fingerprint.datamodel;

import android.text.TextUtils;

public class ChallengeResponse extends BaseFidoResponse {

    public String uafRequest;

    public long lifetimeMillis;

    public String description;

    @Override
    public boolean checkResponseValidity() {
        return !TextUtils.isEmpty(uafRequest);
    }

    /**
     * The value is inserted unquoted, so "[..]" becomes {"uafRequest":[..]} and must already be
     * JSON text. Null stays null.
     */
    public String getUafRequest() {
        return null == uafRequest ? uafRequest :
            "{\"uafRequest\":" + uafRequest + "}";
    }
}
