/*
 * Sends form-encoded GET or POST requests over HttpURLConnection and returns the body as text.
 * Both public methods run exchange, which encodes the pairs, opens the connection and lets each
 * interceptor adjust it. For POST it then writes the body, and in every case it reads the reply.
 * Only IOExceptions reach the optional RetryHandler, which may send exchange round again with a
 * higher attempt count. Every other failure, including a non-200 status, surfaces at once as
 * RestRuntimeException.
 */
package com.baidu.apollon.restnet;

import android.content.Context;

import com.baidu.apollon.restnet.http.RetryHandler;
import com.baidu.wallet.apollon.restnet.RestRuntimeException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 表单请求客户端（HttpURLConnection）。应答按文本返回；失败抛出 RestRuntimeException，
 * 连接失败时其原因为 IOException。
 */
public class RestHttpClient {

    private final Context mContext;
    private final String mUserAgent;
    private final String mTag;
    /**
     * setInterceptors replaces this list, and it is never null because a null argument there
     * becomes an empty list.
     */
    private List<RestHttpRequestInterceptor> mInterceptors = new ArrayList<RestHttpRequestInterceptor>();
    /**
     * While this is null, a failed request is never sent again.
     */
    private RetryHandler mRetryHandler;

    public RestHttpClient(Context context, String userAgent, String tag) {
        mContext = context;
        mUserAgent = userAgent;
        mTag = tag;
    }

    public void setRetryHandler(RetryHandler retryHandler) {
        mRetryHandler = retryHandler;
    }

    @SuppressWarnings("unchecked")
    public void setInterceptors(List interceptors) {
        // The caller's list is stored as given, not copied, so later changes to it affect every
        // following request. Its elements must be RestHttpRequestInterceptor, or the loop in
        // exchange throws ClassCastException.
        mInterceptors = interceptors == null ? new ArrayList<RestHttpRequestInterceptor>() : interceptors;
    }

    public <T> T postForObject(String url, List<RestNameValuePair> params, String charset, Class<T> responseType) {
        // Every request starts at attempt 1, and the count grows only along exchange's retry path.
        return exchange(url, "POST", params, charset, responseType, 1);
    }

    public <T> T getForObject(String url, List<RestNameValuePair> params, String charset, Class<T> responseType) {
        return exchange(url, "GET", params, charset, responseType, 1);
    }

    private <T> T exchange(String url, String method, List<RestNameValuePair> params, String charset,
            Class<T> responseType, int attempt) {
        try {
            String form = encode(params, charset);
            boolean post = "POST".equals(method);
            String target = post || form.length() == 0 ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + form;
            HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
            try {
                // The connect timeout is 10 s, and the read timeout is 20 s between reads. A
                // timeout raises SocketTimeoutException, not ConnectException, so the default
                // RetryHandler does not retry it.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(20000);
                conn.setRequestMethod(method);
                conn.setRequestProperty("User-Agent", mUserAgent);
                // Interceptors run after User-Agent is set, so one may override it. They also run
                // before any body is written, while headers can still change.
                for (RestHttpRequestInterceptor interceptor : mInterceptors) {
                    interceptor.intercept(mContext, conn);
                }
                if (post) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
                    OutputStream out = conn.getOutputStream();
                    // The body is encoded in the same charset that the Content-Type header names.
                    out.write(form.getBytes(charset));
                    out.close();
                }
                int status = conn.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    // This is thrown inside the try, so the finally block still disconnects. The
                    // method declares no checked exceptions, so it is unchecked: it escapes the
                    // IOException catch and is never retried.
                    throw new RestRuntimeException(mTag + ": HTTP " + status);
                }
                // The body is always read as a String, so responseType must accept a String or
                // cast throws ClassCastException.
                return responseType.cast(read(conn.getInputStream(), charset));
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            // Trace with the default handler: a ConnectException on attempts 1 and 2 leads to a
            // retry, and on attempt 3 the exception is thrown, so there are at most three tries.
            // Each retry starts after finally has disconnected the failed connection.
            if (mRetryHandler != null && mRetryHandler.retryRequest(e, attempt)) {
                return exchange(url, method, params, charset, responseType, attempt + 1);
            }
            // The IOException is kept as the cause, and the message carries the tag and the URL
            // without any GET parameters.
            throw new RestRuntimeException(mTag + ": " + url, e);
        }
    }

    private static String encode(List<RestNameValuePair> params, String charset) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (RestNameValuePair pair : params) {
                // Null pairs and pairs with a null name are dropped, and a null value is sent as
                // an empty string.
                if (pair == null || pair.getName() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(pair.getName(), charset)).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), charset));
            }
        }
        return sb.toString();
    }

    private static String read(InputStream in, String charset) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        // read returns -1 at the end of the stream. The whole body is buffered as bytes before
        // decoding, so a multi-byte character is never split across chunks.
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        in.close();
        return buf.toString(charset);
    }
}
