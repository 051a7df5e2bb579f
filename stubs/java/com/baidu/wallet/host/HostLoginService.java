package com.baidu.wallet.host;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.apollon.restnet.RestHttpClient;
import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.apollon.restnet.RestRuntimeException;
import com.baidu.wallet.core.DebugConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the host app's sign-in service (the wallet SDK takes its login state, token and
 * login page from the app that embeds it). It signs in an account of the server stand-in's data
 * through its /passport/login endpoint; login(listener) signs in the account the host holds,
 * set as the system property wallet.account ("name:password").
 */
public final class HostLoginService {

    private static HostLoginService instance;

    private String token;
    private String uid;
    private String userName;

    private HostLoginService() {
    }

    public static synchronized HostLoginService getInstance() {
        if (instance == null) {
            instance = new HostLoginService();
        }
        return instance;
    }

    public synchronized boolean isLogin() {
        return !TextUtils.isEmpty(token);
    }

    public synchronized String getToken() {
        return token;
    }

    /**
     * 0: the token is a BDUSS.
     */
    public int getLoginType() {
        return 0;
    }

    public synchronized String getUid() {
        return uid;
    }

    public synchronized String getUserName() {
        return userName;
    }

    /**
     * Signs in with the account's name and password; returns the server's error message, or null on
     * success.
     */
    public String signIn(String name, String password) {
        List<RestNameValuePair> params = new ArrayList<RestNameValuePair>();
        params.add(new RestNameValuePair("username", name));
        params.add(new RestNameValuePair("password", password));
        String url = DebugConfig.getInstance().getProperty("passport", "https://passport.example") + "/passport/login";
        try {
            String reply = new RestHttpClient(null, "HostApp", "passport")
                    .postForObject(url, params, "UTF-8", String.class);
            JSONObject envelope = new JSONObject(reply);
            if (envelope.getInt("ret") != 0) {
                return envelope.optString("msg");
            }
            JSONObject content = envelope.getJSONObject("content");
            synchronized (this) {
                token = content.getString("bduss");
                uid = content.getString("uid");
                userName = content.getString("display_name");
            }
            return null;
        } catch (RestRuntimeException e) {
            return e.getMessage();
        } catch (JSONException e) {
            return e.getMessage();
        }
    }

    public synchronized void signOut() {
        token = null;
        uid = null;
        userName = null;
    }

    /**
     * Signs in the held account off the main thread and reports on the main thread.
     */
    public void login(final ILoginBackListener listener) {
        final String account = System.getProperty("wallet.account", "");
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread("host-login") {
            @Override
            public void run() {
                // The user takes a moment on the host's login page.
                SystemClock.sleep(2000);
                int sep = account.indexOf(':');
                final String error = sep < 0 ? "no account" : signIn(account.substring(0, sep), account.substring(sep + 1));
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (error == null) {
                            listener.onSuccess(0, "");
                        } else {
                            listener.onFail(-1, error);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 5003: the wallet server refused the token, so the host drops the login.
     */
    public void onWalletError(int errorCode) {
        if (errorCode == 5003) {
            signOut();
        }
    }
}
