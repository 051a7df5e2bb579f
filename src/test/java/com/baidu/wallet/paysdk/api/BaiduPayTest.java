/*
 * Drives whole payment, card-binding and pay-password flows through Device, tapping views by id or
 * by shown text and typing into fields. Each test then checks the screen it reached and the server
 * state under "user" and "records". setUp builds a new Device for each test and tearDown closes
 * it. Tests that need a different user edit the state through user() before driving the app.
 * Balances are compared as strings of whole cents, so "50000" is 500.00 and "47500" is what is
 * left after paying 25.00.
 */
package com.baidu.wallet.paysdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.baidu.wallet.Device;
import com.baidu.wallet.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * The pay SDK's jobs, started the way a caller app starts them (BaiduPay.doPay / doBindCard)
 * against the server stand-in: user zhangsan, balance 500.00, pay password 112233, cards 招商 (asks
 * for an SMS code), 工商, and a 建设 credit card missing its expiry and check code.
 */
@RunWith(RobolectricTestRunner.class)
public class BaiduPayTest {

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

    /**
     * Returns the "user" member of the server state itself, not a copy, so a test can read results
     * from it and also remove or change fields before the app asks the server.
     */
    private JsonObject user() {
        return device.server.state.getAsJsonObject("user");
    }

    /**
     * Starts a payment the way a caller app does: only the order number goes in the cashdesk URL,
     * with an empty map of extras. T1002 is the 25.00 order and T1001 the 60.00 order that offers
     * coupons.
     */
    private void pay(String orderNo) {
        device.pay("https://wallet.example/cashdesk?order_no=" + orderNo, new HashMap<String, String>());
    }

    /**
     * On failure, the message carries the full screenText() dump so the screen that was actually
     * shown can be read.
     */
    private void assertShows(String text) {
        assertTrue(device.screenText(), device.shownText().contains(text));
    }

    /** From the order page through the pay way page to the password page, paying by balance. */
    private void toPasswordByBalance() {
        device.tap("ebpay_to_pay");
        device.tap("balance_layout");
        device.tap("ebpay_confirm");
        // Stops the test at once if a tap landed on the wrong page, instead of typing the password
        // somewhere else.
        assertEquals("PwdPayActivity", device.screenName());
    }

    /**
     * What follows the tap depends on the chosen pay way: the result page for the balance, or an
     * SMS page for the debit card ending 5678.
     */
    private void payWith(String pwd) {
        device.type("pwd_input", pwd);
        device.tap("pay_btn");
    }

    /**
     * Gives the value the server is expected to store for a pay password: its bytes Base64-encoded
     * without line breaks. It is compared with user.pay_password after a set or a reset.
     */
    private String encrypted(String pwd) {
        return Base64.encodeToString(pwd.getBytes(), Base64.NO_WRAP);
    }

    @Test
    public void payAnOrderWithTheBalance() {
        pay("T1002");
        assertEquals("ConfirmPayOrderActivity", device.screenName());
        assertShows("25.00元");
        assertShows("街角咖啡");
        toPasswordByBalance();
        assertShows("余额支付");
        payWith("112233");
        assertEquals("PayResultActivity", device.screenName());
        assertShows("已支付25.00元");
        // Nothing is reported to the caller while the result page is open; the result arrives only
        // once done is tapped.
        assertNull(device.payResult);
        device.tap("ebpay_result_done");
        assertEquals("pay 0 已支付25.00元", device.payResult);
        assertEquals("WalletHomeActivity", device.screenName());
        // 50000 cents minus the 2500 paid leaves 47500, and exactly one record is written for the
        // payment.
        assertEquals("47500", user().get("balance").getAsString());
        assertEquals(1, device.server.state.getAsJsonArray("records").size());
    }

