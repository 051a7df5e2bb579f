/*
 * Runs the wallet app under Robolectric the way a phone and its user would. The constructor starts
 * WalletServer, sets the app's endpoint properties to its URL and registers the contacts provider;
 * close tears the session down. Every activity start goes through open, which pushes an entry
 * recording the caller and request code. settle then loops over worker threads, queued starts,
 * finishing screens and the main looper until nothing changes, delivering results and resuming the
 * screen below. User actions (tap, type, back, pull, scroll) and SDK entry points (pay, bindCard,
 * rnAuth, exec) all end in settle, and the readers inspect the top activity, its dialog or the
 * open popup.
 */
package com.baidu.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.HostApduService;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.android.pay.PayCallBack;
import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.plugins.pluginmanager.WalletPluginActivity;
import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;
import com.baidu.wallet.hce.BaiduWalletHceService;
import com.baidu.wallet.hce.HceController;
import com.baidu.wallet.hce.HceSupportChecker;
import com.baidu.wallet.hce.cache.HceDataCache;
import com.baidu.wallet.host.HostLoginService;
import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.rnauth.RNAuthCallBack;
import com.google.gson.JsonElement;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import walletserver.WalletServer;

/**
 * The host's part under Robolectric: starts the wallet server stand-in, points the app at it,
 * launches activities the way Android would (following every start, delivering results when one
 * finishes) and acts on the top screen like a user. The runner and the tests share it.
 */
public class Device {

    /**
     * An activity on the stack and, when it was started for a result, who gets it.
     */
    private static final class Entry {
        /**
         * caller is null when the screen was not started by one on the stack, and requestCode is
         * -1 for a plain start; remove then delivers no result.
         */
        final ActivityController<? extends Activity> controller;
        final Entry caller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Entry caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    public final WalletServer server;
    /**
     * What the pay SDK last reported to its caller: "pay CODE DESC", "bind ok|failed MSG", or
     * "rnauth CODE DESC" for each report of real-name verification, joined by "; ".
     */
    public String payResult;
    /**
     * Bottom to top, so the last entry is the shown screen; open only pushes, while remove may
     * drop an entry from any position.
     */
    private final List<Entry> stack = new ArrayList<>();
    /**
     * Static so it outlives a Device: close stores it, and the next constructor idles the main
     * looper forward to at least this time.
     */
    private static long uptime;
    /**
     * The toast screenText last reported, so each new toast shows up in one dump only.
     */
    private String lastToast;
    /**
     * These fields mirror the last features call, so reader can return nothing without reaching
     * the service when either is off.
     */
    private boolean hce;
    private boolean nfc;
    /**
     * Holds the URL each web view was last reported finished for, so a page is reported once; weak
     * keys let views of destroyed screens be collected.
     */
    private final Map<WebView, String> loadedPages = new WeakHashMap<>();
    private final ContactsStandIn contacts;
    /**
     * The screen the contacts app was opened from to pick a contact, and its request code.
     */
    private Entry picker;
    /**
     * Meaningful only while picker is non-null; pickContact hands it back as the result's request
     * code.
     */
    private int pickRequest;

