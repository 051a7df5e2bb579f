/*
 * Robolectric tests for the phone-credit and data-plan pages; setUp signs in and launches, and
 * each test drives taps and typing through Device, then reads the server's JSON state.
 * payByBalance walks the shared checkout, and assertPaid checks the balance in fen and the title
 * of the newest record. The carrier, price and refusals shown depend on the typed number's prefix
 * and the carrier's faces.
 */
package com.baidu.wallet.fastpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.baidu.wallet.Device;
import com.baidu.wallet.host.HostLoginService;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.fastpay.history.MobileChargeHistory;
import com.baidu.wallet.host.HostLoginService;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Phone credit and data-plan top-up from the home's 手机充值 and 流量充值, against the server stand-in:
 * user zhangsan (balance 500.00, pay password 112233, bound number 138 0013 8000, 北京移动), 139 is
 * 上海移动 and 170 an unserved carrier; 移动 sells no 500元 face; contacts 李四 139 0013 9000 and 王五
 * 137 0013 7000.
 */
@RunWith(RobolectricTestRunner.class)
public class FastPayTest {

    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        device.signIn();
        device.launch();
    }

    @After
    public void tearDown() {
        device.close();
    }

    private void assertShows(String text) {
        assertTrue(device.screenText(), device.shownText().contains(text));
    }

    private void payByBalance() {
        device.tap("ebpay_to_pay");
        device.tap("balance_layout");
        device.tap("ebpay_confirm");
        // The password goes into the pwd_input field of the password view.
        device.type("pwd_input", "112233");
        device.tap("pay_btn");
        device.tap("ebpay_result_done");
    }

    private void assertPaid(String balance, String title) {
        assertEquals(balance, device.server.state.getAsJsonObject("user").get("balance").getAsString());
        JsonArray records = device.server.state.getAsJsonArray("records");
        // Only the last record is read, so each payment must add its record at the end.
        assertEquals(title, records.get(records.size() - 1).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void topUpPhoneCredit() {
        device.tap("手机充值");
        assertShows("138 0013 8000");
        assertShows("北京移动");
        device.type("wallet_phone", "13900139000");
        assertShows("上海移动");
        // The 100元 face costs 99.80 here, so paying takes 50000 to 40020, 9980 fen less.
        assertShows("售价99.80元");
        device.tap("100元");
        payByBalance();
        assertEquals("WalletPlugin", device.screenName());
        assertPaid("40020", "话费充值100元 13900139000");
    }

    @Test
    public void signedOutTheFaceSignsInThenPays() {
        // Signed out after launch, the test expects a face tap to end on the order confirmation
        // page.
        HostLoginService.getInstance().signOut();
        device.tap("手机充值");
        device.type("wallet_phone", "13900139000");
        device.tap("100元");
        assertEquals("ConfirmPayOrderActivity", device.screenName());
    }

    @Test
    public void buyADataPlanOnTheDataTabAndOnTheDataPlanPage() {
        device.tap("手机充值");
        device.tap("流量充值");
        assertShows("100M可选流量包");
        assertShows("本地特惠");
        device.tap("500M");
        device.tap("购买");
        payByBalance();
        // 50000 - 2850 = 47150: the 500M plan cost 28.50.
        assertPaid("47150", "流量充值500M 13800138000");
        device.back();

        device.tap("流量充值");
        // From home, 流量充值 opens its own page rather than the tab.
        assertEquals("TrafficChargeActivity", device.screenName());
        device.type("wallet_phone", "13900139000");
        assertShows("(上海移动 当月有效 全国)");
        device.tap("1G");
        assertShows("(上海移动 30天有效 上海)");
        device.tap("wallet_to_charge");
        payByBalance();
        // This page's payment returns to home, unlike the credit tab, which ends on WalletPlugin;
        // 47150 - 4500 = 42650 for the 1G plan.
        assertEquals("WalletHomeActivity", device.screenName());
        assertPaid("42650", "流量充值1G 13900139000");

        // An unverified user is sent to verify; giving up there leaves the data tab usable.
        device.server.state.getAsJsonObject("fastpay").addProperty("need_auth", true);
        device.tap("手机充值");
        device.tap("流量充值");
        device.tap("500M");
        device.tap("购买");
        assertEquals("RNAuthPublicSecurityActivity", device.screenName());
        device.back();
        assertEquals("WalletPlugin", device.screenName());
        // Backing out of verification leaves no dialog over the data tab.
        assertNull(device.dialog());
    }

    @Test
    public void theNumberComesFromContactsHistoryOrSuggestions() {
        // Saved before opening so the empty field lists it as history.
        MobileChargeHistory.save(RuntimeEnvironment.getApplication(), "186 0018 6000");
        device.tap("手机充值");
        device.tap("wallet_fp_rl_contacts");
        device.pickContact("王五");
        assertEquals("137 0013 7000", input());
        assertShows("王五");

        // Clearing the field brings up the history list with its clear option.
        device.type("wallet_phone", "");
        assertShows("清空历史记录");
        device.tap("186 0018 6000");
        assertShows("上海联通");

        // A number one digit off a contact's is flagged and the contact's number offered; tapping
        // it fills the field in spaced form and shows the name.
        device.type("wallet_phone", "13900139001");
        assertShows("号码可能有误，您要充的是不是：");
        device.tap("139 0013 9000");
        assertEquals("139 0013 9000", input());
        assertShows("李四");
    }

    private String input() {
        return ((TextView) device.find("wallet_phone")).getText().toString();
    }

    @Test
    public void theChecksRefuseWithTheirMessages() {
        device.tap("手机充值");
        // Seven digits are too few to look up a carrier or a price.
        device.type("wallet_phone", "1380013");
        assertFalse(device.shownText().contains("北京移动"));
        assertFalse(device.shownText().contains("售价"));
        device.type("wallet_phone", "10000000000");
        assertShows("请输入正确的手机号");
        device.type("wallet_phone", "17000170000");
        assertShows("暂不支持虚拟运营商号码充值");
        device.type("wallet_phone", "13800138000");
        // This carrier has no 500元 face, so the tap is refused with a toast.
        device.tap("500元");
        assertEquals("该面额正在补货中", device.toast());

        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveBdussOrToken(0, "expired");
        device.tap("100元");
        assertEquals("请先登录", device.toast());
        assertFalse(HostLoginService.getInstance().isLogin());
        // The test expects exactly two orders in the server state after these refused taps.
        assertEquals(2, device.server.state.getAsJsonObject("orders").size());
    }
}
