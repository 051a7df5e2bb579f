/*
 * Plugin screen built in code. Its open button starts DemoPluginResult with request code 7, and
 * onActivityResult writes requestCode:resultCode:answer into the text view, which reads 7:-1:42
 * because RESULT_OK is -1.
 */
package com.baidu.wallet.core.plugins;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.wallet.core.plugins.pluginfake.PluginFakeActivity;

/**
 * A plugin screen for the route tests: shows the last result it got and opens DemoPluginResult for a
 * result when its button is tapped.
 */
public class DemoPluginScreen extends PluginFakeActivity {

    /**
     * Set in onCreate and read in onActivityResult, so a result has to arrive after onCreate.
     */
    TextView resultView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Button open = new Button(getActivity());
        open.setText("open");
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), DemoPluginResult.class), 7);
            }
        });
        resultView = new TextView(getActivity());
        android.widget.LinearLayout layout = new android.widget.LinearLayout(getActivity());
        layout.addView(open);
        layout.addView(resultView);
        setContentView(layout);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        resultView.setText(requestCode + ":" + resultCode + ":" + data.getStringExtra("answer"));
    }
}