    @Test
    public void payWithABoundCardThatAsksForAnSmsCode() {
        pay("T1002");
        device.tap("ebpay_to_pay");
        // Tapping a row by its label picks that card instead of the balance.
        device.tap("招商银行 储蓄卡(5678)");
        device.tap("ebpay_confirm");
        assertShows("招商银行 储蓄卡(5678)");
        payWith("112233");
        assertEquals("PwdPaySmsActivity", device.screenName());
        // The code goes to the bound phone, shown with its middle four digits masked.
        assertShows("验证码已发送至138****8000");
        // Turning the phone rebuilds the page; the payment goes on with its password.
        device.top().recreate();
        device.settle();
        assertEquals("PwdPaySmsActivity", device.screenName());
        // The safe keyboard comes back with the page; the code is typed on it.
        for (String key : "12345".split("")) {
            device.tap(key);
        }
        device.tap("next_btn");
        assertEquals("短信验证码错误", device.toast());
        assertEquals("PwdPaySmsActivity", device.screenName());
        // smsCode() supplies the code that was sent, so the second try passes.
        device.type("ebpay_message_vcode_id", device.smsCode());
        device.tap("next_btn");
        assertShows("招商银行(尾号5678)");
        device.tap("ebpay_result_done");
        assertEquals("pay 0 已支付25.00元", device.payResult);
        // Paid by card, so the balance stays at 50000 cents.
        assertEquals("50000", user().get("balance").getAsString());
    }

    @Test
    public void discountsAndThePayWayChangeTheAmountAsTheServerCalculates() {
        pay("T1001");
        device.tap("ebpay_to_pay");
        assertEquals("DiscountListActivity", device.screenName());
        // With no coupon the whole 60.00 is due. The coupon that takes 10 off orders over 50
        // brings it to 50.00.
        assertShows("还需付60.00元");
        device.tap("满50减10元券");
        assertShows("还需付50.00元");
        // Coupons don't add up: the server refuses the second and its row stays as it was.
        device.tap("8元代金券");
        assertEquals("优惠券不可叠加使用", device.toast());
        assertShows("还需付50.00元");
        // The label's grandparent is the coupon row, and its select mark must stay unset after the
        // refusal.
        View secondRow = (View) device.find("8元代金券").getParent().getParent();
        assertFalse(secondRow.findViewById(R.id.coupon_select).isSelected());
        device.tap("ebpay_confirm");
        assertEquals("SelectPayWayActivity", device.screenName());
        // The discounted 50.00 carries over to the pay way page and then to the password page.
        assertShows("还需付50.00元");
        // The card picked on the pay way page is the one the password page pays with.
        device.tap("工商银行 储蓄卡(2233)");
        device.tap("ebpay_confirm");
        assertShows("50.00元");
        assertShows("工商银行 储蓄卡(2233)");
        payWith("112233");
        assertShows("工商银行(尾号2233)");
        device.tap("ebpay_result_done");
        // Paid by card, so the balance stays at 50000 cents.
        assertEquals("50000", user().get("balance").getAsString());
    }

    @Test
    public void aUserWithoutAPasswordCompletesACardSetsAPasswordAndPays() {
        // Without pay_password the flow asks the user to set a password, entered twice, instead of
        // checking one.
        user().remove("pay_password");
        pay("T1002");
        device.tap("ebpay_to_pay");
        device.tap("建设银行 信用卡(5678)");
        device.tap("ebpay_confirm");
        // The credit card ending 5678 lacks its expiry and check code, so choosing it opens a page
        // that asks for both before the SMS step.
        device.type("ebpay_valid_date", "1230");
        device.type("ebpay_cvv2", "123");
        device.tap("ebpay_next_btn");
        assertEquals("BindSmsActivity", device.screenName());
        device.type("ebpay_message_vcode_id", device.smsCode());
        device.tap("ebpay_next_btn");
        device.type("pwd_input", "135790");
        device.tap("ebpay_pwd_next");
        device.type("pwd_input", "135790");
        device.tap("ebpay_pwd_next");
        assertShows("建设银行(尾号5678)");
        device.tap("ebpay_result_done");
        assertEquals("pay 0 已支付25.00元", device.payResult);
        // The password set during the payment is stored as encrypted() builds it.
        assertEquals(encrypted("135790"), user().get("pay_password").getAsString());
    }

