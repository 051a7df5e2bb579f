/*
 * Keeps the statistics module's local values as strings in one SharedPreferences file, each under
 * its own key, behind paired getters and setters on a single instance. Every getter passes an
 * empty string as the default, so callers test for emptiness rather than null. The user agent is
 * the one value not stored; it is read from PhoneUtils on every call.
 */
package com.baidu.wallet.base.stastics;

import android.content.Context;

import com.baidu.apollon.utils.SharedPreferencesUtils;
import com.baidu.wallet.core.utils.PhoneUtils;

/**
 * 统计模块保存在本机的值：AB 实验分组与统计开关、最后一次发送的数据、设备头部信息。
 */
final class BasicStoreTools {

    /**
     * Every key here shares this file name, so changing it leaves the values already saved unread.
     */
    private static final String FILE = "com.baidu.wallet.stastics";
    private static final BasicStoreTools instance = new BasicStoreTools();

    private BasicStoreTools() {
    }

    static BasicStoreTools getInstance() {
        return instance;
    }

    private static String get(Context context, String key) {
        // The cast assumes each key holds a String, which holds while only set writes these keys.
        return (String) SharedPreferencesUtils.getParam(context, FILE, key, "");
    }

    private static void set(Context context, String key, String value) {
        SharedPreferencesUtils.setParam(context, FILE, key, value);
    }

    String getExperimentID(Context context) {
        return get(context, "experiment_id");
    }

    void setExperimentID(Context context, String id) {
        set(context, "experiment_id", id);
    }

    /**
     * Only written here; this class has no getter for the statistics switch.
     */
    void setExperimentStatSwitch(Context context, String statSwitch) {
        set(context, "experiment_stat_switch", statSwitch);
    }

    /**
     * Written only; nothing in this class reads the last data back.
     */
    void setLastData(Context context, String data) {
        set(context, "last_data", data);
    }

    /**
     * The channel the statistics name this app by: its user agent.
     */
    String getAppUa(Context context) {
        return PhoneUtils.getUA(context);
    }

    /**
     * The device id is read from storage, never computed here, so it is empty until setCUID has
     * run.
     */
    String getCUID(Context context) {
        return get(context, "cuid");
    }

    void setCUID(Context context, String cuid) {
        set(context, "cuid", cuid);
    }

    String getLinkedWay(Context context) {
        return get(context, "linked_way");
    }

    void setLinkedWay(Context context, String linkedWay) {
        set(context, "linked_way", linkedWay);
    }

    String getAppDeviceMac(Context context) {
        return get(context, "device_mac");
    }

    void setAppDeviceMac(Context context, String mac) {
        set(context, "device_mac", mac);
    }

    String getOperator(Context context) {
        return get(context, "operator");
    }

    void setOperator(Context context, String operator) {
        set(context, "operator", operator);
    }
}
