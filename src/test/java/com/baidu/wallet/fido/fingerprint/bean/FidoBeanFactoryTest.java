/*
 * Drives the fingerprint beans made by FidoBeanFactory through a Device that is signed in before
 * each test and closed after it, checking the register, status and unregister round trip. Each
 * helper asks the factory for a bean by id with the "fido" argument and runs it on the device, and
 * register answers a given challenge with the fixed key id "k1". Order matters: a challenge must
 * be fetched before it can be answered.
 */
package com.baidu.wallet.fido.fingerprint.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baidu.wallet.Device;
import com.baidu.wallet.fido.fingerprint.datamodel.BaseFidoResponse;
import com.baidu.wallet.fido.fingerprint.datamodel.ChallengeResponse;
import com.baidu.wallet.fido.fingerprint.datamodel.StatusResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FidoBeanFactoryTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final FidoBeanFactory factory = FidoBeanFactory.getInstance();
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        device.signIn();
    }

    @After
    public void tearDown() {
        device.close();
    }

    /**
     * Returns whatever the device yields: a response object on success, or a "failure code
     * message" string, as the assertions compare.
     */
    private Object exec(int beanId) {
        return device.exec(factory.getBean(app, beanId, "fido"));
    }

    private JSONObject challenge() throws Exception {
        ChallengeResponse challenge = (ChallengeResponse) exec(FidoBeanFactory.BEAN_ID_FINGERPRINT_CHANLLENGE);
        // The challenge bean carries its request as JSON text; the first entry of its uafRequest
        // array holds the username and the challenge.
        return new JSONObject(challenge.getUafRequest()).getJSONArray("uafRequest").getJSONObject(0);
    }

    private Object register(String challenge) throws Exception {
        FingerprintRegisterBean bean = (FingerprintRegisterBean) factory.getBean(app,
                FidoBeanFactory.BEAN_ID_FINGERPRINT_REGISTER, "fido");
        // The answer is a one-element JSON array whose object pairs the challenge with the key id.
        bean.setUafResponse(new JSONArray().put(new JSONObject().put("challenge", challenge).put("keyID", "k1")).toString());
        return device.exec(bean);
    }

    private boolean registered() {
        return ((StatusResponse) exec(FidoBeanFactory.BEAN_ID_FINGERPRINT_STATUS)).fingerprint.optBoolean("registered");
    }

    @Test
    public void aKeyAnsweringTheChallengeRegistersUntilUnregistered() throws Exception {
        JSONObject request = challenge();
        assertEquals("10001", request.getString("username"));
        // A wrong answer is refused with the expiry failure, and it also spends the challenge just
        // fetched.
        assertEquals("failure 6001 验证已过期，请重试", register("0"));
        // A challenge is good for one answer, right or wrong.
        assertEquals("failure 6001 验证已过期，请重试", register(request.getString("challenge")));
        // A fresh challenge, answered for the first time, registers the key.
        assertTrue(register(challenge().getString("challenge")) instanceof BaseFidoResponse);
        assertTrue(registered());
        assertTrue(exec(FidoBeanFactory.BEAN_ID_FINGERPRINT_UNREGISTER) instanceof BaseFidoResponse);
        assertFalse(registered());
        // A second unregister fails with code 6002, since nothing is registered any more.
        assertEquals("failure 6002 未开通指纹支付", exec(FidoBeanFactory.BEAN_ID_FINGERPRINT_UNREGISTER));
    }
}
