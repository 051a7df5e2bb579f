/*
 * Buttons are handed their own dialog, so each action must dismiss it itself if the prompt should
 * close.
 */
package com.baidu.paysdk.ui;

import android.app.Dialog;

/**
 * A prompt button's action, given the dialog it sits in.
 */
public interface DialogBtnFunc {

    void OnClick(Dialog dialog);
}
