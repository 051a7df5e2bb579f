/*
 * Buffers statistics records in memory as JSON arrays of sessions, events and crash exceptions,
 * persists them to private cache files so they survive a restart, and builds the upload payload.
 * Put methods append to the shared arrays under locks on those arrays, and the WithFlush variants
 * also rewrite the normal cache file and refuse a record once the cached size would pass 204800
 * bytes. getSendData copies the header plus either sessions and events or exceptions, and
 * remembers the sent sessions and events in lastSessions and lastEvents. clearCacheAndFlush must
 * run after that send so that only records added since the copy are kept. loadStatData and
 * loadExceptionData refill the arrays from the cache files and drop records older than seven days.
 */
package com.baidu.wallet.base.stastics;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.armor.SafePay;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.PhoneUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Eagerly created singleton, so every put, load and send works on the same arrays, shared across
 * callers and threads.
 */
public class DataCore {

    private static DataCore instance = new DataCore();
    /**
     * Filled by HeaderService.installHeader and copied, under its own lock, into every payload.
     */
    private static JSONObject header = new JSONObject();
    /**
     * 已经被缓存的数据量，用文件的大小来表示
     */
    private int cacheFileSize = 0;

    /**
     * Pending sessions keyed by dim_sess_st_time; putSession replaces a session that has the same
     * start time instead of adding a second one.
     */
    private JSONArray sessions = new JSONArray();
    /**
     * Pending events in arrival order, only ever appended to, which clearCacheAndFlush relies on
     * when it trims by index.
     */
    private JSONArray events = new JSONArray();
    /**
     * Copies of events and sessions taken when getSendData last built a normal payload;
     * clearCacheAndFlush compares against them to find what arrived afterwards.
     */
    private JSONArray lastEvents = new JSONArray();
    private JSONArray lastSessions = new JSONArray();
    private JSONArray exceptions = new JSONArray();

    private DataCore() {
    }

    /**
     * Writes deep copies of sessions and events as one object to the normal cache file, or asks
     * LogSender to send normal_log instead once that text reaches 204800 bytes (200 KiB). The
     * copies come from toString and a reparse, so each lock is held only while copying. If a copy
     * fails, the partly filled object is still used. cacheFileSize changes only on the write
     * branch, so the put methods check against the last size that was written.
     */
    private void flushNormalCache(Context context) {
        LogUtil.d("wallet_stastics", "flushNormal cache to befe5b2c729481d3a0dea6748aaa7d98.json");
        JSONObject finalObj = new JSONObject();
        try {
            synchronized (this.sessions) {
                finalObj.put("session", new JSONArray(this.sessions.toString()));
            }
            synchronized (this.events) {
                finalObj.put("events", new JSONArray(this.events.toString()));
            }
        } catch (JSONException e) {
            LogUtil.d("wallet_stastics", "flushNormalLogWithoutHeader() construct cache error");
        }
        String c = finalObj.toString();
        // Counts bytes in the default charset rather than characters, so multibyte text weighs
        // more than its length.
        int size = c.getBytes().length;
        if (size >= 204800) {
            // 缓存过大时直接发送常规日志
            LogSender.getInstance().onSend(context, "normal_log");
        } else {
            cacheFileSize = size;
            LogUtil.d("wallet_stastics", "flushNormal:cacheFileSize is:" + cacheFileSize);
            AdUtil.write(false, context, "befe5b2c729481d3a0dea6748aaa7d98.json", c, false);
        }
    }

    public static DataCore getInstance() {
        return instance;
    }

