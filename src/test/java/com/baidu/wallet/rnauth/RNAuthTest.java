/*
 * Runs real-name verification started with the parameter map a wallet module passes, and checks
 * each screen it reaches by name. Outcomes are checked three ways: the screen shown, the result
 * string the device records, and the auth_state held in the server state. Tests set user flags
 * before startAuth, so the flow branches from its first request. verifyAs fills the identity form
 * and must be called while that form is on top.
 */
package com.baidu.wallet.rnauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.wallet.Device;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * Real-name verification's jobs, started the way a wallet module starts it (doRNAuth) against the
 * server stand-in: user zhangsan (张三, 110101199001011234, pay password 112233, mobile 13800138000),
 * not yet verified.
 */
@RunWith(RobolectricTestRunner.class)
public class RNAuthTest {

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

    private JsonObject user() {
        return device.server.state.getAsJsonObject("user");
    }

    private void startAuth() {
        Map<String, String> params = new HashMap<>();
        // Both values are passed as they stand; the tests vary only the user state, never these.
        params.put("sdk_from", "4");
        params.put("service_type", "0");
        device.rnAuth(params);
    }

    private void verifyAs(String name, String id) {
        // Asserting the form first makes a flow that skips or replaces it fail here, not on a
        // missing field.
        assertEquals("RNAuthPublicSecurityActivity", device.screenName());
        device.type("rnauth_true_name", name);
        device.type("rnauth_certificate_code", id);
        device.tap("rnauth_submit");
    }

    private void assertShows(String text) {
        assertTrue(device.screenText(), device.shownText().contains(text));
    }

    @Test
    public void verifyAnUnverifiedAccount() {
        startAuth();
        verifyAs("张三", "110101199001011234");
        device.type("pwd_input", "112233");
        device.tap("ebpay_pwd_next");
        assertEquals("RNAuthResultActivity", device.screenName());
        assertShows("实名认证成功");
        device.tap("完成");
        // A completed verification reports 0 with the success text; the cancel below reports 2
        // with the cancel text.
        assertEquals("rnauth 0 实名认证成功", device.payResult);
        assertEquals(3, user().get("auth_state").getAsInt());
        assertEquals("WalletHomeActivity", device.screenName());
    }

    @Test
    public void aMismatchShowsTheFailureAndCancelReportsOnce() {
        startAuth();
        verifyAs("张三", "110101199001019999");
        assertEquals("RNAuthFailActivity", device.screenName());
        assertShows("姓名与身份证号不一致，请核对后重新填写");
        // Back from the failure page counts as a cancel, and the single expected string shows it
        // was reported once.
        device.back();
        assertEquals("rnauth 2 实名认证取消", device.payResult);
        assertEquals("WalletHomeActivity", device.screenName());
        assertEquals(2, user().get("auth_state").getAsInt());
    }

    @Test
    public void anAccountUnderReviewShowsTheCheckingPage() {
        // With these flags set, the flow goes straight to the checking page without the form and
        // echoes the stored submission time.
        user().addProperty("auth_idcard_state", 2);
        user().addProperty("auth_commit_time", "2026-01-05 10:00");
        startAuth();
        assertEquals("RNAuthingActivity", device.screenName());
        assertShows("身份信息审核中");
        assertShows("提交时间：2026-01-05 10:00");
    }

    @Test
    public void theSmsStepChecksTheCode() {
        user().addProperty("need_vcode_flag", 1);
        startAuth();
        verifyAs("张三", "110101199001011234");
        assertEquals("WalletSmsActivity", device.screenName());
        assertShows("验证码已发送至138****8000");
        // An empty field and then a wrong five-digit code both show the error and keep the SMS
        // page; only the code the device captured moves on.
        device.tap("ebpay_next_btn");
        assertShows("短信验证码错误");
        device.type("ebpay_message_vcode_id", "12345");
        device.tap("ebpay_next_btn");
        assertShows("短信验证码错误");
        device.type("ebpay_message_vcode_id", device.smsCode());
        device.tap("ebpay_next_btn");
        assertEquals("RNAuthResultActivity", device.screenName());
    }
}
