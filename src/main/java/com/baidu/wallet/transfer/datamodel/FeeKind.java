/*
 * Plain holder for the arrival options in the transfer config replies.
 */
package com.baidu.wallet.transfer.datamodel;

/**
 * 到账方式：quick 为快速到账及其到账时间说明。
 */
public class FeeKind {
    public Quick quick;

    public static class Quick {
        public String key;
        public String desc;
    }
}
