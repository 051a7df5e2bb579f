/*
 * Copies every key of the pay_url JSON object into payUrl as a string. optString turns numbers and
 * nested values into text, and an absent value becomes empty.
 */
package com.baidu.tieba.wallet.pay;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 订单的支付数据：pay_url 对象的各项，按字符串保存（对象为 null 时为空）。
 */
public class b {

    public final HashMap<String, String> payUrl = new HashMap<String, String>();

    public b(JSONObject payUrlJson) {
        if (payUrlJson != null) {
            Iterator<String> keys = payUrlJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                payUrl.put(key, payUrlJson.optString(key, ""));
            }
        }
    }
}
