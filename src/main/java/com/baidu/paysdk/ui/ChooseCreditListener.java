/*
 * Reuses ModifyCardListener, passing the value 3, to handle this choice on the card number page.
 */
package com.baidu.paysdk.ui;

/**
 * The card can't be used here; the user enters a credit card instead.
 */
class ChooseCreditListener extends ModifyCardListener {

    ChooseCreditListener(BindCardNoActivity activity) {
        super(activity, 3);
    }
}
