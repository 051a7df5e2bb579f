/*
 * Fills schema objects from org.json data by reflection. decodeSchema creates the class through
 * its public no-argument constructor and copies each public instance field whose name is a key in
 * the JSON. decodeSchemaArray applies it to each element of the named array. Only int and String
 * fields are filled; static fields, fields of other types and absent keys keep their defaults.
 */
package com.fentenix.interfaces.network.framwork;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 把 JSON 对象解成 schema：schema 的公有字段（int 或 String）按名字取值，JSON 里没有的保持默认。
 */
public final class ABSIO {

    private ABSIO() {
    }

    public static Object decodeSchema(Class<?> schemaClass, JSONObject json) throws JSONException {
        try {
            Object schema = schemaClass.newInstance();
            for (Field field : schemaClass.getFields()) {
                String name = field.getName();
                if (Modifier.isStatic(field.getModifiers()) || !json.has(name)) {
                    continue;
                }
                if (field.getType() == int.class) {
                    // getInt converts a value such as "12". A non-numeric value throws
                    // JSONException straight to the caller.
                    field.setInt(schema, json.getInt(name));
                } else if (field.getType() == String.class) {
                    field.set(schema, json.getString(name));
                }
            }
            return schema;
        } catch (ReflectiveOperationException e) {
            // Reflection failures, such as a missing accessible no-argument constructor, are
            // rethrown as JSONException so callers handle one exception type.
            throw new JSONException(schemaClass.getName() + ": " + e);
        }
    }

    /**
     * parent 中 key 的数组解成 schemaClass 的数组。
     */
    public static Object decodeSchemaArray(Class<?> schemaClass, String key, JSONObject parent) throws JSONException {
        JSONArray array = parent.getJSONArray(key);
        Object schemas = Array.newInstance(schemaClass, array.length());
        for (int i = 0; i < array.length(); i++) {
            Array.set(schemas, i, decodeSchema(schemaClass, array.getJSONObject(i)));
        }
        return schemas;
    }
}
