/*
 * Robolectric tests for tap to pay: opening it, choosing a card, closing it, paying at a simulated
 * reader, and the checks that stop it. hce() returns the server's hce object, whose fields set up
 * each case (opened, need_sms, card_no, trans) and record results (pay_card, opened). openMainPage
 * marks tap to pay opened with a card before signing in, so the tap on 闪付 lands on the main page.
 * device.reader returns the reader's replies, of which the third carries the payment.
 */
package com.baidu.wallet.hce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.wallet.Device;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Tap to pay's jobs from the home's 闪付 against the server stand-in (user zhangsan, pay password
 * 112233, balance 500.00, three bound cards), and a shop's reader meeting the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class HceTest {

    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
    }

    @After
    public void tearDown() {
        device.close();
    }

    private JsonObject hce() {
        return device.server.state.getAsJsonObject("hce");
    }

    private void openMainPage() {
        hce().addProperty("opened", true);
        hce().addProperty("card_no", "6231000000010001");
        device.signIn();
        device.launch();
        device.tap("闪付");
    }

    private void assertShows(String text) {
        assertTrue(device.screenText(), device.shownText().contains(text));
    }

    @Test
    public void openTapToPayWithTheAgreementAndThePassword() {
        device.signIn();
        device.launch();
        device.tap("闪付");
        // The first tap unchecks the agreement and disables 开通; the second checks it again.
        device.tap("ebpay_protocol");
        assertFalse(device.find("hce_turnon").isEnabled());
        device.tap("ebpay_protocol");
        device.tap("hce_turnon");
        device.type("pwd_input", "112233");
        // The password opens tap to pay and the main page then shows the 500.00 balance.
        device.tap("ebpay_pwd_next");
        assertEquals("HCEPayMainActivity", device.screenName());
        assertEquals("开通成功", device.toast());
        assertShows("余额 ￥500.00");
        assertTrue(hce().get("opened").getAsBoolean());
    }

    @Test
    public void openWithTheMobilesSmsCode() {
        // need_sms makes the server ask for an SMS code after the password, on WalletSmsActivity.
        hce().addProperty("need_sms", true);
        device.signIn();
        device.launch();
        device.tap("闪付");
        device.tap("hce_turnon");
        device.type("pwd_input", "112233");
        device.tap("ebpay_pwd_next");
        assertEquals("WalletSmsActivity", device.screenName());
        // A wrong code is refused and the page stays; the code from device.smsCode() then passes.
        device.type("ebpay_message_vcode_id", "000000");
        device.tap("ebpay_next_btn");
        assertShows("短信验证码错误");
        device.type("ebpay_message_vcode_id", device.smsCode());
        device.tap("ebpay_next_btn");
        assertEquals("HCEPayMainActivity", device.screenName());
        assertTrue(hce().get("opened").getAsBoolean());
    }

    @Test
    public void chooseTheCardSeeTheLastTradeUseTheMenuAndClose() {
        JsonObject trans = new JsonObject();
        trans.addProperty("merchant_name", "示例书店");
        // 1250 fen shows as ￥12.50.
        trans.addProperty("total_amount", 1250);
        hce().add("trans", trans);
        openMainPage();
        assertShows("示例书店");
        assertShows(" ￥12.50");
        device.tap("bd_bank_info_change_text");
        device.tap("工商银行 储蓄卡 ****2233");
        assertShows("工商银行 储蓄卡 ****2233");
        // Choosing the card stores its full number as pay_card in the state.
        assertEquals("6222020200112233", hce().get("pay_card").getAsString());
        device.tap("更多");
        device.tap("使用说明");
        assertEquals("WebViewActivity", device.screenName());
        device.back();
        device.tap("更多");
        // The menu lists its three items in this order.
        assertTrue(device.screenText().contains("使用说明\n交易记录\n关闭闪付"));
        device.tap("关闭闪付");
        // Closing asks for the password again; afterwards opened is false and the app is back on
        // home.
        device.type("pwd_input", "112233");
        device.tap("ebpay_pwd_next");
        assertEquals("关闭成功", device.toast());
        assertEquals("WalletHomeActivity", device.screenName());
        assertTrue(!hce().get("opened").getAsBoolean());
    }

    @Test
    public void payAtAReaderWithThePayPassword() {
        openMainPage();
        // Before the password is given the payment reply is empty and the phone shows the pay
        // screen.
        List<String> replies = device.reader("12.50", false);
        assertEquals("", replies.get(2));
        assertEquals("HcePayScreen", device.screenName());
        assertShows("需付款￥12.50");
        // The box asks for the system input method, so the safe keyboard stays down.
        assertFalse(device.screenText(), device.screenText().contains("-- menu"));
        // A wrong password shows the tries left; the right one readies the phone for the reader.
        device.type("pwd_input", "111111");
        assertShows("支付密码错误，还可以输入");
        device.type("pwd_input", "112233");
        assertShows("请靠近POS机支付");
        // With true the link to the reader fails, and the phone asks to come near again.
        device.reader("12.50", true);
        assertShows("手机与POS机连接失败，请重新靠近POS机");
        replies = device.reader("12.50", false);
        assertTrue(replies.get(2), replies.get(2).startsWith("77") && replies.get(2).endsWith("9000"));
        assertEquals("HcePayResultActivity", device.screenName());
        assertShows("￥12.50");
        assertShows("示例便利店");
        JsonObject user = device.server.state.getAsJsonObject("user");
        // 50000 - 1250 = 48750, with one record of the payment.
        assertEquals("48750", user.get("balance").getAsString());
        assertEquals(1, device.server.state.getAsJsonArray("records").size());
    }

    @Test
    public void theGates() {
        device.launch();
        // Signed out, a reader brings up the sign-in prompt; signed in but not opened, the
        // data-error prompt.
        device.reader("12.50", false);
        assertShows("你尚未登录百度钱包，请登录后享用云闪付");
        device.tap("马上登录");
        assertEquals("WalletHomeActivity", device.screenName());
        device.signIn();
        device.reader("12.50", false);
        assertShows("数据异常，请重新打开钱包APP开启云闪付");
        device.tap("立即打开");
        // With the first feature off the phone counts as unable to use tap to pay; with it on and
        // the second off, NFC must be turned on.
        device.features(false, true);
        device.tap("闪付");
        assertShows("你的手机尚不支持云闪付");
        device.tap("我知道了");
        device.features(true, false);
        hce().addProperty("opened", true);
        device.tap("闪付");
        assertShows("闪付需要开启手机的NFC功能，是否现在开启？");
        // With NFC off the reader gets no replies at all.
        assertTrue(device.reader("12.50", false).isEmpty());
    }
}
