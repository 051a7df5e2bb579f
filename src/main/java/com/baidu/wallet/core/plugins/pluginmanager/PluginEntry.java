/*
 * Holds everything needed at runtime for one plugin APK kept at
 * <filesDir>/plugins/<packageName>.apk: an AssetManager, Resources and Theme built from the APK in
 * the constructor, a DexClassLoader, the plugin's WalletPlugin entry object, and a cache of
 * component instances. load either loads immediately or, if the plugin is still missing, posts a
 * "going" event and starts WalletPluginService with a ResultReceiver. On result code 0 the
 * receiver retries loadPlugin, stores a preference flag and posts success; on any other result it
 * posts failure. Components can only be resolved after loadPlugin has set the class loader. The
 * plugin theme copies the host theme once, on the first getTheme call.
 */
package com.baidu.wallet.core.plugins.pluginmanager;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.Resources.Theme;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.apollon.utils.SharedPreferencesUtils;
import com.baidu.wallet.core.NoProguard;
import com.baidu.wallet.core.plugins.pluginfake.Plugin;
import com.baidu.wallet.core.plugins.pluginfake.PluginComponent;
import com.baidu.wallet.core.plugins.pluginupgrade.PluginUpgradeUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class PluginEntry implements NoProguard {

    private final static String TAG = PluginEntry.class.getSimpleName();

    /**
     * Assigned only by loadPlugin and null until then, so loadComponent depends on an earlier
     * loadPlugin call.
     */
    private ClassLoader classLoader;

    /**
     * Built in the constructor. It stays null, along with assets and theme, if createResources
     * throws.
     */
    private Resources resources;


    private AssetManager assets;

    private Theme theme;


    /**
     * package/apk name of the plugin
     */
    String packageName = "";

    private String apkPath = "";

    Context context = null;

    private Plugin plugin = null;

    /**
     * cached components map
     */
    private final HashMap<String, PluginComponent> components = new HashMap<String, PluginComponent>();

    // whether the host theme has already been copied into the plugin theme
    private boolean themeApplied = false;

    /**
     * Only stored and returned here; nothing in this class acts on it.
     */
    private boolean needUpdate = false;

    public PluginEntry(Context c, String packageName) {
        context = c;
        this.packageName = packageName;
        // For example, package "com.x.demo" gives <filesDir>/plugins/com.x.demo.apk. The same path
        // is reused by loadPlugin.
        apkPath = context.getFilesDir() + "/plugins/" + this.packageName + ".apk";
        PluginCacheHelper.prepareCache(context, this.packageName);
        try {
            resources = createResources(apkPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void clearListener() {
    }

    public AssetManager getAssets() {
        return assets;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public Resources getResources() {
        return resources;
    }

    public Theme getTheme(Theme reference) {
        // Copies the host theme's attributes into the plugin theme on the first call only. Later
        // calls ignore their reference argument and return the same theme.
        if (!themeApplied) {
            themeApplied = true;
            theme.setTo(reference);
        }

        return theme;
    }

    /**
     * create a DexClassLoader for the apk, with its optimized dex directory
     * under the plugin's own folder
     *
     * @param apkPath
     * @return
     * @throws IOException
     */
    public ClassLoader initClassLoader(String apkPath) throws IOException {

        try {

            // The optimized dex directory is <filesDir>/plugins/<packageName>, beside the .apk
            // file. mkdir creates only the last level, so <filesDir>/plugins must already exist,
            // and its boolean result is ignored.
            String fileName = "plugins/" + packageName;
            File file = new File(context.getFilesDir(), fileName);
            file.mkdir();
            // The host's class loader is the parent, so a class also present in the host resolves
            // to the host copy first. The native library search path is null.
            return new DexClassLoader(apkPath, file.getAbsolutePath(), null,
                    context.getClassLoader());
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, whatever its type, is rethrown as an IOException that keeps only the
            // message.
            throw new IOException(e.getMessage());
        }
    }

    /**
     * create Resources instance
     *
     * @param apkPath
     * @return
     * @throws IOException
     */
    private Resources createResources(String apkPath) throws IOException {

        Resources resources = null;
        try {
            // Uses reflection to create an AssetManager and call addAssetPath on it, so that the
            // APK's resources become readable.
            AssetManager asset = AssetManager.class.newInstance();
            Method addAssetPath = asset.getClass().getMethod("addAssetPath", new Class[]{String.class});

            addAssetPath.invoke(asset, apkPath);
            this.assets = asset;

            resources = this.context.getResources();
            // The Resources reads the plugin's assets but keeps the host's display metrics and
            // configuration, so qualifiers resolve as they would for the host.
            resources = new Resources(asset, resources.getDisplayMetrics(),
                    resources.getConfiguration()
            );

            // Starts as an empty theme of the plugin resources until getTheme copies the host
            // theme into it.
            theme = resources.newTheme();
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException(e.getMessage());
        }

        return resources;

    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    /**
     * isNow loads synchronously first. If the plugin is still null, a going event is posted and
     * the load service is started.
     */
    protected void load(boolean isNow) {
        // With isNow false, a plugin that is not yet loaded goes straight to the service path
        // below without a synchronous attempt.
        if (isNow) {
            loadPlugin();
        }

        if (plugin != null) {
            LogUtil.d(TAG, "++++ plugin already exit");
            // An already loaded plugin gets its success event posted at once, with no service
            // involved.
            PluginUpgradeUtils.getInstance().postLoadSucessEvent(packageName);
        } else {
            LogUtil.d(TAG, "++++ plugin do not exit, start a service to load ");
            PluginUpgradeUtils.getInstance().postLoadGoingEvent(packageName);
            startLoadService();
        }
    }

    final boolean loadPlugin() {
        boolean success = false;
        try {
            classLoader = initClassLoader(apkPath);
            LogUtil.d(TAG, "+++ load plugin " + packageName + ".WalletPlugin");
            // The entry class is found by convention, e.g. package "com.x.demo" loads
            // "com.x.demo.WalletPlugin".
            Class<?> pluginClass = classLoader.loadClass(packageName + ".WalletPlugin");
            plugin =(Plugin) pluginClass.newInstance();
            success = true;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returns false on any of the caught failures; plugin keeps whatever value it had before.
        return success;
    }

    PluginComponent getComponent(String componentName) {

        PluginComponent pluginComponent = components.get(componentName);
        // On a cache miss the component is loaded. A null result is not cached, so each later call
        // tries the class again.
        if (pluginComponent == null) {
            pluginComponent = loadComponent(componentName);
        }

        return pluginComponent;
    }

    private void startLoadService() {
        // With a null Handler, onReceiveResult runs directly on whichever thread delivers the
        // result instead of being posted to a looper.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // Thanks to the short-circuit, loadPlugin runs only when the service reports code
                // 0. A non-zero code, or a load that fails, posts the failure event.
                if (resultCode == 0 && loadPlugin()) {
                    // Records true under the package name in the
                    // "com.baidu.wallet.preferences_name" preferences.
                    SharedPreferencesUtils.setParam(context, "com.baidu.wallet.preferences_name", packageName, true);
                    PluginUpgradeUtils.getInstance().postLoadSucessEvent(packageName);
                } else {
                    PluginUpgradeUtils.getInstance().postLoadFailEvent(packageName, false);
                }
            }
        };

        Intent intent = new Intent(context, WalletPluginService.class);
        // The service reads the method name, the receiver and the package name from these three
        // extras.
        intent.putExtra("com.baidu.wallet.paysdk.core.plugins.service.METHOD_EXTRA", "LOAG PLUGIN");
        intent.putExtra("com.baidu.wallet.paysdk.core.plugins.service.SERVICE_CALLBACK", receiver);
        intent.putExtra("com.baidu.wallet.paysdk.core.plugins.service.PACKAGE_NAME", packageName);
        context.startService(intent);
    }

    private PluginComponent loadComponent(String componentName) {
        // For example, package "com.x.demo" and component "PayActivity" give
        // "com.x.demo.PayActivity".
        String clazz = packageName + "." + componentName;
        LogUtil.d(TAG, "+++++++++++++ load component : " + packageName + "." + componentName);

        PluginComponent pluginComponent = null;
        Class<?> componentClass = null;
        try {
            componentClass = classLoader.loadClass(clazz);
            // A class that is not a PluginComponent yields null and is not cached.
            if (PluginComponent.class.isAssignableFrom(componentClass)) {
                pluginComponent = (PluginComponent) componentClass.newInstance();
                components.put(componentName, pluginComponent);
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return pluginComponent;
    }


    /**
     * load libs for plugin
     *
     * @param isUseExternal true : LocalFile
     *                      false : In Project
     * @param context
     * @param packageName
     * @param libName     name of the libs which do not contain  ".so" and "lib"
     */
    public static void loadLibrary(boolean isUseExternal, Context context, String packageName, String libName) {
        // For example, libName "foo" with isUseExternal true loads
        // <filesDir>/plugins/<packageName>/libfoo.so by absolute path. With false,
        // System.loadLibrary("foo") searches the app's own native library directories instead.
        String pluginPath = context.getFilesDir() + "/plugins/" + packageName;
        String fileName = "lib" + libName + ".so";
        if (isUseExternal) {

            LogUtil.d(TAG, "+++ load libary for plugin " + new File(pluginPath, fileName).getAbsolutePath());
            System.load(
                    new File(pluginPath, fileName).getAbsolutePath());
        } else {
            System.loadLibrary(libName);
        }

    }

    public void removeComponent(String componentName) {
        // components is final and never null; an empty map simply returns early.
        if (components == null || components.size() <= 0) {
            return;
        }

        components.remove(componentName);
    }

    public void setNeedUpdate(boolean update) {
        needUpdate = update;
    }

}
