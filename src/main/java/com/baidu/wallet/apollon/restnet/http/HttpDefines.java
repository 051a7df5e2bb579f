/*
 * Groups the HTTP request method names as an enum nested in an abstract holder class.
 */
package com.baidu.wallet.apollon.restnet.http;

public abstract class HttpDefines {
    public enum HttpMethod {
        GET,
        POST,
        HEAD,
        OPTIONS,
        PUT,
        DELETE,
        TRACE
    }
}
