/*
 * Drives the balance screens end to end on a Device and checks both what shows and the server
 * state the device holds. It covers viewing after sign-in, charging, withdrawing, the refused
 * withdrawal cases, paging records and the score page. Amounts in the state are in cents, so
 * 600.00 is stored as 60000.
 */
package com.baidu.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.baidu.wallet.Device;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The balance jobs from the home's 余额 item, against the server stand-in: zhangsan has 500.00
 * (10.00 of it only to spend), pay password 112233, cards 招商 (asks for an SMS code), 工商 and an
 * incomplete 建设 credit card, and eleven balance records.
 */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {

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
     * Returns the live user object of the server state. Tests change it in place to set up a case
     * and read it to check the effect.
     */
    private JsonObject user() {
        return device.server.state.getAsJsonObject("user");
    }

    private void assertShows(String text) {
        // On failure, the assertion message is the full screen text, showing what appeared
        // instead.
        assertTrue(device.screenText(), device.shownText().contains(text));
    }

    /**
     * The signed-in path. seeTheBalanceAfterSigningIn skips it so it can see the sign-in prompt
     * first.
     */
    private void openBalance() {
        device.signIn();
        device.launch();
        device.tap("余额");
    }

    @Test
    public void seeTheBalanceAfterSigningIn() {
        device.launch();
        device.tap("余额");
        assertShows("登录后查看余额");
        device.tap("立即登录");
        assertShows("500.00");
        assertShows("其中10.00元仅可消费，不可提现");
        device.tap("bd_wallet_balance_info_img");
        assertShows("不可提现金额10.00元");
    }

    @Test
    public void chargeRaisesTheBalance() {
        openBalance();
        device.tap("充值");
        device.type("bd_wallet_charge_account", "0");
        device.tap("bd_wallet_gotocharge_btn");
        assertEquals("请输入正确的充值金额", device.toast());
        device.type("bd_wallet_charge_account", "100");
        device.tap("bd_wallet_gotocharge_btn");
        device.tap("ebpay_to_pay");
        device.tap("招商银行 储蓄卡(5678)");
        device.tap("ebpay_confirm");
        device.type("pwd_input", "112233");
        device.tap("pay_btn");
        device.type("ebpay_message_vcode_id", device.smsCode());
        device.tap("next_btn");
        device.tap("ebpay_result_done");
        assertEquals("WalletBalanceActivity", device.screenName());
        assertShows("600.00");
        // 500.00 plus the 100 charged is 600.00, stored as 60000 cents.
        assertEquals("60000", user().get("balance").getAsString());
    }

    @Test
    public void withdrawToABoundCard() {
        openBalance();
        device.tap("提现到银行卡");
        assertShows("招商银行 储蓄卡 ****5678");
        device.tap("bd_wallet_withdraw_selected_bank");
        device.tap("工商银行 储蓄卡 ****2233");
        device.type("bd_wallet_withdraw_how_much", "100");
        device.tap("bd_wallet_withdraw_btn");
        assertEquals("WithdrawPwdCheckActivity", device.screenName());
        device.type("pwd_input", "112233");
        device.tap("pay_btn");
        assertEquals("WithDrawResultActivity", device.screenName());
        assertShows("提现100.00元，预计2小时内到账");
        device.tap("withdraw_success_bt");
        assertShows("400.00");
        // 500.00 less the 100 withdrawn is 400.00, stored as 40000 cents.
        assertEquals("40000", user().get("balance").getAsString());
        JsonArray records = device.server.state.getAsJsonArray("balance_records");
        // The newest record is last in the array, so the check reads the final element.
        assertEquals("提现到工商银行(尾号2233)", records.get(records.size() - 1).getAsJsonObject().get("remark").getAsString());
    }

    @Test
    public void withdrawIsRefusedAboveTheLimitWithAWrongPasswordAndWithoutAUsableCard() {
        openBalance();
        device.tap("提现到银行卡");
        // 490.00 may be withdrawn: 10.00 of the balance is only to spend.
        device.type("bd_wallet_withdraw_how_much", "490.01");
        device.tap("bd_wallet_withdraw_btn");
        assertEquals("提现金额超出可提现额度", device.toast());
        device.type("bd_wallet_withdraw_how_much", "490");
        device.tap("bd_wallet_withdraw_btn");
        device.type("pwd_input", "000000");
        device.tap("pay_btn");
        assertShows("支付密码错误，还可以输入2次");
        // The wrong password leaves the balance at 50000, so nothing was withdrawn.
        assertEquals("50000", user().get("balance").getAsString());
        // Backs out of the password page, confirms leaving with 放弃, and goes back twice so the
        // next case starts again from 余额.
        device.back();
        device.tap("放弃");
        device.back();
        device.back();

        // Removing every card's mobile makes the bound cards incomplete, which blocks withdrawal
        // with the 完善 prompt.
        for (JsonElement card : user().getAsJsonArray("cards")) {
            card.getAsJsonObject().remove("mobile");
        }
        device.tap("余额");
        device.tap("提现到银行卡");
        assertShows("您的银行卡信息不完整，暂不能提现，请先完善");
        device.back();
        device.back();

        // The pay password is removed for one case and put back afterwards, so the later no-card
        // case can still pass the password step with 112233.
        JsonElement password = user().remove("pay_password");
        device.tap("余额");
        device.tap("提现到银行卡");
        assertShows("为了您的资金安全，请先设置支付密码");
        device.back();
        device.back();
        user().add("pay_password", password);

        // Replacing cards with an empty array leaves no bound card. Adding a card then asks for
        // the pay password before the card number screen.
        user().add("cards", new JsonArray());
        device.tap("余额");
        device.tap("提现到银行卡");
        assertShows("您还没有绑定银行卡，添加银行卡后才能提现");
        device.tap("添加银行卡");
        device.type("pwd_input", "112233");
        device.tap("ebpay_pwd_next");
        assertEquals("BindCardNoActivity", device.screenName());
    }

    @Test
    public void recordsLoadByPageRefreshAndExpand() {
        openBalance();
        device.tap("收支明细");
        assertShows("水电费");
        JsonObject record = new JsonObject();
        record.addProperty("amount", 800);
        record.addProperty("remark", "红包");
        // The record is appended only to the server's list, so it shows only after the pull
        // reloads. Its 800 cents show as +8.00元.
        device.server.state.getAsJsonArray("balance_records").add(record);
        device.pull("bd_wallet_pull_up_view");
        assertShows("+8.00元");

        // Two scrolls to the end of the list load the older pages, where 余额充值 appears.
        device.scroll("bd_wallet_pull_up_view");
        device.scroll("bd_wallet_pull_up_view");
        assertShows("余额充值");
        device.tap("余额充值");
        // Tapping a record expands its text to Integer.MAX_VALUE lines, which means no line limit.
        assertEquals(Integer.MAX_VALUE, ((TextView) device.find("余额充值")).getMaxLines());
    }

    @Test
    public void theScorePageShowsWhatTheScoreIsWorth() {
        // 1250 points show as worth 12.50 yuan, which is 100 points per yuan.
        user().addProperty("score", "1250");
        openBalance();
        device.tap("百赚分");
        assertShows("1250点");
        assertShows("可抵现12.50元");
        device.back();

        // With no score in the state, the request fails, so a toast appears and the screen stays
        // on the balance page.
        user().remove("score");
        device.tap("百赚分");
        assertEquals("获取百赚分失败", device.toast());
        assertEquals("WalletBalanceActivity", device.screenName());
    }
}
