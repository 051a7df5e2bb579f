/*
 * Serializable record of one payment transaction, with merchant and goods names, times, ids and
 * order numbers, integer amounts, a state code and terminal and merchant numbers. All of them are
 * public fields, and the class has no behavior.
 */
package com.baidu.wallet.hce.datamodel;

import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

/**
 * 交易记录。
 */
public class HceTransRecord implements NoProguard, Serializable {

    /**
     * 商户名
     */
    public String merchant_name;

    /**
     * 商品名
     */
    public String goods_name;

    /**
     * 商品描述
     */
    public String goods_desc;

    /**
     * 交易时间
     */
    public String create_time;
    
    public String mCreateTime;


    /**
     * 交易id
     */
    public String trans_id;

    /**
     * 商家订单号
     */
    public String sp_no;

    // 交易金额
    public int total_amount;

    /**
     * 优惠金额
     */
    public int mkt_amount;

    /**
     * 用户实付金额
     */
    public int pay_amount;

    /**
     * 订单号
     */
    public String order_no;

    /**
     * 外部订单号
     */
    public String order_no_ext;

    /**
     * 交易状态码
     */
    public int state;

    /**
     * 交易状态描述
     */
    public String state_name;

    /**
     * 支付时间
     */
    public String pay_time;

    /**
     * 终端Id
     */
    public String terminal_no;

    /**
     * 商户号
     */
    public String merchant_no;

	/**
	 * A fixed serialization id keeps previously serialized records readable after compatible field
	 * changes, as long as this value stays the same.
	 */
	private static final long serialVersionUID = 2358020475885860559L;

}
