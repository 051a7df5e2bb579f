package com.fentenix.interfaces.network.protocol.schemas;

/**
 * 登录、注册应答中的 User 部分。
 */
public class User_Schema {
}
