/*
 * Turns native results into JavaScript calls on the held WebView. Each public method fills an
 * insertion-ordered map, so the JSON keys keep the order they were put in, and callPage serialises
 * the map with JsonUtils. The generated expression checks window.BLightApp and the function before
 * calling it, so a page lacking either simply gets nothing.
 */
package com.baidu.wallet.paysdk.lightapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.baidu.wallet.core.utils.JsonUtils;
import com.baidu.wallet.core.utils.LogUtil;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The page's BLightApp object. Results of what the browser did for the page (camera, contact
 * pick, ID-card scan, permissions) go back to the page's BLightApp callback of the same name, as
 * one JSON argument.
 */
public class LightappJsClient {

    private final WebView webView;
    /**
     * Read only for the debug log in callPage; setUrl keeps it current.
     */
    private String url;

    public LightappJsClient(Context context, WebView webView, String url) {
        this.webView = webView;
        this.url = url;
    }

    /**
     * The page now shown.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void onCallCameraPicCallback() {
        callPage("onCallCameraPicCallback", new LinkedHashMap<String, Object>());
    }

    public void onContactsSelected(int result, String[] contact, String msg) {
        Map<String, Object> args = new LinkedHashMap<String, Object>();
        args.put("result", result);
        args.put("contact", contact);
        args.put("msg", msg);
        callPage("onContactsSelected", args);
    }

    public void onCallCameraIDDetect(int result, Intent data) {
        Map<String, Object> args = new LinkedHashMap<String, Object>();
        args.put("result", result);
        Bundle extras = data == null ? null : data.getExtras();
        // A null intent or an intent without extras sends only result; every extra becomes its
        // string form, e.g. a null value arrives as "null".
        for (String key : extras == null ? Collections.<String>emptySet() : extras.keySet()) {
            args.put(key, String.valueOf(extras.get(key)));
        }
        callPage("onCallCameraIDDetect", args);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Map<String, Object> args = new LinkedHashMap<String, Object>();
        args.put("requestCode", requestCode);
        args.put("permissions", permissions);
        args.put("grantResults", grantResults);
        callPage("onRequestPermissionsResult", args);
    }

    private void callPage(String callback, Map<String, Object> args) {
        LogUtil.d("LightappJsClient", url + " <- " + callback);
        // Must run on the WebView's UI thread, as evaluateJavascript requires; the null callback
        // means the script's return value is ignored.
        webView.evaluateJavascript("window.BLightApp && BLightApp." + callback + " && BLightApp." + callback
                + "(" + JsonUtils.toJson(args) + ")", null);
    }
}