    @Test
    public void aWrongPasswordIsRefusedAndLockedAfterThreeTries() {
        pay("T1002");
        toPasswordByBalance();
        payWith("000000");
        // Each wrong try lowers the count left from three: two after the first, one after the
        // second, and the third locks.
        assertShows("支付密码错误，还可以输入2次");
        assertShows("忘记密码？");
        // The field is emptied after a refusal, so the next payWith types into an empty field.
        assertEquals("", ((EditText) device.find("pwd_input")).getText().toString());
        payWith("000000");
        assertShows("还可以输入1次");
        payWith("000000");
        assertShows("支付密码错误次数过多，已锁定，请找回密码");
        payWith("112233");
        // Once the password is locked, even the right one is refused, so nothing is paid and the
        // caller gets no result.
        assertShows("支付密码已锁定，请找回密码");
        assertEquals("50000", user().get("balance").getAsString());
        assertNull(device.payResult);
    }

    @Test
    public void abandoningOnTheConfirmOrPasswordPageReportsACancel() {
        pay("T1002");
        // Back on the order page asks the user to confirm abandoning. Abandoning reports code 2
        // with an empty message and returns home.
        device.back();
        assertShows("确定放弃本次支付吗？");
        device.tap("放弃");
        assertEquals("pay 2 ", device.payResult);
        assertEquals("WalletHomeActivity", device.screenName());

        // Cleared so that the second abandon, from the password page, is checked on its own.
        device.payResult = null;
        pay("T1002");
        toPasswordByBalance();
        device.back();
        device.tap("放弃");
        assertEquals("pay 2 ", device.payResult);
        assertEquals("WalletHomeActivity", device.screenName());
        assertEquals("50000", user().get("balance").getAsString());
        // Neither abandon paid anything or wrote a record.
        assertTrue(device.server.state.getAsJsonArray("records").isEmpty());
    }

    @Test
    public void bindADebitAndACreditCardCheckingEachField() {
        // With no real name or ID on file, the detail page asks for both before binding.
        user().remove("true_name");
        user().remove("certificate_code");
        device.bindCard();
        assertEquals("BindCardNoActivity", device.screenName());
        device.type("ebpay_card_no_id", "622202020");
        // A 9-digit number keeps next disabled, and the 16-digit number enables it.
        assertFalse(device.find("ebpay_next_btn").isEnabled());
        device.type("ebpay_card_no_id", "6222020209988776");
        device.tap("ebpay_next_btn");
        assertEquals("BindCardDetailActivity", device.screenName());
        device.type("ebpay_true_name", "李四");
        device.type("ebpay_id_card", "12345");
        device.type("ebpay_mobile_phone", "1390013");
        // Next stays disabled until the protocol box is ticked, even with every field filled.
        assertFalse(device.find("ebpay_next_btn").isEnabled());
        device.tap("ebpay_protocol");
        device.tap("ebpay_next_btn");
        // The fields are checked in order, each with its own toast: first the 5-digit ID, then,
        // once the ID is fixed, the 7-digit phone.
        assertEquals("请输入正确的身份证号", device.toast());
        device.type("ebpay_id_card", "11010119920202345X");
        device.tap("ebpay_next_btn");
        assertEquals("请输入正确的手机号", device.toast());
        device.type("ebpay_mobile_phone", "13900139000");
        device.tap("ebpay_next_btn");
        assertEquals("BindSmsActivity", device.screenName());
        device.type("ebpay_message_vcode_id", device.smsCode());
        device.tap("ebpay_next_btn");
        assertEquals("bind ok", device.payResult);
        // The user starts with three cards, so the new debit card makes four, and the typed name
        // is saved to the user.
        assertEquals(4, user().getAsJsonArray("cards").size());
        assertEquals("李四", user().get("true_name").getAsString());

        device.bindCard();
        device.type("ebpay_card_no_id", "4392250099887766");
        device.tap("ebpay_next_btn");
        // This number is taken as a credit card, so the credit detail page asks for expiry and
        // check code.
        assertEquals("BindCardDetailCreditActivity", device.screenName());
        device.type("ebpay_valid_date", "1335");
        // The expiry field shows its four digits as MM/YY, so 1335 is accepted as typed and
        // refused only when next is tapped, because of month 13.
        assertEquals("13/35", ((EditText) device.find("ebpay_valid_date")).getText().toString());
        device.type("ebpay_cvv2", "12");
        device.type("ebpay_mobile_phone", "13900139000");
        device.tap("ebpay_protocol");
        device.tap("ebpay_next_btn");
        assertEquals("有效期格式有误，请按月/年输入", device.toast());
        device.type("ebpay_valid_date", "1230");
        device.tap("ebpay_next_btn");
        // A two-digit check code is refused and three digits pass.
        assertEquals("请输入正确的安全码", device.toast());
        device.type("ebpay_cvv2", "123");
        device.tap("ebpay_next_btn");
        device.type("ebpay_message_vcode_id", device.smsCode());
        device.tap("ebpay_next_btn");
        // The new credit card is the fifth entry, index 4, and its expiry is stored without the
        // slash.
        JsonObject credit = user().getAsJsonArray("cards").get(4).getAsJsonObject();
        assertEquals("4392250099887766", credit.get("account_no").getAsString());
        assertEquals("1230", credit.get("valid_date").getAsString());
    }

