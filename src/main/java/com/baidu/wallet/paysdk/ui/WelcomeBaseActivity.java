/*
 * Marks its screen as a pay SDK screen by calling setFlagPaySdk right after the base class has set
 * the screen up.
 */
package com.baidu.wallet.paysdk.ui;

import android.os.Bundle;

import com.baidu.paysdk.ui.PayBaseActivity;

/**
 * The first page of a payment, one of the pay SDK's screens.
 */
public class WelcomeBaseActivity extends PayBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFlagPaySdk();
    }
}
