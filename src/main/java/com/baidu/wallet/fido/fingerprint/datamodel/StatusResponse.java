/*
 * Holds the fingerprint and user_info JSON objects of a status reply and writes both to the debug
 * log, pretty-printed with two-space indentation.
 */
package com.baidu.wallet.fido.fingerprint.datamodel;

import com.baidu.wallet.core.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusResponse extends BaseFidoResponse {

    private static final String TAG = StatusResponse.class.getSimpleName();

    public JSONObject fingerprint;

    public JSONObject user_info;

    /**
     * A null object is skipped. A JSONException stops further appending, but the text built so far
     * is still logged.
     */
    public void print() {
        String output = "test\n";
        try {
            if (null != fingerprint) {
                output += fingerprint.toString(2);
            }
            if (null != user_info) {
                output += user_info.toString(2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, output);
    }
}
