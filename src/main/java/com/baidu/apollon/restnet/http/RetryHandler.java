/*
 * Stateless: the caller supplies the attempt count, so one instance can serve many clients.
 */
package com.baidu.apollon.restnet.http;

import java.io.IOException;
import java.net.ConnectException;

/**
 * Decides whether RestHttpClient sends a failed request again: only when no connection was made,
 * so the server never saw it, and at most twice more.
 */
public class RetryHandler {

    private static final int MAX_ATTEMPTS = 3;

    /**
     * @param attempt how many times the request has been tried, the failed one included
     */
    public boolean retryRequest(IOException e, int attempt) {
        // Attempts 1 and 2 return true and attempt 3 returns false; timeouts and other
        // IOExceptions are never retried.
        return e instanceof ConnectException && attempt < MAX_ATTEMPTS;
    }
}
