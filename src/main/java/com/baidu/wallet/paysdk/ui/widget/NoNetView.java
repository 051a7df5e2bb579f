/*
 * A TextView that sets its visibility from the network state once, when inflated, and afterwards
 * only hides when notifyUrlFinish is called. A tap goes to the hosting context, cast to
 * ReloadListener, so the view must live in a context implementing that interface.
 */
package com.baidu.wallet.paysdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.baidu.wallet.core.utils.NetworkUtils;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * Shown over a page opened without network; a tap asks the page's activity (a ReloadListener) to
 * load it again. Hidden once a page has loaded.
 */
public class NoNetView extends TextView implements View.OnClickListener {

    /**
     * The screen that holds the view reloads its page.
     */
    public interface ReloadListener {
        void onReloadClick(String url);
    }

    public NoNetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(ResUtils.string(context, "ebpay_no_network"));
        setGravity(Gravity.CENTER);
        // The network is checked only here, so the view does not appear or hide by itself when the
        // connection changes later.
        setVisibility(NetworkUtils.isNetworkAvailable(context) ? GONE : VISIBLE);
        setOnClickListener(this);
    }

    public void notifyUrlFinish() {
        setVisibility(GONE);
    }

    /**
     * onReloadClick always receives null here; choosing what to reload is left to the listener.
     */
    @Override
    public void onClick(View v) {
        ((ReloadListener) getContext()).onReloadClick(null);
    }
}
