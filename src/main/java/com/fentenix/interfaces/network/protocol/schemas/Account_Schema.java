package com.fentenix.interfaces.network.protocol.schemas;

/**
 * 登录、注册应答中的 Account 部分。
 */
public class Account_Schema {
}
