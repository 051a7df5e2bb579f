/*
 * Hosts a web page in a WebView activity and connects the page's JavaScript to native wallet
 * features. onCreate reads the target URL from the launching intent, configures the WebView,
 * installs the chrome and web clients and the "BLightApp" JS interface, and builds the overflow
 * menu before loading the page. The web client sets the progress line, the title and the
 * finishedError flag; at 100% progress the chrome client reads that flag to decide whether to
 * reveal the page, and each finished page syncs its login cookie with the native login state.
 * File, camera and contact pickers started here return through onActivityResult to pending
 * ValueCallbacks or to the JS client. EXT_STORE_NO is static state, set in onCreate and cleared in
 * onDestroy.
 */
package com.baidu.wallet.paysdk.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.ZoomButtonsController;

import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.BdActionBarEx;
import com.baidu.wallet.base.widget.BdMenu;
import com.baidu.wallet.base.widget.SelectNumberDialog;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.NoProguard;
import com.baidu.wallet.core.utils.DisplayUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.NetworkUtils;
import com.baidu.wallet.core.utils.PhoneUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.core.webmanager.SafeWebView;
import com.baidu.wallet.paysdk.lightapp.LightAppInitializer;
import com.baidu.wallet.paysdk.lightapp.LightAppWrapper;
import com.baidu.wallet.paysdk.lightapp.LightappContextMenuView;
import com.baidu.wallet.paysdk.lightapp.LightappJsClient;
import com.baidu.wallet.paysdk.lightapp.LightappWebView;
import com.baidu.wallet.paysdk.ui.widget.NoNetView;

import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The reload listener lets the no-network view call onReloadClick when the user asks to retry.
 */
public class LightappBrowseActivity extends BaseActivity implements NoNetView.ReloadListener {
    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on them, so each must
     * stay distinct: 1 and 2 for the file choosers, 3 for the camera, 4 for contacts, 5 for ID
     * detection.
     */
    public static final int CALL_CAMERA_ID_DETECT = 5;
    public static final int CALL_CAMERA_REQUESTCODE = 3;
    public static final int CONTACTS_REQUESTCODE = 4;
    /**
     * Static, so shared by every instance: each onCreate overwrites it with the intent's
     * ext_store_no extra (or null), and each onDestroy clears it.
     */
    public static String EXT_STORE_NO;
    public static final int FILECHOOSER_RESULTCODE = 1;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    /**
     * Intent extra holding the page URL; onCreate finishes the activity when it is missing or
     * empty.
     */
    public static final String JUMP_URL = "jump_url";
    public static final String KEY_APP_COUPON = "app_coupon=";
    public static final String KEY_EXT_STORE_NO = "ext_store_no";
    public static final String KEY_GOODS_CATEGORY = "goods_category=";
    LightappWebView webView;
    WebviewMenu webviewMenu;
    private BdActionBarEx actionBar;
    private View progressLine;
    private NoNetView noNetView;
    private String loadingTitle;
    LightappJsClient jsClient;
    /**
     * Raw contact entries from PhoneUtils.getRawPhoneContacts, kept between onActivityResult and
     * onPrepareDialog so the selection dialog can show them.
     */
    ArrayList contacts;
    /**
     * Pending page callbacks for the file choosers; each is set when a chooser launches and
     * cleared after its result is delivered, so a result with no pending callback is dropped.
     */
    public ValueCallback mUploadMessage;
    public ValueCallback mUploadMessageForAndroid5;
    /**
     * Decided in onCreate before WebviewMenu is built, because the menu's constructor reads it to
     * decide whether to add the share item.
     */
    private boolean showShare = false;
    /**
     * Set true by onReceivedError, or when onPageFinished sees progress below 100; reset to false
     * on each new load, back navigation or reload. While it is true, reaching 100% progress does
     * not reveal the page.
     */
    boolean finishedError = false;
    /**
     * Bound explicitly to the main looper, so the messages it handles run on the UI thread.
     */
    Handler handler = new MainLooperHandler(this, Looper.getMainLooper());

