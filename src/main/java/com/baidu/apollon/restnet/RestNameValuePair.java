/*
 * An immutable pair. RestHttpClient skips pairs with a null name and sends a null value as an
 * empty string.
 */
package com.baidu.apollon.restnet;

/**
 * 一个请求参数。
 */
public class RestNameValuePair {

    private final String name;
    private final String value;

    public RestNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
