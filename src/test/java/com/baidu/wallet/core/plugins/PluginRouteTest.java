/*
 * Checks how WalletPluginActivity routes a request to a plugin component named by package and
 * component extras. Before each test the Device is launched to the home screen. The test then
 * starts a trampoline Intent and inspects the top activity, the screen name and the stack size. A
 * found component ends up hosted in WalletProxyActivity on top of home, whatever the load flag,
 * while an unknown one leaves only home.
 */
package com.baidu.wallet.core.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.baidu.wallet.Device;
import com.baidu.wallet.core.plugins.pluginmanager.WalletPluginActivity;
import com.baidu.wallet.core.plugins.pluginproxy.WalletProxyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginRouteTest {

    /**
     * Each extra key is this prefix plus the key name, for example the prefix followed by
     * PACKAGE_NAME.
     */
    private static final String PREFIX = "com.baidu.wallet.paysdk.core.plugins.";

    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        device.launch();
    }

    @After
    public void tearDown() {
        device.close();
    }

    /**
     * The package extra names this test package, where the demo screens live. loadFlag is passed
     * through unchanged.
     */
    private Intent trampoline(String component, int loadFlag) {
        return new Intent(RuntimeEnvironment.getApplication(), WalletPluginActivity.class)
                .putExtra(PREFIX + "PACKAGE_NAME", "com.baidu.wallet.core.plugins")
                .putExtra(PREFIX + "COMPONENT_NAME", component)
                .putExtra(PREFIX + "PLUGIN_LOAD_FLAG", loadFlag);
    }

    @Test
    public void trampolineHostsTheComponentAndAPluginStartReturnsItsResult() {
        device.start(trampoline("DemoPluginScreen", 2));
        assertTrue(device.top() instanceof WalletProxyActivity);
        assertEquals("DemoPluginScreen", device.screenName());
        // Two means home plus the hosted screen, so the trampoline itself is no longer on the
        // stack.
        assertEquals(2, device.stackSize());

        device.tap("open");
        assertEquals("DemoPluginScreen", device.screenName());
        // 7:-1:42 is request code 7, RESULT_OK (-1) and the answer extra, so the result came back
        // to the plugin screen and it stayed on top.
        assertTrue(device.shownText(), device.shownText().contains("7:-1:42"));
    }

    @Test
    public void loadFlagZeroGoesThroughThePluginManager() {
        device.start(trampoline("DemoPluginScreen", 0));
        assertEquals("DemoPluginScreen", device.screenName());
        assertEquals(2, device.stackSize());
    }

    @Test
    public void unknownComponentClosesTheTrampoline() {
        device.start(trampoline("NoSuchScreen", 2));
        assertEquals("WalletHomeActivity", device.screenName());
        // The trampoline finishes itself, so only home is left.
        assertEquals(1, device.stackSize());
    }
}
