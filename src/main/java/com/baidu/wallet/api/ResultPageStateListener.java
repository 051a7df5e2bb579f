/*
 * Carries no data; it only marks that the page is being left.
 */
package com.baidu.wallet.api;

/**
 * Told when the user leaves a business result page with its button.
 */
public interface ResultPageStateListener {
    void onConfirm();
}
