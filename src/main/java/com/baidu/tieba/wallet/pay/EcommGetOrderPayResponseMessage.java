/*
 * Decodes an order-pay JSON reply into the raw body string and a b built from the
 * order_info.pay_url object. Both fields are set only when the HTTP status is 200, the error code
 * is 0 and the body is non-null, so a failed reply leaves them unchanged.
 */
package com.baidu.tieba.wallet.pay;

import com.baidu.tbadk.message.http.JsonHttpResponsedMessage;

import org.json.JSONObject;

public class EcommGetOrderPayResponseMessage extends JsonHttpResponsedMessage {
    private b ecommData;
    private String resultString;

    public EcommGetOrderPayResponseMessage(int i) {
        super(i);
    }

    public void decodeLogicInBackGround(int i, JSONObject jsonObject) {
        int statusCode = getStatusCode();
        int error = getError();
        if (statusCode == 200 && error == 0 && jsonObject != null) {
            this.resultString = jsonObject.toString();
            // This starts as an empty object, so a reply that lacks order_info or
            // order_info.pay_url, such as {"order_info":{}}, still produces a b, built from {}.
            JSONObject payUrl = new JSONObject();
            if (jsonObject.has("order_info")) {
                JSONObject orderInfo = jsonObject.optJSONObject("order_info");
                if (orderInfo.has("pay_url")) {
                    payUrl = orderInfo.optJSONObject("pay_url");
                }
            }
            this.ecommData = new b(payUrl);
        }
    }

    public String getResultString() {
        return this.resultString;
    }

    public void setResultString(String resultString) {
        this.resultString = resultString;
    }

    public b getData() {
        return this.ecommData;
    }

    public void setData(b ecommData) {
        this.ecommData = ecommData;
    }
}
