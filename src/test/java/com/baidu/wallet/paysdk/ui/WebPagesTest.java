/*
 * Drives the in-app browser screens through the device helper and checks them through
 * Robolectric's shadow WebView, since no real page is loaded. The first test opens a help link
 * from the finance home. It then opens an H5 page while signed in and walks it through loading,
 * title, login syncing, refresh, in-page back and close. The second opens the plain web view
 * screen from intent extras. Each test builds a fresh device in setUp and closes it in tearDown,
 * so no screen or login carries over between tests.
 */
package com.baidu.wallet.paysdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.baidu.wallet.Device;
import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.home.WalletHomeActivityForFinance;
import com.baidu.wallet.host.HostLoginService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private static final String PAGE = "https://m.portal.example/licai/index.html";

    private Device device;
    /**
     * Read from Robolectric's environment when each test instance is created, and used as the
     * context for the intents that start the screens.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        device = new Device();
    }

    @After
    public void tearDown() {
        device.close();
    }

    @Test
    public void theBrowserLoadsThePageSignedInShowsItsTitleSyncsItsLoginAndWalksBackBeforeClosing() {
        device.start(new Intent(app, WalletHomeActivityForFinance.class));
        device.tap("理财说明");
        // The help tap is checked by the URL the browser's WebView last loaded, not by anything
        // drawn; back then returns to the home before the signed-in part starts.
        assertEquals("https://wallet.example/finance/help.html",
                shadowOf(((LightappBrowseActivity) device.top()).webView).getLastLoadedUrl());
        device.back();

        // Signing in before opening is what lets the cookie check below find the host's token.
        device.signIn();
        BaiduWalletDelegate.getInstance().openH5Module(device.top(), PAGE, true);
        device.settle();
        LightappBrowseActivity browser = (LightappBrowseActivity) device.top();
        ShadowWebView web = shadowOf(browser.webView);
        assertEquals(PAGE, web.getLastLoadedUrl());
        assertTrue(device.shownText().contains("加载中…"));
        // The host token must already be in the cookie for the portal domain right after opening,
        // before any page callback has run.
        assertTrue(CookieManager.getInstance().getCookie("https://portal.example")
                .contains("BDUSS=" + HostLoginService.getInstance().getToken()));

        // The shadow WebView fires no callbacks itself, so the Chrome and WebView clients are
        // called by hand; the title callback alone must change the shown title.
        web.getWebChromeClient().onReceivedTitle(browser.webView, "理财首页");
        assertTrue(device.shownText().contains("理财首页"));
        // The page signs in another account: the wallet takes its login over.
        CookieManager.getInstance().setCookie(PAGE, "BDUSS=page-token");
        web.getWebViewClient().onPageFinished(browser.webView, PAGE);
        // The account token is checked only after the page-finished callback, so the cookie the
        // page wrote is expected to be read back there.
        assertEquals("page-token", AccountManager.getInstance(app).getTokenValue());

        device.tap("bdactionbar_right_zone");
        device.tap("刷新");
        // The shadow counts reloads, so the menu's refresh item must reload exactly once.
        assertEquals(1, web.getReloadInvocations());

        // The user follows a link in the page.
        web.pushEntryToHistory(PAGE);
        web.pushEntryToHistory("https://m.portal.example/licai/detail.html");
        // With two history entries the shadow can go back, so back steps the WebView back once and
        // the browser stays on top instead of closing.
        device.back();
        assertEquals(1, web.getGoBackInvocations());
        assertEquals("LightappBrowseActivity", device.screenName());
        device.tap("bdactionbar_right_zone");
        // Close leaves the browser even though page history remains.
        device.tap("关闭");
        assertEquals("WalletHomeActivityForFinance", device.screenName());
    }

    @Test
    public void webViewActivityOpensTheUrlUnderTheTitleItsResourceNameGives() {
        // The title extra is a resource name rather than literal text, and the bank type extra
        // ends up as a query parameter on the loaded URL.
        device.start(new Intent(app, WebViewActivity.class).putExtra("jump_url", "https://m.portal.example/bank_list.html")
                .putExtra("webview_title", "wallet_home_feedback").putExtra("bank_type", "debit"));
        assertTrue(device.shownText().contains("意见反馈"));
        WebView web = (WebView) device.find("webview");
        assertEquals("https://m.portal.example/bank_list.html?bank_type=debit", shadowOf(web).getLastLoadedUrl());
    }
}
