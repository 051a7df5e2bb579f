/*
 * Feeds JSON reply bodies to the login and register reply classes through bodyReadFrom and checks
 * which parts come out decoded: the user, account and view parts and the pay type list.
 */
package com.fentenix.interfaces.network.protocol.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginRspTest {

    /**
     * Every part sits under "Body". The pay type list holds two entries, so index 1 is the one
     * with type 16.
     */
    static final String REPLY = "{\"Body\":{\"User\":{\"Name\":\"p1\"},\"AccountInfo\":{},\"OrderInfo\":{},"
            + "\"RechrTypeList\":[{\"PayType\":4},{\"PayType\":16}],\"View\":{}}}";

    @Test
    public void theLoginAndRegisterRepliesGiveTheirPartsAndPayTypes() throws Exception {
        LoginRsp login = new LoginRsp();
        login.bodyReadFrom(new JSONObject(REPLY));
        assertNotNull(login.getUser_Schema());
        assertNotNull(login.getAccount_Schema());
        assertNotNull(login.getView_Schema());
        assertEquals(2, login.RechrTypeList.length);
        assertEquals(16, login.RechrTypeList[1].PayType);

        // A part that is no object stops the decoding there.
        RegisterRsp register = new RegisterRsp();
        // AccountInfo is a number here, not an object. The test expects User, which is decoded
        // first, to be kept, while the account part and the pay type list stay null.
        register.bodyReadFrom(new JSONObject("{\"Body\":{\"User\":{},\"AccountInfo\":1,\"RechrTypeList\":[{\"PayType\":8}]}}"));
        assertNotNull(register.getUser_Schema());
        assertNull(register.getAccount_Schema());
        assertNull(register.RechrTypeList);
    }
}
