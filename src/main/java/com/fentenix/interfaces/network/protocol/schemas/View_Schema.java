package com.fentenix.interfaces.network.protocol.schemas;

/**
 * 登录、注册应答中的 View 部分。
 */
public class View_Schema {
}
