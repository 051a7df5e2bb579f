/*
 * Builds the request that asks the web-cache service for packages by turning the locally cached
 * package list into form parameters. A caller sets the list with setPackages before execBean runs.
 * generateRequestParam then turns each object's string fields into indexed parameter names, and
 * getUrl joins the configured web-cache host with the service path. execBean passes
 * PackagesResponse to the base class as the type for the reply.
 */
package com.baidu.wallet.lightapp.webcache.packages;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.lightapp.webcache.datamodel.PackagesResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests the package list, sending the locally cached packages as parameters.
 */
public class CachedPackagesRequest extends BaseBean{

    /**
     * Stays null until setPackages is called, and while it is null no parameters are built.
     */
    private  JSONArray packages = null;

    public CachedPackagesRequest(Context pContext) {
        super(pContext);
    }

    @Override
    public List<RestNameValuePair> generateRequestParam() {
        // Stays null when there are no packages or no non-empty values, so callers get null rather
        // than an empty list.
        List<RestNameValuePair> valuePairs = null;
        if (packages != null) {
            int len = packages.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject;
                try {
                    jsonObject = packages.getJSONObject(i);
                } catch (JSONException e) {
                    // Elements that are not objects are skipped, but i still advances, so the
                    // parameter indices can have gaps.
                    continue;
                }

                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // For [{"name":"a","ver":"2"}] this yields cachedPackages[0][name]=a and
                    // cachedPackages[0][ver]=2.
                    String paramName = "cachedPackages[" + i + "][" + key + "]";
                    String value = jsonObject.optString(key,null);
                    // A missing or empty value adds no parameter.
                    if (!TextUtils.isEmpty(value)) {
                        if (null == valuePairs) {
                            valuePairs = new ArrayList<RestNameValuePair>();
                        }
                        valuePairs.add(new RestNameValuePair(paramName, value));
                    }
                }
            }
        }
        return valuePairs;
    }

    @Override
    public int getBeanId() {
        return 26896;
    }

    @Override
    public String getUrl() {
        String host = DebugConfig.getInstance(mContext).getWebCacheHost();
        return host + "/precache-management-service/get_packages";
    }

    public void setPackages(JSONArray packages) {
        this.packages = packages;
    }


    @Override
    public void execBean(){
        super.execBean(PackagesResponse.class);
    }
}
