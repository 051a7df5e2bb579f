/*
 * Fills four text views from intent extras and wires one button whose text and action subclasses
 * override through buttonText and onButton.
 */
package com.baidu.wallet.rnauth.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.rnauth.RNAuthFlow;

/**
 * 证件审核中：显示服务端的说明（extras title、detail、commitTime、audit），离开即结束本次认证。
 * 未通过、已通过与结果页沿用此页，只换按钮。
 */
public class RNAuthingActivity extends RNAuthBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAuthContentView("wallet_rnauth_status");
        text("rnauth_title", "title");
        text("rnauth_detail", "detail");
        text("rnauth_commit_time", "commitTime");
        text("rnauth_audit", "audit");
        Button button = (Button) findViewById(ResUtils.id(this, "rnauth_btn"));
        // buttonText runs during onCreate, so an override cannot rely on anything set later.
        button.setText(buttonText());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButton();
            }
        });
    }

    /**
     * Sets the view with the given id to the string extra of the given name; a missing extra gives
     * null text.
     */
    private void text(String id, String extra) {
        ((TextView) findViewById(ResUtils.id(this, id))).setText(getIntent().getStringExtra(extra));
    }

    protected String buttonText() {
        return ResUtils.getString(this, "wallet_rnauth_known");
    }

    /**
     * By default the button ends the auth, just like the back key.
     */
    protected void onButton() {
        RNAuthFlow.onAuthQuit(this);
    }
}
