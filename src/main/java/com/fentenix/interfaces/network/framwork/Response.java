/*
 * Base for server replies. Subclasses read their own fields from the reply JSON in bodyReadFrom.
 */
package com.fentenix.interfaces.network.framwork;

import org.json.JSONObject;

/**
 * 服务器应答：子类从应答的 JSON 读出自己的内容。
 */
public abstract class Response {

    public abstract void bodyReadFrom(JSONObject jBody);
}
