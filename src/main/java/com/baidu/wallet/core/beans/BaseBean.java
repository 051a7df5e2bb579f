/*
 * Runs one HTTP request per execBean call on a new thread and turns the reply into a callback or
 * an event bus post. Subclasses supply the bean id, url, form fields and method. execBean(Class)
 * builds a RestHttpClient with an interceptor that adds the login cookie, and the worker thread
 * passes the text reply to handleReply. Results and failures are delivered on that worker thread,
 * not the main thread, and are dropped once destroyBean has run.
 */
package com.baidu.wallet.core.beans;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.apollon.restnet.RestHttpClient;
import com.baidu.apollon.restnet.RestHttpRequestInterceptor;
import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.wallet.apollon.restnet.RestRuntimeException;
import com.baidu.wallet.apollon.restnet.http.HttpDefines;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.eventbus.EventBus;
import com.baidu.wallet.core.utils.JsonUtils;
import com.baidu.wallet.core.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * 一次网络请求。execBean 在工作线程上经 RestHttpClient 把 generateRequestParam() 以表单编码发往 getUrl()，
 * 应答为 {"ret":0,"msg":"","content":{...}}：ret 为 0 时 content 解析成应答类、校验、保存后
 * 交给 onBeanExecSuccess，否则交给 onBeanExecFailure(beanId, ret, msg)。
 * 连不上为 -8，应答读不出为 -2，不是 JSON 或解析失败为 -3，校验不通过为 -4。
 */
public abstract class BaseBean<T> {

    private static final String TAG = "BaseBean";
    private static final String CHARSET = "UTF-8";

    protected Context mContext;

    private IBeanResponseCallback mRspCallback;

    /**
     * volatile because destroyBean can run on a thread other than the worker, and the worker reads
     * this flag before each delivery.
     */
    private volatile boolean destroyed = false;

    public BaseBean(Context context) {
        mContext = context;
    }

    public abstract int getBeanId();

    public abstract List generateRequestParam();

    public abstract String getUrl();

    /**
     * An index into {@link HttpDefines.HttpMethod}: 0 sends the form as a query string, 1 as a POST body.
     */
    public int getHttpMethod() {
        return 0;
    }

    public abstract void execBean();

    public void setResponseCallback(IBeanResponseCallback callback) {
        mRspCallback = callback;
    }

    /**
     * Stops delivering this bean's result; a request already on the wire is left to finish.
     */
    public void destroyBean() {
        destroyed = true;
        mRspCallback = null;
    }

    public void execBean(Class<?> rspClass) {
        execBean(rspClass, null);
    }

    /**
     * Like execBean(Class), and a failed reply's content is parsed into errContentClass and posted as
     * a BeanErrContent under "ev_bean_execut_err_content" instead of the failure callback.
     */
    public void execBean(final Class<?> rspClass, final Class<?> errContentClass) {
        // Reset here so a bean can run again after destroyBean. Its callback must then be set
        // again, since destroyBean cleared it.
        destroyed = false;
        // Params, url and method are read on the calling thread before the worker starts. A method
        // index outside HttpMethod's range throws here.
        final List<RestNameValuePair> params = generateRequestParam();
        final String url = getUrl();
        final HttpDefines.HttpMethod method = HttpDefines.HttpMethod.values()[getHttpMethod()];
        final RestHttpClient client = new RestHttpClient(mContext, "BaiduWallet/Android", "bean " + getBeanId());
        List<RestHttpRequestInterceptor> interceptors = new ArrayList<RestHttpRequestInterceptor>();
        interceptors.add(new LoginCookieInterceptor());
        client.setInterceptors(interceptors);
        new Thread("wallet-bean-" + getBeanId()) {
            @Override
            public void run() {
                String body;
                try {
                    body = method == HttpDefines.HttpMethod.POST
                            ? client.postForObject(url, params, CHARSET, String.class)
                            : client.getForObject(url, params, CHARSET, String.class);
                } catch (RestRuntimeException e) {
                    LogUtil.d(TAG, e.getMessage());
                    // Only a RestRuntimeException is caught here. The cause test picks -8 when an
                    // IOException is inside it, and -2 otherwise.
                    fail(e.contains(IOException.class) ? -8 : -2, "");
                    return;
                }
                handleReply(body, rspClass, errContentClass);
            }
        }.start();
    }

