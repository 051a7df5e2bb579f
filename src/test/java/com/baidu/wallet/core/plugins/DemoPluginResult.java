/*
 * Plugin screen that sets RESULT_OK with the answer extra 42 and finishes as soon as it is
 * created.
 */
package com.baidu.wallet.core.plugins;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.wallet.core.plugins.pluginfake.PluginFakeActivity;

/**
 * A plugin screen for the route tests that answers at once.
 */
public class DemoPluginResult extends PluginFakeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setResult(Activity.RESULT_OK, new Intent().putExtra("answer", "42"));
        finish();
    }
}
