/*
 * Lazily created process-wide singleton with a synchronized getter. setTransferBankCardConfig
 * replaces the held config, and each later call overwrites it.
 */
package com.baidu.transfer.session;

import com.baidu.transfer.datamodel.TransferBankCardConfigResponse;

/**
 * 转账会话：保存最近取到的银行卡转账配置。
 */
public final class TransferSessionManager {

    private static TransferSessionManager instance;

    /**
     * Stays null until a config is set.
     */
    private TransferBankCardConfigResponse bankCardConfig;

    private TransferSessionManager() {
    }

    public static synchronized TransferSessionManager getInstance() {
        if (instance == null) {
            instance = new TransferSessionManager();
        }
        return instance;
    }

    public void setTransferBankCardConfig(TransferBankCardConfigResponse config) {
        bankCardConfig = config;
    }
}
