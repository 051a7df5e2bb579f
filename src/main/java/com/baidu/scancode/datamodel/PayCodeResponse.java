/*
 * checkResponseValidity accepts the response only when pay_code is non-empty; the other fields are
 * not checked.
 */
package com.baidu.scancode.datamodel;

import android.text.TextUtils;

/**
 * 付款码（53250）：服务端生成的码、可用的支付方式，以及是否显示“添加银行卡”（showAddCard 为 "1"）。
 */
public class PayCodeResponse {
    public PayTypeInfo payTypes;
    public String pay_code;
    public String showAddCard;

    public boolean checkResponseValidity() {
        return !TextUtils.isEmpty(pay_code);
    }
}
