/*
 * Robolectric tests that drive the trade-record list through a Device and check both the screen
 * and the server's JSON state. Each test gets a new Device in setUp, closed in tearDown. Tests
 * needing extra data edit state() before open(), which signs in, launches and taps into the
 * records, so the page loads the edited data. Amounts in the state are in fen: 500.00 is 50000.
 */
package com.baidu.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.wallet.Device;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.host.HostLoginService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The trade records from the home's 交易记录 against the server stand-in: 20.00 from 李四 waiting to
 * be received (R1, SMS to 13800138000) and ten older trades; zhangsan's balance is 500.00, pay
 * password 112233.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeRecordsTest {

    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
    }

    @After
    public void tearDown() {
        device.close();
    }

    private JsonObject state() {
        return device.server.state;
    }

    private void assertShows(String text) {
        // The failure message is the whole screen text, so a failed check shows what was on
        // screen.
        assertTrue(device.screenText(), device.shownText().contains(text));
    }

    /**
     * A transfer of 30.00 to 李四 left unpaid (Z0), as the transfer page leaves one given up.
     */
    private void pendingTransfer() {
        // Added with no state field; total_amount 3000 is 30.00 in fen, and the tests below expect
        // state 1 once paid and 5 once closed.
        state().getAsJsonObject("orders").add("Z0", JsonParser.parseString("{\"goods_name\": \"转账给李四\", "
                + "\"sp_name\": \"转账\", \"total_amount\": \"3000\", \"time\": \"2024-03-31 09:00\", \"transfer\": "
                + "{\"recv_type\": \"10\", \"account\": \"13900139000\", \"recv_name\": \"李四\", \"reason\": \"房租\"}}"));
    }

    private void open() {
        device.signIn();
        device.launch();
        device.tap("交易记录");
    }

    @Test
    public void theRecordsLoadByPageAndShowTheirDetail() {
        open();
        assertShows("李四向你转账");
        // The first page holds the newest trade but not this older one; the two pulls on the
        // list's pull-up view load further pages until it appears.
        assertFalse(device.shownText().contains("水电费"));
        device.scroll("bd_wallet_pull_up_view");
        device.scroll("bd_wallet_pull_up_view");
        device.tap("水电费");
        assertShows("生活缴费");
        assertShows("2024-02-28 21:10");
        // Back returns to the list with its loaded entries still shown.
        device.back();
        assertShows("李四向你转账");
    }

    @Test
    public void aPendingTransferIsPaid() {
        pendingTransfer();
        open();
        device.tap("转账给李四");
        device.tap("确认付款");
        // The standard checkout: pay, choose balance, confirm, type the password, submit, close
        // the result.
        device.tap("ebpay_to_pay");
        device.tap("balance_layout");
        device.tap("ebpay_confirm");
        device.type("pwd_input", "112233");
        device.tap("pay_btn");
        device.tap("ebpay_result_done");
        assertEquals("WalletPlugin", device.screenName());
        assertShows("交易成功");
        // 50000 - 3000 = 47000: the 30.00 came out of the balance.
        assertEquals("47000", state().getAsJsonObject("user").get("balance").getAsString());
        assertEquals("1", state().getAsJsonObject("orders").getAsJsonObject("Z0").get("state").getAsString());
    }

    @Test
    public void aPendingTransferIsClosed() {
        pendingTransfer();
        open();
        device.tap("转账给李四");
        device.tap("关闭交易");
        device.tap("确定");
        assertEquals("交易已关闭", device.toast());
        assertFalse(device.shownText().contains("确认付款"));
        assertEquals("5", state().getAsJsonObject("orders").getAsJsonObject("Z0").get("state").getAsString());
    }

    @Test
    public void aTransferIsReceivedWithItsSmsCode() {
        open();
        device.tap("李四向你转账");
        device.tap("确认收款");
        // The masked number keeps only its first three and last four digits.
        assertShows("验证码已发送至138****8000");
        // A wrong code is refused and the page stays for another try with the code from
        // device.smsCode().
        device.type("ebpay_message_vcode_id", "000000");
        device.tap("ebpay_next_btn");
        assertShows("短信验证码错误");
        device.type("ebpay_message_vcode_id", device.smsCode());
        device.tap("ebpay_next_btn");
        assertShows("20.00元已存入钱包余额");
        device.tap("完成");
        assertShows("已收款");
        // 50000 + 2000 = 52000: the received 20.00 went into the balance.
        assertEquals("52000", state().getAsJsonObject("user").get("balance").getAsString());
    }

    @Test
    public void aTransferWhoseAmountHasNoSignIsReceivedWithThatAmount() {
        // Rewrites the first trade's amount as a bare "20.00" to check receiving still reads it.
        state().getAsJsonObject("personal").getAsJsonArray("trades").get(0).getAsJsonObject()
                .addProperty("goods_amount", "20.00");
        open();
        device.tap("李四向你转账");
        device.tap("确认收款");
        device.type("ebpay_message_vcode_id", device.smsCode());
        device.tap("ebpay_next_btn");
        assertShows("20.00元已存入钱包余额");
    }

    @Test
    public void signedOutAnEmptyListAndAnExpiredLogin() {
        // Emptied before launch, so after signing in from the page the empty-list message shows.
        state().getAsJsonObject("personal").add("trades", new JsonArray());
        device.launch();
        device.tap("交易记录");
        assertShows("您还没有登录");
        device.tap("立即登录");
        assertShows("暂无收支记录");
        device.tap("返回");
        // The test expects a token saved as expired to make the next entry toast, stay on home and
        // sign the host out.
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveBdussOrToken(0, "expired");
        device.tap("交易记录");
        assertEquals("请先登录", device.toast());
        assertEquals("WalletHomeActivity", device.screenName());
        assertFalse(HostLoginService.getInstance().isLogin());
    }
}
