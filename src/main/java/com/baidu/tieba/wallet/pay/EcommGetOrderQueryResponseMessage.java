/*
 * Decodes an order-query JSON reply by keeping the whole body as a string and copying each entry
 * of the password_url object into a string map. Nothing is decoded unless the HTTP status is 200,
 * the error code is 0 and the body is non-null. Otherwise the fields keep their earlier values,
 * which are null on a new message.
 */
package com.baidu.tieba.wallet.pay;

import com.baidu.tbadk.message.http.JsonHttpResponsedMessage;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class EcommGetOrderQueryResponseMessage extends JsonHttpResponsedMessage {
    private HashMap<String, String> params;
    private String resultString;

    public EcommGetOrderQueryResponseMessage(int i) {
        super(i);
    }

    public void decodeLogicInBackGround(int i, JSONObject jsonObject) {
        int statusCode = getStatusCode();
        int error = getError();
        if (statusCode == 200 && error == 0 && jsonObject != null) {
            this.resultString = jsonObject.toString();
            // Only the presence of the key is tested here. When it is absent, params stays as it
            // was. Each key maps to its value as text, so {"password_url":{"a":"x","n":2}} yields
            // {a="x", n="2"}.
            if (jsonObject.has("password_url")) {
                JSONObject passwordUrl = jsonObject.optJSONObject("password_url");
                HashMap<String, String> map = new HashMap<>();
                Iterator<String> keys = passwordUrl.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, passwordUrl.optString(key, ""));
                }
                this.params = map;
            }
        }
    }

    public String getResultString() {
        return this.resultString;
    }

    public void setResultString(String resultString) {
        this.resultString = resultString;
    }

    public HashMap<String, String> getParams() {
        return this.params;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }
}
