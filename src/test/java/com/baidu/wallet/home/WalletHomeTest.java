/*
 * Covers the wallet home's config cycle: the first start fetches the home layout from the server
 * and stores it as a file, and later starts ask again and fall back to the stored copy when the
 * server reports no change or fails. It also checks the finance variant, which asks for a
 * different page type, and that the home's idea of sign-in follows the host login service. The
 * server's behaviour is changed by editing or removing parts of its state between launches.
 */
package com.baidu.wallet.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.wallet.Device;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.home.config.HomeCfgManager;
import com.baidu.wallet.host.HostLoginService;

import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WalletHomeTest {

    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
    }

    @After
    public void tearDown() {
        device.close();
    }

    @Test
    public void startShowsTheServersServicesAndTheStoredConfigNextTime() {
        Activity home = device.launch();
        assertEquals("WalletHomeActivity", device.screenName());
        String text = device.shownText();
        assertTrue(text, text.contains("百度钱包"));
        assertTrue(text, text.contains("转账") && text.contains("余额") && text.contains("付款码"));
        // The stored file's name carries the page type, 2 for this home, matching the "2" key in
        // the server's home state.
        assertTrue(new File(home.getFilesDir(), "home_cfg_2.json").exists());

        // The server drops a service but keeps its fingerprints, so it answers "unchanged": the
        // second start shows the stored config.
        JsonArray firstGroup = device.server.state.getAsJsonObject("home").getAsJsonObject("2")
                .getAsJsonObject("layout_content").getAsJsonArray("data").get(0).getAsJsonObject()
                .getAsJsonArray("list");
        firstGroup.remove(0);
        device.back();
        device.launch();
        assertTrue(device.shownText().contains("转账"));
    }

    @Test
    public void financeHomeAsksForPageTypeOneAndHidesTheRightButton() {
        device.start(new Intent(RuntimeEnvironment.getApplication(), WalletHomeActivityForFinance.class));
        String text = device.shownText();
        assertTrue(text, text.contains("百度理财") && text.contains("理财说明"));
        assertFalse(text, text.contains("转账"));
        // The right zone of the action bar is looked up by name in the wallet's package and must
        // be gone.
        assertEquals(View.GONE, device.top().findViewById(
                device.top().getResources().getIdentifier("bdactionbar_right_zone", "id", "com.baidu.wallet"))
                .getVisibility());
    }

    @Test
    public void failingRequestToastsOnceAndKeepsTheStoredConfig() {
        device.launch();
        device.back();

        // Removing the home entry makes the request fail with the server's own message, which is
        // toasted while the stored layout still shows.
        device.server.state.remove("home");
        device.launch();
        assertEquals("首页配置不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(device.shownText().contains("转账"));

        // A later failure on the same page stays silent.
        int toasts = ShadowToast.shownToastCount();
        device.start(new Intent(RuntimeEnvironment.getApplication(), WalletHomeActivityForFinance.class));
        device.back();
        assertEquals("WalletHomeActivity", device.screenName());
        // The single extra toast is the finance page's own first failure; coming back to the home
        // adds none.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        device.back();
        // With the server stopped the failure is a network one with its own message, and the
        // stored layout still shows.
        device.server.stop();
        device.launch();
        assertEquals("网络不给力，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertTrue(device.shownText().contains("转账"));
    }

    @Test
    public void signedOutTheHomeLogsOutAndSignedInTheServerSeesTheAccount() {
        AccountManager account = AccountManager.getInstance(RuntimeEnvironment.getApplication());
        device.signIn();
        assertNotNull(account.getTokenValue());
        // Only the host signs out; launching the home then clears the wallet's own token.
        HostLoginService.getInstance().signOut();
        device.launch();
        assertNull(account.getTokenValue());
        assertFalse(HomeCfgManager.getInstance().getHomeConfig(device.top(), false).isLogin());
        device.back();

        device.signIn();
        device.launch();
        assertTrue(HomeCfgManager.getInstance().getHomeConfig(device.top(), false).isLogin());
        // Signed in again, the wallet holds the same token the host gave out.
        assertEquals(HostLoginService.getInstance().getToken(), account.getTokenValue());
    }
}
