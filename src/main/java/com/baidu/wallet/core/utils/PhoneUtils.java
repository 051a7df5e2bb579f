/*
 * Collects the device facts that requests carry and reads a picked contact. getWCPParams bundles
 * the device id, user agent and connection type into one JSON object. getPhoneContacts reads the
 * first row behind a contact Uri and normalizes its number with PhoneContactsMananger.digits.
 */
package com.baidu.wallet.core.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;

import com.baidu.wallet.core.utils.contacts.PhoneContactsMananger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 设备与通讯录信息。
 */
public final class PhoneUtils {

    private PhoneUtils() {
    }

    /**
     * A stable id of this device.
     */
    public static String getCUID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing ANDROID_ID gives an empty string instead of null.
        return androidId == null ? "" : androidId.toUpperCase();
    }

    public static String getUA(Context context) {
        // Spaces in the model become hyphens; for example, SDK 30 and model Pixel 5 give
        // BaiduWallet_Android_30_Pixel-5.
        return "BaiduWallet_Android_" + Build.VERSION.SDK_INT + "_" + Build.MODEL.replace(' ', '-');
    }

    /**
     * "wifi", "mobile", or "none" without a connection.
     */
    public static String getLinkedWay(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Every connected type other than Wi-Fi, such as mobile data or Ethernet, reports mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String getWifiMacAddress(Context context) {
        // WifiManager is fetched from the application context; a missing service or no connection
        // info gives null.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null ? null : info.getMacAddress();
    }

    /**
     * The phone's IMEI is not readable by apps; its place is held by the device id.
     */
    public static String getImei(Context context) {
        return getCUID(context);
    }

    /**
     * The SIM's IMSI is not readable by apps: empty.
     */
    public static String getImsi(Context context) {
        return "";
    }

    /**
     * The common device parameters as JSON.
     */
    public static String getWCPParams(Context context) {
        JSONObject wcp = new JSONObject();
        try {
            wcp.put("cuid", getCUID(context));
            wcp.put("ua", getUA(context));
            wcp.put("linked_way", getLinkedWay(context));
        } catch (JSONException e) {
            // A failed put is only logged, and the object keeps the keys that were put before it.
            LogUtil.e("PhoneUtils", "wcp", e);
        }
        return wcp.toString();
    }

    /**
     * The picked contact's name and number, the number with only its digits; null when it has none.
     */
    public static ArrayList<String> getPhoneContacts(Uri contactUri, Context context) {
        ArrayList<String> contact = getRawPhoneContacts(contactUri, context);
        if (contact != null) {
            // Index 1 is the number, following the projection order of getRawPhoneContacts; for
            // example, +86 138-0013-8000 becomes 13800138000.
            contact.set(1, PhoneContactsMananger.digits(contact.get(1)));
        }
        return contact;
    }

    /**
     * The picked contact's name and number as stored; null when it has none.
     */
    public static ArrayList<String> getRawPhoneContacts(Uri contactUri, Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contactUri,
                    new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            // A null cursor or a cursor with no rows means the Uri has no contact data.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            ArrayList<String> contact = new ArrayList<String>();
            // Column 0 is the display name and column 1 the number, as listed in the projection;
            // only the first row is used.
            contact.add(cursor.getString(0));
            contact.add(cursor.getString(1));
            return contact;
        } catch (RuntimeException e) {
            LogUtil.e("PhoneUtils", "read contact " + contactUri, e);
            return null;
        } finally {
            // Runs on every path, including the early null return, so the cursor is always closed.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
