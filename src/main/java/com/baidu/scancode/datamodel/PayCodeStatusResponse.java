/*
 * Data holder parsed from the status query; statusCode is compared as an int.
 */
package com.baidu.scancode.datamodel;

/**
 * 付款码的状态（53252）：0 未付款，65215 已付款，65222 商户订单待用户确认，20220 需更换银行卡，其他为扣款失败。
 */
public class PayCodeStatusResponse {
    public int statusCode;
    public String statusMsg;
    public ScanCodeTransInfo transInfo;
}
