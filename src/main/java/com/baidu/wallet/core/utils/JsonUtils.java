/*
 * Converts JSON text to model objects and back through one shared Gson instance. A registered
 * deserializer turns any field declared as JSONObject into an org.json object built from that
 * element's JSON text. fromJson reports every Gson parse failure as a JSONException.
 */
package com.baidu.wallet.core.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * JSON 与数据模型之间的转换（公有字段按名字对应；JSONObject 字段保留原样的对象）。
 */
public final class JsonUtils {

    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(JSONObject.class,
            new JsonDeserializer<JSONObject>() {
                @Override
                public JSONObject deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
                    try {
                        // A JSONException here, for example for an element that is an array, is
                        // wrapped so Gson can pass it up.
                        return new JSONObject(json.toString());
                    } catch (JSONException e) {
                        throw new JsonParseException(e);
                    }
                }
            }).create();

    private JsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> cls) throws JSONException {
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            // Only the message is carried over; the Gson exception is not attached as the cause.
            throw new JSONException(e.getMessage());
        }
    }

    public static String toJson(Object model) {
        return GSON.toJson(model);
    }
}
