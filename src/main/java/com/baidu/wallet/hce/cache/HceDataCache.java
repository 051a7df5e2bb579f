/*
 * Reads the service state kept by HceCardManager and rebuilds the pay type list on every call.
 * Indexes from getSelectedIndex and getBankInfo therefore agree only while that cached answer
 * stays the same. clear drops the cached answer for every reader of HceCardManager.
 */
package com.baidu.wallet.hce.cache;

import com.baidu.wallet.hce.datamodel.QueryAndOpenResponse;
import com.baidu.wallet.hce.manager.HceCardManager;
import com.baidu.wallet.paysdk.datamodel.O2OBankInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 首页读取的闪付服务状态（存在 HceCardManager）：付款方式列表（余额在前，银行卡随后）与其中选中的一项。
 */
public final class HceDataCache {

    private static HceDataCache instance;

    private HceDataCache() {
    }

    public static synchronized HceDataCache getInstance() {
        if (instance == null) {
            instance = new HceDataCache();
        }
        return instance;
    }

    public QueryAndOpenResponse getQueryResponse() {
        return HceCardManager.getInstance().getCachedResponse();
    }

    /**
     * The position of the selected pay type in the list, 0 when none is selected.
     */
    public int getSelectedIndex() {
        List<O2OBankInfo> banks = banks();
        for (int i = 0; i < banks.size(); i++) {
            // The first item marked "1" wins; with no item marked, index 0 points at the balance
            // when the balance is present.
            if ("1".equals(banks.get(i).selected)) {
                return i;
            }
        }
        return 0;
    }

    public O2OBankInfo getBankInfo(int index) {
        List<O2OBankInfo> banks = banks();
        // An index past the end gives null, and so does any index when no answer is cached.
        return index < banks.size() ? banks.get(index) : null;
    }

    public void clear() {
        HceCardManager.getInstance().cacheResponse(null);
    }

    private List<O2OBankInfo> banks() {
        QueryAndOpenResponse response = getQueryResponse();
        List<O2OBankInfo> banks = new ArrayList<O2OBankInfo>();
        if (response != null && response.pay != null) {
            if (response.pay.balance != null) {
                banks.add(response.pay.balance);
            }
            if (response.pay.easypay != null) {
                banks.addAll(Arrays.asList(response.pay.easypay));
            }
        }
        // Removes any null entries the easypay array holds, so every listed item is non-null.
        banks.removeAll(Collections.singleton(null));
        return banks;
    }
}
