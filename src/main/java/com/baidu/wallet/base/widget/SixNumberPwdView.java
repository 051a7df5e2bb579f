/*
 * Inflates wallet_base_six_number_pwd around a SafeKeyBoardEditText with id pwd_input and serves
 * as that field's text watcher. After every edit, including the clear done by resetPwd, each
 * registered listener is given the current character count, and getPwd reads the text straight
 * from the field.
 */
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.baidu.wallet.core.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 六位数字支付密码输入框，内含安全键盘输入框 pwd_input；位数变化时通知监听者。
 */
public class SixNumberPwdView extends LinearLayout implements TextWatcher {

    /**
     * Told the number of digits after every change.
     */
    public interface OnPwdChangedListener {
        void onPwdChanged(int passwordSize);
    }

    private final SafeKeyBoardEditText input;
    /**
     * Called in the order added; a listener added twice is called twice.
     */
    private final List<OnPwdChangedListener> listeners = new ArrayList<OnPwdChangedListener>();

    public SixNumberPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ResUtils.layout(context, "wallet_base_six_number_pwd"), this);
        input = (SafeKeyBoardEditText) findViewById(ResUtils.id(context, "pwd_input"));
        input.addTextChangedListener(this);
    }

    public void addSixNumberPwdChangedListenter(OnPwdChangedListener listener) {
        listeners.add(listener);
    }

    /**
     * Whether the system input method comes up when the box takes focus, in place of the safe
     * keyboard.
     */
    public void setShowInputMethod(boolean show) {
        // Inverted because the field's flag means the safe keypad is in use.
        input.setUseSafeKeyBoard(!show);
    }

    public String getPwd() {
        return input.getText().toString();
    }

    public void resetPwd() {
        input.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The length passed matches what getPwd returns at this point, so a listener can read the
        // text here.
        for (OnPwdChangedListener listener : listeners) {
            listener.onPwdChanged(s.length());
        }
    }
}
