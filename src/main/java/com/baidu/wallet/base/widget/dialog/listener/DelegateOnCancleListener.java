/*
 * Wraps a cancel listener for one dialog and forwards only the first cancel.
 */
package com.baidu.wallet.base.widget.dialog.listener;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Hands a dialog's cancel to a listener once, then drops it, so a reused dialog does not keep a
 * stale screen.
 */
public class DelegateOnCancleListener implements DialogInterface.OnCancelListener {

    private DialogInterface.OnCancelListener delegate;
    private final Dialog dialog;

    public DelegateOnCancleListener(DialogInterface.OnCancelListener delegate, Dialog dialog) {
        this.delegate = delegate;
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface d) {
        // The field is cleared before the call, so a second cancel, even one raised by the
        // listener itself, finds nothing. Unhooking from the dialog also drops the dialog's
        // reference to this wrapper.
        DialogInterface.OnCancelListener listener = delegate;
        delegate = null;
        dialog.setOnCancelListener(null);
        if (listener != null) {
            listener.onCancel(d);
        }
    }
}
