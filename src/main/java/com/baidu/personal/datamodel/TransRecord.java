/*
 * One transaction row. Fields keep the server's names and are mostly strings, so amounts and times
 * are shown as received, not parsed. Only biz_type and state are ints, using the codes given in
 * the comment.
 */
package com.baidu.personal.datamodel;

import java.io.Serializable;

/**
 * 一笔交易。biz_type 5 话费充值，9 转账到卡，10 转账到钱包账户，11 收款，其余为消费等；state 1 待付款，
 * 2 交易成功，3 处理中，5 已关闭，9 待收款。mCreateTime 是列表中显示的时间，create_time 是详情中的。
 */
public class TransRecord implements Serializable {

    /**
     * Fixed at 1, so serialized records stay readable as long as the field set stays compatible.
     */
    private static final long serialVersionUID = 1L;

    public String order_no;
    public int biz_type;
    public int state;
    public String state_name;
    public String goods_name;
    public String goods_desc;
    public String goods_amount;
    public String goods_url;
    public String sp_name;
    public String sp_url;
    public String mCreateTime;
    public String create_time;
    public String trans_type_name;
    public String trans_di;
    public String pay_info;
    public String pay_url;
    public String off_msg;
    public String save_amount;
    public String fee_amount;
    public String expected_time;
    public String remark_k;
    public String remark_v;
    public String mobile_number;
    public String recv_name;
    public String recv_bank_name;
    public String recv_card_num;
    public String recv_mobile;
    public String received_flag;
    public String payee_recv_type;
    public String service_tel;
}
