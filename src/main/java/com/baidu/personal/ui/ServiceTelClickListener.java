/*
 * Opens the dialer with the record's service_tel filled in. ACTION_DIAL needs no call permission
 * and leaves the call to the user.
 */
package com.baidu.personal.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Dials the merchant's service number.
 */
final class ServiceTelClickListener implements View.OnClickListener {

    private final TransDetailFragment fragment;

    ServiceTelClickListener(TransDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + fragment.transRecord.service_tel)));
    }
}