    /**
     * Drops what the last getSendData call sent. For crash_log it empties exceptions and
     * overwrites the crash cache file with an empty array. Any other type keeps only the events
     * added after the lastEvents copy, hands the last session's new pages to PageTracker as
     * pending pages, empties sessions and rewrites the normal cache. A null type throws, because
     * equals is called on it.
     */
    public void clearCacheAndFlush(Context context, String type) {
        if (type.equals("crash_log")) {
            synchronized (this.exceptions) {
                // 崩溃日志的缓存写在单独的文件里
                this.exceptions = new JSONArray();
            }
            AdUtil.write(false, context, "baf6dbd265b64019b20884be93e10560.json", new JSONArray().toString(),
                    false);
        }
        else {
            synchronized (this.events) {
                try {
                    JSONArray tmpEvents = new JSONArray();
                    // Indices from lastEvents.length() upward are the events added after the copy;
                    // for example, 5 sent and 8 present keeps indices 5, 6 and 7. If no events
                    // were added, the result is empty.
                    if (this.events.length() > this.lastEvents.length()) {
                        for (int i = this.lastEvents.length(); i < this.events.length(); i++) {
                            // The first kept event gets dim_event_key, matching putEventWithFlush,
                            // which sets that key only on an event that starts an empty array.
                            if (i == this.lastEvents.length()) {
                                JSONObject jsonObj = this.events.getJSONObject(i);
                                jsonObj.put("dim_event_key", SafePay.getInstance()
                                        .getpwProxy());
                                tmpEvents.put(jsonObj);
                            } else {
                                tmpEvents.put(this.events.get(i));
                            }
                        }
                    }
                    // The reparse gives events a fresh array instance; on any JSONException all
                    // events are dropped.
                    this.events = new JSONArray(tmpEvents.toString());
                } catch (JSONException e) {
                    this.events = new JSONArray();
                    LogUtil.d("wallet_stastics", e.toString());
                }
            }

            synchronized (this.sessions) {
                try {
                    JSONArray tmpPages = new JSONArray();
                    int lastSessionsLength = this.lastSessions.length();
                    // The last session is compared only when the session count equals the copied
                    // count; if sessions were added, or none were sent, no pages carry over.
                    if (lastSessionsLength > 0 && lastSessionsLength == this.sessions.length()) {
                        JSONObject jsonObj = this.lastSessions
                                .getJSONObject(lastSessionsLength - 1);
                        JSONObject presentObj = this.sessions
                                .getJSONObject(lastSessionsLength - 1);
                        JSONArray jsonPages = jsonObj.getJSONArray("dim_sess_pv");
                        JSONArray presentPages = presentObj.getJSONArray("dim_sess_pv");
                        // Pages past the sent count are kept; for example, 3 pages sent and 5
                        // present keeps pages 3 and 4.
                        if (jsonPages != null && presentPages != null
                                && presentPages.length() > 0
                                && presentPages.length() > jsonPages.length()) {
                            for (int i = jsonPages.length(); i < presentPages.length(); i++) {
                                tmpPages.put(presentPages.get(i));
                           }
                        }
                    }
                    // Called even when nothing qualified, in which case it is passed an empty
                    // array string.
                    PageTracker.getInstance().setPendingPages(tmpPages.toString());
                } catch (JSONException e) {
                    PageTracker.getInstance().setPendingPages(new JSONArray().toString());
                    LogUtil.d("wallet_stastics", e.toString());
                }
                // Sessions are emptied whatever was added since the copy; only the new pages of
                // the last one go on, through PageTracker.
                this.sessions = new JSONArray();
            }
            // Rewrites the normal cache so the file matches the trimmed arrays.
            this.flushNormalCache(context);
            LogSender.getInstance().logSendSuccessRemind(context);
        }
    }

