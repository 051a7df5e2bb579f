/*
 * Hosts the personal-wallet plugin screen. On creation it reads a function name from the launching
 * intent and adds the matching fragment into the android.R.id.primary container. It forwards back
 * presses and dialog creation and preparation to whichever fragment has registered itself as the
 * current callback. That callback is held in one static field, so only the most recently
 * registered fragment receives these events. A fragment sets it through setCurrentActivityCallback
 * and clears it again, and onDestroy also clears it.
 */
package com.baidu.wallet.personal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.plugins.pluginfake.Plugin;
import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.personal.ui.CouponDetailFragment;
import com.baidu.wallet.personal.ui.CouponListFragment;
import com.baidu.wallet.personal.ui.MyBankCardFragment;

import org.json.JSONException;
import org.json.JSONObject;

public final class WalletPlugin extends Plugin {

    /**
     * Implemented by fragments shown inside this plugin, so the host can route the back key and
     * managed-dialog callbacks to the fragment currently on screen.
     */
    public interface ActivityCallback {
        boolean onBackPressed();

        Dialog onCreateDialog(int id);

        void onPrepareDialog(int id, Dialog dialog);
    }

    /**
     * Static and shared by every instance, so the last setCurrentActivityCallback call wins. While
     * it is null, back presses use the default handling and onCreateDialog returns null.
     */
    private static ActivityCallback currentCallback = null;

    public static final String FRAGMENT_TAG_TRANS_DETAIL = "fragment_tag_trans_detail";

    public static final String FRAGMENT_TAG_TRANS_PROCESS = "fragment_tag_trans_process";

    public static final String FRAGMENT_TAG_CARD_DETAIL = "fragment_tag_card_detail";

    public static final String FRAGMENT_TAG_UNBIND_SMS = "fragment_tag_unbind_sms";

    public static final String FRAGMENT_TAG_MY_COUPON = "fragment_tag_my_coupon";

    public static final String FRAGMENT_TAG_COUPON_DETAIL = "fragment_tag_coupon_detail";

    public static final String FRAGMENT_TAG_COUPON_DETAIL_MORE = "fragment_tag_coupon_detail_more";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        BaseWalletProxyActivity mAct = getActivity();
        super.onCreate(savedInstanceState);
        mAct.setContentView(ResUtils.layout(mAct, "wallet_base_plugin"));
        Intent intent = mAct.getIntent();
        String function = "";

        FragmentManager manager = mAct.getPluginSupportFragmentManager();

        if (intent != null) {
            function = intent.getStringExtra("com.baidu.wallet.paysdk.core.plugins.PLUGIN_FUNCTION");
        }
        // A missing or empty function extra falls through to the card list, so a bare launch still
        // shows something.
        if (TextUtils.isEmpty(function)) {
            // 默认行为，展示我的银行卡列表。
            function = "accessMyBankInfo";
        }
        //导航至我的银行卡列表。
        if (function.equals("accessMyBankInfo")) {
            MyBankCardFragment myBankCardFrag = (MyBankCardFragment) manager
                    .findFragmentByTag("fragment_tag_my_cards");
            // On a fresh start the fragment is always added. After a restore it is added only when
            // the manager no longer holds one under this tag, which avoids stacking a duplicate
            // over the restored fragment.
            if (savedInstanceState == null || myBankCardFrag == null) {
                myBankCardFrag = new MyBankCardFragment();
                myBankCardFrag.setActivity(mAct);
                FragmentTransaction trans = manager.beginTransaction();
                trans.add(android.R.id.primary, myBankCardFrag,
                        "fragment_tag_my_cards");
                trans.commitAllowingStateLoss();
            }
        }

        else if (function.equals("accessTransRecords")) {
            // 交易记录在此不做处理。
        }

        else if (function.equals("accessCoupon")) {
            CouponListFragment mCoupon = (CouponListFragment) manager
                    .findFragmentByTag(FRAGMENT_TAG_MY_COUPON);
            if (savedInstanceState == null || mCoupon == null) {
                mCoupon = new CouponListFragment();
                mCoupon.setActivity(mAct);
                // The location extra is optional; when it is empty the fragment keeps its own
                // default.
                String location = intent.getStringExtra("com.baidu.wallet.paysdk.core.plugins.PLUGIN_FUNCTION_EXTRA");
                if (!TextUtils.isEmpty(location)) {
                    mCoupon.setLocation(location);
                }
                FragmentTransaction trans = manager.beginTransaction();
                trans.add(android.R.id.primary, mCoupon,
                        FRAGMENT_TAG_MY_COUPON);
                trans.commitAllowingStateLoss();
            }
        } else if (function.equals("accessCouponDetail")) {
            // Unlike the other branches, this one creates a new fragment without looking up a
            // restored one by tag.
            CouponDetailFragment fragment = new CouponDetailFragment();
            fragment.setActivity(mAct);

            String extra = intent.getStringExtra("com.baidu.wallet.paysdk.core.plugins.PLUGIN_FUNCTION_EXTRA");
            try {
                // A null extra becomes an empty string, which JSONObject rejects with
                // JSONException. A missing key also makes getString throw. In both cases no
                // fragment is added and the exception is only printed. For example,
                // {"card_type":"2",...} sets card type 2.
                JSONObject json = new JSONObject(extra == null ? "" : extra);
                int cardType = Integer.parseInt(json.getString("card_type"));
                fragment.setCardType(cardType);
                fragment.setCouponNum(json.getString("coupon_num"));
                fragment.setTemplateNum(json.getString("template_num"));

                FragmentTransaction trans = manager.beginTransaction();
                trans.add(android.R.id.primary, fragment,
                        FRAGMENT_TAG_COUPON_DETAIL);
                trans.commitAllowingStateLoss();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onBackPressed() {
        // When a fragment is registered it alone decides the result. BankCardDetailFragment, for
        // instance, always returns true.
        if (currentCallback != null) {
            return currentCallback.onBackPressed();
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Drops the static reference so that it does not outlive this activity.
        currentCallback = null;
        super.onDestroy();
    }

    public static void setCurrentActivityCallback(ActivityCallback callback) {
        LogUtil.d("BaiduPersonalPlugin", "setCurrentActivityCallback. callback = " + callback);
        currentCallback = callback;
    }

    @Override
    public Dialog onCreateDialog(int id) {
        LogUtil.d("BaiduPersonalPlugin", "onCreateDialog. id = " + id);
        Dialog dialog = null;
        // With no registered callback no dialog is built for the id, and null is returned.
        if (currentCallback != null) {
            dialog = currentCallback.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        LogUtil.d("BaiduPersonalPlugin", "onPrepareDialog. id = " + id
            + ", dialog = " + dialog + ", listener = " + currentCallback);
        if (currentCallback != null) {
            currentCallback.onPrepareDialog(id, dialog);
        }
    }
}
