package com.baidu.wallet.hce.card;

import com.baidu.wallet.hce.datamodel.QueryAndOpenResponse;

/**
 * 开通页对闪付服务状态的入口，状态只有一份：com.baidu.wallet.hce.manager.HceCardManager。
 */
public final class HceCardManager {

    private static HceCardManager instance;

    private HceCardManager() {
    }

    public static synchronized HceCardManager getInstance() {
        if (instance == null) {
            instance = new HceCardManager();
        }
        return instance;
    }

    public void updateCardInfo(QueryAndOpenResponse response) {
        com.baidu.wallet.hce.manager.HceCardManager.getInstance().cacheResponse(response);
    }
}