    /**
     * Builds the upload payload from a copy of the header plus session and events for any type
     * other than crash_log (null and empty included), or exception for crash_log. Returns null
     * when a copy fails. For normal logs it records lastSessions and lastEvents, which
     * clearCacheAndFlush later trims against. For crash logs it also writes the payload, prefixed
     * with a timestamp, to an external file named after the current time.
     */
    public JSONObject getSendData(Context context, String type) {
        JSONObject finalObj = null;
        LogUtil.d("wallet_stastics", "sendLogData() begin.  type: " + type);
        // Refreshes the shared header before it is copied.
        HeaderService.getInstance().installHeader(context, header);
        LogUtil.d("wallet_stastics", "constructHeader() begin." + DataCore.header
                + DataCore.header.length());
        JSONObject dstObj = new JSONObject();
        // Locks nest in the order header, sessions, events, so the header, session and event parts
        // are copied together.
        synchronized (DataCore.header) {
            try {
                dstObj = new JSONObject(DataCore.header.toString());
            } catch (JSONException e) {
                LogUtil.d("wallet_stastics", "exception is " + e);
                return finalObj;
            }
            if (TextUtils.isEmpty(type) || !type.equals("crash_log")) {
                synchronized (this.sessions) {
                    LogUtil.d("wallet_stastics", "send session part is "
                            + this.sessions);
                    try {
                        dstObj.put("session", new JSONArray(this.sessions.toString()));
                        // Taken under the same lock as the payload copy, so the copy and the
                        // payload contain the same sessions.
                        this.lastSessions = new JSONArray(this.sessions.toString());
                    } catch (JSONException e) {
                        LogUtil.d("wallet_stastics", e.toString());
                        return finalObj;
                    }

                    synchronized (this.events) {
                        try {
                            dstObj.put("events", new JSONArray(this.events.toString()));
                            this.lastEvents = new JSONArray(this.events.toString());
                        } catch (JSONException e) {
                            LogUtil.d("wallet_stastics", e.toString());
                            return finalObj;
                        }
                    }
                }
            }
            else {
                synchronized (this.exceptions) {
                    try {
                        dstObj.put("exception", new JSONArray(this.exceptions.toString()));
                    } catch (Exception e) {
                        return finalObj;
                    }
                    // Gives a 14-digit local timestamp from year down to second, used both in the
                    // content and in the file name; the two are read from the clock separately.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    String content = sdf.format(new Date(System.currentTimeMillis()))
                            + "\r" + "\n" + "sendContent: "
                            + dstObj.toString();
                    String fileName = "wallet_log_crash_"
                            + sdf.format(new Date(System.currentTimeMillis()))
                            + ".log";
                    AdUtil.writeExt(context, fileName, content, false);
                }
            }
        }

        LogUtil.d("wallet_stastics", "sendLogData() end.");
        finalObj = dstObj;
        return finalObj;
    }

    /**
     * Fills the shared header through HeaderService, the same call getSendData makes on every
     * send.
     */
    public synchronized void installHeader(Context context) {
        HeaderService.getInstance().installHeader(context, header);
    }

    public boolean isExceptionLogEmpty() {
        return exceptions.length() == 0;
    }

    public boolean isNormalLogEmpty() {
        return (sessions.length() == 0 && events.length() == 0);
    }

    public boolean isSessionLogEmpty() {
        return sessions.length() == 0;
    }

