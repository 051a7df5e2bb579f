/*
 * Lets the opener hear that the payment code ended unopened.
 */
package com.baidu.android.pay;

/**
 * 调起付款码的一方：付款码没有打开就结束时得到 onCancel。
 */
public interface ScanCodeCallBack {
    void onCancel();
}
