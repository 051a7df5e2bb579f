/*
 * Keeps the server clock as an offset from the phone clock. syncServerTime asks the wallet host
 * for its time, saveServerTime stores the server time minus the phone's current time, and
 * currentTime adds that offset back to the phone's current time.
 */
package com.baidu.wallet.base.time;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.wallet.core.DebugConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 服务器时间：记下服务器时钟与本机时钟之差，以后按它给出服务器的当前时间。
 */
public final class ServerTimeUtil {

    private ServerTimeUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("wallet_server_time", Context.MODE_PRIVATE);
    }

    /**
     * The server's time as last synced, in ms (the phone's clock before any sync).
     */
    public static long currentTime(Context context) {
        // The offset is 0 if none was ever saved. For example, saving when the phone reads
        // 1,000,000 ms and the server reads 1,003,000 stores 3000, and a later phone time of
        // 1,060,000 then gives 1,063,000.
        return System.currentTimeMillis() + prefs(context).getLong("offset", 0);
    }

    /**
     * Asks the wallet host for its time (the Date of its reply); blocks, so it runs off the main
     * thread. A reply without a date keeps currentTime.
     */
    public static long syncServerTime(long currentTime) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                DebugConfig.getInstance().getWalletHttpsHost()).openConnection();
        try {
            // A HEAD request returns the headers, including Date, without a body.
            connection.setRequestMethod("HEAD");
            // getDate returns 0 when the reply has no Date header. An HTTP Date has one-second
            // precision.
            long date = connection.getDate();
            return date == 0 ? currentTime : date;
        } finally {
            connection.disconnect();
        }
    }

    public static void saveServerTime(Context context, long serverTime) {
        // The offset is measured against the phone clock at the moment of saving, so any delay
        // between the sync and this call shifts every later currentTime by that delay.
        prefs(context).edit().putLong("offset", serverTime - System.currentTimeMillis()).apply();
    }
}
