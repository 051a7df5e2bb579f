/*
 * Builds and refreshes a wallet home screen from a JSON configuration model held in cfgResponse.
 * On create, the activity lays out its views, builds three section helpers (assets, pay codes,
 * services) and loads a config from a cached file or a bundled asset. On resume it syncs the
 * account and requests fresh data; the response is merged into cfgResponse, stored when valid, and
 * drawn again through refreshViews. Each section clears or resets its own container and tags
 * tappable views with their Item. Taps go through SectionBase.onClick, which records seen
 * timestamps and then opens the linked page according to the item type.
 */
package com.baidu.wallet.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.NetImageView;
import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.plugins.pluginupgrade.PluginUpgradeUtils;
import com.baidu.wallet.core.utils.DisplayUtils;
import com.baidu.wallet.core.utils.FileCopyUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.JsonUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.NetworkUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.home.beans.HomeDataBean;
import com.baidu.wallet.home.beans.WalletHomeBeanFactory;
import com.baidu.wallet.home.datamodel.HomeCfgResponseVip;
import com.baidu.wallet.home.datamodel.HomeCfgResponseVip.Category;
import com.baidu.wallet.home.datamodel.HomeCfgResponseVip.Group;
import com.baidu.wallet.home.datamodel.HomeCfgResponseVip.Item;
import com.baidu.wallet.home.storage.HomePreferences;
import com.baidu.wallet.home.ui.widget.FocusImageViewGroup;
import com.baidu.wallet.home.ui.widget.GridLayout;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.paysdk.storage.PayPreferences;
import com.baidu.wallet.paysdk.ui.LightappBrowseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * Serves as the response callback for the home-data bean (handleResponse and handleFailure) and as
 * the click listener for the header views. mAct, findViewById, getActivity and initHomeActionBar
 * are not declared here, so they come from the plugin base class.
 */
public class WalletHomeActivityVip extends PluginBeanActivity implements View.OnClickListener {
    private static final String TAG = WalletHomeActivityVip.class.getSimpleName();
    private FrameLayout userLayout;
    private TextView userTitle, userLevel, userName;
    private NetImageView userBg;
    private ScrollView contentScroll;
    /**
     * Shared state for the whole screen. It is replaced or merged by loadLocalConfig, refreshViews
     * and handleResponse, and it is also read directly by SectionBase.onClick when a tapped item's
     * timestamps are saved.
     */
    private HomeCfgResponseVip cfgResponse;
    private TextView topGap, cashbackText;
    private Button loginButton;
    private PaycodeSection paycodeSection;
    private AssetSection assetSection;
    private ServiceSection serviceSection;
    private TextView feedbackView;
    /**
     * Fallback link for the feedback view, used only when the feedback config group exists but has
     * an empty link_addr.
     */
    private String feedbackUrl = "http://feedback.example/?m=Client&a=postView&appid=YOUR_APP_ID&hasRt=false";

    private class AssetSection extends SectionBase {

        /**
         * Order is positional: bindAssets puts item i of the first asset group into the view found
         * for id i. At most four asset items are therefore shown.
         */
        private final String[] assetIds = {"wallet_home_asset_balance", "wallet_home_asset_bankcard",
                "wallet_home_asset_discount", "wallet_home_asset_history"};
        private ViewGroup[] assetViews = new ViewGroup[assetIds.length];
        private boolean firstLoad = true;
        private String noneText = "";
        /**
         * Display strings keyed by an item's link_addr ("32", "4", "64", "16"). computeAssetValues
         * rebuilds the map on every bind, and bindAssets looks each item up by its link_addr.
         */
        private final Map mAssetValues = new HashMap();
        /**
         * link_addr keys whose server timestamp is newer than the one stored in HomePreferences.
         * They turn on the balance-style "new" badge.
         */
        private final Set mAssetPoints = new HashSet();
        /**
         * link_addr keys whose cashback timestamp is newer than the stored one. In updateAssetView
         * this badge wins over the one from mAssetPoints.
         */
        private final Set mAssetNews = new HashSet();

        public AssetSection(Context context, ViewGroup viewGroup) {
            super(context, viewGroup);
            for (int i = 0; i < assetIds.length; i++) {
                assetViews[i] = (ViewGroup) viewGroup.findViewById(ResUtils
                        .id(getContext(), assetIds[i]));
            }
            noneText = ResUtils.getString(getContext(), "wallet_home_none");
        }

