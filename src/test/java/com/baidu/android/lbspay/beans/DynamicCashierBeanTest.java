/*
 * Runs DynamicCashierBean on a Device and checks the cashier reply for a guest and for a signed-in
 * user. It also checks how the signed-in user's coupon shows in a ChannelSubView row. Each test
 * gets a fresh Device, which is closed after it.
 */
package com.baidu.android.lbspay.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.TextView;

import com.baidu.android.lbspay.CashierData;
import com.baidu.android.lbspay.network.DynamicCashierContent;
import com.baidu.android.lbspay.network.NewCashierContent;
import com.baidu.android.lbspay.view.ChannelSubView;
import com.baidu.wallet.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DynamicCashierBeanTest {

    private final Context app = RuntimeEnvironment.getApplication();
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
     * Sets the cashier data on a new bean and runs it through the device. Success gives the parsed
     * content, while a failure comes back as a "failure <code> <message>" string, which is why the
     * return type is Object.
     */
    private Object cashier(CashierData data) {
        DynamicCashierBean bean = new DynamicCashierBean(app);
        bean.setmCashierData(data);
        return device.exec(bean);
    }

    @Test
    public void theCashierListsTheChannelsAndASignedInUserSeesTheOwnChannelsCoupon() {
        CashierData order = new CashierData(Collections.singletonMap("order_no", "T1001"));
        DynamicCashierContent guest = (DynamicCashierContent) cashier(order);
        assertEquals("百度钱包支付", guest.getBaiduPayDesc());
        assertNull(((NewCashierContent.CashierChannel) guest.getBaiduChannel()).coupon);
        // The same order costs 60.00 signed out and 50.00 signed in: 60.00 less the 10.00 coupon
        // the signed-in user gets.
        assertEquals("60.00", guest.order.paid_amount);

        device.signIn();
        DynamicCashierContent user = (DynamicCashierContent) cashier(order);
        assertEquals("50.00", user.order.paid_amount);
        ChannelSubView row = new ChannelSubView(app);
        row.initData(((NewCashierContent.CashierChannel) user.getBaiduChannel()).coupon);
        assertEquals("满50减10元券", text(row, "paysdk_id_coupon_tv_name"));
        assertEquals("10.00", text(row, "paysdk_id_coupon_tv_value"));

        // Without the cashier data nothing is sent, and the server finds no order.
        assertEquals("failure 100001 订单不存在", cashier(null));
    }

    /**
     * Looks the view id up by name, because the row's ids are only known here as resource names.
     */
    private String text(ChannelSubView row, String id) {
        return ((TextView) row.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName())))
                .getText().toString();
    }
}