    public Device() throws IOException {
        // The device's clock runs on from the last session, as a real one does.
        ShadowLooper.shadowMainLooper().idleFor(Math.max(0, uptime - SystemClock.uptimeMillis()), TimeUnit.MILLISECONDS);
        server = WalletServer.start();
        // All four wallet.* endpoint properties get the same URL, so every endpoint resolves to
        // the one local server.
        for (String key : new String[] {"host", "passport", "lbspay", "webcache"}) {
            System.setProperty("wallet." + key, server.url());
        }
        // The same name and password that signIn uses, in name:password form.
        System.setProperty("wallet.account", "zhangsan:123456");
        // Every session starts with HCE supported and NFC on; a test calls features again to turn
        // either off.
        features(true, true);
        // The phone's contacts, which the user lets the wallet read.
        contacts = new ContactsStandIn(server.state.getAsJsonArray("contacts"));
        // Registering under the contacts authority sends the app's ContentResolver queries for
        // contacts to this provider.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, contacts);
        // Granting the permission lets the app's check for reading contacts pass before it
        // queries.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    /**
     * The phone's hardware: host card emulation (tap to pay) supported, NFC switched on.
     */
    public void features(boolean hce, boolean nfc) {
        this.hce = hce;
        this.nfc = nfc;
        // Both the package manager's feature flag and the NFC adapter's state are set, so the app
        // sees the same hardware whichever it checks.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, hce);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(nfc);
    }

    /**
     * A shop's reader meets the phone: SELECT of the payment directory and of the card application,
     * then, unless the phone is taken away first, GET PROCESSING OPTIONS for the amount (yuan); then
     * the phone leaves the field. The phone's replies in hex ("" for none); a phone without HCE or
     * with NFC off answers nothing.
     */
    public List<String> reader(String amount, boolean takenAway) {
        List<String> replies = new ArrayList<>();
        // Without HCE or with NFC off, no command is sent and the list comes back empty.
        if (!hce || !nfc) {
            return replies;
        }
        // The two SELECT commands always go; the third is added only when the phone stays in the
        // field.
        List<String> commands = new ArrayList<>(List.of("00A404000E325041592E5359532E444446303100",
                "00A4040008A00000033301010100"));
        if (!takenAway) {
            // Converts yuan to fen: "12.34" moves two places to 1234, and longValueExact throws
            // ArithmeticException if a fraction remains, as with "1.005".
            long fen = new BigDecimal(amount).movePointRight(2).longValueExact();
            // The amount goes in as the fen value zero-padded to 12 digits (1234 becomes
            // 000000001234), and the date as today's yyMMdd; the rest of the command is fixed
            // text.
            commands.add("80A80000238321" + "36000080" + String.format("%012d", fen) + "000000000000" + "0156"
                    + "0000000000" + "0156" + new SimpleDateFormat("yyMMdd").format(new Date()) + "00" + "2A5C3E71" + "00");
        }
        // A fresh service is created for each encounter and destroyed after it, so only state the
        // app keeps elsewhere carries over between taps.
        ServiceController<BaiduWalletHceService> service = Robolectric.buildService(BaiduWalletHceService.class).create();
        for (String command : commands) {
            // Two hex characters make one byte, so "A0" becomes (byte) 0xA0, which is -96.
            byte[] apdu = new byte[command.length() / 2];
            for (int i = 0; i < apdu.length; i++) {
                apdu[i] = (byte) Integer.parseInt(command.substring(2 * i, 2 * i + 2), 16);
            }
            // The reply goes back to hex, and settle lets work the service posted run before the
            // next command arrives.
            replies.add(HceSupportChecker.toHex(service.get().processCommandApdu(apdu, null)));
            settle();
        }
        // Link loss tells the service the phone left the field before it is destroyed; the settle
        // after runs whatever that triggers.
        service.get().onDeactivated(HostApduService.DEACTIVATION_LINK_LOSS);
        service.destroy();
        settle();
        return replies;
    }

    public void close() {
        // The clock plus one second, so the next Device starts later than this one ended.
        uptime = SystemClock.uptimeMillis() + 1000;
        // Goes from the top down, destroying only screens not already destroyed.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).activity().isDestroyed()) {
                stack.get(i).controller.pause().stop().destroy();
            }
        }
        server.stop();
        // The app's memory goes with the session: tap to pay's card and service state.
        HceController.getInstance(RuntimeEnvironment.getApplication()).clear();
        HceDataCache.getInstance().clear();
        // Both the host's and the wallet's sign-ins end, so the next session starts signed out.
        HostLoginService.getInstance().signOut();
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    /**
     * Signs the host in with the seeded account, as the host app would before opening the wallet.
     */
    public void signIn() {
        // A non-null return is the error message; null means the sign-in worked.
        String error = HostLoginService.getInstance().signIn("zhangsan", "123456");
        if (error != null) {
            throw new IllegalStateException("sign-in failed: " + error);
        }
    }

    /**
     * Pays an order from the top screen the way a caller app does; the outcome lands in payResult.
     */
    public void pay(String orderInfo, Map<String, String> extra) {
        // The top activity is the caller; the callback replaces payResult rather than appending to
        // it.
        BaiduPay.getInstance().doPay(top(), orderInfo, new PayCallBack() {
            @Override
            public void onPayResult(int statusCode, String payDesc) {
                payResult = "pay " + statusCode + " " + payDesc;
            }

            @Override
            public boolean isHideLoadingDialog() {
                return false;
            }
        }, extra);
        settle();
    }

