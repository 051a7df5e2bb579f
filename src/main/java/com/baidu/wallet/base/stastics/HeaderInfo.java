/*
 * Writes the header fields of a statistics log into the JSON object it is given. Each value is
 * fetched from HeaderService at the moment of the call, together with MtjConfig.APPID.
 */
package com.baidu.wallet.base.stastics;

import android.content.Context;

import com.baidu.wallet.core.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计日志的头部：应用、渠道、设备号、联网方式、MAC 与运营商，由 HeaderService 取得并缓存。
 */
class HeaderInfo {

    String channel;
    String cuid;
    String linkedWay;
    String macAddr;
    String operator;

    void installHeader(Context context, JSONObject header) {
        HeaderService service = HeaderService.getInstance();
        try {
            header.put("app_id", MtjConfig.APPID);
            header.put("channel", service.getAppUa(context));
            header.put("cuid", service.getCUID(context));
            header.put("linked_way", service.getLinkedWay(context));
            header.put("mac", service.getMacID(context));
            header.put("operator", service.getOperator(context));
        } catch (JSONException e) {
            LogUtil.d("wallet_stastics", "installHeader " + e);
        }
    }
}