        /**
         * Returns defLong for null, empty or non-numeric text; for example "12" gives 12 and "abc"
         * gives defLong after the stack trace. Callers pass 0, so bad counts and times count as
         * zero.
         */
        private long parseLong(final String str, long defLong) {
            long longValue = defLong;
            if (!TextUtils.isEmpty(str)) {
                try {
                    longValue = Long.valueOf(str);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return longValue;
        }

        /**
         * Hides the title, value and badge of one slot. bindAssets calls it on every slot first,
         * so slots left without an item after a config change stay blank.
         */
        private void resetAssetView(ViewGroup vg) {
            TextView titleView = (TextView) vg.findViewById(ResUtils.id(getContext(),
                    "wallet_home_asset_title"));
            TextView valuesView = (TextView) vg.findViewById(ResUtils.id(getContext(),
                    "wallet_home_asset_value_bg"));
            NetImageView newBg = (NetImageView) vg.findViewById(ResUtils.id(getContext(),
                    "wallet_asset_new"));
            titleView.setVisibility(View.GONE);
            newBg.setVisibility(View.GONE);
            valuesView.setVisibility(View.GONE);
        }
        /**
         * Fills one asset slot. The badge is chosen in order: cashback first, then the "new"
         * marker, otherwise hidden. picUrl is received but not read.
         */
        private void updateAssetView(ViewGroup vg, String title, String value, boolean hasNew, boolean isCashBack, String picUrl) {
            LogUtil.d(TAG, "Update Asset Config View: " + vg.toString() + " title: " + title +
                    " valueStr: " + value + " showBalanceNew :" + hasNew + " showNewCashBack: " +
                    isCashBack);
            TextView titleView = (TextView) vg.findViewById(ResUtils.id(getContext(),
                    "wallet_home_asset_title"));
            TextView valuesView = (TextView) vg.findViewById(ResUtils.id(getContext(),
                    "wallet_home_asset_value_bg"));
            NetImageView newBg = (NetImageView) vg.findViewById(ResUtils.id(getContext(),
                    "wallet_asset_new"));
            // All three children are made visible first; the branch below then hides the badge
            // again when no marker applies.
            titleView.setVisibility(View.VISIBLE);
            valuesView.setVisibility(View.VISIBLE);
            newBg.setVisibility(View.VISIBLE);
            titleView.setText(title);
            if (isCashBack) {
                newBg.setVisibility(View.VISIBLE);
                newBg.setImageResource(ResUtils.drawable(mAct, "wallet_home_cashbacknew"));
            } else if (hasNew) {
                newBg.setVisibility(View.VISIBLE);
                newBg.setImageResource(ResUtils.drawable(mAct, "wallet_home_balancenew"));
            } else {
                newBg.setVisibility(View.GONE);
            }
            // The two prompt strings (bind card, receivable) are drawn at 14sp in red. Any other
            // value is drawn at 20sp, grey when a pin is stored and dark otherwise, which is the
            // same condition under which computeAssetValues masks values as "****".
            if (ResUtils.getString(getContext(), "wallet_home_bindcard").equals(value)
                    || ResUtils.getString(getContext(), "wallet_home_receiveble").equals(value)) {
                valuesView.setTextSize(14);
                valuesView.setTextColor(Color.parseColor("#e71f19"));
            } else {
                valuesView.setTextSize(20);
                if (PayPreferences.hasPin(getContext())) {
                    valuesView.setTextColor(Color.parseColor("#999999"));
                } else {
                    valuesView.setTextColor(Color.parseColor("#222222"));
                }
            }

            // A key missing from mAssetValues arrives here as null from Map.get, so the slot shows
            // an empty value instead of failing.
            if (TextUtils.isEmpty(value)) {
                valuesView.setText("");
            } else {
                valuesView.setText(value);
            }
        }

        /**
         * Rebuilds all three maps from the user model. The cases are: server says logged in with
         * no local pin, which fills real figures; logged in with a pin, which masks figures but
         * still computes badges; and not logged in or no model, which shows zeros and no badges.
         */
        private void computeAssetValues(HomeCfgResponseVip.User sModel) {
            if (!mAssetValues.isEmpty()) {
                mAssetValues.clear();
            }
            if (mAssetPoints != null) {
                mAssetPoints.clear();
            }
            if (mAssetNews != null) {
                mAssetNews.clear();
            }

            // Login is taken from the server field is_login ("1"), not from the local
            // AccountManager.
            if (sModel != null && "1".equals(sModel.is_login)) {
                if(!PayPreferences.hasPin(getContext())) {
                    // Defaults are put first, so any figure the server leaves out still shows "0",
                    // or the bind-card prompt for key "4".
                    mAssetValues.put(String.valueOf(32L), "0");
                    mAssetValues.put(String.valueOf(4L), ResUtils.getString(getContext(), "wallet_home_bindcard"));
                    mAssetValues.put(String.valueOf(64L), "0");
                    mAssetValues.put(String.valueOf(16L), "0");
                    if (sModel.cashback != null && sModel.cashback.hasCashBack()) {
                        // parseTime returns 0 for a missing or unparsable time, so such a cashback
                        // can never be newer than a stored time of 0 or more. A later server time
                        // than the stored one, e.g. 1000 ms against 500, adds the cashback marker.
                        long times = parseTime(sModel.cashback.cashback_time);
                        long recoderTime = HomePreferences.getCashbackTime(mAct);
                        if (times > recoderTime) {
                            mAssetNews.add(String.valueOf(String.valueOf(32L)));
                        }
                    }
                    if (sModel.balance != null && sModel.balance.hasCanAmount()) {
                        // The formatted can_amount3 replaces the "0" default only when present; a
                        // balance with an amount but no formatted text still shows "0".
                        if (!TextUtils.isEmpty(sModel.balance.can_amount3)) {
                            mAssetValues.put(String.valueOf(32L), sModel.balance.can_amount3);
                        }
                        long times = parseTime(sModel.balance.recv_create_time);
                        long recoderTime = HomePreferences.getBalanceRecvTime(mAct);
                        if (times > recoderTime) {
                            mAssetPoints.add(String.valueOf(32L));
                        }
                    }
                    // A positive card count replaces the bind-card prompt; with 0 cards the prompt
                    // stays and is later styled in red by updateAssetView.
                    if (sModel.bind_card_num > 0) {
                        mAssetValues.put(String.valueOf(4L), "" + sModel.bind_card_num);
                    }
                    // coupon_count goes through parseLong with default 0, so a non-numeric or
                    // missing count skips coupons entirely and leaves "0" showing.
                    if (sModel.coupon != null && parseLong(sModel.coupon.coupon_count, 0) > 0) {
                        if (!TextUtils.isEmpty(sModel.coupon.coupon_count3)) {
                            mAssetValues.put(String.valueOf(64L), sModel.coupon.coupon_count3);
                        }
                        if (!TextUtils.isEmpty(sModel.coupon.coupon_time)) {
                            String recoderTime = HomePreferences.getCouponTime(getContext());
                            // Coupon times are compared as plain numbers parsed from strings, not
                            // as dates. SectionBase.onClick stores the raw coupon_time string, so
                            // a later tap makes both sides equal and clears the marker.
                            if (parseLong(recoderTime, 0) < parseLong(sModel.coupon.coupon_time, 0)) {
                                mAssetPoints.add(String.valueOf(64L));
                            }
                        }
                    }
                    // A positive receivable count wins: key "16" then shows the receivable prompt.
                    // Only with no receivables does a positive transaction count with formatted
                    // text replace the "0" default.
                    if (sModel.transation != null) {
                        long receiveCount = parseLong(sModel.transation.receivebale_count, 0);
                        long transactionCount = parseLong(sModel.transation.transation_count, 0);
                        if (receiveCount > 0) {
                            mAssetValues.put(String.valueOf(16L), ResUtils.getString(getContext(), "wallet_home_receiveble"));
                        } else {
                            if (transactionCount > 0 && !TextUtils.isEmpty(sModel.transation.transation_count3)) {
                                mAssetValues.put(String.valueOf(16L), sModel.transation.transation_count3);
                            }
                        }
                    }
                } else {
                    //修改余额显示 为***********
                    mAssetValues.put(String.valueOf(32L), "****");
                    // With a pin stored, every figure is masked, but the cashback, balance and
                    // coupon timestamps are still checked so badges keep appearing.
                    mAssetValues.put(String.valueOf(4L), "****");
                    mAssetValues.put(String.valueOf(64L), "****");
                    mAssetValues.put(String.valueOf(16L), "****");
                    if (sModel.cashback != null && sModel.cashback.hasCashBack()) {
                        long times = parseTime(sModel.cashback.cashback_time);
                        long recoderTime = HomePreferences.getCashbackTime(mAct);
                        if (times > recoderTime) {
                            mAssetNews.add(String.valueOf(String.valueOf(32L)));
                        }
                    }
                    if (sModel.balance != null && sModel.balance.hasCanAmount()) {
                        long times = parseTime(sModel.balance.recv_create_time);
                        long recoderTime = HomePreferences.getBalanceRecvTime(mAct);
                        if (times > recoderTime) {
                            mAssetPoints.add(String.valueOf(32L));
                        }
                    }
                    if (sModel.coupon != null && parseLong(sModel.coupon.coupon_count, 0) > 0) {
                        if (!TextUtils.isEmpty(sModel.coupon.coupon_time)) {
                            String recoderTime = HomePreferences.getCouponTime(getContext());
                            if (parseLong(recoderTime, 0) < parseLong(sModel.coupon.coupon_time, 0)) {
                                mAssetPoints.add(String.valueOf(64L));
                            }
                        }
                    }
                }


            } else {
                // Not logged in per the server, or no user model: all four keys show "0" and,
                // since the sets were cleared above, no badge appears.
                mAssetValues.put(String.valueOf(32L), "0");
                mAssetValues.put(String.valueOf(4L), "0");
                mAssetValues.put(String.valueOf(64L), "0");
                mAssetValues.put(String.valueOf(16L), "0");
            }
            LogUtil.d(TAG, "mAssetPoints :" + mAssetPoints.toString());
        }

        @Override
        protected void onItemClicked(HomeCfgResponseVip.Item item) {
            Context context = getContext();
            if (item != null && context != null) {
                if (!TextUtils.isEmpty(item.link_addr)) {
                    String eventItemId = "";
                    if (item.link_addr.equals(String.valueOf(32L))) {
                        eventItemId = "newHomeClickBalance";
                    }

                    if (item.link_addr.equals(String.valueOf(4L))) {
                        eventItemId = "newHomeClickCards";
                    }

                    if (item.link_addr.equals(String.valueOf(8192L))) {
                        eventItemId = "newHomeClickCashBack";
                    }

                    if (item.link_addr.equals(String.valueOf(64L))) {
                        eventItemId = "newHomeClickCoupon";
                    }

                    if (item.link_addr.equals(String.valueOf(16L))) {
                        eventItemId = "newHomeClickTradeList";
                    }

                    if (!TextUtils.isEmpty(eventItemId)) {
                        PayStatisticsUtil.onEvent(context, eventItemId);
                    }
                }
            }
        }

        /**
         * Hides the asset container, and shows it again only when the response passes
         * checkResponse and assets3 has data. The value maps are computed before any slot is drawn
         * because updateAssetView reads them.
         */
        public void bindAssets(final HomeCfgResponseVip cfgResponse) {
            getRootGroup().setVisibility(View.GONE);
            if (checkResponse(cfgResponse)) {
                computeAssetValues(cfgResponse.user);
                if (hasCategoryData(cfgResponse.assets3)) {
                    getRootGroup().setVisibility(View.VISIBLE);
                    // Only the first group of assets3 is used; any further groups are ignored.
                    Item[] items = cfgResponse.assets3.data[0].list;
                    for (int i = 0; i < assetViews.length; i++) {
                        resetAssetView(assetViews[i]);
                    }
                    int count = items.length;
                    for (int i = 0; i < count; i++) {
                        // Items beyond the number of slots are dropped; with fewer items, the
                        // remaining slots keep the hidden state from resetAssetView.
                        if (i >= assetViews.length) {
                            break;
                        }
                        updateAssetView(assetViews[i], items[i].name, (String) mAssetValues
                                .get(items[i].link_addr), mAssetPoints.contains(items[i].link_addr), mAssetNews.contains(items[i].link_addr), items[i].corner_addr);
                        // The Item tag plus this section as listener route the tap into
                        // SectionBase.onClick, which casts the tag back to an Item.
                        assetViews[i].setTag(items[i]);
                        assetViews[i].setOnClickListener(this);
                    }
                    firstLoad = false;
                }
            }
        }
    }

    /**
     * Draws the pay-code area: an optional banner taken from the first banner group, then a
     * two-column grid of pay-code items from the first group of paycode3.
     */
    class PaycodeSection extends SectionBase {

        public PaycodeSection(Context context, ViewGroup viewGroup) {
            super(context, viewGroup);
        }

        /**
         * Inflates the banner, sizes it to the screen width, fills it with the first banner
         * group's items and adds one indicator dot per image when there are two or more images. It
         * draws nothing when bannerPos is negative.
         */
        private void addBanner(final HomeCfgResponseVip.Category category, final String prefix) {
            if (bannerPos(category) >= 0) {
                Item[] datas = category.data[0].list;
                LinearLayout.LayoutParams params = null;
                View banner = inflateItem("wallet_home_banner_vip",
                        getRootGroup(), null);
                FocusImageViewGroup bannerScroll = (FocusImageViewGroup) banner
                        .findViewById(ResUtils.id(getContext(),
                                "wallet_home_banner_gallery"));
                LinearLayout indicators = (LinearLayout) banner.findViewById(ResUtils.id(
                        getContext(), "wallet_home_banner_indicators"));
                ImageView close = (ImageView) banner.findViewById(ResUtils.id(getContext(),
                        "wallet_home_banner_close"));
                // The close listener receives the whole inflated banner through the tag on the
                // close icon, not just the icon.
                close.setTag(banner);
                close.setOnClickListener(new PaycodeBannerCloseListener(this));

                FrameLayout.LayoutParams bannerParams = (FrameLayout.LayoutParams) bannerScroll
                        .getLayoutParams();
                int width = DisplayUtils.getDisplayWidth(getContext());
                // Fixed 720:135 aspect ratio taken from the display width; for example a 1080 px
                // wide screen gives 1080 * 135 / 720 = 202 px after integer division.
                int height = width * 135 / 720;
                // Creates params when the gallery has none; otherwise the existing params are
                // resized in place before being set back.
                if (null == bannerParams) {
                    bannerParams = new FrameLayout.LayoutParams(width, height);
                } else {
                    bannerParams.width = width;
                    bannerParams.height = height;
                }
                bannerScroll.setLayoutParams(bannerParams);
                bannerScroll.setFocusConfigInfo(datas, prefix);

                int indicatorResId = ResUtils.drawable(getContext(), "wallet_home_indicators");
                params = new LinearLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 8),
                        DisplayUtils.dip2px(getContext(), 8));
                // A single image gets no dots. With two or more, one dot is added per image, the
                // same params object is reused for each, and only the first dot starts selected.
                if (datas.length > 1) {
                    for (int i = 0; i < datas.length; i++) {
                        View indicator = new View(getContext());
                        indicator.setBackgroundResource(indicatorResId);
                        indicator.setSelected(i == 0);
                        indicators.addView(indicator, params);
                        params.leftMargin = DisplayUtils.dip2px(getContext(), 10);
                    }
                    indicators.setVisibility(View.VISIBLE);
                } else {
                    indicators.setVisibility(View.GONE);
                }
                bannerScroll.setCurrFocusImagePos(new PaycodeIndicatorListener(this, indicators));
            }
        }

