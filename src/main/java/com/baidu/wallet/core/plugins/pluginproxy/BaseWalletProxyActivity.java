/*
 * Hosts a plugin screen inside a real activity. onCreate reads a package name and a component name
 * from the launch intent, loads that class by reflection, attaches itself to the new instance and
 * then runs the instance's onCreate. After that, dialog, result, key, back, permission and
 * lifecycle callbacks go to the plugin when one is loaded, and to the activity's own handling
 * otherwise. A missing component name finishes the activity, and so does a class that is not
 * found, cannot be instantiated or accessed, or is not a PluginFakeActivity.
 */
package com.baidu.wallet.core.plugins.pluginproxy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.Window;

import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.plugins.pluginfake.Plugin;
import com.baidu.wallet.core.plugins.pluginfake.PluginFakeActivity;
import com.baidu.wallet.core.utils.LogUtil;

public abstract class BaseWalletProxyActivity extends BaseActivity {
    /**
     * Stays null when no plugin was loaded. Every forwarding method below checks it and falls back
     * to the activity's default, because callbacks can still arrive after finish() on a failed
     * load.
     */
    private PluginFakeActivity plugin;
    private String componentName;
    private String pluginName;
    private static final String TAG = BaseWalletProxyActivity.class
            .getSimpleName();
    private static final Class<?>[] CONSTRUCTOR_PARAM_TYPES = new Class[] {
            Context.class, AttributeSet.class };

    /**
     * Bundle handed to the plugin's onCreate. It is the incoming saved state, except on the
     * matched device models, where it is cleared so that the activity and the plugin both start
     * without restored state.
     */
    private Bundle savedState = null;

    public String getPluginName() {
        return pluginName;
    }

    private boolean isSamsungDevice() {
        return (Build.MODEL.startsWith("SM-N")
                || Build.MODEL.startsWith("GT-I9") || Build.MODEL
                    .startsWith("SM-G")) && Build.MANUFACTURER.equals("samsung");
    }

    /**
     * 1.获取COMPONENT_NAME，PACKAGE_NAME两个常量，为加载插件做准备。 2.requestWindowFeature调用时机需要确认。
     * 3.将onCreate的控制权交给plugin中的类
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        componentName = getIntent().getStringExtra(
                "com.baidu.wallet.paysdk.core.plugins.COMPONENT_NAME");
        pluginName = getIntent().getStringExtra(
                "com.baidu.wallet.paysdk.core.plugins.PACKAGE_NAME");
        LogUtil.d("aaa", "BaseWalletProxyActivity component name is "
                + this.componentName + " mPluginName is " + this.pluginName);
        savedState = savedInstanceState;
        // Window features must be requested before any content is set, so this runs ahead of the
        // plugin's onCreate, which may call setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (TextUtils.isEmpty(componentName)) {
            // super.onCreate is still required before finishing, because an activity whose
            // onCreate skips it fails at launch.
            super.onCreate(savedInstanceState);
            finish();
        } else {
            if (isSamsungDevice()) {
                // 这些三星机型上不恢复保存的状态。
                super.onCreate(null);
                savedState = null;
            } else {
                super.onCreate(savedInstanceState);
            }
            loadPlugin();
        }
    }

    /**
     * 反射调用插件类
     */
    private void loadPlugin() {
        // The class name joins the two extras with a dot: pluginName a.b and componentName C give
        // a.b.C. A null pluginName yields null.C, which is not found, so the activity finishes.
        Class cls = null;
        try {
            // Passing false defers class initialization until newInstance. The class must be a
            // plugin screen and have an accessible no-arg constructor, or the activity finishes.
            cls = Class.forName(pluginName + "." + componentName, false,
                    BaseWalletProxyActivity.class.getClassLoader());
            // Rejects a found class that is not a plugin screen before any instance is created, so
            // no unrelated constructor runs.
            if (cls != null && !PluginFakeActivity.class.isAssignableFrom(cls)) {
                finish();
                return;
            }
            if (cls != null) {
                Object obj = cls.newInstance();
                if (obj instanceof PluginFakeActivity) {
                    plugin = (PluginFakeActivity) obj;
                    // The activity is attached before plugin.onCreate because plugin code reads it
                    // during creation, as WalletPlugin.onCreate does through getActivity. Only
                    // Plugin subclasses get setActivity, while every plugin gets setActivityProxy.
                    if (plugin instanceof Plugin) {
                        ((Plugin) plugin).setActivity(this);
                    }
                    plugin.setActivityProxy(this);
                    plugin.onCreate(savedState);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            finish();
        } catch (InstantiationException e) {
            e.printStackTrace();
            finish();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            finish();
        }
    }

    public FragmentManager getPluginSupportFragmentManager() {
        return ((FragmentActivity) getActivity()).getSupportFragmentManager();
    }

    @Override
    public Dialog onCreateDialog(int id) {
        LogUtil.d(TAG, "onCreateDalog. id = " + id + ", component = " + plugin);
        // With a plugin loaded, its dialog replaces the default and super is never consulted, even
        // when the plugin returns null.
        if (plugin != null) {
            return plugin.onCreateDialog(id);
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        LogUtil.d(TAG, "onPrepareDialog. id = " + id + ", component = "
                + plugin);
        if (plugin != null) {
            plugin.onPrepareDialog(id, dialog);
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (plugin != null) {
            plugin.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /*
     * 以下生命周期回调都是将控制权交给plugin类中去实现
     */
    @Override
    public void onResume() {
        // For resume, pause, start, stop, save and destroy, the plugin's hook runs before the
        // activity's own.
        if (plugin != null) {
            plugin.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (plugin != null) {
            plugin.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStart() {
        if (plugin != null) {
            plugin.onStart();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (plugin != null) {
            plugin.onStop();
        }
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The plugin writes into outState first, so its entries are saved in the same bundle that
        // later comes back as savedInstanceState.
        if (plugin != null) {
            plugin.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // The plugin returns true to consume the back press. Otherwise, or when there is no
        // plugin, the default runs.
        if (plugin == null || !plugin.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Short-circuit evaluation means super.onKeyDown runs only when there is no plugin or the
        // plugin returns false.
        return (plugin != null && plugin.onKeyDown(keyCode, event)) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Unlike the other hooks, the activity handles permission results first and the plugin
        // second.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (plugin != null) {
            plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDestroy() {
        if (plugin != null) {
            plugin.onDestroy();
        }
        super.onDestroy();
    }

}
