/*
 * Builds the SDK's static state from a login reply that offers pay types 4 and 16 with 16
 * preselected. It then starts the pay hub and expects it to finish straight away, returning
 * RESULT_CANCELED with the type it tried, because the billing answers unpaid.
 */
package com.fentenix.ui.activity.normalpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.fentenix.interfaces.network.protocol.response.LoginRsp;
import com.fentenix.sdk.main.FenteNix;
import com.fentenix.sdk.main.SDKMain;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayHubTransActivityTest {

    @Test
    public void thePreselectedPayTypeIsPaidAndTheBillingAnswersUnpaid() throws Exception {
        LoginRsp login = new LoginRsp();
        login.bodyReadFrom(new JSONObject("{\"Body\":{\"RechrTypeList\":[{\"PayType\":4},{\"PayType\":16}]}}"));
        // The activity reads this static field, so it has to be set before the activity is built.
        FenteNix.mSDKMain = new SDKMain(login, 16);
        Activity hub = Robolectric.buildActivity(PayHubTransActivity.class).setup().get();
        assertTrue(hub.isFinishing());
        // A cancelled result is what the hub gives back for an unpaid payment. The "paytype" extra
        // still names the preselected type.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(hub).getResultCode());
        assertEquals(16, shadowOf(hub).getResultIntent().getIntExtra("paytype", 0));
    }
}
