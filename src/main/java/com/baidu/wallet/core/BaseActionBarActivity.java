/*
 * Inflates the subclass's layout in onCreate, sets it as the content, then hands the root to init,
 * so init can already find views through it.
 */
package com.baidu.wallet.core;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * 由一份布局构成的请求页：onBindLayoutId 给出布局，填入后交给 init；请求时显示加载框。
 */
public abstract class BaseActionBarActivity extends BeanActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no parent given, the layout root's own layout attributes are not applied, and
        // setContentView gives it default full-size params.
        View root = LayoutInflater.from(this).inflate(onBindLayoutId(), null);
        setContentView(root);
        init(root);
    }

    protected abstract int onBindLayoutId();

    protected abstract void init(View rootView);

    protected boolean isStrEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public void showLoadingDialog() {
        GlobalUtils.safeShowDialog(this, DIALOG_WAIT_S0, "");
    }

    public void closeLoadingDialog() {
        GlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S0);
    }
}
