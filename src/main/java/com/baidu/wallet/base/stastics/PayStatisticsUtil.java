/*
 * Records statistics events and pages for the wallet. Every entry point resolves the application
 * Context through appContext and ends in a DataCore put, with a start time and a duration. The
 * first call whose Context belongs to a new application loads the stored normal and crash logs,
 * sends both, and installs a crash handler that passes crashes on to the handler before it. Calls
 * without a Context reuse the last application seen, and are dropped if none has been seen. Timed
 * events keep their start times in a shared map keyed by event id, so one id can time only one run
 * at a time.
 */
package com.baidu.wallet.base.stastics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.wallet.core.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计入口：事件、带值事件、计时事件、页面进入与离开，记入 DataCore。
 * 第一次拿到应用时载入上次留下的日志并发出，并开始记录崩溃；不带 Context 的调用记在这个应用下。
 */
public final class PayStatisticsUtil {

    /**
     * Name of the file, kept through AdUtil, that holds recorded crashes as a JSON array.
     */
    private static final String CRASH_FILE = "baf6dbd265b64019b20884be93e10560.json";

    private static PayStatisticsUtil instance;
    /**
     * Set only by appContext; the crash handler reads it directly.
     */
    private static Context appContext;
    /**
     * Start times of events begun but not yet ended, keyed by id. It has its own lock because
     * events arrive from any thread.
     */
    private static final Map<String, Long> eventStartTimes = new HashMap<String, Long>();

    private PayStatisticsUtil() {
    }

    public static synchronized PayStatisticsUtil getInstance() {
        if (instance == null) {
            instance = new PayStatisticsUtil();
        }
        return instance;
    }

    /**
     * Has no Context, so it is recorded only if an application was seen earlier.
     */
    public static void onEvent(String eventId) {
        onEvent(null, eventId, "", "");
    }

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, "", "");
    }

    public static void onEvent(Context context, String eventId, String value) {
        onEvent(context, eventId, value, "");
    }

    public static void onEvent(Context context, String eventId, String value, String label) {
        // A plain event has no duration: its start is now and dur is 0.
        record(context, eventId, value, label, System.currentTimeMillis(), 0);
    }

    public static void onEventWithValue(String eventId, String value) {
        onEvent(null, eventId, value, "");
    }

    public static void onEventStart(Context context, String eventId) {
        onEventStart(context, eventId, "");
    }

    /**
     * Starts timing the event; its end records it with the time it took.
     */
    public static void onEventStart(Context context, String eventId, String value) {
        synchronized (eventStartTimes) {
            // A second start for the same id before its end overwrites the first, so the duration
            // counts from the later start.
            eventStartTimes.put(eventId, System.currentTimeMillis());
        }
    }

    public static void onEventEnd(Context context, String eventId) {
        onEventEnd(context, eventId, "", "");
    }

    public static void onEventEnd(Context context, String eventId, String value) {
        onEventEnd(context, eventId, value, "");
    }

    /**
     * Records the timed event; an end without a start took no time.
     */
    public static void onEventEnd(Context context, String eventId, String errorCode, String label) {
        long now = System.currentTimeMillis();
        Long start;
        synchronized (eventStartTimes) {
            // Uses remove rather than get, so each start pairs with one end. A second end for the
            // same id finds nothing.
            start = eventStartTimes.remove(eventId);
        }
        // Without a start, the event is recorded at now with a duration of 0. A start at 1000 and
        // an end at 1750 give stTime 1000 and dur 750.
        long stTime = start == null ? now : start;
        record(context, eventId, errorCode, label, stTime, now - stTime);
    }

    public static void onPageStart(Context context, String pageName) {
        // Only the time is stamped here; the page name is taken when the page ends.
        PageTracker.getInstance().onPageStart();
    }

    public static void onPageEnd(Context context, String pageName) {
        Context app = appContext(context);
        if (app != null) {
            PageTracker.getInstance().onPageEnd(app, pageName);
        }
    }

    public static void onResume(Context context, String pageName) {
        onPageStart(context, pageName);
    }

    public static void onPause(Context context, String pageName) {
        onPageEnd(context, pageName);
    }

    private static void record(Context context, String eventId, String value, String label, long stTime,
            long dur) {
        Context app = appContext(context);
        if (app != null) {
            DataCore.getInstance().putEventWithFlush(app, eventId, label, value, stTime, dur);
        }
    }

    /**
     * The application the statistics are kept for, or null before any call brought a Context. A new
     * application (the app's start) loads and sends what the last run left, and has crashes recorded.
     */
    private static synchronized Context appContext(Context context) {
        // Compares against the stored application, so activities of the same app do not reload
        // anything. A null context returns what is stored, with no side effects.
        if (context != null && context.getApplicationContext() != appContext) {
            appContext = context.getApplicationContext();
            DataCore core = DataCore.getInstance();
            // Loading comes before sending, so both sends see what the last run left.
            core.loadStatData(appContext);
            core.loadExceptionData(appContext);
            LogSender.getInstance().onSend(appContext, "normal_log");
            LogSender.getInstance().onSend(appContext, "crash_log");
            Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
            // Checks only the handler currently on top. Wrapping it again would record each crash
            // twice, and the current handler is kept as next.
            if (!(current instanceof CrashRecorder)) {
                Thread.setDefaultUncaughtExceptionHandler(new CrashRecorder(current));
            }
        }
        return appContext;
    }

    /**
     * Keeps an uncaught crash of the wallet's code in the crash cache and sends it, then hands the
     * crash on. The trace is cut so that a few crashes stay within what DataCore loads whole.
     */
    private static final class CrashRecorder implements Thread.UncaughtExceptionHandler {

        private final Thread.UncaughtExceptionHandler next;

        CrashRecorder(Thread.UncaughtExceptionHandler next) {
            this.next = next;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable e) {
            // Null if no call brought a Context before the crash.
            Context context = appContext;
            String trace = Log.getStackTraceString(e);
            // The trace is cut to at most 1024 characters. A 3000-character trace keeps its first
            // 1024, which start with the exception line.
            trace = trace.substring(0, Math.min(trace.length(), 1024));
            if (AdUtil.isWalletCrash(context, trace)) {
                try {
                    JSONObject crash = new JSONObject().put("dim_excep_time", System.currentTimeMillis())
                            .put("dim_excep_content", trace);
                    String cache = AdUtil.read(context, CRASH_FILE);
                    JSONArray crashes = new JSONArray(TextUtils.isEmpty(cache) ? "[]" : cache);
                    // The whole array is rewritten with the new crash at its end, so earlier
                    // crashes stay in the file.
                    AdUtil.write(context, CRASH_FILE, crashes.put(crash).toString(), false);
                    // The crash is also put into DataCore's memory, so the send that follows
                    // includes it without reading the file again.
                    DataCore.getInstance().putException(crash);
                    LogSender.getInstance().onSend(context, "crash_log");
                } catch (JSONException je) {
                    LogUtil.d("wallet_stastics", "crash " + je);
                }
            }
            // The crash always goes on to the earlier handler, so the app's usual crash handling
            // still runs. If there is no earlier handler, the trace is printed instead.
            if (next != null) {
                next.uncaughtException(thread, e);
            } else {
                e.printStackTrace();
            }
        }
    }
}
