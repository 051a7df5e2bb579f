/*
 * Maps wallet service ids to an Activity to start: either the plugin trampoline
 * WalletPluginActivity or the route's own class. Every public goto or open entry point ends in
 * gotoWalletService(Context, String, String). That method looks up the Route, writes the intent
 * extras under one shared prefix and starts the activity. The route table is filled once, in the
 * private constructor of the lazily created singleton.
 */
package com.baidu.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.wallet.core.plugins.pluginfake.PluginComponent;
import com.baidu.wallet.core.plugins.pluginmanager.WalletPluginActivity;
import com.baidu.wallet.core.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务 id 到插件页面的路由表。每个服务打开一个插件组件（加载方式 2：应用自身的类），
 * 服务的附加参数以 PLUGIN_FUNCTION_EXTRA 传给它。
 */
public final class BaiduWalletServiceController {

    private static final String TAG = "BaiduWalletServiceController";
    /**
     * Every extra key starts with this prefix, and the receiving side must read the same keys.
     */
    private static final String PREFIX = "com.baidu.wallet.paysdk.core.plugins.";

    /**
     * One wallet service: the component it opens and, for a plugin with several entries, the
     * function to run.
     */
    private static final class Route {
        final String packageName;
        final String componentName;
        /**
         * Null when the component has a single entry; then no PLUGIN_FUNCTION extra is sent.
         */
        final String function;

        Route(String packageName, String componentName, String function) {
            this.packageName = packageName;
            this.componentName = componentName;
            this.function = function;
        }
    }

    private static BaiduWalletServiceController instance;

    /**
     * Keys are strings, so numeric ids such as 32 and named ids such as accessCouponDetail share
     * one map.
     */
    private final Map<String, Route> routes = new HashMap<String, Route>();

    private BaiduWalletServiceController() {
        routes.put("32", new Route("com.baidu.balance", "WalletBalanceActivity", null));
        routes.put("1", new Route("com.baidu.wallet.transfer", "TransferHomePageActivity", null));
        // Ids 4 and 64 and accessCouponDetail open the same component and differ only in function.
        routes.put("4", new Route("com.baidu.wallet.personal", "WalletPlugin", "accessMyBankInfo"));
        routes.put("64", new Route("com.baidu.wallet.personal", "WalletPlugin", "accessCoupon"));
        routes.put("accessCouponDetail", new Route("com.baidu.wallet.personal", "WalletPlugin", "accessCouponDetail"));
        routes.put("16", new Route("com.baidu.personal", "WalletPlugin", null));
        routes.put("512", new Route("com.baidu.wallet.scancode", "WalletPlugin", null));
        routes.put("128", new Route("com.baidu.wallet.hce.ui", "HceEntryActivity", null));
        routes.put("2", new Route("com.baidu.wallet.fastpay", "WalletPlugin", null));
        routes.put("8", new Route("com.baidu.wallet.traffic", "TrafficChargeActivity", null));
    }

    public static synchronized BaiduWalletServiceController getInstance() {
        if (instance == null) {
            instance = new BaiduWalletServiceController();
        }
        return instance;
    }

    /**
     * A service by its number, as a coupon's use button names it.
     */
    public void gotoWalletService(Context context, long serviceId, String extra) {
        // The number becomes its decimal string, so 64 becomes "64", and is then looked up like
        // any other id.
        gotoWalletService(context, String.valueOf(serviceId), extra);
    }

    /**
     * openService and gotoWalletServiceById are aliases that add no logic of their own.
     */
    public void openService(Context context, String serviceId, String extra) {
        gotoWalletService(context, serviceId, extra);
    }

    public void gotoWalletServiceById(Context context, String serviceId, String extra) {
        gotoWalletService(context, serviceId, extra);
    }

    /**
     * Opens the service's component through the plugin trampoline, or a route's own Activity (not a
     * plugin component) directly; an unknown id opens nothing.
     */
    public void gotoWalletService(Context context, String serviceId, String extra) {
        Route route = routes.get(serviceId);
        if (route == null) {
            LogUtil.d(TAG, "no wallet service " + serviceId);
            return;
        }
        String className = route.packageName + "." + route.componentName;
        // A class that loads as a PluginComponent goes through WalletPluginActivity, with the
        // component named in the extras. A loaded class that is not a plugin component is started
        // directly by name.
        Intent intent = isPlugin(className) ? new Intent(context, WalletPluginActivity.class)
                : new Intent().setClassName(context, className);
        intent.putExtra(PREFIX + "PACKAGE_NAME", route.packageName);
        intent.putExtra(PREFIX + "COMPONENT_NAME", route.componentName);
        // Load flag 2 is sent on every route.
        intent.putExtra(PREFIX + "PLUGIN_LOAD_FLAG", 2);
        if (route.function != null) {
            intent.putExtra(PREFIX + "PLUGIN_FUNCTION", route.function);
        }
        // The extra is sent even when it is null.
        intent.putExtra(PREFIX + "PLUGIN_FUNCTION_EXTRA", extra);
        // Starting from a non-Activity context, such as an Application, needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static boolean isPlugin(String className) {
        try {
            // Class.forName also initializes the class if that has not happened yet.
            return PluginComponent.class.isAssignableFrom(Class.forName(className));
        } catch (ClassNotFoundException e) {
            // A class that cannot be loaded is treated as a plugin, so its route still goes
            // through the trampoline.
            return true;
        }
    }
}