    @Test
    public void setCheckAndResetThePayPassword() {
        // Set: a user without a password sets one while binding a card.
        user().remove("pay_password");
        device.bindCard();
        // For a user with no pay password, the bind flow shows the step that sets one.
        assertShows("设置支付密码");
        device.type("ebpay_card_no_id", "6222020209988776");
        device.tap("ebpay_next_btn");
        device.type("ebpay_mobile_phone", "13900139000");
        device.tap("ebpay_protocol");
        device.tap("ebpay_next_btn");
        device.type("ebpay_message_vcode_id", device.smsCode());
        device.tap("ebpay_next_btn");
        assertEquals("PwdSetActivity", device.screenName());
        device.type("pwd_input", "135790");
        device.tap("ebpay_pwd_next");
        device.type("pwd_input", "135791");
        device.tap("ebpay_pwd_next");
        // A second entry that differs is refused and setting starts over, so the password is typed
        // twice more.
        assertShows("两次输入的密码不一致，请重新设置");
        device.type("pwd_input", "135790");
        device.tap("ebpay_pwd_next");
        device.type("pwd_input", "135790");
        device.tap("ebpay_pwd_next");
        assertEquals("bind ok", device.payResult);
        assertEquals(encrypted("135790"), user().get("pay_password").getAsString());

        // Check: completing a card's information asks for the password first.
        pay("T1002");
        device.tap("ebpay_to_pay");
        device.tap("建设银行 信用卡(5678)");
        device.tap("ebpay_confirm");
        // Completing the credit card's details first goes through the password check page.
        assertEquals("PwdCheckActivity", device.screenName());
        device.type("pwd_input", "000000");
        device.tap("ebpay_pwd_next");
        assertShows("支付密码错误，还可以输入2次");

        // Reset: the forgot link proves a bound card and its SMS code, then sets a new password.
        device.tap("forget_pwd");
        assertEquals("BindCardNoActivity", device.screenName());
        assertShows("请输入尾号5678的完整卡号");
        device.type("ebpay_card_no_id", "6225880112345678");
        device.tap("ebpay_next_btn");
        device.type("ebpay_true_name", "张三");
        device.type("ebpay_id_card", "110101199001011234");
        device.type("ebpay_mobile_phone", "13800138000");
        device.tap("ebpay_protocol");
        device.tap("ebpay_next_btn");
        device.type("ebpay_message_vcode_id", device.smsCode());
        device.tap("ebpay_next_btn");
        device.type("pwd_input", "246800");
        device.tap("ebpay_pwd_next");
        device.type("pwd_input", "246800");
        device.tap("ebpay_pwd_next");
        assertEquals("支付密码已重设", device.toast());
        // After the reset the flow returns to the check page it left, where the new password now
        // passes.
        assertEquals("PwdCheckActivity", device.screenName());
        assertEquals(encrypted("246800"), user().get("pay_password").getAsString());
        device.type("pwd_input", "246800");
        device.tap("ebpay_pwd_next");
        // Passing the check opens the page for the card's missing expiry and check code. After
        // that card's SMS code the pending 25.00 payment completes.
        assertEquals("BindCardInfoUpdateActivity", device.screenName());
        device.type("ebpay_valid_date", "1230");
        device.type("ebpay_cvv2", "321");
        device.tap("ebpay_next_btn");
        device.type("ebpay_message_vcode_id", device.smsCode());
        device.tap("ebpay_next_btn");
        device.tap("ebpay_result_done");
        assertEquals("pay 0 已支付25.00元", device.payResult);
    }
}
