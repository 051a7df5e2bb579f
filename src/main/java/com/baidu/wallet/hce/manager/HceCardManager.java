/*
 * Holds one QueryAndOpenResponse in a process-wide singleton. updateCardInfo and cacheResponse
 * both just replace it, and null empties it, as HceDataCache.clear does.
 */
package com.baidu.wallet.hce.manager;

import com.baidu.wallet.hce.datamodel.QueryAndOpenResponse;

/**
 * 闪付服务的状态（卡号、付款方式、最近一笔交易）：服务端最近一次的应答，开通页、首页与 HCE 服务共用。
 */
public final class HceCardManager {

    private static HceCardManager instance;

    /**
     * Not synchronized; readers see whichever answer was stored last.
     */
    private QueryAndOpenResponse cachedResponse;

    private HceCardManager() {
    }

    public static synchronized HceCardManager getInstance() {
        if (instance == null) {
            instance = new HceCardManager();
        }
        return instance;
    }

    public QueryAndOpenResponse getCachedResponse() {
        return cachedResponse;
    }

    public void cacheResponse(QueryAndOpenResponse response) {
        cachedResponse = response;
    }

    public void updateCardInfo(QueryAndOpenResponse response) {
        cacheResponse(response);
    }
}
