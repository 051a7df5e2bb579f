package com.baidu.wallet.paysdk.storage;

/**
 * 支付 SDK 的共享状态（此处只有 VIP 首页用到的部分）。
 */
public final class PayDataCache {

    private static PayDataCache instance;

    /**
     * Set when the user leaves a wallet home page.
     */
    private boolean mPpHome;

    private PayDataCache() {
    }

    public static synchronized PayDataCache getInstance() {
        if (instance == null) {
            instance = new PayDataCache();
        }
        return instance;
    }

    public void setmPpHome(boolean ppHome) {
        mPpHome = ppHome;
    }
}
