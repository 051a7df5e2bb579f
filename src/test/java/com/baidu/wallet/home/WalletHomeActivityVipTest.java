/*
 * Opens the VIP home page inside its plugin and checks what it shows signed out and signed in, how
 * it reacts to a PIN flag, a missing server config and a token the server does not know, and where
 * its service items lead. Server answers are shaped by editing device.server.state between
 * openings, and the page is reopened with openVip after each change so it asks again. assets()
 * joins the asset row's values with commas so one assertion covers all four.
 */
package com.baidu.wallet.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.wallet.Device;
import com.baidu.wallet.base.datamodel.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import walletserver.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class WalletHomeActivityVipTest {

    private Device device;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        device = new Device();
    }

    @After
    public void tearDown() {
        device.close();
    }

    private void openVip() {
        device.openPlugin("com.baidu.wallet.home", "WalletHomeActivityVip");
        assertEquals("WalletHomeActivityVip", device.screenName());
    }

    /**
     * The asset row's four values.
     */
    private String assets() {
        // Each child of the row holds its value view, found by resource name at run time.
        ViewGroup row = (ViewGroup) device.find("wallet_home_asset_layout");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            sb.append(i > 0 ? "," : "").append(((TextView) row.getChildAt(i).findViewById(
                    app.getResources().getIdentifier("wallet_home_asset_value_bg", "id", app.getPackageName()))).getText());
        }
        return sb.toString();
    }

    @Test
    public void signedOutShowsZerosAndTheLoginButtonSignsInAndShowsTheAccountsAssets() {
        openVip();
        String text = device.shownText();
        assertTrue(text, text.contains("未登录") && text.contains("付款码") && text.contains("闪付"));
        // The server's second service group is merged into the local config.
        assertTrue(text, text.contains("理财") && text.contains("活动"));
        assertTrue(device.find("wallet_home_banner_gallery").isShown());
        // Signed out, every value is zero.
        assertEquals("0,0,0,0", assets());

        device.tap("wallet_home_login");
        assertTrue(device.shownText().contains("张三"));
        assertEquals(View.GONE, device.find("wallet_home_user_layout").findViewById(
                app.getResources().getIdentifier("wallet_home_login", "id", app.getPackageName())).getVisibility());
        // While the first trade is pending the fourth slot shows a note; once its state is set to
        // 2 the same slot shows a number instead.
        assertEquals("500.00,3,3,有待收款", assets());
        device.back();
        device.server.state.getAsJsonObject("personal").getAsJsonArray("trades").get(0).getAsJsonObject()
                .addProperty("state", 2);
        openVip();
        assertEquals("500.00,3,3,11", assets());
    }

    @Test
    public void aPinHidesAmountsAFailureKeepsTheStoredConfigAndAnUnknownTokenSignsOut() throws Exception {
        device.signIn();
        // The has_pin flag in the pay preferences masks every amount with ****.
        app.getSharedPreferences("wallet_pay_preferences", 0).edit().putBoolean("has_pin", true).commit();
        openVip();
        assertEquals("****,****,****,****", assets());
        device.back();

        // Without home_vip the request fails, yet the stored config still lists its services.
        device.server.state.remove("home_vip");
        openVip();
        assertTrue(device.shownText().contains("理财"));
        device.back();

        // A fresh server knows none of the tokens issued by the first, so the page's request with
        // the old token ends in the app signing out.
        WalletServer other = WalletServer.start();
        System.setProperty("wallet.host", other.url());
        try {
            openVip();
        } finally {
            // Stopped in finally so a failed open does not leave the second server running.
            other.stop();
        }
        assertFalse(AccountManager.getInstance(app).isLogin());
        assertTrue(device.find("wallet_home_login").isShown());
    }

    @Test
    public void itemsOpenByTypeAndAnOpenedServiceLosesItsBadge() {
        openVip();
        // The badge sits in the item's own view, two levels above its label.
        View badge = ((View) device.find("闪付").getParent().getParent()).findViewById(
                app.getResources().getIdentifier("wallet_service_new", "id", app.getPackageName()));
        assertTrue(badge.isShown());
        device.tap("闪付");
        // Tapping this item leaves the user on the same page.
        assertEquals("WalletHomeActivityVip", device.screenName());

        device.tap("理财");
        assertEquals("LightappBrowseActivity", device.screenName());
        // The web item passes its address to the browser page as the jump_url extra.
        assertEquals("https://m.portal.example/licai/index.html", device.top().getIntent().getStringExtra("jump_url"));
        device.back();
        // Found again by id after returning; it is hidden now that the service has been opened.
        badge = ((View) device.find("闪付").getParent().getParent()).findViewById(badge.getId());
        assertFalse(badge.isShown());

        device.tap("活动");
        assertEquals("WebViewActivity", device.screenName());
        device.back();

        // With no active network the tap is refused with a toast and the page stays.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        device.tap("理财");
        assertEquals("WalletHomeActivityVip", device.screenName());
        assertEquals("网络不给力，请检查网络设置", device.toast());
    }
}
