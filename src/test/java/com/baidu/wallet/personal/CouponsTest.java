/*
 * Checks the coupon list and its detail pages; setUp signs in, launches the home and opens the
 * list, so every test starts on it. One test edits the server's coupon array to make a detail load
 * fail and then restores it. The countdown helper pulls the activation timer out of the shown text
 * so two readings can be compared across a wait.
 */
package com.baidu.wallet.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.wallet.Device;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.host.HostLoginService;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * My coupons from the home's 卡券 against the server stand-in: a 5 yuan off coupon with a store and
 * a "more" page, a 10% off one to activate within 90 minutes, and a bank card coupon whose time ran
 * out.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        device.signIn();
        device.launch();
        device.tap("卡券");
    }

    @After
    public void tearDown() {
        device.close();
    }

    private void assertShows(String text) {
        assertTrue(device.screenText(), device.shownText().contains(text));
    }

    /**
     * The activation countdown shown, hh:mm:ss.
     */
    private String countdown() {
        // The pattern needs two digits in each field directly before the expiry wording; if
        // nothing matches, the failure prints the whole screen.
        Matcher m = Pattern.compile("(\\d\\d:\\d\\d:\\d\\d)内未激活该券将失效").matcher(device.shownText());
        assertTrue(device.screenText(), m.find());
        return m.group(1);
    }

    @Test
    public void aCouponsDetailItsMorePageAndItsCountdown() {
        assertShows("手机充值  待激活");
        device.tap("满50减5元");
        assertShows("单笔满50元可用");
        assertShows("1.2km");
        device.tap("查看更多详情");
        assertShows("不与其他优惠同享");
        device.back();
        // Two backs: the first leaves the more page and the second the detail, ending on the list.
        device.back();
        assertShows("手机充值  待激活");

        device.tap("话费9折券");
        assertShows("折");
        String left = countdown();
        // Ninety minutes shows as 01:30:00 at most, so a reading starting 01:2 lies between
        // 01:20:00 and 01:29:59.
        assertTrue(left, left.startsWith("01:2"));
        device.waitFor(2);
        // Zero-padded fields order correctly as strings, so a smaller string after the wait means
        // the timer counted down.
        assertTrue(countdown().compareTo(left) < 0);
        device.back();

        device.tap("电影票立减10元");
        assertShows("该券已失效");
        assertShows("在收银台刷银行卡即可使用");
    }

    @Test
    public void aFailedDetailReloads() {
        JsonArray coupons = device.server.state.getAsJsonObject("user").getAsJsonArray("coupons");
        // Without the first coupon the detail request gets the not-found message; adding it back,
        // now at the end, lets the reload show the same coupon's store.
        JsonElement first = coupons.remove(0);
        device.tap("满50减5元");
        assertShows("卡券不存在");
        coupons.add(first);
        device.tap("重新加载");
        assertShows("街角咖啡（中关村店）");
    }

    @Test
    public void anExpiredLoginLeavesAndSignedOutOffersSignIn() {
        device.back();
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveBdussOrToken(0, "expired");
        device.tap("卡券");
        assertEquals("请先登录", device.toast());
        assertEquals("WalletHomeActivity", device.screenName());
        assertFalse(HostLoginService.getInstance().isLogin());
        // After the refused open the app is signed out, so the next tap shows the sign-in prompt,
        // and signing in from it loads the list.
        device.tap("卡券");
        assertShows("您还没有登录");
        device.tap("立即登录");
        assertShows("满50减5元");
    }
}
