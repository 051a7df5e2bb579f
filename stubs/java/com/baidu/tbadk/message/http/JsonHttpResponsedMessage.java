package com.baidu.tbadk.message.http;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * STAND-IN for the forum client's HTTP reply message base (outside code, not to be had). The
 * client's network layer hands it each reply of a command: it keeps the HTTP status and the reply's
 * "error_code" (-1 when the body is no JSON object) and passes the JSON body to the subclass.
 */
public abstract class JsonHttpResponsedMessage {

    private final int cmd;
    private int statusCode;
    private int error;

    public JsonHttpResponsedMessage(int cmd) {
        this.cmd = cmd;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getError() {
        return error;
    }

    /**
     * Called off the main thread with the reply of this message's command.
     */
    public void decodeInBackGround(int statusCode, byte[] body) throws Exception {
        this.statusCode = statusCode;
        JSONObject json = null;
        try {
            json = new JSONObject(new String(body, StandardCharsets.UTF_8));
            error = json.optInt("error_code", 0);
        } catch (JSONException e) {
            error = -1;
        }
        decodeLogicInBackGround(cmd, json);
    }

    public abstract void decodeLogicInBackGround(int cmd, JSONObject json) throws Exception;
}
