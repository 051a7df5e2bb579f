/*
 * Holds the pay result type that the top-up requests report once payment ends.
 */
package com.baidu.wallet.fastpay;

/**
 * 话费、流量充值的付款结果。
 */
public final class FastPayCallBackManager {

    private FastPayCallBackManager() {
    }

    /**
     * statecode: 0 paid, 2 given up, 3 still processing (the pay SDK's 1).
     */
    public static class PayStateModle {
        public final int statecode;

        public PayStateModle(int payResult) {
            // Only code 1 is changed: 1 becomes 3, while 0, 2 or any other value such as 5 is kept
            // as is.
            statecode = payResult == 1 ? 3 : payResult;
        }
    }
}
