/*
 * Serializable so the transaction can travel in an intent or bundle; serialVersionUID is fixed at
 * 1.
 */
package com.baidu.scancode.datamodel;

import java.io.Serializable;

/**
 * 商户用付款码发起的交易：商品名、结果提示、积分提示、支付方式，以及待确认订单的订单号。
 */
public class ScanCodeTransInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String goods_name;
    public String notify;
    public String score_tip;
    public String paytype_desc;
    public String order_no;
}
