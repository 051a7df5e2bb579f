/*
 * ABSIO fills this by field name, so PayType must match the reply's JSON key exactly.
 */
package com.fentenix.interfaces.network.protocol.schemas;

/**
 * 账号可用的一种充值（支付）方式。
 */
public class Paytype_Schema {
    public int PayType;
}