    /**
     * The SMS code the server sent last, as the phone shows it.
     */
    public String smsCode() {
        String code = "";
        // Gson's JsonObject keeps insertion order, so the loop ends on the most recently added
        // code; with no SMS sent it returns "".
        for (Map.Entry<String, JsonElement> sent : server.state.getAsJsonObject("sms").entrySet()) {
            code = sent.getValue().getAsString();
        }
        return code;
    }

    /**
     * Binds a card from the top screen the way a caller app does.
     */
    public void bindCard() {
        BaiduPay.getInstance().doBindCard(top(), new BaiduPay.IBindCardCallback() {
            @Override
            public void onChangeSucceed(String msg) {
                payResult = "bind ok";
            }

            @Override
            public void onChangeFailed(String msg) {
                payResult = "bind failed " + msg;
            }
        });
        settle();
    }

    /**
     * Runs a request the way its caller does and settles: the response, or "failure CODE MSG".
     */
    public Object exec(BaseBean<?> bean) {
        // A one-element array lets the anonymous callback hand back its value; it stays null if
        // neither callback has run by the time settle returns.
        final Object[] result = new Object[1];
        bean.setResponseCallback(new IBeanResponseCallback() {
            @Override
            public void onBeanExecSuccess(int beanId, Object response, String msg) {
                result[0] = response;
            }

            @Override
            public void onBeanExecFailure(int beanId, int errCode, String errMsg) {
                result[0] = "failure " + errCode + " " + errMsg;
            }
        });
        // settle runs until workers and the main looper are idle, so a callback posted from a
        // request's thread has run before result[0] is read.
        bean.execBean();
        settle();
        return result[0];
    }

    /**
     * Runs real-name verification from the top screen the way a wallet module does.
     */
    public void rnAuth(Map<String, String> params) {
        BaiduWalletDelegate.getInstance().doRNAuth(top(), params, new RNAuthCallBack() {
            @Override
            public void onRNAuthResult(int resultCode, String resultDesc) {
                // Appends, so several reports in one flow read, for example, "rnauth 0 A; rnauth 2
                // B", after whatever an earlier pay or bind left there.
                payResult = (payResult == null ? "" : payResult + "; ") + "rnauth " + resultCode + " " + resultDesc;
            }
        });
        settle();
    }

    /**
     * Sends the launcher intent and settles.
     */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolves the package's launcher activity and names it as the explicit component, because
        // open loads the activity class from the component's class name.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return start(main);
    }

    /**
     * Starts an intent as if another app had sent it, and settles.
     */
    public Activity start(Intent intent) {
        // No caller and request code -1, so whatever result the started screen sets goes nowhere.
        open(intent, null, -1);
        settle();
        return top();
    }

    /**
     * Opens a plugin component through the plugin route, as the host does, and settles.
     */
    public Activity openPlugin(String packageName, String componentName) {
        // All three extras share this key prefix, and screenName reads COMPONENT_NAME back under
        // it.
        String prefix = "com.baidu.wallet.paysdk.core.plugins.";
        return start(new Intent(RuntimeEnvironment.getApplication(), WalletPluginActivity.class)
                .putExtra(prefix + "PACKAGE_NAME", packageName).putExtra(prefix + "COMPONENT_NAME", componentName)
                .putExtra(prefix + "PLUGIN_LOAD_FLAG", 2));
    }

    public Activity top() {
        // Null when the stack is empty.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    /**
     * The top screen's plugin component, or the activity itself.
     */
    public String screenName() {
        Activity a = top();
        if (a == null) {
            return "(the app is closed)";
        }
        // A proxy activity hosts a plugin component, so the name comes from the intent's
        // COMPONENT_NAME extra instead of the class.
        if (a instanceof BaseWalletProxyActivity) {
            return a.getIntent().getStringExtra("com.baidu.wallet.paysdk.core.plugins.COMPONENT_NAME");
        }
        return a.getClass().getSimpleName();
    }

    public int stackSize() {
        return stack.size();
    }

    /**
     * In the contacts app the top screen opened, the user picks the contact named name.
     */
    public void pickContact(String name) {
        // Requires a pick intent to have been opened first. picker is cleared before the result
        // goes out, so a pick started again from onActivityResult is kept.
        Entry caller = picker;
        picker = null;
        // The result's data is the URI from uriOf, which the app can then query through the
        // registered provider.
        shadowOf(caller.activity()).callOnActivityResult(pickRequest, Activity.RESULT_OK,
                new Intent().setData(contacts.uriOf(name)));
        settle();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, Entry caller, int requestCode) {
        // A pick intent opens no screen; the caller and its request code wait here until
        // pickContact answers.
        if (Intent.ACTION_PICK.equals(intent.getAction())) {
            picker = caller;
            pickRequest = requestCode;
            return;
        }
        Class<? extends Activity> cls;
        try {
            // Needs an explicit component naming an activity class the test can load; an implicit
            // intent has no component and ends in the catch.
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (Exception e) {
            // An intent for another app (settings, a browser) opens nothing here.
            return;
        }
        // The covered screen is paused and stopped, as Android does, unless it is already
        // finishing, in which case remove will destroy it later.
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1).controller;
            if (!below.get().isFinishing()) {
                below.pause().stop();
            }
        }
        // setup takes the new activity through create, start, postCreate, resume and visible, and
        // the entry is already on the stack, so top() returns it during those calls.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        Entry entry = new Entry(controller, caller, requestCode);
        stack.add(entry);
        controller.setup();
    }