        /**
         * Returns -1 when the user has closed this banner (state 1 stored under key 1) or the
         * category has no data; otherwise the group_pos of the first banner group. Callers only
         * test for a value of 0 or more.
         */
        private int bannerPos(HomeCfgResponseVip.Category category) {
            int pos = -1;
            if (1 == HomePreferences.getBannerState(getContext(), 1)) {
                LogUtil.d(TAG, getClass().getName() + ": banner is closed.");
            } else if (hasCategoryData(category)) {
                if ( null != category.data
                     && category.data.length > 0 
                     
                     && category.data[0].list != null
                     && (category.data[0].list == null
                     || category.data[0].list.length != 0) ){
                pos = category.data[0].group_pos;
                }
            }

            return pos;
        }

        @Override
        protected void onItemClicked(HomeCfgResponseVip.Item item) {
            Context context = getContext();
            if (item != null && context != null) {
                if (!TextUtils.isEmpty(item.link_addr)) {
                    String eventItemId = "";
                    if (item.link_addr.equals(String.valueOf(512L))) {
                        eventItemId = "newHomePageBScanC";
                    }

                    if (item.link_addr.equals(String.valueOf(2048L))) {
                        eventItemId = "newHomePageQRCode";
                    }
                    if (!TextUtils.isEmpty(eventItemId)) {
                        PayStatisticsUtil.onEvent(context, eventItemId);
                    }
                }

            }
        }

        /**
         * Rebuilds the pay-code container from scratch. Without pay-code data only the banner may
         * be drawn; with data the banner comes first, then the grid, then a separator.
         */
        public void bindPaycode(HomeCfgResponseVip responseModel) {
            if (checkResponse(responseModel)) {
                // Clearing first keeps repeated refreshViews calls from stacking duplicate banners
                // and grids.
                getRootGroup().removeAllViews();
                if (!hasCategoryData(responseModel.paycode3)) {
                    if (bannerPos(responseModel.banner3) >= 0) {
                        addBanner(responseModel.banner3, responseModel.android_prefix);
                    }
                    return;
                }
                if (bannerPos(responseModel.banner3) >= 0) {
                    addBanner(responseModel.banner3, responseModel.android_prefix);
                }
                // Two columns with 1 px gaps; the separator colour set as background shows through
                // the gaps as grid lines, and empty cells get the normal item colour.
                GridLayout o2oGrid = new GridLayout(getContext());
                o2oGrid.setColumnCount(2);
                o2oGrid.setHorizontalSpacing(1);
                o2oGrid.setVerticalSpacing(1);
                o2oGrid.setBackgroundColor(ResUtils.getColor(getContext(),
                        "bd_wallet_home_inner_separator"));
                o2oGrid.setEmptyAreaColor(ResUtils.getColor(getContext(),
                        "bd_wallet_home_item_normal_bg"));

                getRootGroup().addView(o2oGrid);
                // inflateLayout attaches the separator to the root group, so it lands after the
                // grid added just above.
                inflateLayout("wallet_home_outer_horizontal_seperator");
                Item[] items = responseModel.paycode3.data[0].list;
                int count = items.length;

                for (int i = 0; i < count; i++) {
                    Item item = items[i];
                    View o2oItem = inflateItem(
                            "wallet_home_o2o_item_vip", o2oGrid, item);
                    NetImageView img = (NetImageView)o2oItem.findViewById(ResUtils.id(getContext(),
                                    "wallet_home_o2o_img"));
                    // The bundled logo is set first as a placeholder; it is replaced only when the
                    // item has a logo path.
                    img.setImageResource(ResUtils.drawable(getContext(),
                            "wallet_home_img_logo"));
                    if(!TextUtils.isEmpty(item.logo)){
                        // Logo paths are relative and are always joined to the response's
                        // android_prefix.
                        img.setImageUrl(responseModel.android_prefix + item.logo);
                    }
                    if (!TextUtils.isEmpty(item.name)) {
                        ((TextView) o2oItem.findViewById(ResUtils.id(getContext(),
                                "wallet_home_o2o_txt"))).setText(item.name);
                    }
                }

            }
        }
    }

    /**
     * Draws the service area: one four-column grid per group of sdk_life3, then a separator, then
     * an optional banner taken from the second banner group.
     */
    class ServiceSection extends SectionBase {

        public ServiceSection(Context context, ViewGroup viewGroup) {
            super(context, viewGroup);
        }

