/*
 * Each method matches the Activity callback of the same name, so the host can pass its lifecycle
 * through. init comes first, because a handler such as SuccessHandler loads its content there and
 * its onCreate depends on that content.
 */
package com.baidu.wallet.paysdk.result.handler;

import android.app.Dialog;
import android.os.Bundle;

/**
 * The content of a pay result page, hosted by PayResultActivity.
 */
public interface PayResultHandler {

    /**
     * Reads what the page shows; false when there is nothing to show.
     */
    boolean init(Bundle savedInstanceState);

    void onCreate(Bundle savedInstanceState);

    boolean shouldSetPaySdkFlag();

    Dialog onCreateDialog(int id);

    /**
     * True when the dialog is fully prepared.
     */
    boolean onPrepareDialog(int id, Dialog dialog);

    void onSaveInstanceState(Bundle outState);

    void onDestroy();
}
