/*
 * Same close behaviour as the pay-code banner's listener, but the closed state is recorded under
 * key 2.
 */
package com.baidu.wallet.home;

/**
 * Closes the service section's banner (the close button's tag) and keeps it closed.
 */
class ServiceBannerCloseListener extends PaycodeBannerCloseListener {

    ServiceBannerCloseListener(WalletHomeActivityVip.ServiceSection section) {
        super(2);
    }
}