        /**
         * Same construction as the pay-code banner, but it reads the second banner group (data[1])
         * and uses the service close and indicator listeners.
         */
        private void addBanner(final HomeCfgResponseVip.Category category, final String prefix) {
            // Draws only when the second group's group_pos is 2 or more. bindServices calls it
            // whenever bannerPos is 0 or more, so positions 0 and 1 reach this method but add no
            // view.
            if (bannerPos(category) >= 2) {
                Item[] datas = category.data[1].list;
                LinearLayout.LayoutParams params = null;
                View banner = inflateItem("wallet_home_banner_vip",
                        getRootGroup(), null);
                FocusImageViewGroup bannerScroll = (FocusImageViewGroup) banner
                        .findViewById(ResUtils.id(getContext(),
                                "wallet_home_banner_gallery"));
                LinearLayout indicators = (LinearLayout) banner.findViewById(ResUtils.id(
                        getContext(), "wallet_home_banner_indicators"));
                ImageView close = (ImageView) banner.findViewById(ResUtils.id(getContext(),
                        "wallet_home_banner_close"));
                close.setTag(banner);
                close.setOnClickListener(new ServiceBannerCloseListener(this));

                FrameLayout.LayoutParams bannerParams = (FrameLayout.LayoutParams) bannerScroll
                        .getLayoutParams();
                int width = DisplayUtils.getDisplayWidth(getContext());
                int height = width * 135 / 720;
                if (null == bannerParams) {
                    bannerParams = new FrameLayout.LayoutParams(width, height);
                } else {
                    bannerParams.width = width;
                    bannerParams.height = height;
                }
                bannerScroll.setLayoutParams(bannerParams);
                bannerScroll.setFocusConfigInfo(datas, prefix);

                int indicatorResId = ResUtils.drawable(getContext(), "wallet_home_indicators");
                params = new LinearLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 8),
                        DisplayUtils.dip2px(getContext(), 8));
                if (datas.length > 1) {
                    for (int i = 0; i < datas.length; i++) {
                        View indicator = new View(getContext());
                        indicator.setBackgroundResource(indicatorResId);
                        indicator.setSelected(i == 0);
                        indicators.addView(indicator, params);
                        params.leftMargin = DisplayUtils.dip2px(getContext(), 10);
                    }
                    indicators.setVisibility(View.VISIBLE);
                } else {
                    indicators.setVisibility(View.GONE);
                }
                bannerScroll.setCurrFocusImagePos(new ServiceIndicatorListener(this, indicators));
            }
        }

        /**
         * Adds a full-width four-column grid for one group and fills it with the group's items,
         * padded up to a multiple of four so the last row has blank cells instead of gaps.
         */
        private void addServiceGroup(HomeCfgResponseVip.Group group, String prefix) {
            GridLayout serviceGrid = new GridLayout(getContext());
            serviceGrid.setColumnCount(4);
            serviceGrid.setHorizontalSpacing(1);
            serviceGrid.setVerticalSpacing(1);
            serviceGrid.setBackgroundColor(ResUtils.getColor(getContext(),
                    "bd_wallet_home_inner_separator"));
            serviceGrid.setEmptyAreaColor(ResUtils.getColor(getContext(),
                    "bd_wallet_home_item_normal_bg"));
            final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            getRootGroup().addView(serviceGrid, params);

            // For example, 6 items become 8 slots, with slots 6 and 7 left null.
            Item[] items = padItems(group.list);
            int length = items.length;
            for (int i = 0; i < length; i++) {
                Item item = items[i];
                View serviceItem = inflateItem(
                        "wallet_home_service_item_vip", serviceGrid, item);
                // Padding slots are inflated with a null item, so inflateItem gives them no tag or
                // click listener, and all their content is hidden.
                if (item == null) {
                    ((NetImageView) serviceItem.findViewById(ResUtils
                            .id(getContext(), "wallet_service_icon")))
                            .setVisibility(View.GONE);
                    ((TextView) serviceItem.findViewById(ResUtils.id(getContext(),
                            "wallet_service_type"))).setVisibility(View.GONE);
                    (serviceItem.findViewById(ResUtils.id(getContext(),
                            "wallet_service_new"))).setVisibility(View.GONE);
                } else {
                    // The placeholder logo is set only when a logo path exists; an item without a
                    // logo keeps whatever the layout draws.
                    if (!TextUtils.isEmpty(item.logo)) {
                        ((NetImageView) serviceItem.findViewById(ResUtils
                                .id(getContext(), "wallet_service_icon")))
                                .setImageResource(ResUtils.drawable(getContext(), "wallet_home_img_logo"));
                        ((NetImageView) serviceItem.findViewById(ResUtils
                                .id(getContext(), "wallet_service_icon")))
                                .setImageUrl(prefix + item.logo);

                    }

                    if (!TextUtils.isEmpty(item.name)) {
                        ((TextView) serviceItem.findViewById(ResUtils.id(getContext(),
                                "wallet_service_type"))).setText(item.name);
                    }
                    // Corner badge rules: has_corner "1" with a path loads a remote badge, "-1"
                    // shows the bundled "new" badge, and anything else hides it.
                    if ("1".equals(item.has_corner) && !TextUtils.isEmpty(item.corner_addr)) {
                        ((NetImageView) serviceItem.findViewById(ResUtils.id(getContext(),
                                "wallet_service_new"))).setImageUrl(prefix + item.corner_addr);
                        (serviceItem.findViewById(ResUtils.id(getContext(),
                                "wallet_service_new"))).setVisibility(View.VISIBLE);
                    } else if ("-1".equals(item.has_corner)) {
                        ((NetImageView) serviceItem.findViewById(ResUtils.id(getContext(),
                                "wallet_service_new"))).setImageResource(ResUtils.drawable(getContext(), "wallet_home_service_new"));
                        (serviceItem.findViewById(ResUtils.id(getContext(),
                                "wallet_service_new"))).setVisibility(View.VISIBLE);
                    } else {
                        (serviceItem.findViewById(ResUtils.id(getContext(),
                                "wallet_service_new"))).setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * Rounds the length up to a multiple of four: 5 items give (5/4 + 1) * 4 = 8 slots, 8 give
         * 8, and null or an empty array gives 0. Slots past the source length stay null.
         */
        private Item[] padItems(Item[] items) {
            int count = 0;
            if (items != null) {
                if (items.length % 4 == 0) {
                    count = items.length / 4 * 4;
                } else {
                    count = (items.length / 4 + 1) * 4;
                }
            }
            Item[] paddingitems = new Item[count];
            for (int i = 0; i < count; i++) {
                if (i < items.length) {
                    paddingitems[i] = items[i];
                }
            }
            return paddingitems;
        }

        /**
         * Same rule as the pay-code version, but it checks the closed state under key 2 and needs
         * a second banner group with a non-empty list.
         */
        private int bannerPos(HomeCfgResponseVip.Category category) {
            int pos = -1;
            if (1 == HomePreferences.getBannerState(getContext(), 2)) {
                LogUtil.d(TAG, getClass().getName() + ": banner is closed.");
            } else if (hasCategoryData(category)) {
                if (null != category.data
                        && category.data.length > 1
                        && category.data[1].list != null
                        && (category.data[1].list == null
                        || category.data[1].list.length != 0)) {
                    pos = category.data[1].group_pos;
                }
            }

            return pos;
        }

        @Override
        protected void onItemClicked(HomeCfgResponseVip.Item item) {
            Context context = getContext();
            if (item != null && context != null) {
                if (!TextUtils.isEmpty(item.name)) {
                    PayStatisticsUtil.onEvent(context, "newHomePageService", null, item.name);
                }

            }
        }

        /**
         * Rebuilds the service container. Without service data it shows the banner when bannerPos
         * allows, or else a lone separator.
         */
        public void bindServices(HomeCfgResponseVip responseModel) {
            if (checkResponse(responseModel)) {
                getRootGroup().removeAllViews();
                if (!hasCategoryData(responseModel.sdk_life3)) {
                    if (bannerPos(responseModel.banner3) >= 0) {
                        addBanner(responseModel.banner3,
                                responseModel.android_prefix);
                    } else {
                        inflateLayout("wallet_home_outer_horizontal_seperator");
                    }
                } else {
                    Group[] groups = responseModel.sdk_life3.data;
                    int groupCount = groups.length;
                    // Each group, in order, gets its own grid; the extra final pass of the loop is
                    // skipped by the guard.
                    for (int i = 0; i <= groupCount; i++) {
                        if (i < groupCount) {
                            addServiceGroup(groups[i],
                                    responseModel.android_prefix);
                        }
                    }

                    // The separator always follows the service grids, and the banner, if any,
                    // comes after it.
                    inflateLayout("wallet_home_outer_horizontal_seperator");
                    if (bannerPos(responseModel.banner3) >= 0) {
                        addBanner(responseModel.banner3,
                                responseModel.android_prefix);
                    }
                }
            }
        }
    }

    /**
     * Base for the three sections. It holds the context, the container each section draws into and
     * a lazily created inflater. It also acts as the shared click listener that turns a tapped
     * Item into statistics, stored timestamps and navigation.
     */
    private abstract class SectionBase implements View.OnClickListener {

        private Context context;
        private LayoutInflater inflater;
        private ViewGroup rootGroup;

        public SectionBase(Context context, ViewGroup viewGroup) {
            this.context = context;
            rootGroup = viewGroup;
        }

        protected Context getContext() {
            return context;
        }

        // FIXME maybe has a better method to check Category object.
        protected boolean hasCategoryData(Category category) {
            // Returns false for a null category and logs it; otherwise the answer comes from
            // category.hasData().
            boolean ret = false;
            String failInfo = getClass().getName() + ": Category is null.";
            if (category == null) {
                LogUtil.errord(TAG, failInfo);
            } else if (category.hasData()) {
                ret = true;
            }
            return ret;
        }

        /**
         * Inflates a layout by resource name into viewGroup and adds it there. Only a non-null
         * item makes the view clickable and tagged, which is how the service padding cells stay
         * inert.
         */
        protected View inflateItem(String itemLayoutName, ViewGroup viewGroup,
                                   HomeCfgResponseVip.Item item) {
            View view = null;
            if (inflater == null) {
                inflater = LayoutInflater.from(context);
            }

            // Inflating with attachToRoot false gives the view layout params from viewGroup
            // without adding it; addView below then adds it exactly once.
            view = inflater.inflate(ResUtils.layout(context, itemLayoutName),
                    viewGroup, false);
            if (item != null) {
                view.setTag(item);
                view.setOnClickListener(this);
            }

            viewGroup.addView(view);

            return view;
        }

        /**
         * The two-argument inflate attaches the view to the root group, so the new view is added
         * at the end of the container and the return value is not needed.
         */
        protected void inflateLayout(String layoutName) {
            if (inflater == null) {
                inflater = LayoutInflater.from(context);
            }
            View view = inflater.inflate(ResUtils.layout(context, layoutName),
                    getRootGroup());
        }

        protected abstract void onItemClicked(HomeCfgResponseVip.Item item);

        protected ViewGroup getRootGroup() {
            return rootGroup;
        }

        protected boolean checkResponse(HomeCfgResponseVip responseModel) {
            // Requires a context, a root group and a response; each missing piece is logged, and
            // the bind methods then draw nothing.
            boolean ret = false;
            if (context == null) {
                LogUtil.errord(TAG, getClass().getName() + ": mContext is null.");
            } else if (rootGroup == null) {
                LogUtil.errord(TAG, getClass().getName() + ": mRootViewGroup is null.");
            } else if (responseModel == null) {
                LogUtil.errord(TAG, getClass().getName() + ": response is null.");
            } else {
                ret = true;
            }

            return ret;
        }

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null) {
                LogUtil.d(TAG, getClass().getName() + ": onClick. v = " + v + ", tag = " + tag);
                if (tag != null && tag instanceof HomeCfgResponseVip.Item) {
                    HomeCfgResponseVip.Item item = (HomeCfgResponseVip.Item) tag;
                    onItemClicked(item);
                    Context context = getContext();
                    // Tapping key "32" clears at most one badge per tap. For example, with server
                    // cashback 200 and stored 100, only the cashback time is saved; with no newer
                    // time, both server times are saved, which may store 0 when a time is missing.
                    if (!TextUtils.isEmpty(item.link_addr) && item.link_addr.equals(String.valueOf(32L))) {
                        long recvTimes = 0;
                        long cashBackTimes = 0;
                        if (cfgResponse != null
                                && cfgResponse.user != null
                                && cfgResponse.user.balance != null
                                && !TextUtils.isEmpty(cfgResponse.user.balance.recv_create_time)) {
                            recvTimes = parseTime(cfgResponse.user.balance.recv_create_time);
                        }

                        if (cfgResponse != null
                                && cfgResponse.user != null
                                && cfgResponse.user.cashback != null
                                && !TextUtils.isEmpty(cfgResponse.user.cashback.cashback_time)) {
                            cashBackTimes = parseTime(cfgResponse.user.cashback.cashback_time);
                        }

                        long cashBackLocalTimes = HomePreferences.getCashbackTime(mAct);
                        long recvTimesLocalTimes = HomePreferences.getBalanceRecvTime(mAct);

                        if (cashBackTimes > cashBackLocalTimes) {
                            HomePreferences.saveCashbackTime(context, cashBackTimes);
                        } else if (recvTimes > recvTimesLocalTimes) {
                            HomePreferences.saveBalanceRecvTime(context, recvTimes);
                        } else {
                            HomePreferences.saveCashbackTime(context, cashBackTimes);
                            HomePreferences.saveBalanceRecvTime(context, recvTimes);
                        }

                    } else if (!TextUtils.isEmpty(item.link_addr) && item.link_addr.equals(String.valueOf(64L))) {


                        // The raw coupon_time string is stored, which computeAssetValues later
                        // compares with parseLong against the server value.
                        if (cfgResponse != null
                                && cfgResponse.user != null
                                && cfgResponse.user.coupon != null
                                && !TextUtils.isEmpty(cfgResponse.user.coupon.coupon_time)) {
                            HomePreferences.saveCouponTime(context, cfgResponse.user.coupon.coupon_time);
                        }

                    }
                    boolean clickLinkOK = false;
                    // Type "3" opens an SDK service with no network check; types "1" and "2" show
                    // a no-network toast and stop when offline. Any other type, or an empty link,
                    // does nothing.
                    if ("3".equals(item.type) && !TextUtils.isEmpty(item.link_addr)) { // sdk native page, go
                        BaiduWallet.getInstance().gotoWalletService(context, item.link_addr ,"");
                        clickLinkOK = true;
                    } else if ("1".equals(item.type) && !TextUtils.isEmpty(item.link_addr)) { // small app, check net before start page.
                        if(!NetworkUtils.isNetworkAvailable(context)) {
                            GlobalUtils.toast(context, ResUtils.getString(context, "ebpay_no_network"));
                        } else {
                            Intent i = new Intent(context,
                                    LightappBrowseActivity.class);
                            i.putExtra("jump_url", item.link_addr);
                            context.startActivity(i);
                            clickLinkOK = true;
                        }
                    } else if ("2".equals(item.type) && !TextUtils.isEmpty(item.link_addr)) { // native page, check net before start page.
                        if(!NetworkUtils.isNetworkAvailable(context)) {
                            GlobalUtils.toast(context, ResUtils.getString(context, "ebpay_no_network"));
                        } else {
                            BaiduWallet.getInstance().startPage(context, item.link_addr);
                            clickLinkOK = true;
                        }
                    }

                    // The click is counted only when a page was actually started, so offline taps
                    // and unknown types are not recorded.
                    if(clickLinkOK)
                        HomePreferences.saveItemClick(context, item.name, 1);
                }
            }
        }
    }

    /**
     * 设置透明度为100%的颜色值
     */
    private int parseOpaqueColor(final String color) {
        // Reads the colour as a decimal integer and forces full alpha, e.g. "16711680" (0xFF0000)
        // becomes 0xFFFF0000. Non-numeric text throws NumberFormatException, which every caller
        // catches and logs.
        return 0xFF000000 | Integer.parseInt(color);
    }

    /**
     * Copies the wallet SDK's login type and token into AccountManager, or logs AccountManager
     * out, so local login checks match the SDK before data is requested.
     */
    private void syncAccount(final Context context) {
        if (BaiduWallet.getInstance().isLogin()) {
            AccountManager.getInstance(context).saveBdussOrToken(BaiduWallet.getInstance().getLoginType(),
                    BaiduWallet.getInstance().getLoginToken());
        } else {
            AccountManager.getInstance(context).logout();
        }
    }

    /**
     * Applies the header part of the config: feedback visibility, the action-bar safety tip, user
     * title, level and name with optional colours, the background image, and the login button or
     * cashback line. A null config changes nothing.
     */
    private void applyVipConfig(HomeCfgResponseVip config) {
        if (config != null) {
            // Feedback visibility is read from the shared cfgResponse. With a group present, "1"
            // in any case shows the view and any other value makes it invisible while keeping its
            // space; without one, the view keeps its current state (GONE after initSections).
            HomeCfgResponseVip.GroupFeedback feedBack = cfgResponse.getFeedback();
            if (feedBack != null) {
                if ("1".equalsIgnoreCase(feedBack.visible)) {
                    feedbackView.setVisibility(View.VISIBLE);
                } else {
                    feedbackView.setVisibility(View.INVISIBLE);
                }
            }
            HomeCfgResponseVip.GroupTitle titleInfo = config.getTitleInfo();
            int start = -1, end = -1;
            BdActionBar actionBar = (BdActionBar) findViewById(ResUtils.id(mAct, "bdactionbar"));
            // The default safety tip is set on every call and only replaced when the title info
            // carries safe_title.
            actionBar.setTitleCenterSafeTipText(ResUtils.getString(mAct, "wallet_home_title_safe_tip"));
            // Local login decides which branch runs. Logged in, empty server text clears a field;
            // logged out, empty text falls back to bundled strings and yellow colours.
            if (AccountManager.getInstance(mAct).isLogin()) {
                if (titleInfo != null) {
                    if(!TextUtils.isEmpty(titleInfo.user_title)) {
                        userTitle.setText(titleInfo.user_title);
                        if(!TextUtils.isEmpty(titleInfo.user_title_color)) {
                            try {
                                int color = parseOpaqueColor(titleInfo.user_title_color);
                                userTitle.setTextColor(color);
                            } catch (Exception e) {
                                LogUtil.d(TAG, "parse color error" + titleInfo.user_title_color);
                            }
                        }
                    } else {
                        userTitle.setText("");
                    }

                    if(!TextUtils.isEmpty(titleInfo.user_level)) {
                        userLevel.setText(titleInfo.user_level);
                        if(!TextUtils.isEmpty(titleInfo.user_level_color)) {
                            try {
                                int color = parseOpaqueColor(titleInfo.user_level_color);
                                userLevel.setTextColor(color);
                            } catch (Exception e) {
                                LogUtil.d(TAG, "parse color error" + titleInfo.user_level_color);
                            }
                        }
                    } else {
                        userLevel.setText("");
                    }

                    if(!TextUtils.isEmpty(titleInfo.user_name)) {
                        userName.setText(titleInfo.user_name);
                        if(!TextUtils.isEmpty(titleInfo.user_name_color)) {
                            try {
                                int color = parseOpaqueColor(titleInfo.user_name_color);
                                userName.setTextColor(color);
                            } catch (Exception e) {
                                LogUtil.d(TAG, "parse color error" + titleInfo.user_name_color);
                            }
                        }
                    } else {
                        userName.setText("");
                    }

                    if (!TextUtils.isEmpty(titleInfo.safe_title)) {
                        actionBar.setTitleCenterSafeTipText(titleInfo.safe_title);
                    }
                    if (!TextUtils.isEmpty(titleInfo.bkImage)
                            && !TextUtils.isEmpty(config.android_prefix)) {
                        userBg.setImageUrl(config.android_prefix + titleInfo.bkImage);
                    }
                }
                // Logged-in default: the login button is hidden and the default cashback text is
                // shown until the user model says otherwise below.
                loginButton.setVisibility(View.GONE); // 登录状态，隐藏登录按钮
                cashbackText.setVisibility(View.VISIBLE); // 显示红包红包
                cashbackText.setText(ResUtils.getString(mAct, "wallet_home_login_cashback_default"));
                HomeCfgResponseVip.User userModel = config.user;
                // The server can report "0" even while logged in locally; the login button then
                // comes back and the cashback line is hidden.
                if (userModel != null && "0".equals(userModel.is_login)) { // 本地登录, 显示登录按钮
                    loginButton.setVisibility(View.VISIBLE);
                    cashbackText.setVisibility(View.GONE);
                }
                if (userModel != null && "1".equals(userModel.is_login)) {
                    if (userModel.cashback != null
                            && !TextUtils.isEmpty(userModel.cashback.cashback_desc)) {
                        // The description is split on ';'. The second piece becomes the coloured
                        // span and every piece is concatenated: "a;b;c" gives "abc" with the span
                        // over [1,2). Empty first or second pieces add nothing, and a missing
                        // second piece leaves start at -1, so no span is set.
                        String fullCashBackDesc = userModel.cashback.cashback_desc;
                        StringBuilder mask = new StringBuilder();
                        try {
                            String[] cfgs = fullCashBackDesc.split(";");
                            if (cfgs != null) {
                                if (cfgs.length > 0 && !TextUtils.isEmpty(cfgs[0])) {
                                    mask.append(cfgs[0]);
                                }

                                if (cfgs.length > 1
                                        && !TextUtils.isEmpty(cfgs[1])) {
                                    start = mask.length();
                                    mask.append(cfgs[1]);
                                    end = mask.length();
                                }

                                if (cfgs.length > 2) {
                                    for (int i = 2; i < cfgs.length; i++) {
                                        mask.append(cfgs[i]);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.logd(TAG, e.getMessage());
                        }
                        String cashBackDesc = mask.toString();
                        SpannableString styledCashBack = new SpannableString(mask.toString());
                        // FIXME SpannableString can not be inserted replace.
                        if (start >= 0 && start < end) {
                            // With a pin stored, the highlighted piece is replaced by "****" and
                            // end moves to start + 4; "a;b;c" becomes "a****c" with the span over
                            // [1,5).
                            if (PayPreferences.hasPin(mAct)) {
                                String prefix = cashBackDesc.substring(0, start);
                                String postfix = cashBackDesc.substring(end, cashBackDesc.length());
                                StringBuilder builder = new StringBuilder();
                                builder.append(TextUtils.isEmpty(prefix) ? "" : prefix).append("****")
                                        .append(TextUtils.isEmpty(postfix) ? "" : postfix);
                                cashBackDesc = new String(builder.toString());
                                end = start + "****".length();
                                styledCashBack = new SpannableString(cashBackDesc);
                            }
                            ForegroundColorSpan textColorSpan = new ForegroundColorSpan(ResUtils
                                    .getColor(mAct, "bd_wallet_home_cashback_text_color"));
                            styledCashBack.setSpan(textColorSpan, start,
                                    end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        }
                        cashbackText.setText(styledCashBack);

                    }
                }
            } else {
                // userTitle 有默认值
                if (titleInfo != null) {
                    if(!TextUtils.isEmpty(titleInfo.user_title)) {
                        userTitle.setText(titleInfo.user_title);
                        if(!TextUtils.isEmpty(titleInfo.user_title_color)) {
                            try {
                                int color = parseOpaqueColor(titleInfo.user_title_color);
                                userTitle.setTextColor(color);
                            } catch (Exception e) {
                                LogUtil.d(TAG, "parse color error" + titleInfo.user_title_color);
                            }
                        }
                    } else {
                        userTitle.setText(ResUtils.getString(mAct, "wallet_home_user_title"));
                        userTitle.setTextColor(ResUtils.getColor(mAct, "bd_wallet_home_user_title_text_yellow"));
                    }

                    if(!TextUtils.isEmpty(titleInfo.user_level)) {
                        userLevel.setText(titleInfo.user_level);
                        if(!TextUtils.isEmpty(titleInfo.user_level_color)) {
                            try {
                                int color = parseOpaqueColor(titleInfo.user_level_color);
                                userLevel.setTextColor(color);
                            } catch (Exception e) {
                                LogUtil.d(TAG, "parse color error" + titleInfo.user_level_color);
                            }
                        }
                    } else {
                        userLevel.setText(ResUtils.getString(mAct, "wallet_home_user_level"));
                        userLevel.setTextColor(ResUtils.getColor(mAct, "bd_wallet_home_user_level_text_yellow"));
                    }

                    if(!TextUtils.isEmpty(titleInfo.user_name)) {
                        userName.setText(titleInfo.user_name);
                        if(!TextUtils.isEmpty(titleInfo.user_name_color)) {
                            try {
                                int color = parseOpaqueColor(titleInfo.user_name_color);
                                userName.setTextColor(color);
                            } catch (Exception e) {
                                LogUtil.d(TAG, "parse color error" + titleInfo.user_name_color);
                            }
                        }
                    } else {
                        userName.setText(ResUtils.getString(mAct, "wallet_home_user_name"));
                        userName.setTextColor(ResUtils.getColor(mAct, "bd_wallet_home_user_name_text_yellow"));
                    }

                    if (!TextUtils.isEmpty(titleInfo.safe_title)) {
                        actionBar.setTitleCenterSafeTipText(titleInfo.safe_title);
                    }

                    // A bkImage without android_prefix leaves the current background untouched
                    // instead of loading a partial URL.
                    if (!TextUtils.isEmpty(titleInfo.bkImage)) {
                        if (!TextUtils.isEmpty(config.android_prefix))
                            userBg.setImageUrl(config.android_prefix + titleInfo.bkImage);
                    } else {
                        userBg.setImageResource(ResUtils.drawable(mAct, "wallet_home_title_bg"));
                    }
                } else {
                    userTitle.setText(ResUtils.getString(mAct, "wallet_home_user_title"));
                    userTitle.setTextColor(ResUtils.getColor(mAct, "bd_wallet_home_user_title_text_yellow"));

                    userLevel.setText(ResUtils
                            .getString(mAct, "wallet_home_user_level"));
                    userLevel.setTextColor(ResUtils.getColor(mAct,
                            "bd_wallet_home_user_level_text_yellow"));

                    userName.setText(ResUtils.getString(mAct, "wallet_home_user_name"));
                    userName.setTextColor(ResUtils.getColor(mAct,
                            "bd_wallet_home_user_name_text_yellow"));
                    actionBar.setTitleCenterSafeTipText(ResUtils
                            .getString(mAct, "wallet_home_title_safe_tip"));

                    userBg.setImageResource(ResUtils.drawable(mAct, "wallet_home_title_bg"));
                }
                // Logged out always shows the login button and hides the cashback line, whatever
                // the config says.
                loginButton.setVisibility(View.VISIBLE);
                cashbackText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens a header or feedback link by type: "3" opens an SDK service, "1" opens the light-app
     * browser with jump_url, and "2" starts a native page. Unlike SectionBase.onClick it does no
     * network check itself; the activity's onClick does that first.
     */
    private void handleNavigation(String type, String link) {
        if ("3".equals(type) && !TextUtils.isEmpty(link)) { // sdk native page
            BaiduWallet.getInstance().gotoWalletService(mAct, link ,"");
        } else if ("1".equals(type) && !TextUtils.isEmpty(link)) { // small app
            Intent i = new Intent(mAct,
                    LightappBrowseActivity.class);
            i.putExtra("jump_url", link);
            mAct.startActivity(i);
        } else if ("2".equals(type) && !TextUtils.isEmpty(link)) { // native page
            // 设置了对应的LINK_ADDR时，startPage; 否则不处理
            BaiduWallet.getInstance().startPage(mAct, link);
        }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone into epoch milliseconds. An empty or
     * unparsable string gives 0, which never counts as newer than a stored time of 0 or more.
     */
    private long parseTime(String time) {
        long times = 0;
        if (!TextUtils.isEmpty(time)) {
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            try {
                Date date = format.parse(time);
                if (date != null) {
                    times = date.getTime();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return times;
    }

    /**
     * Reads the bundled service.cfg asset and parses it into a model. It returns null when the
     * asset is empty, missing or fails to parse, and both readers are closed in all cases.
     */
    private HomeCfgResponseVip loadAssetConfig(Context context) {
        HomeCfgResponseVip responseModel = null;

        InputStream is = null;
        InputStreamReader isReader = null;
        try {
            is = context.getAssets().open("service.cfg");
            isReader = new InputStreamReader(is);
            String response = FileCopyUtils.copyToString(isReader);
            if (!TextUtils.isEmpty(response)) {
                responseModel = JsonUtils.fromJson(response,
                        HomeCfgResponseVip.class);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (isReader != null) {
                try {
                    isReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return responseModel;
    }

    /**
     * Sets the home action bar and puts a safe-pay label and listener in the bar's second right
     * image zone.
     */
    private void initActionBar() {
        initHomeActionBar("ebpay_bd_wallet");
        BdActionBar actionBar = (BdActionBar) findViewById(ResUtils.id(
                mAct, "bdactionbar"));
        actionBar.setRightImgZone2NotifyText(ResUtils.getString(mAct,"wallet_home_safe_pay"));
        actionBar.setRightImgZone2OnClickListener(new SafePayClickListener(this));
    }

    /**
     * Finds the three section containers and builds the section helpers and header views. It must
     * run before loadLocalConfig, because refreshViews uses every field set here.
     */
    private void initSections() {
        ViewGroup paycodeLayout = (ViewGroup) findViewById(ResUtils.id(mAct,
                "wallet_home_paycode_layout"));
        ViewGroup serviceLayout = (ViewGroup) findViewById(ResUtils.id(mAct,
                "wallet_home_service_layout"));
        ViewGroup assetLayout = (ViewGroup) findViewById(ResUtils.id(
                mAct, "wallet_home_asset_layout"));

        assetSection = new AssetSection(mAct, assetLayout);
        paycodeSection = new PaycodeSection(mAct, paycodeLayout);
        serviceSection = new ServiceSection(mAct, serviceLayout);

        initUserViews();

        contentScroll = (ScrollView) findViewById(ResUtils.id(mAct, "wallet_home_content"));
        topGap = (TextView) findViewById(ResUtils.id(mAct, "wallet_home_topgap"));
        feedbackView = (TextView) findViewById(ResUtils.id(mAct, "wallet_home_feedback"));
        // Feedback starts hidden; applyVipConfig shows it only when the config's feedback group
        // says so.
        feedbackView.setVisibility(View.GONE);
        feedbackView.setOnClickListener(this);
    }

    /**
     * All header views share the activity's onClick, which tells them apart by identity.
     */
    private void initUserViews() {
        userLayout = (FrameLayout) findViewById(ResUtils.id(mAct,
                "wallet_home_user_layout"));
        userTitle = (TextView) findViewById(ResUtils.id(mAct, "wallet_home_user_title"));
        userLevel = (TextView) findViewById(ResUtils.id(mAct, "wallet_home_user_level"));
        userName = (TextView) findViewById(ResUtils.id(mAct, "wallet_home_user_name"));
        userBg = (NetImageView) findViewById(ResUtils.id(mAct, "wallet_home_user_bg"));
        cashbackText = (TextView) findViewById(ResUtils.id(mAct, "wallet_home_user_cashback"));
        loginButton = (Button) findViewById(ResUtils.id(mAct, "wallet_home_login"));
        cashbackText.setOnClickListener(this);
        userLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    /**
     * Loads the config from the cache-dir copy of service.cfg, falling back to the bundled asset.
     * When logged in, it overlays the title and user parts from the per-user cache keyed by
     * session uid, then merges and renders the result.
     */
    private void loadLocalConfig() {
        File serviceFile = new File(mAct.getCacheDir()
                + "/service.cfg");

        boolean useAssets = true;
        FileReader fr = null;
        InputStream is = null;
        InputStreamReader isr = null;

        try {
            if (serviceFile.exists() && serviceFile.isFile()) {
                // The cached file is tried first; useAssets switches back to true below when that
                // file yields nothing valid.
                useAssets = false;
                fr = new FileReader(serviceFile);
                String response = FileCopyUtils.copyToString(fr);
                if (!TextUtils.isEmpty(response)) {
                    cfgResponse = JsonUtils.fromJson(response,
                            HomeCfgResponseVip.class);
                    // title_info3 is dropped from the shared config; only the per-user cache below
                    // puts one back, and only when logged in.
                    cfgResponse.title_info3 = null;
                }

                // An unusable cached file is deleted so later loads go straight to the bundled
                // asset.
                if (cfgResponse == null || !cfgResponse.doCheckValidity()) {
                    serviceFile.delete();
                    useAssets = true;
                }
            }

            if (useAssets) {
                is = mAct.getAssets().open("service.cfg");
                isr = new InputStreamReader(is);
                String response = FileCopyUtils.copyToString(isr);
                if (!TextUtils.isEmpty(response)) {
                    cfgResponse = JsonUtils.fromJson(response,
                            HomeCfgResponseVip.class);
                    cfgResponse.title_info3 = null;
                }
            }
            // Only the title and user parts come from the user cache; everything else stays from
            // the file or asset config. The overlay needs both models non-null.
            if (AccountManager.getInstance(mAct).isLogin()) {
                String userCache = HomeUserCache.loadCache(mAct,
                        PayPreferences.getSessionUid(mAct));
                if (!TextUtils.isEmpty(userCache)) {
                    HomeCfgResponseVip userCfg = JsonUtils.fromJson(userCache,
                            HomeCfgResponseVip.class);
                    if (userCfg != null && cfgResponse != null) {
                        cfgResponse.title_info3 = userCfg.title_info3;
                        cfgResponse.user = userCfg.user;
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The config is merged with itself through combineResponse before drawing; views are
        // refreshed only when some config was loaded.
        if (cfgResponse != null) {
            cfgResponse.combineResponse(mAct, cfgResponse);
            refreshViews();
        }
    }

    /**
     * Builds the home-data request. For each category that has groups, its fingerprint is sent;
     * otherwise null is sent. Results come back to handleResponse or handleFailure.
     */
    final void requestHomeData() {
        HomeDataBean bean = (HomeDataBean) WalletHomeBeanFactory.getInstance()
                .getBean(
                        mAct,
                        WalletHomeBeanFactory.BEAN_ID_HOME_DATA,
                        TAG);
        if (cfgResponse != null) {
            if (cfgResponse.paycode3 != null
                    && cfgResponse.paycode3.data != null
                    && cfgResponse.paycode3.data.length > 0) {
                bean.setPaycodeFingerprint(cfgResponse.paycode3.fingerprint);
            } else {
                bean.setPaycodeFingerprint(null);
            }

            if (cfgResponse.feedback3 != null
                    && cfgResponse.feedback3.data != null
                    && cfgResponse.feedback3.data.length > 0) {
                bean.setFeedbackFingerprint(cfgResponse.feedback3.fingerprint);
            } else {
                bean.setFeedbackFingerprint(null);
            }

            if (cfgResponse.title_info3 != null
                    && cfgResponse.title_info3.data != null
                    && cfgResponse.title_info3.data.length > 0) {
                bean.setTitleFingerprint(cfgResponse.title_info3.fingerprint);
            } else {
                bean.setTitleFingerprint(null);
            }

            if (cfgResponse.banner3 != null
                    && cfgResponse.banner3.data != null
                    && cfgResponse.banner3.data.length > 0) {
                bean.setBannerFingerprint(cfgResponse.banner3.fingerprint);
            } else {
                bean.setBannerFingerprint(null);
            }

            if (cfgResponse.assets3 != null
                    && cfgResponse.assets3.data != null
                    && cfgResponse.assets3.data.length > 0) {
                bean.setAssetsFingerprint(cfgResponse.assets3.fingerprint);
            } else {
                bean.setAssetsFingerprint(null);
            }

            if (cfgResponse.sdk_life3 != null
                    && cfgResponse.sdk_life3.data != null
                    && cfgResponse.sdk_life3.data.length > 0) {
                bean.setServiceFingerprint(cfgResponse.sdk_life3.fingerprint);
            } else {
                bean.setServiceFingerprint(null);
            }
        }

        // The bean was fetched under TAG, which is what onDestroy uses to remove it.
        bean.setResponseCallback(this);
        bean.execBean();

    }

    /**
     * Draws the whole screen from cfgResponse. It falls back to the bundled config when the
     * current one is missing or invalid, and borrows the bundled assets3 when the config has no
     * asset groups.
     */
    private void refreshViews() {
        if (cfgResponse == null || !cfgResponse.doCheckValidity()) {
            cfgResponse = loadAssetConfig(mAct);
        }
        // Only assets3 is taken from the bundled config; the other categories keep their loaded
        // values.
        if (cfgResponse != null && (cfgResponse.assets3 == null || cfgResponse.assets3.data == null || cfgResponse.assets3.data.length == 0)) {
            HomeCfgResponseVip localCfg = loadAssetConfig(mAct);
            if (localCfg != null) {
                cfgResponse.assets3 = localCfg.assets3;
            }
        }
        // The header goes first, then the assets, pay-code and service sections, each of which
        // checks the response itself.
        applyVipConfig(cfgResponse);
        assetSection.bindAssets(cfgResponse);
        paycodeSection.bindPaycode(cfgResponse);
        serviceSection.bindServices(cfgResponse);

        String okStr = ResUtils.getString(mAct, "wallet_home_shading_tip_default");
        // The default tip is replaced by the days template filled with alive.days, followed by
        // alive.unit, only when both fields are present.
        if (cfgResponse != null && cfgResponse.user != null
                && cfgResponse.user.alive != null
                && !TextUtils.isEmpty(cfgResponse.user.alive.days)
                && !TextUtils.isEmpty(cfgResponse.user.alive.unit)) {
            okStr = String.format(ResUtils.getString(mAct, "wallet_home_shading_tip_days"),
                    cfgResponse.user.alive.days) + cfgResponse.user.alive.unit;
        }
    }

    @Override
    public void handleFailure(int vWhat, int vStatusCode, String vResponseString) {
        // Status code 5003 is the only one handled. It logs out locally, reloads local config when
        // the current one is unusable, and redraws; other failures leave the screen as it is.
        if (vStatusCode == 5003) {
            AccountManager.getInstance(getActivity()).logout();
            if (cfgResponse == null || !cfgResponse.doCheckValidity()) {
                loadLocalConfig();
            }
            refreshViews();
        }
    }

    @Override
    public void handleResponse(int vWhat, Object vResponseObj,
                               String vResponseString) {
        boolean refresh = false;
        if (cfgResponse != null) {
            cfgResponse.combineResponse(mAct, (HomeCfgResponseVip) vResponseObj);
        } else {
            cfgResponse = (HomeCfgResponseVip) vResponseObj;
            cfgResponse.combineResponse(mAct, cfgResponse);
        }

        if (cfgResponse != null && cfgResponse.doCheckValidity()) {
            cfgResponse.doStoreResponse(mAct);
            refresh = true;
        } else {
            LogUtil.d(TAG, "handleResponse. return.");
            // loadLocalConfig draws by itself when it finds a config, so refresh stays false on
            // this path.
            loadLocalConfig();
        }
        if (refresh) {
            refreshViews();
        }
    }

    public boolean onBackPressed(){
        // A flag is set in the shared pay data cache before the default back handling runs.
        PayDataCache.getInstance().setmPpHome(true);
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Every header tap is blocked with a toast while offline, so handleNavigation never runs
        // without a network.
        if(!NetworkUtils.isNetworkAvailable(mAct)) {
            GlobalUtils.toast(mAct, ResUtils.getString(mAct, "ebpay_no_network"));
            return;
        }
        
        if (v == loginButton) {
            PayStatisticsUtil.onEvent(mAct, "newHome3ClickLogin");
            BaiduWallet.getInstance().login(new HomeLoginListener(this));
        } else if (v == userLayout) {
            // 设置了对应的LINK_ADDR时，startPage; 否则不处理
            PayStatisticsUtil.onEvent(mAct, "newHome3ClickTitle");
            if (cfgResponse != null) {
                HomeCfgResponseVip.GroupTitle titleInfo = cfgResponse.getTitleInfo();
                if (titleInfo != null) {
                    handleNavigation(titleInfo.type, titleInfo.link_addr);
                }
            }
        } else if (v == cashbackText) {
            PayStatisticsUtil.onEvent(mAct, "newHome3ClickCashBack");
            BaiduWallet.getInstance().gotoWalletService(mAct, "8192" ,"");
        } else if (v == feedbackView){
            // The SDK's own feedback handler gets first chance; only when it returns false is the
            // config's link, or feedbackUrl, opened by type.
            if(!BaiduWallet.getInstance().handleWalletRequestForFeedBack() && cfgResponse != null){
                HomeCfgResponseVip.GroupFeedback userCfg = cfgResponse.getFeedback();
                if(userCfg != null) {
                    String link = feedbackUrl;
                    if(!TextUtils.isEmpty(userCfg.link_addr)) {
                        link = userCfg.link_addr;
                    }
                    handleNavigation(userCfg.type, link);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "onCreate.");

        setContentView(ResUtils
                .layout(mAct, "wallet_home_main_vip"));
        initActionBar();
        initSections();

        // Only when running as a plugin, the plugin config is requested; any exception is printed
        // and startup continues.
        if(BeanConstants.IS_WALLET_PLUGIN) {
            try {
                PluginUpgradeUtils.getInstance().getPluginConfigFromServer(mAct, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        loadLocalConfig();

    }

    @Override
    public void onDestroy() {
        // Removes the bean registered under TAG in requestHomeData, before the base class tears
        // down.
        BeanManager.getInstance().removeAllBeans(TAG);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        PayStatisticsUtil.onPageEnd(mAct,TAG);

    }

    @Override
    public void onResume() {
        super.onResume();
        PayStatisticsUtil.onPageStart(mAct,TAG);
        // The account is synced before requesting, so the request and the later login checks in
        // applyVipConfig see the current SDK login state. Every resume sends a new request.
        syncAccount(mAct);
        BeanConstants.mHasHomePage = false;
        requestHomeData();
    }

}