    /**
     * Runs the app until nothing is left to do: every request answered and handled, main looper
     * idle, every started activity created and every finished one removed with its result delivered.
     * As on a phone, the activity manager's part comes between two messages of the main thread: a
     * finished screen is gone and the one below resumed before a reply reaches them.
     */
    public void settle() {
        ShadowLooper looper = ShadowLooper.shadowMainLooper();
        // The 30-second wall-clock limit applies only to waiting on busy workers; looper tasks and
        // stack changes never check it.
        long deadline = System.currentTimeMillis() + 30000;
        // The server answers only while the phone waits for it (it takes the state's lock), as a
        // phone's screens change within a frame, long before a reply comes.
        synchronized (server.state) {
            // The round cap turns an endless cycle of starts, finishes or looper tasks into the
            // exception below.
            for (int round = 0; round < 100000; round++) {
                // Workers first: what one did before it ended (a reply posted, an activity started or
                // finished from its thread) is then seen below.
                boolean busy = workersBusy();
                boolean changed = false;
                ShadowActivity.IntentForResult next;
                // Every queued start is opened before anything else, each with the current top as
                // caller, so a second start in the same batch gets the first one as its caller.
                while ((next = nextStarted()) != null) {
                    Entry caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                    open(next.intent, caller, next.requestCode);
                    changed = true;
                }
                // Scans from the top down and removes at most one finishing or destroyed entry per
                // round, so each removal's result and resume are done before the next.
                for (int i = stack.size() - 1; i >= 0 && !changed; i--) {
                    Entry e = stack.get(i);
                    if (e.activity().isFinishing() || e.activity().isDestroyed()) {
                        remove(e);
                        changed = true;
                    }
                }
                // Any change restarts the round, so stack work always comes before the next
                // main-looper message.
                if (changed) {
                    continue;
                }
                // One looper task per round, so a task that starts or finishes a screen has that
                // handled before the next task runs.
                if (!looper.isIdle()) {
                    looper.runOneTask();
                } else if (!busy || System.currentTimeMillis() > deadline) {
                    return;
                } else {
                    try {
                        // wait releases the state's lock for up to 5 ms, letting the server answer
                        // a waiting request, and the round then repeats.
                        server.state.wait(5);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
        }
        // Reached only after 100000 rounds without settling.
        throw new IllegalStateException("the app does not settle");
    }

    /**
     * No web page is fetched here: once time passes, a page a web view was given has loaded.
     */
    private void finishPageLoads(View v) {
        if (v instanceof WebView) {
            ShadowWebView web = shadowOf((WebView) v);
            String url = web.getLastLoadedUrl();
            // put returns the URL stored before, so onPageFinished fires once per new URL per
            // view; the URL is recorded even when the view has no client to notify.
            if (url != null && !url.equals(loadedPages.put((WebView) v, url)) && web.getWebViewClient() != null) {
                web.getWebViewClient().onPageFinished((WebView) v, url);
            }
        }
        // Recurses into every child, so a web view nested anywhere in the tree is reached.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            finishPageLoads(((ViewGroup) v).getChildAt(i));
        }
    }

    /**
     * The next activity started by any of the app's contexts (an activity, a service, the application).
     */
    private static ShadowActivity.IntentForResult nextStarted() {
        // Each call takes one recorded start off the queue; null once the queue is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
    }

    private void remove(Entry e) {
        // Only removing the top entry uncovers the screen below, so this decides whether that
        // screen is restarted.
        boolean wasTop = stack.get(stack.size() - 1) == e;
        stack.remove(e);
        Activity a = e.activity();
        // A screen that only called finish is still alive and is taken through pause, stop and
        // destroy here.
        if (!a.isDestroyed()) {
            e.controller.pause().stop().destroy();
        }
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // A result goes only to a caller still on the stack, with a request code of 0 or more; a
        // screen started for request 3 that set RESULT_OK gives its caller onActivityResult(3,
        // RESULT_OK, data).
        if (e.caller != null && e.requestCode >= 0 && stack.contains(e.caller)) {
            ShadowActivity finished = shadowOf(a);
            shadowOf(e.caller.activity()).callOnActivityResult(e.requestCode, finished.getResultCode(),
                    finished.getResultIntent());
        }
        // The uncovered screen is restarted and resumed unless it is finishing itself, in which
        // case a later round of settle removes it.
        if (wasTop && below != null && !below.activity().isFinishing()) {
            below.controller.restart().resume();
        }
    }

    /**
     * A frame counts as app code when its class starts with one of the three listed package
     * prefixes.
     */
    private static boolean isAppFrame(StackTraceElement f) {
        String c = f.getClassName();
        return c.startsWith("com.baidu.") || c.startsWith("com.fentenix.") || c.startsWith("com.gieseckedevrient.");
    }

    /**
     * True while a thread other than this one runs app code (a request on the wire or its reply being
     * read, a file load), whatever it waits for, until it ends; a looper thread waiting for its next
     * message is idle. The threads are those of the thread groups, which hold a thread from its start
     * to its end: the VM's own list may not yet show a thread that one ending just started (a reply's
     * thread starting the next request), so one that is ending counts as busy too.
     */
    private static boolean workersBusy() {
        // Climbs to the root group so enumerate sees the threads of every group, not only this
        // thread's.
        ThreadGroup root = Thread.currentThread().getThreadGroup();
        while (root.getParent() != null) {
            root = root.getParent();
        }
        Thread[] threads;
        int count;
        // enumerate drops threads that do not fit, so the array is rebuilt larger until a call
        // leaves at least one slot spare.
        do {
            threads = new Thread[root.activeCount() + 8];
            count = root.enumerate(threads);
        } while (count == threads.length);
        for (int i = 0; i < count; i++) {
            Thread thread = threads[i];
            // Daemon threads never keep settle waiting.
            if (thread == Thread.currentThread() || thread.isDaemon()) {
                continue;
            }
            StackTraceElement[] stack = thread.getStackTrace();
            // A thread not yet running, or just ended, is work too.
            if (stack.length == 0) {
                return true;
            }
            boolean app = false;
            // Frames run from innermost outward; reaching MessageQueue.next means a looper parked
            // waiting for a message, so any app frame seen before it is discarded.
            for (StackTraceElement f : stack) {
                if (f.getClassName().equals("android.os.MessageQueue") && f.getMethodName().equals("next")) {
                    app = false;
                    break;
                }
                // A thread inside Thread.exit counts as busy even with no app frame on its stack.
                app |= isAppFrame(f) || (f.getClassName().equals("java.lang.Thread") && f.getMethodName().equals("exit"));
            }
            if (app) {
                return true;
            }
        }
        return false;
    }

    /**
     * The dialog on top, if one is showing; one of an activity under the top one is hidden by it.
     */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            // Unwraps wrapper contexts, such as a theme wrapper, down to the owning activity;
            // Activity is itself a ContextWrapper, hence the stop there.
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            // Newest shown dialog first; one whose context leads to no activity counts as on top.
            if (shown.get(i).isShowing() && (!(owner instanceof Activity) || owner == top())) {
                return shown.get(i);
            }
        }
        return null;
    }

