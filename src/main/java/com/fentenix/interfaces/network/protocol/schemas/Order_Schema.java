package com.fentenix.interfaces.network.protocol.schemas;

/**
 * 登录、注册应答中的 Order 部分。
 */
public class Order_Schema {
}
