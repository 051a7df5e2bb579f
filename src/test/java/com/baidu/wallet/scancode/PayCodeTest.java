/*
 * Exercises the in-store pay code: the home entry, the password check that guards it, the QR and
 * bar codes drawn from the server's current code, shop charges against that code, switching the
 * pay way, and the cases where opening is refused or redirected. setUp only builds the Device, so
 * each test signs in and launches itself, which lets one test begin signed out. Codes are read
 * back by decoding what the screen draws and compared with scancode.code.code in the server state.
 * Robolectric's native graphics mode makes views draw real pixels, which is what lets those
 * bitmaps be decoded.
 */
package com.baidu.wallet.scancode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.baidu.wallet.Device;
import com.baidu.wallet.base.controllers.PasswordController;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

/**
 * The pay code, opened from the home's 付款码 against the server stand-in (user zhangsan, pay
 * password 112233, balance 500.00, three cards); a shop's terminal scans what the screen draws.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayCodeTest {

    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
    }

    @After
    public void tearDown() {
        device.close();
    }

    private JsonObject user() {
        return device.server.state.getAsJsonObject("user");
    }

    /**
     * Reads the code the server holds at this moment, so a test compares against it right after
     * reading the screen.
     */
    private String serverCode() {
        return device.server.state.getAsJsonObject("scancode").getAsJsonObject("code").get("code").getAsString();
    }

    /**
     * Signs in, launches and passes the password check, leaving the test on the code page with
     * balance as the pay way.
     */
    private void open() {
        device.signIn();
        device.launch();
        device.tap("付款码");
        device.type("pwd_input", "112233");
        device.tap("ebpay_pwd_next");
    }

    private void assertShows(String text) {
        assertTrue(device.screenText(), device.shownText().contains(text));
    }

    @Test
    public void openAsksThePasswordOnceAndDrawsTheServersCodeANewOneEachRefresh() throws Exception {
        device.signIn();
        device.launch();
        device.tap("付款码");
        // The first open asks for the pay password before any code is shown.
        assertEquals("PwdCheckActivity", device.screenName());
        device.type("pwd_input", "112233");
        device.tap("ebpay_pwd_next");
        assertEquals("ShowCodeActivity", device.screenName());
        assertShows("付款方式  余额(￥500.00)");
        String first = device.scanCode();
        assertEquals(serverCode(), first);

        // After 60 seconds the screen has drawn a new code, which again matches the server's
        // current one.
        device.waitFor(60);
        assertNotEquals(first, device.scanCode());
        assertEquals(serverCode(), device.scanCode());
        String second = device.scanCode();
        // A manual refresh also draws a new code and confirms it with a toast.
        device.tap("refresh_progress");
        assertEquals("付款码已刷新", device.toast());
        assertNotEquals(second, device.scanCode());

        // Reopening after back goes straight to the code page without the password page.
        device.back();
        device.tap("付款码");
        assertEquals("ShowCodeActivity", device.screenName());
        assertEquals(serverCode(), device.scanCode());
    }

    @Test
    public void aShopChargesTheShownCodeAndAnOrderAboveTheLimitWaitsForTheUser() throws Exception {
        open();
        // charge() gives back the terminal's reply, and the test only checks that the reply
        // contains that text.
        assertTrue(device.charge("12.50", "咖啡").contains("65215"));
        device.waitFor(5);
        assertEquals("PayResultActivity", device.screenName());
        assertShows("已付款￥12.50");
        assertShows("余额支付");
        // 12.50 taken from 500.00 leaves 48750 cents, and the home line then shows 487.50.
        assertEquals("48750", user().get("balance").getAsString());
        device.tap("ebpay_result_done");
        assertShows("余额(￥487.50)");

        // The 300 charge is not paid at once; the user is taken to the order confirm page to
        // approve it.
        device.charge("300", "电视");
        device.waitFor(5);
        assertEquals("ConfirmPayOrderActivity", device.screenName());
        assertShows("电视");
    }

    @Test
    public void switchToACardAndAddOne() throws Exception {
        open();
        device.tap("bd_wallet_bank_card_triggle");
        device.tap("工商银行 储蓄卡(2233)");
        // The pay way line shows the chosen card, and a charge with it leaves the balance at 50000
        // cents.
        assertShows("付款方式  工商银行 储蓄卡(2233)");
        device.charge("20", "书");
        device.waitFor(5);
        assertShows("工商银行 储蓄卡(2233)");
        assertShows("已付款￥20.00");
        assertEquals("50000", user().get("balance").getAsString());
        device.tap("ebpay_result_done");

        device.tap("bd_wallet_bank_card_triggle");
        // Adding a card asks for the password again before the bind page.
        device.tap("添加银行卡付款");
        device.type("pwd_input", "112233");
        device.tap("ebpay_pwd_next");
        assertEquals("BindCardNoActivity", device.screenName());
        device.back();

        // The list is still open. A card the shop's charge can't use is to be changed: the prompt
        // leads to the bind flow.
        device.tap("建设银行 信用卡(5678)");
        device.charge("20", "书");
        device.waitFor(5);
        // The credit card with missing details is refused only when a charge arrives, and
        // confirming the prompt opens binding.
        assertShows("信用卡信息不全，暂不能付款，请更换银行卡");
        device.tap("确定");
        assertEquals("BindCardNoActivity", device.screenName());
    }

    @Test
    public void theBarcodeFitsItsCardOnANarrowPhone() {
        open();
        // A shop's scanner needs the bars from end to end; the card draws nothing in its padding.
        View barcode = device.find("qr_code_image");
        View card = (View) barcode.getParent();
        // The bar code's left and right edges must lie inside the card's padded content area.
        assertTrue(barcode.getLeft() >= card.getPaddingLeft() && barcode.getRight() <= card.getWidth() - card.getPaddingRight());
    }

    @Test
    public void aTappedCodeShowsEnlargedTheQrCodeTurned() throws Exception {
        open();
        String code = device.scanCode();
        device.tap("scan_code_image");
        ImageView big = (ImageView) device.find("show_code");
        // The enlarged image is decoded from its own bitmap and must carry the same code as the
        // small image.
        Result qr = Device.decode(((BitmapDrawable) big.getDrawable()).getBitmap());
        assertEquals(code, qr.getText());
        // Turned a quarter clockwise, the code's bottom-left finder sits at the top left.
        assertTrue(qr.getResultPoints()[0].getY() < qr.getResultPoints()[2].getY());
        device.back();
        // Back hides the enlarged view instead of leaving the page.
        assertEquals(View.GONE, big.getVisibility());

        // Tapping the bar code reuses the same enlarged view, now holding a CODE_128 bar code of
        // the same value, and a tap on it closes it.
        device.tap("qr_code_image");
        Result bar = Device.decode(((BitmapDrawable) big.getDrawable()).getBitmap());
        assertEquals(BarcodeFormat.CODE_128, bar.getBarcodeFormat());
        assertEquals(code, bar.getText());
        device.tap("show_code");
        assertEquals(View.GONE, big.getVisibility());
    }

    @Test
    public void signedOutLockedOrWithoutAPasswordTheCodeWaits() {
        // Launched without signIn, the entry only shows a toast and the app stays home.
        device.launch();
        device.tap("付款码");
        assertEquals("请先登录", device.toast());
        assertEquals("WalletHomeActivity", device.screenName());

        device.signIn();
        // With the server's wrong-try count at three, opening is refused before any password page.
        user().addProperty("pwd_wrong_times", 3);
        device.tap("付款码");
        assertEquals("支付密码已锁定，请找回密码后再使用付款码", device.toast());
        assertEquals("WalletHomeActivity", device.screenName());

        // Without a password the user sets one by proving a bound card.
        user().addProperty("pwd_wrong_times", 0);
        user().remove("pay_password");
        device.tap("付款码");
        assertEquals("BindCardNoActivity", device.screenName());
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
        // Once the new password is set, the flow goes straight to the code, and the server now
        // holds a password.
        assertEquals("ShowCodeActivity", device.screenName());
        assertTrue(user().has("pay_password"));
    }

    @Test
    public void aLockedPasswordDropsTheKeptOneAlsoAfterARestart() throws Exception {
        open();
        device.back();
        // The app restarts (its memory is gone) without the pay code's token.
        Field controller = PasswordController.class.getDeclaredField("instance");
        controller.setAccessible(true);
        controller.set(null, null);
        RuntimeEnvironment.getApplication().getSharedPreferences("wallet_scancode_token", 0).edit().clear().commit();
        user().addProperty("pwd_wrong_times", 3);
        device.tap("付款码");
        assertEquals("支付密码已锁定，请找回密码后再使用付款码", device.toast());
        user().addProperty("pwd_wrong_times", 0);
        device.tap("付款码");
        // Once unlocked, the password is asked again, since nothing from the earlier check was
        // kept.
        assertEquals("PwdCheckActivity", device.screenName());
    }

    @Test
    public void aCardThatAsksForRealNameVerificationSendsTheUserToVerify() throws Exception {
        // Marking the first card need_auth makes the code page ask for real-name verification
        // instead of drawing a code.
        user().getAsJsonArray("cards").get(0).getAsJsonObject().addProperty("need_auth", "1");
        open();
        assertShows("为保障资金安全，请先完成实名认证");
        device.tap("立即验证");
        device.type("rnauth_true_name", "张三");
        device.type("rnauth_certificate_code", "110101199001011234");
        device.tap("rnauth_submit");
        // Verification asks for the pay password after the name and ID, and its last button
        // returns to the code page with the server's current code.
        device.type("pwd_input", "112233");
        device.tap("ebpay_pwd_next");
        device.tap("rnauth_btn");
        assertEquals("ShowCodeActivity", device.screenName());
        assertEquals(serverCode(), device.scanCode());
    }
}
