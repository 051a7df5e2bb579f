/*
 * Checks that each order command's response message turns its JSON body into data or parameters
 * when the request succeeds, and stays null when the reply carries a nonzero error_code or the
 * status is not 200. Each message is built with a command number and fed a UTF-8 body through
 * decodeInBackGround. It is then read back through getData, getParams or getResultString.
 */
package com.baidu.tieba.wallet.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class EcommOrderMessagesTest {

    /**
     * Encodes the JSON text as UTF-8 bytes, the raw HTTP body that decodeInBackGround takes.
     */
    private static byte[] body(String json) {
        return json.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void eachCommandsReplyIsDecodedOnlyWhenItSucceeded() throws Exception {
        EcommGetOrderPayResponseMessage pay = new EcommGetOrderPayResponseMessage(1);
        pay.decodeInBackGround(200, body("{\"error_code\":0,\"order_info\":{\"pay_url\":{\"url\":\"https://pay.example/p\",\"order_id\":7}}}"));
        // Copying payUrl into a TreeMap sorts its keys, so the expected string does not depend on
        // the map type the message uses.
        assertEquals("{order_id=7, url=https://pay.example/p}", new TreeMap<>(pay.getData().payUrl).toString());

        EcommGetOrderPayMarginResponseMessage margin = new EcommGetOrderPayMarginResponseMessage(2);
        // The margin reply nests pay_url under order instead of order_info and has no error_code,
        // yet still decodes.
        margin.decodeInBackGround(200, body("{\"order\":{\"pay_url\":{\"url\":\"https://pay.example/m\"}}}"));
        assertEquals("https://pay.example/m", margin.getData().payUrl.get("url"));
        margin = new EcommGetOrderPayMarginResponseMessage(2);
        // An order with no pay_url yields an empty payUrl map rather than null.
        margin.decodeInBackGround(200, body("{\"order\":{}}"));
        assertEquals(0, margin.getData().payUrl.size());

        String reply = "{\"password_url\":{\"url\":\"https://pay.example/pwd\",\"level\":2}}";
        EcommGetOrderConfirmResponseMessage confirm = new EcommGetOrderConfirmResponseMessage(3);
        confirm.decodeInBackGround(200, body(reply));
        // The number 2 comes back as the string "2", so getParams holds password_url's values as
        // strings.
        assertEquals("2", confirm.getParams().get("level"));
        // The expected value is JSONObject's rendering of the same reply, so key order and spacing
        // of the raw text do not matter.
        assertEquals(new JSONObject(reply).toString(), confirm.getResultString());
        // The query and refund messages read the same password_url reply into the same parameters.
        EcommGetOrderQueryResponseMessage query = new EcommGetOrderQueryResponseMessage(4);
        query.decodeInBackGround(200, body(reply));
        assertEquals("https://pay.example/pwd", query.getParams().get("url"));
        EcommGetOrderRefundResponseMessage refund = new EcommGetOrderRefundResponseMessage(5);
        refund.decodeInBackGround(200, body(reply));
        assertEquals("https://pay.example/pwd", refund.getParams().get("url"));

        // A reply with an error, or a failed request, leaves the message empty.
        refund = new EcommGetOrderRefundResponseMessage(5);
        // error_code 110 makes the message drop password_url, so getParams stays null even though
        // the body carries one.
        refund.decodeInBackGround(200, body("{\"error_code\":110,\"password_url\":{\"url\":\"x\"}}"));
        assertNull(refund.getParams());
        pay = new EcommGetOrderPayResponseMessage(1);
        // Status 500 with an empty body leaves getData null instead of throwing.
        pay.decodeInBackGround(500, body(""));
        assertNull(pay.getData());
    }
}
