/*
 * Reply of the unbind SMS bean; both fields stay strings as sent.
 */
package com.baidu.personal.datamodel;

/**
 * 解绑短信已发出：验证码的类型（"0" 纯数字）与长度。
 */
public class UnBindSmSResponse {

    public String sms_type;
    public String sms_length;
}
