/*
 * Exercises the statistics and AB-test utilities through a Device. It checks what lands in the
 * local cache files, read and written with AdUtil, and in the stat_logs array of the server state.
 * Each test gets a fresh Device in setUp and closes it in tearDown, and every assert follows a
 * device.settle() call after the actions it checks. The tests cover keeping entries below a size
 * cap and sending them past it, dropping week-old entries and an oversized crash list from the
 * previous run, recording an uncaught crash, and switching AB groups from the server.
 */
package com.baidu.wallet.base.stastics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.baidu.wallet.Device;

import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * The file that holds cached events and pages. The tests read it, and seed it, directly
     * through AdUtil.
     */
    private static final String CACHE = "befe5b2c729481d3a0dea6748aaa7d98.json";

    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
    }

    @After
    public void tearDown() {
        device.close();
    }

    private String lastLog() {
        // Returns the newest upload as JSON text, or an empty string when nothing has been sent,
        // so contains checks on it then fail.
        JsonArray logs = device.server.state.getAsJsonArray("stat_logs");
        return logs.size() == 0 ? "" : logs.get(logs.size() - 1).toString();
    }

    @Test
    public void eventsAndPagesAreKeptThenSentPastTheCapAndClearedAfterTheReply() {
        device.signIn();
        Activity home = device.launch();
        // The first call starts the statistics (sending what a last run left).
        PayStatisticsUtil.onEvent(home, "enterHome");
        device.settle();

        PayStatisticsUtil.onResume(home, "WalletHomeActivity");
        PayStatisticsUtil.onEvent(home, "newHome3ClickLogin", "1", "login");
        PayStatisticsUtil.onEventStart(home, "timePay");
        PayStatisticsUtil.onEventEnd(home, "timePay", "0", "ok");
        PayStatisticsUtil.onPause(home, "WalletHomeActivity");
        device.settle();
        // Below the cap the events and the page stay in the cache file.
        String cache = AdUtil.read(home, CACHE);
        assertTrue(cache, cache.contains("newHome3ClickLogin") && cache.contains("timePay")
                && cache.contains("WalletHomeActivity"));

        // An event that takes the cache past its cap sends it all; the reply clears what was sent.
        StringBuilder big = new StringBuilder();
        // Ten-character chunks until the length reaches 204800 give exactly 20480 chunks, which is
        // more than the cap in a single event.
        while (big.length() < 204800) {
            big.append("0123456789");
        }
        PayStatisticsUtil.onEvent(home, "bigEvent", "", big.toString());
        device.settle();
        String sent = lastLog();
        assertTrue(sent.contains("newHome3ClickLogin") && sent.contains("bigEvent")
                && sent.contains("WalletHomeActivity") && sent.contains(MtjConfig.APPID));
        // After the reply, the sent entries are gone from the cache file.
        assertFalse(AdUtil.read(home, CACHE).contains("newHome3ClickLogin"));

        // The next send holds only what came after.
        PayStatisticsUtil.onEvent(home, "bigEvent2", "", big.toString());
        device.settle();
        sent = lastLog();
        assertTrue(sent.contains("bigEvent2"));
        // "bigEvent" is matched with its quotes because the name bigEvent2 also contains bigEvent.
        assertFalse(sent.contains("newHome3ClickLogin") || sent.contains("\"bigEvent\""));
    }

    @Test
    public void theLastRunsLogLosesWhatIsOlderThanAWeekAndACrashIsRecordedAndSent() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // Eight days is 691200000 ms, past the one-week limit. recentEvent is 3600000 ms (one
        // hour) old and is kept.
        long eightDays = 8L * 24 * 3600 * 1000;
        AdUtil.write(app, CACHE, "{\"session\":[{\"dim_sess_st_time\":" + (now - eightDays) + ",\"dim_sess_pv\":[]}],"
                + "\"events\":[{\"dim_event_name\":\"oldEvent\",\"dim_event_st_time\":" + (now - eightDays) + "},"
                + "{\"dim_event_name\":\"recentEvent\",\"dim_event_st_time\":" + (now - 3600000) + "}]}", false);
        // Crashes past 5120 bytes: the first whole ones that fit are loaded and sent.
        StringBuilder crashes = new StringBuilder("[");
        // Each entry is about 980 characters, of which 900 are the 100 repeated frames. Five
        // entries fit under 5120 and the sixth does not, hence crash0 sent and crash5 not.
        for (int i = 0; i < 6; i++) {
            crashes.append(i == 0 ? "" : ",").append("{\"dim_excep_time\":").append(now)
                    .append(",\"dim_excep_content\":\"com.baidu.wallet crash").append(i);
            for (int j = 0; j < 100; j++) {
                crashes.append(" at a.b.C");
            }
            crashes.append("\"}");
        }
        AdUtil.write(app, "baf6dbd265b64019b20884be93e10560.json", crashes.append("]").toString(), false);
        // The app's start loads the last run's log and sends it.
        PayStatisticsUtil.onEvent(app, "appStart");
        device.settle();
        JsonArray logs = device.server.state.getAsJsonArray("stat_logs");
        assertTrue(logs.toString().contains("recentEvent"));
        assertTrue(logs.toString().contains("com.baidu.wallet crash0") && !logs.toString().contains("crash5"));
        // The old event is gone, and so is the eight-day-old session time.
        assertFalse(logs.toString().contains("oldEvent") || logs.toString().contains("" + (now - eightDays)));

        // A crash in the wallet's code is kept in the crash cache and sent; the reply clears it.
        Thread crashing = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("wallet crashed");
            }
        });
        // join waits until the thread has died with its uncaught exception, so the crash has been
        // raised before settle.
        crashing.start();
        crashing.join();
        device.settle();
        assertTrue(lastLog(), lastLog().contains("\"exception\"") && lastLog().contains("wallet crashed"));
        // Once the reply arrives, the crash cache file holds an empty JSON array.
        assertEquals("[]", AdUtil.read(app, "baf6dbd265b64019b20884be93e10560.json"));
    }

    @Test
    public void abTestStoresTheUsersGroupForTheTwoExperimentsAndTheCookieExpires() throws Exception {
        device.signIn();
        Context app = RuntimeEnvironment.getApplication();
        ABTestUtil ab = ABTestUtil.getInstance();
        // The first fetch for the signed-in user turns phone autofill on and leaves the pay-button
        // experiment off.
        ab.getABTest(app);
        device.settle();
        assertTrue(ab.doAutoFillPhone(app));
        assertFalse(ab.doPayBtnExperiment(app));

        // Setting this one server group key to 201506_noPayBtn flips both checks after the next
        // fetch.
        device.server.state.getAsJsonObject("abtest").getAsJsonObject("group_android")
                .addProperty("10001", "201506_noPayBtn");
        ab.getABTest(app);
        device.settle();
        assertFalse(ab.doAutoFillPhone(app));
        assertTrue(ab.doPayBtnExperiment(app));

        ab.setABCookie("exp_group_b", "1");
        assertEquals("exp_group_b", ab.getABCookie());
        // Sleeping 1100 ms outlasts the cookie, after which getABCookie returns an empty string
        // rather than the old value.
        Thread.sleep(1100);
        assertEquals("", ab.getABCookie());
    }
}