    /**
     * Sends the signed-in account's token as the BDUSS cookie.
     */
    private static class LoginCookieInterceptor implements RestHttpRequestInterceptor {
        @Override
        public void intercept(Context context, HttpURLConnection connection) {
            String token = context == null ? null : AccountManager.getInstance(context).getTokenValue();
            if (!TextUtils.isEmpty(token)) {
                // The cookie is sent only when a token exists; without one, the request goes out
                // with no cookie.
                connection.setRequestProperty("Cookie", "BDUSS=" + token);
            }
        }
    }

    private void handleReply(String body, Class<?> rspClass, Class<?> errContentClass) {
        if (TextUtils.isEmpty(body)) {
            fail(-2, "");
            return;
        }
        int ret;
        String msg;
        String content;
        try {
            JSONObject envelope = new JSONObject(body);
            // A missing or non-numeric ret throws and so maps to -3, the same as a body that is
            // not JSON.
            ret = envelope.getInt("ret");
            msg = envelope.optString("msg", "");
            // content is kept as JSON text. A JSON string is taken without its quotes, and an
            // absent or null content gives null.
            content = envelope.isNull("content") ? null : envelope.get("content").toString();
        } catch (JSONException e) {
            fail(-3, "");
            return;
        }
        if (ret != 0) {
            Object errContent = null;
            // Error content is parsed only when the caller gave a class and the reply has content.
            // Otherwise, or if parsing fails, the failure callback gets ret and msg.
            if (errContentClass != null && content != null) {
                try {
                    errContent = JsonUtils.fromJson(content, errContentClass);
                } catch (JSONException e) {
                    LogUtil.d(TAG, "bean " + getBeanId() + " error content unreadable");
                }
            }
            if (errContent != null) {
                // If error content was parsed but the bean is destroyed, nothing is delivered at
                // all: neither the event nor the failure.
                if (!destroyed) {
                    EventBus bus = EventBus.getInstance();
                    bus.post(bus.new Event("ev_bean_execut_err_content",
                            new BeanErrContent(getBeanId(), ret, msg, errContent)));
                }
            } else {
                fail(ret, msg);
            }
            return;
        }
        Object response = null;
        if (content != null && rspClass != null) {
            // String.class skips parsing and passes the raw content text through, so content
            // {"a":1} arrives as that text.
            if (rspClass == String.class) {
                response = content;
            } else {
                try {
                    response = JsonUtils.fromJson(content, rspClass);
                } catch (JSONException e) {
                    fail(-3, "");
                    return;
                }
            }
        }
        // Only responses implementing IBeanResponse are checked and stored. A null response, from
        // missing content or no rspClass, goes straight to success.
        if (response instanceof IBeanResponse) {
            IBeanResponse rsp = (IBeanResponse) response;
            if (!rsp.checkResponseValidity()) {
                fail(-4, msg);
                return;
            }
            // The response is stored before the success callback, even when the bean was
            // destroyed, since the destroyed check comes after.
            rsp.storeResponse(mContext);
        }
        // The callback is read once into a local, so a destroyBean on another thread cannot null
        // it between the check and the call.
        IBeanResponseCallback callback = mRspCallback;
        if (!destroyed && callback != null) {
            callback.onBeanExecSuccess(getBeanId(), response, msg);
        }
    }

    private void fail(int errCode, String msg) {
        // This uses the same guard as the success path: a destroyed bean or a missing callback
        // drops the failure without a trace.
        IBeanResponseCallback callback = mRspCallback;
        if (!destroyed && callback != null) {
            callback.onBeanExecFailure(getBeanId(), errCode, msg);
        }
    }
}