    /**
     * Reloads unsent crash records from the crash cache file into exceptions. It returns early if
     * the file is missing, is empty, is larger than 10240 bytes or is rejected by
     * AdUtil.isWalletCrash. Content over 5120 bytes is cut to a leading run of whole records.
     * After that, only records whose dim_excep_time is within seven days are appended through
     * putException.
     */
    public void loadExceptionData(Context context) {
        if (!AdUtil.exists(context, false,
                "baf6dbd265b64019b20884be93e10560.json")) {
            return;
        }
        String cache = AdUtil.read(false, context, "baf6dbd265b64019b20884be93e10560.json");
        if (TextUtils.isEmpty(cache) || (cache != null && cache.getBytes().length > 10240)) {
            LogUtil.d("wallet_stastics","崩溃日志本地缓存文件内容为空或者size过大.");
            return;
        }
        boolean isWalletCrash = AdUtil.isWalletCrash(context, cache);
        if (!isWalletCrash) {
            LogUtil.d("wallet_stastics", "崩溃日志不属于钱包sdk.");
            return;
        }

        // A parse failure while trimming is ignored, and the untrimmed text goes on to the parse
        // below.
        try {
           if (cache.getBytes().length > 5120) {
               JSONArray all = new JSONArray(cache);
               JSONArray kept = new JSONArray();
               // Starts at 2 for the brackets and adds one byte per item for a comma. For example,
               // items of 2000 and 3000 bytes give 2003 and then 5004, so both are kept, while a
               // third item of 200 bytes would reach 5205 and end the loop.
               int size = 2;
               for (int i = 0; i < all.length(); i++) {
                   Object item = all.get(i);
                   int itemSize = item.toString().getBytes().length + 1;
                   if (size + itemSize > 5120) {
                       break;
                   }
                   kept.put(item);
                   size += itemSize;
               }
               cache = kept.toString();
           }
        }
        catch (Exception e) {
            
        }
        LogUtil.d("wallet_stastics", "载入未发送成功的崩溃日志.loadExceptionData：  " + cache);

        try {
            JSONArray oldData = new JSONArray(cache);
            long nowTime = System.currentTimeMillis();
            for (int i = 0; i < oldData.length(); i++) {
                // A record without dim_excep_time throws a JSONException, which ends the loop but
                // keeps the records already appended.
                JSONObject event = (JSONObject) oldData.get(i);
                // 604800000 ms is seven days.
                if (nowTime - event.getLong("dim_excep_time") <= 604800000L) {
                    DataCore.getInstance().putException(event);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads unsent normal logs from the normal cache file. It returns early on a null context,
     * on a missing or empty file, or on one over 409600 bytes (400 KiB). It sets cacheFileSize to
     * the file's byte size and then re-adds sessions and events whose start time is within seven
     * days. Sessions go through putSession, so one whose start time is already in memory replaces
     * it.
     */
    public void loadStatData(Context context) {
        if (context == null || !AdUtil.exists(context, false,
                "befe5b2c729481d3a0dea6748aaa7d98.json")) {
            return;
        }
        String cache = AdUtil.read(false, context, "befe5b2c729481d3a0dea6748aaa7d98.json");
        if (cache.equals("") || cache.getBytes().length > 409600) {
            LogUtil.d("wallet_stastics","常规日志缓存文件为空或者size过大");
            return;
        }
        LogUtil.d("wallet_stastics", "从本地加载上次未发送成功的常规日志，loadStatData：  " + cache);

        try {
            cacheFileSize = cache.getBytes().length;
            LogUtil.d("wallet_stastics", "load Stat Data:cacheFileSize is:" + cacheFileSize);
            JSONObject oldData = new JSONObject(cache);
            LogUtil.d("wallet_stastics", "Load cache:" + cache);
            long nowTime = System.currentTimeMillis();
            // getJSONArray throws if the session key is missing, which skips the events too; a bad
            // record stops the rest but keeps those already added.
            JSONArray sessionArr = oldData.getJSONArray("session");
            for (int i = 0; i < sessionArr.length(); i++) {
                JSONObject session = sessionArr.getJSONObject(i);
                if (nowTime - session.getLong("dim_sess_st_time") <= 604800000L) {
                    DataCore.getInstance().putSession(session.toString());
                }
            }
            JSONArray eventArr = oldData.getJSONArray("events");
            for (int i = 0; i < eventArr.length(); i++) {
                JSONObject event = eventArr.getJSONObject(i);
                if (nowTime - event.getLong("dim_event_st_time") <= 604800000L) {
                    DataCore.getInstance().putEvent(event);
                }
            }
        } catch (JSONException e) {
            LogUtil.d("wallet_stastics", "Load stat data error:" + e);
        }
    }

    /**
     * Appends at the current end under the events lock, with no size check and no flush.
     */
    public void putEvent(JSONObject event) {
        synchronized (this.events) {
            int index = this.events.length();
            try {
                this.events.put(index, event);
            } catch (JSONException e) {
                LogUtil.d("wallet_stastics", e.toString());
            }
        }
    }

    /**
     * Builds an event from the arguments plus the current page start time, the pass uid encrypted
     * by SafePay and the link type, appends it and rewrites the normal cache. It returns without
     * adding anything when addSize plus cacheFileSize exceeds 204800.
     */
    public void putEventWithFlush(Context context,String name,String label,String error,long stTime,long dur) {
        JSONObject eventObj = new JSONObject();
        int addSize = eventObj.toString().getBytes().length;
        LogUtil.d("wallet_stastics", "putEvent:eventSize is:" + addSize);
        if (addSize + cacheFileSize > 204800) {
            LogUtil.d("wallet_stastics", "putEvent: size is full!");
            return;
        }
        try {
            eventObj.put("dim_event_name", name);
            eventObj.put("dim_event_label", label);
            eventObj.put("dim_event_error", label);
            eventObj.put("dim_event_value", error);
            eventObj.put("dim_event_st_time", stTime);
            eventObj.put("dim_event_dur", dur);
            eventObj.put("dim_event_page_st_time",
                    PageTracker.getInstance().getPageStartTime());
            eventObj.put(
                    "dim_event_owner",
                    SafePay.getInstance().encryptProxy(
                            BaiduWallet.getInstance().getPassUid()));
            eventObj.put("dim_event_linked_way",
                    PhoneUtils.getLinkedWay(context));
            // Only an event that enters an empty array carries dim_event_key; after a send,
            // clearCacheAndFlush gives the key to the first kept event.
            if (this.events.length() < 1) {
                eventObj.put("dim_event_key", SafePay.getInstance().getpwProxy());
            }
            DataCore.getInstance().putEvent(eventObj);
            this.flushNormalCache(context);
            LogUtil.d("wallet_stastics", "put event:" + eventObj.toString());
        } catch (JSONException e) {
            LogUtil.d("wallet_stastics", e.toString());
        }
    }

    /**
     * Appends a crash record under the exceptions lock; the crash cache file is not written here.
     */
    public void putException(JSONObject exception) {
        synchronized (this.exceptions) {
            int index = this.exceptions.length();
            try {
                this.exceptions.put(index, exception);
            } catch (JSONException e) {
                LogUtil.d("wallet_stastics", e.toString());
            }
        }
    }

    /**
     * Inserts a session, or replaces one, keyed by dim_sess_st_time. The array is rebuilt, a
     * session with an equal start time is swapped in place, and otherwise the new one goes at the
     * end. An empty string or {} is ignored and a null string throws. A JSONException, for example
     * from a session without dim_sess_st_time, leaves sessions unchanged.
     */
    public void putSession(String sessionJson) {
        boolean exists = false;
        LogUtil.d("wallet_stastics", "putSession " + sessionJson + " to " + this.sessions);
        if (sessionJson.equals("{}") || sessionJson.equals("")) {
            return;
        }
        synchronized (this.sessions) {
            JSONObject sess = null;
            try {
                sess = new JSONObject(sessionJson);
                JSONObject s = null;
                JSONArray newSessions = new JSONArray();
                for (int i = 0; i < this.sessions.length(); i++) {
                    s = this.sessions.getJSONObject(i);
                    if (s.getLong("dim_sess_st_time") == sess.getLong("dim_sess_st_time")) {
                        newSessions.put(sess);
                        exists = true;
                    }
                    else {
                        newSessions.put(s);
                    }
                }
                if (!exists) {
                    newSessions.put(sess);
                }
                // Assigned only after the loop finishes, so a failure midway keeps the old array.
                this.sessions = new JSONArray(newSessions.toString());
            } catch (JSONException e) {
                LogUtil.d("wallet_stastics", e.toString());
            }
       }
    }

    /**
     * Adds or replaces a session as putSession does, unless its size plus cacheFileSize exceeds
     * 204800 bytes; for example, 204000 cached plus a 1000-byte session is rejected. The cache is
     * rewritten after an add or after a parse failure. A rejected session, an empty string or {}
     * returns without writing.
     */
    public void putSessionWithFlush(Context context, String sessionJson) {
        if (sessionJson.equals("{}") || sessionJson.equals("")) {
            return;
        }
        try {
            JSONObject sess = new JSONObject(sessionJson);
            if (sess != null) {
                int addSize = sess.toString().getBytes().length;
                LogUtil.d("wallet_stastics", "putSession:addSize is:" + addSize);
                if (addSize + cacheFileSize > 204800) {
                    LogUtil.d("wallet_stastics", "putSession: size is full!");
                    return;
                }
            }
            DataCore.getInstance().putSession(sessionJson);
            LogUtil.d("wallet_stastics", "Load last session:" + sess);
        } catch (JSONException e) {
            LogUtil.d("wallet_stastics", "putSession()" + e);
        }
        this.flushNormalCache(context);
   }
}
