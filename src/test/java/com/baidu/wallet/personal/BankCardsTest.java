/*
 * Exercises the bank card list reached from the home through the device helper, whose server state
 * is a JSON tree. Tests edit that tree before acting and read it afterwards to see what was
 * recorded. The tests cover listing cards and binding a new one behind the pay password, and
 * setting a missing password by proving a bound card. They also cover unbinding by password or by
 * SMS code, a card the server refuses to unbind, and the signed-out and expired-login paths. State
 * edits must come before open, which signs in and loads the list from the state as it then stands.
 */
package com.baidu.wallet.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.wallet.Device;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.host.HostLoginService;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * My bank cards from the home's 银行卡 against the server stand-in: zhangsan (pay password 112233)
 * has 招商 and 工商 debit cards and a 建设 credit card that can't be unbound now.
 */
@RunWith(RobolectricTestRunner.class)
public class BankCardsTest {

    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
    }

    @After
    public void tearDown() {
        device.close();
    }

    /**
     * Gson hands back the stored object itself, so removing or adding properties here changes what
     * later requests and assertions see.
     */
    private JsonObject user() {
        return device.server.state.getAsJsonObject("user");
    }

    private void assertShows(String text) {
        // The whole screen text is the failure message, so a missing string shows what was on
        // screen instead.
        assertTrue(device.screenText(), device.shownText().contains(text));
    }

    private void open() {
        device.signIn();
        device.launch();
        device.tap("银行卡");
    }

    /**
     * A card's detail needs a wait of 1 before its manage menu can be tapped; the unbind label is
     * tapped twice, first in the menu and then on the prompt it raises.
     */
    private void toUnbind(String card) {
        device.tap(card);
        device.waitFor(1);
        device.tap("管理");
        device.tap("解除绑定");
        device.tap("解除绑定");
    }

    @Test
    public void theCardsListAndANewCardBinds() {
        open();
        assertShows("招商银行 储蓄卡(5678)");
        assertShows("建设银行 信用卡(5678)");
        // With a pay password in the state, the banner asking to set one must be absent.
        assertFalse(device.shownText().contains("您还没有设置支付密码"));
        // Adding a card asks for the pay password first, then the card number, mobile and
        // agreement, then the SMS code the device captured.
        device.tap("wallet_my_bank_card_btn");
        device.type("pwd_input", "112233");
        device.tap("ebpay_pwd_next");
        device.type("ebpay_card_no_id", "6222020209988776");
        device.tap("ebpay_next_btn");
        device.type("ebpay_mobile_phone", "13900139000");
        device.tap("ebpay_protocol");
        device.tap("ebpay_next_btn");
        device.type("ebpay_message_vcode_id", device.smsCode());
        device.tap("ebpay_next_btn");
        assertEquals("绑卡成功", device.toast());
        // The bound card shows in the list with the last four digits of the typed number, 8776.
        assertShows("工商银行 储蓄卡(8776)");
    }

    @Test
    public void withoutAPayPasswordTheBannerSetsOne() {
        // Removing the password before open makes the list show the banner; the check then asks
        // for the full number of the card ending 5678, which the typed number ends with.
        user().remove("pay_password");
        open();
        assertShows("您还没有设置支付密码\n立即设置\n");
        device.tap("立即设置");
        assertShows("请验证已绑定的银行卡以设置支付密码");
        assertShows("请输入尾号5678的完整卡号");
        device.type("ebpay_card_no_id", "6225880112345678");
        device.tap("ebpay_next_btn");
        assertShows("设置支付密码");
        device.type("ebpay_true_name", "张三");
        device.type("ebpay_id_card", "110101199001011234");
        device.type("ebpay_mobile_phone", "13800138000");
        device.tap("ebpay_protocol");
        device.tap("ebpay_next_btn");
        device.type("ebpay_message_vcode_id", device.smsCode());
        device.tap("ebpay_next_btn");
        // The same six digits go in twice on the pad, once to set and once to confirm.
        for (int i = 0; i < 2; i++) {
            device.type("pwd_input", "246800");
            device.tap("ebpay_pwd_next");
        }
        assertEquals("支付密码已设置", device.toast());
        assertEquals("WalletPlugin", device.screenName());
        assertFalse(device.shownText().contains("您还没有设置支付密码"));
        // The state holds a password again, so the flow wrote it to the server and did not only
        // change the screen.
        assertTrue(user().has("pay_password"));
    }

    @Test
    public void aCardIsUnboundWithThePayPassword() {
        open();
        toUnbind("工商银行 储蓄卡(2233)");
        // With a password set, unbinding ends on the password pad rather than an SMS step.
        device.type("pwd_input", "112233");
        device.tap("ebpay_pwd_next");
        assertEquals("解绑成功", device.toast());
        assertEquals("WalletPlugin", device.screenName());
        assertFalse(device.shownText().contains("工商银行"));
        // Three cards become two in the server's list, and that bank no longer appears on screen.
        assertEquals(2, user().getAsJsonArray("cards").size());
    }

    @Test
    public void withoutAPasswordTheSmsCodeUnbindsAndADisabledCardSaysWhy() {
        user().remove("pay_password");
        open();
        toUnbind("招商银行 储蓄卡(5678)");
        // Without a password the same unbind path asks for an SMS code instead.
        device.type("ebpay_message_vcode_id", device.smsCode());
        device.tap("ebpay_next_btn");
        assertEquals("解绑成功", device.toast());
        assertFalse(device.shownText().contains("招商银行"));

        device.tap("建设银行 信用卡(5678)");
        device.waitFor(1);
        device.tap("管理");
        device.tap("解除绑定");
        // The refusal text shows both before confirming and after the code; the card count stays
        // at two, the earlier unbind having removed one of three.
        assertShows("该卡还有未还清的分期，暂不能解绑");
        device.tap("解除绑定");
        device.type("ebpay_message_vcode_id", device.smsCode());
        device.tap("ebpay_next_btn");
        assertShows("该卡还有未还清的分期，暂不能解绑");
        assertEquals(2, user().getAsJsonArray("cards").size());
    }

    @Test
    public void signedOutSignsInAndAnExpiredLoginCloses() {
        device.launch();
        device.tap("银行卡");
        // Signing in from the list's prompt loads the cards at once, without reopening the list.
        device.tap("立即登录");
        assertShows("工商银行 储蓄卡(2233)");
        device.back();
        // A bad stored token while the app still counts as signed in makes the next open get
        // refused: the host login is cleared and the home stays on top.
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveBdussOrToken(0, "expired");
        device.tap("银行卡");
        assertEquals("请先登录", device.toast());
        assertEquals("WalletHomeActivity", device.screenName());
        assertFalse(HostLoginService.getInstance().isLogin());
    }
}
