package com.baidu.paysdk.ui;

/**
 * Base of the older order page, which chooses discounts before paying.
 */
public abstract class SelectPayActivity extends PayBaseActivity {
}