    /**
     * Where a user looks, topmost first: an open menu or keyboard, the dialog, the screen.
     */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        // Only the latest popup is considered; an earlier one still showing is not searched.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            roots.add(popup.getContentView());
        }
        Dialog d = dialog();
        // A showing dialog covers the screen, so the screen's own views are then not searched.
        roots.add(d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView());
        return roots;
    }

    private View root() {
        // The first root: the popup's content when a menu is open, else the dialog or the screen.
        return roots().get(0);
    }

    /**
     * The view with that resource id name, or the shown text view saying exactly that, on the open
     * menu, dialog or screen.
     */
    public View find(String idOrText) {
        // getIdentifier returns 0 for a name that is no resource id, so plain text skips the id
        // lookup.
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idOrText, "id", RuntimeEnvironment.getApplication().getPackageName());
        for (View root : roots()) {
            View v = id == 0 ? null : root.findViewById(id);
            // A view found by id but not shown is passed over for a text match instead.
            if (v == null || !v.isShown()) {
                v = findText(root, idOrText);
            }
            // Roots are tried in order, so a match on an open menu wins over the same text on the
            // dialog or screen.
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no view '" + idOrText + "' on " + screenName() + "\n" + screenText());
    }

    private static View findText(View v, String text) {
        // A hidden view hides its whole subtree, so nothing under it can match.
        if (!v.isShown()) {
            return null;
        }
        // The whole text must match exactly; an empty EditText also matches by its hint, so a
        // field hinted "Phone" is found by "Phone" only until something is typed into it.
        if (v instanceof TextView && (text.contentEquals(((TextView) v).getText())
                || (v instanceof EditText && ((EditText) v).getText().length() == 0
                && ((EditText) v).getHint() != null && text.contentEquals(((EditText) v).getHint())))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks the view, or the clickable view holding it; a list row is clicked as the list's item.
     */
    public void tap(String idOrText) {
        // A user's pace: a second passes between taps, so no tap counts as a double click.
        ShadowLooper.shadowMainLooper().idleFor(1, TimeUnit.SECONDS);
        View v = find(idOrText);
        View target = v;
        // Climbs to the first clickable view, stopping at a list row (a direct child of an
        // AdapterView) or at the window root, whose parent is no View.
        while (target != null && !target.isClickable() && !(target.getParent() instanceof AdapterView)
                && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        if (!(target == null ? v : target).isEnabled()) {
            // A greyed control takes no tap.
            System.out.println("-- " + idOrText + " is disabled");
        } else if (target != null && target.getParent() instanceof AdapterView && !target.isClickable()) {
            // A row that is not clickable itself goes through the list's item click with its
            // position and id, as a finger on that row would.
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
        } else {
            (target == null ? v : target).performClick();
        }
        settle();
    }

    public void type(String idOrHint, String text) {
        View v = find(idOrHint);
        if (!(v instanceof EditText)) {
            throw new AssertionError(idOrHint + " is no text field");
        }
        // Focus first, as a tap into the field would give, then the whole text is replaced.
        v.requestFocus();
        ((EditText) v).setText(text);
        settle();
    }

    /**
     * Drags the list down from where it is and lets go, as a pull to refresh.
     */
    public void pull(String id) {
        View v = find(id);
        // All three events share one down time and event time, so only the distance matters: at
        // mid-width, down at y 10, a move to 300 and up at 600, a 590-pixel drag.
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 600}}) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], v.getWidth() / 2f, e[1], 0));
        }
        settle();
    }

    /**
     * Scrolls the list (the view or the first list in it) to its last row.
     */
    public void scroll(String id) {
        AbsListView list = list(find(id));
        // Selecting row count - 1 brings the last row into view; waitFor(1) then advances the
        // clock one second so work posted on reaching the end can run.
        list.setSelection(list.getCount() - 1);
        waitFor(1);
    }

    /**
     * Depth-first, returning the first AbsListView met; null when the tree holds none.
     */
    private static AbsListView list(View v) {
        if (v instanceof AbsListView) {
            return (AbsListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            AbsListView list = list(((ViewGroup) v).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /**
     * The back key, to the dialog when one shows.
     */
    public void back() {
        Dialog d = dialog();
        if (d != null) {
            // A showing dialog takes the back key instead of the activity.
            d.onBackPressed();
        } else if (top() != null) {
            Activity a = top();
            // Both down and up are sent, since an activity acts on back when the key comes up.
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle();
    }

    /**
     * Lets the clock run, so delayed work (timers, polls, page loads) happens.
     */
    public void waitFor(long seconds) {
        // Ten 100 ms steps per second, so waitFor(2) makes 20; after each step the top screen's
        // web views finish their pages and the app settles.
        for (long i = 0; i < seconds * 10; i++) {
            ShadowLooper.shadowMainLooper().idleFor(100, TimeUnit.MILLISECONDS);
            if (top() != null) {
                finishPageLoads(top().getWindow().getDecorView());
            }
            settle();
        }
    }

    /**
     * The latest toast, or null.
     */
    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The top screen's shown texts (an empty field shows its hint in brackets), then the dialog's and
     * a toast that is new since the last call.
     */
    public String screenText() {
        StringBuilder sb = new StringBuilder("== ").append(screenName()).append('\n');
        if (top() != null) {
            texts(top().getWindow().getDecorView(), sb);
        }
        Dialog d = dialog();
        if (d != null) {
            sb.append("-- dialog\n");
            texts(d.getWindow().getDecorView(), sb);
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            sb.append("-- menu\n");
            texts(popup.getContentView(), sb);
        }
        String toast = toast();
        // A toast equal to the one already reported is left out; lastToast is updated even when
        // the toast is null.
        if (toast != null && !toast.equals(lastToast)) {
            sb.append("-- toast: ").append(toast).append('\n');
        }
        lastToast = toast;
        return sb.toString();
    }

    /**
     * All shown texts of the top screen and its dialog, one string, for assertions.
     */
    public String shownText() {
        StringBuilder sb = new StringBuilder();
        if (top() != null) {
            texts(top().getWindow().getDecorView(), sb);
        }
        Dialog d = dialog();
        if (d != null) {
            texts(d.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            // An empty field shows its hint in brackets, or "[]" with no hint, so empty fields
            // still appear in the text.
            sb.append(e.getText().length() > 0 ? e.getText() : "[" + (e.getHint() == null ? "" : e.getHint()) + "]")
                    .append('\n');
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), sb);
            }
        }
    }

    /**
     * The view tree of the top screen (or its dialog) with ids and classes.
     */
    public String dump() {
        StringBuilder sb = new StringBuilder();
        dump(root(), 0, sb);
        return sb.toString();
    }

    private static void dump(View v, int depth, StringBuilder sb) {
        if (!v.isShown()) {
            return;
        }
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            // An id with no resource entry name, such as a generated one, falls back to its
            // number.
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception e) {
                sb.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1, sb);
            }
        }
    }

    /**
     * Draws the top screen, and its dialog over it, into a PNG.
     */
    public void shot(String file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            drawScreen().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private Bitmap drawScreen() {
        View screen = top().getWindow().getDecorView();
        // Math.max keeps each side at least 1, since a bitmap cannot be created with a side of 0,
        // as in an unmeasured window.
        Bitmap bm = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        screen.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            // Centers the dialog: a 400×300 dialog on a 1080×1920 screen is drawn from (340, 810).
            canvas.translate((bm.getWidth() - dv.getWidth()) / 2f, (bm.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
        }
        return bm;
    }

    /**
     * What a shop's scanner reads from the screen: the pay code's text.
     */
    public String scanCode() throws NotFoundException {
        return decode(drawScreen()).getText();
    }

    public static Result decode(Bitmap bm) throws NotFoundException {
        // ZXing takes ARGB ints, so the pixels are copied row by row with a stride equal to the
        // width.
        int[] pixels = new int[bm.getWidth() * bm.getHeight()];
        bm.getPixels(pixels, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), pixels)));
        try {
            return new MultiFormatReader().decode(image);
        } catch (NotFoundException e) {
            // The quick reader takes the first three finder-like squares it meets; a QR code whose
            // data or logo makes one more is read by trying each three, as a shop's scanner does.
            return new QRCodeMultiReader().decodeMultiple(image)[0];
        }
    }

    /**
     * A shop's terminal: scans the pay code on the screen and has the server charge it yuan for
     * goods. Its answer, the server's reply.
     */
    public String charge(String yuan, String goods) throws Exception {
        String code = scanCode();
        // The charge goes straight to the server's /scancode/charge endpoint, not through the app.
        HttpURLConnection terminal = (HttpURLConnection) new URL(server.url() + "/scancode/charge").openConnection();
        terminal.setDoOutput(true);
        // A form-encoded body: the amount in fen ("12.5" becomes 1250), the goods name
        // URL-encoded, and the scanned code sent as read.
        terminal.getOutputStream().write(("pay_code=" + code + "&amount=" + new BigDecimal(yuan).movePointRight(2)
                + "&goods_name=" + URLEncoder.encode(goods, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        try (InputStream in = terminal.getInputStream()) {
            // getInputStream throws on an error status, so only a successful reply comes back as
            // text.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