    /**
     * Opens url in the light-app browser; a context that is no activity starts it in a new task.
     */
    public static void startLightApp(Context context, String url, boolean flag) {
        // The only extra set here is the URL; ext_store_no is never added, so onCreate sets
        // EXT_STORE_NO to null for launches made this way.
        Intent intent = new Intent(context, LightappBrowseActivity.class).putExtra(JUMP_URL, url);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Returns a two-element list of the string and the integer's decimal text, e.g. ("a", 7) gives
     * ["a", "7"].
     */
    final ArrayList buildStringList(String str, int i) {
        ArrayList strValues = new ArrayList();
        strValues.add(str);
        strValues.add(i + "");
        return strValues;
    }

    /**
     * Enables pinch zoom without on-screen zoom buttons and turns on a wide viewport; remote
     * content debugging is switched on only in the QA or RD environments on API 19+.
     */
    private void configureWebView() {
        String environment = DebugConfig.getInstance().getEnvironment();
        if (("QA".equalsIgnoreCase(environment) || "RD".equalsIgnoreCase(environment)) && Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        // setDisplayZoomControls exists from API 11; older versions hide the buttons through
        // reflection in setZoomControlGone.
        if (Build.VERSION.SDK_INT >= 11) {
            this.webView.getSettings().setDisplayZoomControls(false);
        } else {
            setZoomControlGone(this.webView);
        }
        this.webView.getSettings().setUseWideViewPort(true);
    }

    /**
     * Scales the progress line to i percent of the display width: on a 1080-pixel display with i =
     * 40, width = 1080 * 40 / 100 = 432. The float math keeps the fraction until after the
     * division.
     */
    private void setProgressWidth(int i) {
        ViewGroup.LayoutParams params = this.progressLine.getLayoutParams();
        params.width = (int) ((((float) DisplayUtils.getDisplayWidth(getActivity())) * ((float) i)) / 100.0f);
        this.progressLine.setLayoutParams(params);
    }

    /**
     * Called from onPrepareDialog for dialog id 17; the cast holds because onCreateDialog builds a
     * SelectNumberDialog for that id. It fills the dialog from contacts, which onActivityResult
     * stores before requesting the dialog.
     */
    private void setupContactDialog(Dialog dialog) {
        SelectNumberDialog dialog2 = (SelectNumberDialog) dialog;
        dialog2.setData(this.contacts);
        dialog2.setOnItemClickListener(new ContactSelectListener(this));
    }

    /**
     * Stores the callback for onActivityResult and opens a chooser for openable images; request
     * code 2 routes the result back to mUploadMessageForAndroid5.
     */
    private void chooseImageForAndroid5(ValueCallback valueCallback) {
        this.mUploadMessageForAndroid5 = valueCallback;
        Intent imageIntent = new Intent("android.intent.action.GET_CONTENT");
        imageIntent.addCategory("android.intent.category.OPENABLE");
        imageIntent.setType("image/*");
        Intent chooserIntent = new Intent("android.intent.action.CHOOSER");
        chooserIntent.putExtra("android.intent.extra.INTENT", imageIntent);
        chooserIntent.putExtra("android.intent.extra.TITLE", "Image Chooser");
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    /**
     * Shows loadingTitle and wires the left zone. The overflow button is shown only when
     * webviewMenu already exists, which is why onCreate calls this after building the menu.
     */
    private void updateActionBar(String str) {
        if (this.actionBar != null) {
            this.actionBar.setTitle(this.loadingTitle);
            this.actionBar.setLeftZoneOnClickListener(new LeftZoneClickListener(this));
            if (this.webviewMenu != null) {
                // 0 is View.VISIBLE.
                this.actionBar.setRightImgZone2Visibility(0);
                this.actionBar.setRightImgZone2Enable(true);
                this.actionBar.setRightImgZone2Src(ResUtils.drawable(getActivity(), "wallet_base_overflow"));
                this.actionBar.setRightImgZone2OnClickListener(new RightZoneClickListener(this));
            }
        }
    }

    /**
     * Colours the line and starts it at 5 percent so it is visible before the first progress
     * callback; hideProgressBar later makes it transparent instead of shrinking it.
     */
    private void showProgressBar() {
        this.progressLine.setBackgroundColor(ResUtils.getColor(getActivity(), "ebpay_blue"));
        setProgressWidth(5);
    }

    // Reads the BDUSS login cookie for the page's host and syncs it with the native login state.
    private void syncLoginCookie(String str) {
        // The cookie is read for the page URL only when its host ends with one of these suffixes;
        // otherwise the first suffix is used as the lookup key.
        String[] hosts = new String[]{".portal.example", ".deals.example", ".payments.example"};
        boolean validDomain = false;
        // A malformed URL leaves validDomain false, so the fallback domain is used.
        try {
            String urlHost = new URL(str).getHost();
            for (String endsWith : hosts) {
                if (urlHost.endsWith(endsWith)) {
                    validDomain = true;
                    break;
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (!validDomain) {
            str = ".portal.example";
        }
        String loginCookie = CookieManager.getInstance().getCookie(str);
        LogUtil.d("onPageFinished. loginCookie = " + loginCookie + ", time = " + System.currentTimeMillis());
        // With no cookie at all, native login state is left untouched.
        if (!TextUtils.isEmpty(loginCookie)) {
            boolean isLogin = BaiduWallet.getInstance().isLogin();
            String bdUsInStr = null;
            // Extracts the BDUSS value, which is the text after "BDUSS=" up to the next ";", or to
            // the end when no ";" follows. For "a=1; BDUSS=xyz; b=2" this gives "xyz", and for
            // "a=1; BDUSS=xyz" it also gives "xyz".
            int index_bduss = loginCookie.indexOf("BDUSS=");
            // This is computed before the -1 check, but the result is used only when "BDUSS=" was
            // found.
            int index_semicolon = loginCookie.indexOf(";", "BDUSS=".length() + index_bduss);
            if (index_bduss != -1) {
                if (index_semicolon == -1 || index_semicolon <= index_bduss) {
                    bdUsInStr = loginCookie.substring("BDUSS=".length() + index_bduss);
                } else {
                    bdUsInStr = loginCookie.substring("BDUSS=".length() + index_bduss, index_semicolon);
                }
            }
            // Three cases. Logged in natively with login type 0 and a cookie token: sync only if
            // the tokens differ and the wrapper allows it. Logged in without a cookie token, or
            // with another login type: report a login change with null. Logged out with a cookie
            // token: sync the token into native login.
            if (isLogin && !TextUtils.isEmpty(bdUsInStr) && BaiduWallet.getInstance().getLoginType() == 0) {
                if (!bdUsInStr.equals(BaiduWallet.getInstance().getLoginToken()) && LightAppWrapper.getInstance().shouldSyncToNative()) {
                    LightAppWrapper.getInstance().syncLoginStatus(this, bdUsInStr, new LoginTokenSyncListener(this));
                }
            } else if (isLogin) {
                BaiduWallet.getInstance().onLoginChange(this, null);
            } else if (!TextUtils.isEmpty(bdUsInStr) && LightAppWrapper.getInstance().shouldSyncToNative()) {
                LightAppWrapper.getInstance().syncLoginStatus(this, bdUsInStr, new CookieLoginSyncListener(this));
            }
        }
    }

    private void hideProgressBar() {
        this.progressLine.setBackgroundColor(ResUtils.getColor(getActivity(), "ebpay_transparent"));
    }

    /**
     * Called at 100% progress only when finishedError is false; it tells the no-network view the
     * URL finished and makes the WebView visible.
     */
    private void showLoadedPage() {
        if (this.noNetView != null) {
            this.noNetView.notifyUrlFinish();
        }
        if (this.webView != null) {
            this.webView.setVisibility(View.VISIBLE);
        }
    }

    // Sends an empty POST to the URL and returns the HTTP status code, or -1 on failure.
    public int getStatusCode(String str) {
        // This does blocking network I/O, so callers run it off the UI thread, as loadStatusCode
        // does.
        DataOutputStream dataOutputStream = null;
        try {
            HttpURLConnection urlConn = (HttpURLConnection) new URL(str).openConnection();
            urlConn.setDoInput(true);
            // The 30-second connect and read timeouts limit how long the call can block.
            urlConn.setConnectTimeout(30000);
            urlConn.setReadTimeout(30000);
            urlConn.setRequestMethod("POST");
            dataOutputStream = new DataOutputStream(urlConn.getOutputStream());
            dataOutputStream.writeBytes("");
            dataOutputStream.flush();
            return urlConn.getResponseCode();
        } catch (MalformedURLException mfe) {
            mfe.printStackTrace();
            return -1;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            // The stream is closed on every path, including after a failed request; a close
            // failure is only printed.
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.close();
                } catch (IOException ioex) {
                    ioex.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts a new thread for each call so the network request in StatusCodeRunnable never runs on
     * the caller's thread.
     */
    public void loadStatusCode(String str) {
        new Thread(new StatusCodeRunnable(this, str)).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick or a null intent delivers null, so the page's pending callback is still
        // answered before being cleared.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (this.mUploadMessage != null) {
                Uri uri = intent != null && resultCode == RESULT_OK ? intent.getData() : null;
                this.mUploadMessage.onReceiveValue(uri);
                this.mUploadMessage = null;
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (this.mUploadMessageForAndroid5 != null) {
                Uri uri;
                if (intent != null && resultCode == RESULT_OK) {
                    uri = intent.getData();
                } else {
                    uri = null;
                }
                // The Android 5 callback takes an array; a cancelled pick gets an empty array
                // rather than null.
                if (uri != null) {
                    Uri[] uris = new Uri[1];
                    uris[0] = uri;
                    this.mUploadMessageForAndroid5.onReceiveValue(uris);
                } else {
                    this.mUploadMessageForAndroid5.onReceiveValue(new Uri[0]);
                }
                this.mUploadMessageForAndroid5 = null;
            }
        } else if (requestCode == CALL_CAMERA_REQUESTCODE) {
            // Only a successful capture is reported to the JS client; a cancelled one produces no
            // callback.
            if (resultCode == RESULT_OK) {
                this.jsClient.onCallCameraPicCallback();
            }
        } else if (requestCode == CONTACTS_REQUESTCODE) {
            if (resultCode == RESULT_OK) {
                if (!(intent == null || intent.getData() == null)) {
                    this.contacts = PhoneUtils.getRawPhoneContacts(intent.getData(), getActivity());
                    // With exactly two entries, the first is sent as the name and the second,
                    // whitespace-trimmed, as the number; when both are equal and non-empty, the
                    // name is sent empty. More than two entries open dialog 17 for the user to
                    // pick; fewer, or no data, fall through to the failure report.
                    if (this.contacts != null && this.contacts.size() > 1) {
                        if (this.contacts.size() == 2) {
                            String str = (String) this.contacts.get(0);
                            String str2 = (String) this.contacts.get(1);
                            String name;
                            if (TextUtils.isEmpty(str) || !str.equals(str2)) {
                                name = str;
                            } else {
                                name = "";
                            }
                            this.jsClient.onContactsSelected(0, new String[]{name, StringUtils.trimAll(str2)}, "");
                            return;
                        }
                        // Id 17 matches the SelectNumberDialog case in onCreateDialog and
                        // onPrepareDialog.
                        GlobalUtils.safeShowDialog(this, 17, "");
                        return;
                    }
                }
                // Status 1 with a localized message tells the page that no usable number was
                // picked.
                this.jsClient.onContactsSelected(1, null, ResUtils.getString(this, "wallet_base_select_phone_fail"));
            }
        } else if (requestCode == CALL_CAMERA_ID_DETECT) {
            // RESULT_OK maps to status 0 and result code 2 passes through as status 2; any other
            // result is not reported.
            if (resultCode == RESULT_OK) {
                this.jsClient.onCallCameraIDDetect(0, intent);
            } else if (resultCode == 2) {
                this.jsClient.onCallCameraIDDetect(2, intent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        PayStatisticsUtil.onEvent(getActivity(), "Light_App_Back", "", "");
        // Back moves through page history first and resets finishedError for the restored page;
        // the activity closes only when there is no history left.
        if (this.webView.canGoBack()) {
            LogUtil.d("LightappBrowseActivity", "cangoback:  " + this.webView.getUrl());
            this.webView.goBack();
            this.finishedError = false;
            // After an in-page back, the action bar's close control gets a listener.
            this.actionBar.setCloseOnClickListener(new CloseClickListener(this));
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResUtils.layout(getActivity(), "ebpay_layout_lightapp_webview"));
        String str = "";
        Bundle bundle2 = getIntent().getExtras();
        // EXT_STORE_NO is reset on every launch, to null when the intent has no extras.
        if (bundle2 != null) {
            str = bundle2.getString(JUMP_URL);
            EXT_STORE_NO = bundle2.getString("ext_store_no");
        } else {
            EXT_STORE_NO = null;
        }
        // An empty or missing URL ends the activity before any view setup.
        if (TextUtils.isEmpty(str)) {
            finish();
            return;
        }
        this.showShare = LightAppWrapper.getInstance().showShare();
        // The page can hide sharing through its URL, in plain or percent-encoded form ("%3d"
        // encodes "="); this must run before WebviewMenu is constructed.
        if (str.contains("hideShare=1") || str.contains("hideShare%3d1")) {
            this.showShare = false;
        }
        this.loadingTitle = ResUtils.getString(this, "ebpay_loading");
        this.webView = (LightappWebView) findViewById(ResUtils.id(getActivity(), "cust_webview"));
        this.noNetView = (NoNetView) findViewById(ResUtils.id(getActivity(), "nonet_view"));
        this.progressLine = findViewById(ResUtils.id(getActivity(), "progress_line"));
        String ua = this.webView.getSettings().getUserAgentString();
        LogUtil.logd("ua=" + ua);
        // Appends the app's UA suffix to the WebView default string.
        this.webView.getSettings().setUserAgentString(ua + " " + PhoneUtils.getUA(this));
        LogUtil.logd("ua2=" + this.webView.getSettings().getUserAgentString());
        this.webView.setWebViewClient(new CustomWebViewClient());
        this.webView.setWebChromeClient(new CustomChromeClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        // Geolocation permissions persist in the app's private "database" directory.
        this.webView.getSettings().setGeolocationDatabasePath(getApplicationContext().getDir("database", 0).getPath());
        configureWebView();
        this.webView.getSettings().setGeolocationEnabled(true);
        this.webView.setScrollBarStyle(0);
        // With false, only the in-memory cache is cleared and cached disk files stay.
        this.webView.clearCache(false);
        // WebView timers are process-wide, so this resumes them if another WebView paused them.
        this.webView.resumeTimers();
        if (Build.VERSION.SDK_INT >= 11) {
            // Removes interfaces that some older WebView builds register by default, leaving
            // BLightApp as the interface this activity adds.
            this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
            this.webView.removeJavascriptInterface("accessibility");
            this.webView.removeJavascriptInterface("accessibilityTraversal");
        }
        // The JS client gets the starting URL; onPageFinished later passes it each finished page's
        // URL through setUrl.
        this.jsClient = new LightappJsClient(getActivity(), this.webView, str);
        this.webView.addJavascriptInterface(this.jsClient, "BLightApp");
        LightAppInitializer.init(this, null);
        this.actionBar = (BdActionBarEx) findViewById(ResUtils.id(this, "lightappactionbar"));
        // webviewMenu must exist before updateActionBar so the overflow button is shown.
        this.webviewMenu = new WebviewMenu(this.actionBar.getRightZoneView());
        this.webviewMenu.setMenuItemClickListener(new MenuItemClickListener(this));
        updateActionBar(this.loadingTitle);
        if (Build.VERSION.SDK_INT >= 21) {
            // Third-party cookies are enabled per WebView from API 21.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        }
        // str is known to be non-empty here, so the page is always loaded; a load exception still
        // finishes the activity.
        if (TextUtils.isEmpty(str)) {
            finish();
        } else {
            try {
                // trim strips surrounding whitespace from the extra.
                this.webView.loadUrl(str.trim());
                this.finishedError = false;
            } catch (Exception e) {
                LogUtil.d("Url error");
                finish();
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int i, Bundle args) {
        switch (i) {
            case 17:
                // Dialog id 17 is the contact-number picker that onActivityResult requests when a
                // contact has several numbers.
                return new SelectNumberDialog(this);
            default:
                return super.onCreateDialog(i);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static store number set in onCreate.
        EXT_STORE_NO = null;
        if (this.webView != null) {
            // The WebView is detached from its parent and its children before destroy is called.
            ViewGroup parent = (ViewGroup) this.webView.getParent();
            if (parent != null) {
                parent.removeView(this.webView);
            }
            this.webView.removeAllViews();
            this.webView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PayStatisticsUtil.onPageEnd(getActivity(), "WebViewActivity");
    }

    @Override
    public void onPrepareDialog(int i, Dialog dialog) {
        switch (i) {
            case 17:
                setupContactDialog(dialog);
                return;
            default:
                super.onPrepareDialog(i, dialog);
                return;
        }
    }

    @Override
    public void onReloadClick(String str) {
        // Without a network the user gets a toast and nothing reloads; otherwise the page reloads
        // and the error flag is reset.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            GlobalUtils.toast(getActivity(), ResUtils.getString(getApplicationContext(), "ebpay_no_network"));
        } else if (this.webView != null) {
            this.webView.reload();
            this.finishedError = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to the JS client as well, which receives those answers.
        this.jsClient.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        PayStatisticsUtil.onPageStart(getActivity(), "WebViewActivity");
    }

    /**
     * Used below API 11: replaces WebView's private mZoomButtonsController field with a controller
     * whose controls are hidden. A missing or inaccessible field is only logged, and the default
     * controls stay.
     */
    public void setZoomControlGone(View view) {
        try {
            Field field = WebView.class.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                field.set(view, mZoomButtonsController);
            } catch (IllegalArgumentException iae) {
                LogUtil.d(iae.getMessage());
            } catch (IllegalAccessException iae2) {
                LogUtil.d(iae2.getMessage());
            }
        } catch (SecurityException se2) {
            LogUtil.d(se2.getMessage());
        } catch (NoSuchFieldException nsf2) {
            LogUtil.d(nsf2.getMessage());
        }
    }

    /**
     * MenuItemClickListener receives item ids 32 to 34; the share item is added only when
     * showShare was true at construction.
     */
    public class WebviewMenu extends BdMenu implements NoProguard {
        public static final int MENU_ITEM_INDEX_CLOSE = 34;
        public static final int MENU_ITEM_INDEX_REFRESH = 33;
        public static final int MENU_ITEM_INDEX_SHARE = 32;

        public WebviewMenu(View actionBarRightZoneView) {
            super(actionBarRightZoneView);
            if (LightappBrowseActivity.this.showShare) {
                add(MENU_ITEM_INDEX_SHARE, ResUtils.string(this.mContext, "wallet_lightapp_share"), ResUtils.drawable(this.mContext, "wallet_lightapp_icon_share"));
            }
            add(MENU_ITEM_INDEX_REFRESH, ResUtils.string(this.mContext, "wallet_lightapp_refresh"), ResUtils.drawable(this.mContext, "wallet_lightapp_icon_refresh"));
            add(MENU_ITEM_INDEX_CLOSE, ResUtils.string(this.mContext, "wallet_lightapp_close"), ResUtils.drawable(this.mContext, "wallet_lightapp_icon_cross"));
            // Each click closes the menu.
            setDismissOnClick(true);
        }

        @Override
        protected void showMenu(PopupWindow popupWindow) {
            // The popup drops down below the action bar's right zone passed to the constructor.
            popupWindow.showAsDropDown(this.mViewToAttach);
        }

        @Override
        protected View getMenuView(Context context) {
            return new LightappContextMenuView(context);
        }

        /**
         * Lays out the item list in the LightappContextMenuView that getMenuView creates.
         */
        @Override
        protected void ensureMenuLoaded(View view, List list) {
            ((LightappContextMenuView) view).layoutMenu(list);
        }
    }

    public class CustomChromeClient extends SafeWebView.SafeChromeClient implements NoProguard {
        @Override
        public void onGeolocationPermissionsShowPrompt(String str, GeolocationPermissions.Callback callback) {
            // Each button, and cancelling the dialog, answers the callback once, with retain false
            // so the choice is not remembered.
            final String origin = str;
            final GeolocationPermissions.Callback cb = callback;
            new AlertDialog.Builder(LightappBrowseActivity.this)
                    .setMessage(origin + " 请求获取您的位置信息")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cb.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cb.invoke(origin, false, false);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            cb.invoke(origin, false, false);
                        }
                    })
                    .show();
            super.onGeolocationPermissionsShowPrompt(str, callback);
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            LogUtil.d("LightappBrowseActivity", "onProgressChanged:newProgress   " + newProgress);
            // Every update resizes the line; at 100 the line turns transparent and the page is
            // revealed unless an error was recorded.
            LightappBrowseActivity.this.setProgressWidth(newProgress);
            if (newProgress == 100) {
                LightappBrowseActivity.this.hideProgressBar();
                if (!LightappBrowseActivity.this.finishedError) {
                    LogUtil.d("LightappBrowseActivity", "onProgressChanged.hideErrorPage");
                    LightappBrowseActivity.this.showLoadedPage();
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (LightappBrowseActivity.this.actionBar != null) {
                String str;
                BdActionBarEx bar = LightappBrowseActivity.this.actionBar;
                // An empty or null title is replaced by a single space.
                if (TextUtils.isEmpty(title)) {
                    str = " ";
                } else {
                    str = title;
                }
                bar.setTitle(str);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Always returns true to take the request, and offers only images whatever the params
            // ask for; the callback is answered in onActivityResult under request code 2.
            LightappBrowseActivity.this.chooseImageForAndroid5(valueCallback);
            return true;
        }

        /**
         * The openFileChooser overloads serve older WebViews that call them by name; all three
         * store the single-Uri callback and use request code 1.
         */
        public void openFileChooser(ValueCallback valueCallback) {
            LightappBrowseActivity.this.mUploadMessage = valueCallback;
            Intent i = new Intent("android.intent.action.GET_CONTENT");
            i.addCategory("android.intent.category.OPENABLE");
            i.setType("image/*");
            LightappBrowseActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback valueCallback, String str) {
            LightappBrowseActivity.this.mUploadMessage = valueCallback;
            Intent i = new Intent("android.intent.action.GET_CONTENT");
            i.addCategory("android.intent.category.OPENABLE");
            i.setType("image/*");
            LightappBrowseActivity.this.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
        }

        @Override
        public void openFileChooser(ValueCallback valueCallback, String str, String str2) {
            LightappBrowseActivity.this.mUploadMessage = valueCallback;
            Intent i = new Intent("android.intent.action.GET_CONTENT");
            i.addCategory("android.intent.category.OPENABLE");
            i.setType("image/*");
            LightappBrowseActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
        }
    }

    public class CustomWebViewClient extends SafeWebView.SafeWebViewClient implements NoProguard {
        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.d("LightappBrowseActivity", "onPageFinished");
            LogUtil.d("LightappBrowseActivity", "url : " + url);
            LogUtil.d("LightappBrowseActivity", "OriginalUrl : " + view.getOriginalUrl());
            // The JS client gets the URL of the page that actually finished, which can differ from
            // the starting URL.
            LightappBrowseActivity.this.jsClient.setUrl(url);
            LightappBrowseActivity.this.hideProgressBar();
            // The loading title is replaced only if onReceivedTitle has not already set a real
            // title.
            if (LightappBrowseActivity.this.actionBar.getTitle().equals(LightappBrowseActivity.this.loadingTitle)) {
                LightappBrowseActivity.this.actionBar.setTitle(view.getTitle());
            }
            // A finish below 100% progress counts as an error, so the chrome client will not
            // reveal the page.
            if (view.getProgress() != 100) {
                LightappBrowseActivity.this.finishedError = true;
            }
            LogUtil.d("LightappBrowseActivity", "onPageFinished.finishedError:  " + LightappBrowseActivity.this.finishedError);
            super.onPageFinished(view, url);
            // The login cookie is synced after every finished page, including ones marked as
            // errors.
            LightappBrowseActivity.this.syncLoginCookie(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtil.d("LightappBrowseActivity", "onPageStarted");
            LogUtil.d("LightappBrowseActivity", "url : " + url);
            LogUtil.d("LightappBrowseActivity", "OriginalUrl : " + view.getOriginalUrl());
            LogUtil.d("onPageStarted. time = " + System.currentTimeMillis());
            LightappBrowseActivity.this.showProgressBar();
            // Each new page resets the title to the loading text, which onPageFinished or
            // onReceivedTitle later replaces.
            LightappBrowseActivity.this.actionBar.setTitle(LightappBrowseActivity.this.loadingTitle);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        @Deprecated
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Marks the load as failed so reaching 100% progress leaves the page hidden.
            LightappBrowseActivity.this.finishedError = true;
            LogUtil.d("LightappBrowseActivity", "onReceivedError.showErrorPage");
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // The newer overload forwards to the older one so both API levels set finishedError.
            onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            String environment = DebugConfig.getInstance(LightappBrowseActivity.this).getEnvironment();
            if ("QA".equals(environment) || "RD".equals(environment)) {
                sslErrorHandler.proceed();
            } else {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.d("LightappBrowseActivity", "OriginalUrl : " + view.getOriginalUrl());
            LogUtil.d("LightappBrowseActivity", "shouldOverrideUrlLoading url = " + url);
            boolean flag = true;
            // Phone links open the dialer and return true, so the WebView does not try to load
            // them.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LightappBrowseActivity.this.startActivity(intent);
            } else if (url.startsWith("mailto:")) {
                try {
                    Intent intent2 = new Intent("android.intent.action.SENDTO", Uri.parse(url));
                    // The address extra is the URL with "mailto:" removed, e.g. "mailto:user"
                    // gives "user"; if no app can handle it, a toast is shown and the default
                    // handling decides.
                    intent2.putExtra("android.intent.extra.EMAIL", new String[]{url.replace("mailto:", "")});
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    LightappBrowseActivity.this.startActivity(intent2);
                } catch (Exception e) {
                    e.printStackTrace();
                    GlobalUtils.toast(LightappBrowseActivity.this.getActivity(), "请先配置邮箱");
                    flag = super.shouldOverrideUrlLoading(view, url);
                }
            } else if (url.toLowerCase(Locale.CHINA).startsWith("http") || url.toLowerCase(Locale.CHINA).startsWith("https") || url.toLowerCase(Locale.CHINA).startsWith("file")) {
                flag = false;
            } else {
                // Other schemes go to any app that can view them as browsable links; if none can,
                // the default handling decides the return value.
                try {
                    Intent i = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    i.addCategory("android.intent.category.BROWSABLE");
                    LightappBrowseActivity.this.startActivity(i);
                } catch (Exception e2) {
                    LogUtil.d("LightappBrowseActivity", e2.getMessage());
                    flag = super.shouldOverrideUrlLoading(view, url);
                }
            }
            return flag;
        }
    }
}
