/*
 * Builds a wallet home screen from a JSON config and refreshes it on every resume.
 * requestHomeConfig reads a cached or bundled config into homeCfg, hands each section's
 * fingerprint to a request bean and runs it with this activity as callback. handleResponse passes
 * the remote result to combineResponse (or adopts it), stores it and calls updateViews;
 * handleFailure instead redraws from the local config with user data dropped. updateViews places
 * the two grids, fills the shared valueTexts and showPointIds maps, then builds banners and grids
 * whose cells carry their WalletItem as tag for onClick to route.
 */
package com.baidu.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.home.beans.HomeCfgBean;
import com.baidu.home.beans.WalletHomeBeanFactory;
import com.baidu.home.datamodel.HomeCfgResponse;
import com.baidu.home.stat.HomeStatUtils;
import com.baidu.home.ui.widget.FocusImageViewGroup;
import com.baidu.home.ui.widget.GridLayout;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.paysdk.storage.PayUserState;
import com.baidu.wallet.api.BaiduWallet;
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
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * 百度钱包个人中心
 */
public class WalletHomeActivity extends PluginBeanActivity implements OnClickListener {

	/**
	 * banner轮播图
	 */
	private FocusImageViewGroup topBannerGallery;

	/**
	 * banner底部指示器
	 */
	LinearLayout topBannerIndicators;

	/**
	 * 个人中心tip
	 */
	private TextView myWalletTip;

	/**
	 * 个人中心内容
	 */
	private GridLayout myWalletGrid;

	/**
	 * 服务大厅tip
	 */
	private TextView recommendTip;

	/**
	 * 服务大厅内容
	 */
	private GridLayout recommendGrid;

	/**
	 * 底部banner是否隐藏
	 */
	boolean bottomBannerHidden = false;

	/**
	 * Created in onCreate; initMyWallet and initRecommend inflate every grid cell with it, so they
	 * must not run before onCreate.
	 */
	private LayoutInflater inflater;

	/**
	 * Null until a config file parses or a response arrives; it survives between resumes, so a
	 * failed read keeps the previous value. updateViews and its helpers assume it is non-null.
	 */
	private HomeCfgResponse homeCfg;

	/**
	 * Keyed by a cell's link_addr ("32", "4", "256" as built in buildConfigData) and holding the
	 * text shown in that cell's value field; rebuilt on every updateViews.
	 */
	private final Map valueTexts = new HashMap();

	/**
	 * link_addr keys whose my-wallet cell shows the small dot; rebuilt together with valueTexts.
	 */
	private final Set showPointIds = new HashSet();

	/**
	 * Shared by both grids to sort items in ascending order.
	 */
	private final Comparator itemComparator = new ItemOrderComparator();

	/**
	 * Shows a progress dialog that handleResponse or handleFailure dismisses. The bean is
	 * registered under the tag "WalletHomeActivity", the same tag onDestroy uses to remove it.
	 */
	private void requestHomeConfig() {
		GlobalUtils.safeShowDialog(mAct, 0, "");
		HomeCfgBean cfgBean = (HomeCfgBean) WalletHomeBeanFactory.getInstance().getBean(mAct, 49153, "WalletHomeActivity");
		// 读取缓存文件
		File file = new File(mAct.getCacheDir() + "/service.cfg");
		Reader fr = null;
		InputStream in = null;
		try {
			// A file in the cache directory is preferred; the copy bundled in assets is read only
			// when no cache file exists.
			if (file.exists() && file.isFile()) {
				// 外部缓存文件
				fr = new FileReader(file);
			} else {
				in = mAct.getAssets().open("service.cfg");
				fr = new InputStreamReader(in);
			}

			// An empty file leaves homeCfg as it was, as does any read or parse error caught
			// below.
			String json = FileCopyUtils.copyToString(fr);
			if (!TextUtils.isEmpty(json))
				homeCfg = (HomeCfgResponse) JsonUtils.fromJson(json, HomeCfgResponse.class);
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
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Only sections present in the local config with a non-empty fingerprint are passed to the
		// bean; with no local config none are set.
		if (homeCfg != null) {
			if (homeCfg.topbanner != null && !TextUtils.isEmpty(homeCfg.topbanner.fingerprint))
				cfgBean.setTopBannerFingerprint(homeCfg.topbanner.fingerprint);
			if (homeCfg.bottombanner != null && !TextUtils.isEmpty(homeCfg.bottombanner .fingerprint))
				cfgBean.setBottomBannerFingerprint(homeCfg.bottombanner .fingerprint);
			if (homeCfg.mywallet != null && !TextUtils.isEmpty(homeCfg.mywallet .fingerprint))
				cfgBean.setMyWalletFingerprint(homeCfg.mywallet .fingerprint);
			if (homeCfg.recommend != null && !TextUtils.isEmpty(homeCfg.recommend .fingerprint))
				cfgBean.setRecommendFingerprint(homeCfg.recommend .fingerprint);
			if (homeCfg.configorder != null && !TextUtils.isEmpty(homeCfg.configorder .fingerprint))
				cfgBean.setConfigOrderFingerprint(homeCfg.configorder .fingerprint);
		}

		// The callback must be set before execBean so the result reaches handleResponse or
		// handleFailure.
		cfgBean.setResponseCallback(this);
		cfgBean.execBean();
	}

	/**
	 * Order matters here: the grids are looked up before buildConfigData, and buildConfigData runs
	 * before initMyWallet, which reads valueTexts and showPointIds.
	 */
	private void updateViews() {

		boolean recommendFirst = false;
		HomeCfgResponse.ConfigOrderItem[] configItems = null;
		if (homeCfg.configorder != null) {
			configItems = homeCfg.configorder.data;
		}
		// Only the first two configorder entries are compared, and only when there are at least
		// two. Example: entry 0 is "mywallet" with order 2 and entry 1 has order 1, so 2 > 1 makes
		// recommendFirst true; with fewer entries it stays false.
		if (configItems != null && configItems.length > 1) {
			if ("mywallet".equals(configItems[0].name)) {
				recommendFirst = configItems[0].order > configItems[1].order;
			} else {
				recommendFirst = configItems[1].order > configItems[0].order;
			}
		}

		View topTipView;
		View bottomTipView;
		// The recommend grid always lives in topTipView and the my-wallet grid in bottomTipView,
		// so this choice decides which layout holds which section: when recommendFirst is true,
		// recommend content goes into the basic layout.
		if (recommendFirst) {
			topTipView = findViewById(ResUtils.id(mAct, "wallet_home_basic_layout"));
			bottomTipView = findViewById(ResUtils.id(mAct,"wallet_home_service_layout"));
		} else {
			bottomTipView = findViewById(ResUtils.id(mAct, "wallet_home_basic_layout"));
			topTipView = findViewById(ResUtils.id(mAct,	"wallet_home_service_layout"));
		}

		// 个人中心
		myWalletTip = (TextView) bottomTipView.findViewById(ResUtils.id(mAct, "wallet_grid_tip"));
		myWalletTip.setText(ResUtils.getString(mAct, "ebpay_bd_my_wallet"));
		recommendTip = (TextView) topTipView.findViewById(ResUtils.id(mAct,"wallet_grid_tip"));
		recommendTip.setText(ResUtils.getString(mAct, "wallet_recommend_services"));
		// Three columns here and two for the recommend grid match the padding done in initMyWallet
		// (multiple of 3) and initRecommend (even count).
		myWalletGrid = (GridLayout) bottomTipView.findViewById(ResUtils.id(mAct, "wallet_grid"));
		myWalletGrid.setColumnCount(3);

		recommendGrid = (GridLayout) topTipView.findViewById(ResUtils.id(mAct, "wallet_grid"));
		recommendGrid.setColumnCount(2);

		buildConfigData();

		if (homeCfg.topbanner != null && homeCfg.topbanner.hasData()) {
			LogUtil.d("WalletHomeActivity", "handleResponse. init top banner");
			initTopBanner();
		}

		// Once the user closes the bottom banner, bottomBannerHidden stays true for the life of
		// this activity, so later redraws skip it.
		if (!bottomBannerHidden && homeCfg.bottombanner != null&& homeCfg.bottombanner.hasData()) {
			LogUtil.d("WalletHomeActivity", "handleResponse. init bottom banner");
			initBottomBanner();
		}

		if (homeCfg.mywallet != null && homeCfg.mywallet.hasData()) {
			LogUtil.d("WalletHomeActivity", "handleResponse. init wallet");
			myWalletTip.setVisibility(View.VISIBLE);
			myWalletGrid.setVisibility(View.VISIBLE);
			initMyWallet();
		} else {
			LogUtil.d("WalletHomeActivity", "handleResponse. wallet gone");
			myWalletTip.setVisibility(View.GONE);
			myWalletGrid.setVisibility(View.GONE);
		}

		if (homeCfg.recommend != null && homeCfg.recommend.hasData()) {
			LogUtil.d("WalletHomeActivity", "handleResponse. init recommend");
			recommendTip.setVisibility(View.VISIBLE);
			recommendGrid.setVisibility(View.VISIBLE);
			initRecommend();
		} else {
			LogUtil.d("WalletHomeActivity", "handleResponse. recommend gone");
			recommendTip.setVisibility(View.GONE);
			recommendGrid.setVisibility(View.GONE);
		}
	}

	/**
	 * Both collections are cleared first so values and dots from an earlier config or a logged-out
	 * state do not linger.
	 */
	private void buildConfigData() {
		if (!valueTexts.isEmpty())
			valueTexts.clear();
		if (showPointIds != null)
			showPointIds.clear();

		// A null user, as handleFailure sets, leaves both collections empty, so no my-wallet cell
		// shows a value or dot.
		if (homeCfg.user != null) {
			HomeCfgResponse.User user = homeCfg.user;
			// Personal values are filled only when is_login is "1" and user info is not hidden.
			if ("1".equals(user.is_login) && !PayUserState.isUserInfoHidden(mAct)) {
				if (user.balance != null && user.balance.hasCanAmount()) {
					// The balance goes under key "32" as "￥" plus the fen2Yuan result of
					// can_amount.
					valueTexts.put(String.valueOf(32L), "￥"
							+ StringUtils.fen2Yuan(user.balance.can_amount));

					LogUtil.d("initConfigData. time = " + user.balance.recv_create_time
									+ ", old time = " + HomeStatUtils.getLastRecvCreateTime(mAct));
					// The dot for key "32" appears when recv_create_time is non-empty and differs
					// from the time HomeStatUtils last stored.
					if (!TextUtils.isEmpty(user.balance.recv_create_time)
							&& !HomeStatUtils.getLastRecvCreateTime(mAct).equals(user.balance.recv_create_time))
						showPointIds.add(String.valueOf(32L));
				}
				// A positive bind_card_num puts formatted text under key "4"; zero or less puts a
				// dot on that cell instead.
				if (user.bind_card_num > 0) {
					valueTexts.put(String.valueOf(4L), String.format(
							ResUtils.getString(mAct, "wallet_card_num"),
							user.bind_card_num));
				} else {
					// 没有绑卡信息，显示小红点
					showPointIds.add(String.valueOf(4L));
				}
				if (user.score != null && user.score.hasScore()) {
					valueTexts.put(String.valueOf(256L), String.format(
							ResUtils.getString(mAct, "wallet_score_dian"),
							user.score.score_num));
				}
			}
		}
	}

	/**
	 * Clearing the indicators keeps repeated redraws from stacking extra dots.
	 */
	private void initTopBanner() {
		if (topBannerIndicators != null)
			topBannerIndicators.removeAllViews();

		final HomeCfgResponse.BannerItem[] items = homeCfg.topbanner.data;
		// Sorts the config's own array in place by ascending order.
		Arrays.sort(items, new BannerOrderComparator());

		findViewById(ResUtils.id(mAct, "wallet_top_banner")).setVisibility(View.VISIBLE);

		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) topBannerGallery.getLayoutParams();
		// 根据屏幕宽度，调整轮播区域的大小
		int wScreenWidth = mAct.getWindowManager().getDefaultDisplay().getWidth();
		// Height keeps a 720:135 ratio to the screen width; for a 1080-pixel screen 1080 * 135 /
		// 720 gives 202 after integer division.
		int height = wScreenWidth * 135 / 720;
		if (lp == null) {
			lp = new FrameLayout.LayoutParams(wScreenWidth, height);
		} else {
			lp.width = wScreenWidth;
			lp.height = height;
		}
		topBannerGallery.setLayoutParams(lp);// 设置轮播区域
		topBannerGallery.setFocusConfigInfo(homeCfg.topbanner, homeCfg.android_prefix);

		int bannerIndicatorResId = ResUtils.drawable(mAct,
				"wallet_home_indicators");
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				DisplayUtils.dip2px(mAct, 8),
				DisplayUtils.dip2px(mAct, 8));

		// One 8dp dot per banner item, with the first selected; a single item shows no indicator
		// row.
		if (items.length > 1) {
			for (int i = 0; i < items.length; i++) {
				View imageView = new View(mAct);
				imageView.setBackgroundResource(bannerIndicatorResId);
				imageView.setSelected(i == 0);
				topBannerIndicators.addView(imageView, lParams);
				lParams.leftMargin = DisplayUtils.dip2px(mAct, 10);
			}
			topBannerIndicators.setVisibility(View.VISIBLE);
		} else {
			topBannerIndicators.setVisibility(View.GONE);
		}

		// 焦点改变事件处理代码
		topBannerGallery.setCurrFocusImagePos(new OnFocusListener() {
			@Override
			public void onFocus(int position) {
				// Marks only the dot at the focused position as selected; with one dot or none
				// nothing changes.
				int count = topBannerIndicators.getChildCount();
				if (count > 1) {
					for (int i = 0; i < count; i++) {
						View child = topBannerIndicators.getChildAt(i);
						child.setSelected(i == position);
					}
				}
			}
		});
	}

	private void initBottomBanner() {
		// Only the first bottom banner item is shown, and its size uses the same 720:135 width
		// ratio as the top banner.
		HomeCfgResponse.BannerItem item = homeCfg.bottombanner.data[0];
		NetImageView bottomImg = (NetImageView) findViewById(ResUtils.id(mAct,"wallet_bottom_banner_icon"));

		RelativeLayout.LayoutParams bLp = (RelativeLayout.LayoutParams) bottomImg
				.getLayoutParams();
		// 根据屏幕宽度，调整图片的大小
		int bScreenWidth = mAct.getWindowManager().getDefaultDisplay()
				.getWidth();
		int bHeight = bScreenWidth * 135 / 720;

		if (bLp == null) {
			bLp = new RelativeLayout.LayoutParams(bScreenWidth, bHeight);
		} else {
			bLp.width = bScreenWidth;
			bLp.height = bHeight;
		}

		bottomImg.setLayoutParams(bLp);
		// Image addresses in the config are relative and are prefixed with android_prefix, as for
		// all logos and corners below.
		bottomImg.setImageUrl(homeCfg.android_prefix + item.pic_addr);

		findViewById(ResUtils.id(mAct, "wallet_bottom_banner"))
				.setVisibility(View.VISIBLE);
		findViewById(ResUtils.id(mAct, "wallet_bottom_banner"))
				.setOnClickListener(new BannerClickListener(item));
		findViewById(ResUtils.id(mAct, "wallet_bottom_banner_close"))
				.setOnClickListener(new BannerCloseListener());
	}

	private void initMyWallet() {
		if (myWalletGrid != null) {
			myWalletGrid.removeAllViews();
		}
		HomeCfgResponse.WalletItem[] items = homeCfg.mywallet.data;
		Arrays.sort(items, itemComparator);

		// Pads the list with blank items to fill the last row of three. Example: 7 items give 7 +
		// 3 - 7 % 3 = 9 slots, so two blanks are added. Blank cells have no logo, name or type, so
		// they stay empty and onClick ignores them.
		if (items.length % 3 != 0) {
			HomeCfgResponse.WalletItem[] array = new HomeCfgResponse.WalletItem[items.length
					+ 3 - items.length % 3];
			System.arraycopy(items, 0, array, 0, items.length);
			for (int i = items.length; i < array.length; i++) {
				array[i] = new HomeCfgResponse.WalletItem();
			}
			items = array;
		}

		for (HomeCfgResponse.WalletItem item : items) {
			View grid = inflater.inflate(ResUtils.layout(mAct, "wallet_home_basic_item"), null);
			grid.setTag(item);

			LogUtil.d("initMyWallet. logo url = " + homeCfg.android_prefix
							+ item.logo);
			if (!TextUtils.isEmpty(item.logo)) {
				NetImageView icon = (NetImageView) grid.findViewById(ResUtils.id(mAct, "wallet_basic_icon"));
				icon.setImageUrl(homeCfg.android_prefix + item.logo);
			}

			if (!TextUtils.isEmpty(item.name)) {
				((TextView) grid.findViewById(ResUtils.id(mAct, "wallet_basic_type"))).setText(item.name);
			}

			// Only type "3" cells look up a value and dot, using link_addr as the key into the
			// maps built by buildConfigData; the dot is also hidden while user info is hidden.
			if ("3".equals(item.type)
					&& !TextUtils.isEmpty(item.link_addr)) {
				if (valueTexts.containsKey(item.link_addr)) {
					((TextView) grid.findViewById(ResUtils.id(mAct,"wallet_basic_value"))).setText((CharSequence) valueTexts.get(item.link_addr));
				}
				grid
						.findViewById(ResUtils.id(mAct,
								"wallet_basic_point"))
						.setVisibility(
								showPointIds.contains(item.link_addr) && !PayUserState
										.isUserInfoHidden(mAct) ? View.VISIBLE
										: View.GONE);
			}
			grid.setOnClickListener(this);
			GridLayout.LayoutParams gp = new GridLayout.LayoutParams(
					GridLayout.LayoutParams.WRAP_CONTENT,
					GridLayout.LayoutParams.WRAP_CONTENT);
			myWalletGrid.addView(grid, gp);
		}
	}

	private void initRecommend() {
		if (recommendGrid != null) {
			recommendGrid.removeAllViews();
		}
		HomeCfgResponse.WalletItem[] items = homeCfg.recommend.data;
		Arrays.sort(items, itemComparator);

		// Pads an odd count with one blank item so the two-column grid has full rows; 5 items
		// become 6.
		if (items.length % 2 != 0) {
			HomeCfgResponse.WalletItem[] array = new HomeCfgResponse.WalletItem[items.length + 1];
			System.arraycopy(items, 0, array, 0, items.length);
			array[array.length - 1] = new HomeCfgResponse.WalletItem();
			items = array;
		}

		for (HomeCfgResponse.WalletItem item : items) {
			View grid = inflater.inflate(ResUtils.layout(mAct, "wallet_home_service_item"), null);
			grid.setTag(item);

			if (!TextUtils.isEmpty(item.logo)) {
				NetImageView icon = (NetImageView) grid
						.findViewById(ResUtils.id(mAct,
								"wallet_service_icon"));
				icon.setImageUrl(homeCfg.android_prefix + item.logo);
			}

			if (!TextUtils.isEmpty(item.name)) {
				((TextView) grid.findViewById(ResUtils.id(mAct,
						"wallet_service_type"))).setText(item.name);
			}

			// 新增图标处理
			if ("1".equals(item.has_corner)
					&& !TextUtils.isEmpty(item.corner_addr)) {
				((NetImageView) grid
						.findViewById(ResUtils.id(mAct,
								"wallet_service_new")))
						.setImageUrl(homeCfg.android_prefix + item.corner_addr);
				grid.findViewById(ResUtils.id(mAct,
						"wallet_service_new")).setVisibility(View.VISIBLE);
			} else if ("-1".equals(item.has_corner)) {
				((NetImageView) grid
						.findViewById(ResUtils.id(mAct,
								"wallet_service_new")))
						.setImageResource(ResUtils.drawable(mAct,
								"wallet_home_service_new"));
				grid.findViewById(ResUtils.id(mAct,
						"wallet_service_new")).setVisibility(View.VISIBLE);
			} else {
				grid.findViewById(ResUtils.id(mAct,
						"wallet_service_new"))
						.setVisibility(View.GONE);
			}

			grid.setOnClickListener(this);
			GridLayout.LayoutParams gp = new GridLayout.LayoutParams(
					GridLayout.LayoutParams.WRAP_CONTENT,
					GridLayout.LayoutParams.WRAP_CONTENT);
			recommendGrid.addView(grid, gp);
		}
	}

	/**
	 * Falls back to the last local config with user data removed, so the layout still appears
	 * without personal values; without a valid local config nothing is redrawn.
	 */
	@Override
	public void handleFailure(int what, int errorNo, String message) {
		GlobalUtils.safeDismissDialog(mAct, 0);

		if (homeCfg != null && homeCfg.checkResponseValidity()) {
			homeCfg.user = null;
			updateViews();
		} else {
			LogUtil.d("WalletHomeActivity", "handleResponse. return.");
		}
	}

	@Override
	public void handleResponse(int what, Object response, String msg) {
		GlobalUtils.safeDismissDialog(mAct, 0);

		HomeCfgResponse realResponse = (HomeCfgResponse) response;
		// 本地和远程配置合并
		if (homeCfg != null) {
			homeCfg.combineResponse(mAct, realResponse);
		} else {
			homeCfg = realResponse;
		}
		if (homeCfg != null && homeCfg.checkResponseValidity()) {
			// 本地缓存
			homeCfg.storeResponse(mAct);
			updateViews();
		} else {
			LogUtil.d("WalletHomeActivity", "handleResponse. return.");
			handleFailure(what, -1, "");
		}
	}

	@Override
	public boolean onBackPressed() {
		// Sets a flag in PayDataCache before the default back handling runs.
		PayDataCache.getInstance().setmPpHome(true);
		return super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		LogUtil.d("onClick. v = " + v + ", tag = " + tag);
		// Only grid cells carry a WalletItem tag; any other view is ignored.
		if (tag == null || !(tag instanceof HomeCfgResponse.WalletItem))
			return;

		boolean res = true;
		HomeCfgResponse.WalletItem item = (HomeCfgResponse.WalletItem) tag;
		// Routes by type: "3" opens a wallet service, "1" loads link_addr in HomeWebViewActivity,
		// "2" opens it through startPage. Each needs a non-empty link_addr.
		if ("3".equals(item.type)
				&& !TextUtils.isEmpty(item.link_addr)) {
			// 跳转插件化代码
			BaiduWallet.getInstance().gotoWalletService(mAct, item.link_addr,
					"");
		} else if ("1".equals(item.type)
				&& !TextUtils.isEmpty(item.link_addr)) {
			// 跳转URL
			Intent it = new Intent(mAct, HomeWebViewActivity.class);
			it.putExtra("jump_url", item.link_addr);
			startActivity(it);
		} else if ("2".equals(item.type)
				&& !TextUtils.isEmpty(item.link_addr)) {
			// 跳转H5
			BaiduWallet.getInstance().startPage(mAct, item.link_addr);
		} else {
			res = false;
		}

		// A click is recorded only when one of the routes ran, so blank padding cells and unknown
		// types record nothing.
		if (res) {
			HomeStatUtils.recordClick(mAct, item.name, 1);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("WalletHomeActivity", "onCreate.");
		setContentView(ResUtils.layout(mAct,"wallet_home_main"));
		inflater = LayoutInflater.from(mAct);

		initHomeActionBar("ebpay_bd_my_wallet");

		// 焦点图切换
		topBannerGallery = (FocusImageViewGroup) findViewById(ResUtils.id(mAct,
				"wallet_top_banner_gallery"));
		topBannerIndicators = (LinearLayout) findViewById(ResUtils.id(mAct,
				"wallet_top_banner_indicators"));

		// The plugin config is fetched only in plugin builds, and any exception from that call is
		// just printed.
		if (BeanConstants.IS_WALLET_PLUGIN) {
			try {
				PluginUpgradeUtils.getInstance().getPluginConfigFromServer(mAct, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Removes beans registered under the tag that requestHomeConfig uses.
		BeanManager.getInstance().removeAllBeans("WalletHomeActivity");
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// The config is requested on every resume, so the screen refreshes each time the activity
		// returns to the foreground.
		super.onResume();
		BeanConstants.mHasHomePage = false;
		requestHomeConfig();
	}

	private class BannerOrderComparator implements Comparator {

		@Override
		public int compare(Object o1, Object o2) {
			HomeCfgResponse.BannerItem banner1 = (HomeCfgResponse.BannerItem) o1;
			HomeCfgResponse.BannerItem banner2 = (HomeCfgResponse.BannerItem) o2;
			// Ascending by order, which decides banner order and the index each indicator dot
			// matches.
			return banner1.order - banner2.order;
		}
	}

	private class ItemOrderComparator implements Comparator {

		@Override
		public int compare(Object o1, Object o2) {
			HomeCfgResponse.WalletItem item1 = (HomeCfgResponse.WalletItem) o1;
			HomeCfgResponse.WalletItem item2 = (HomeCfgResponse.WalletItem) o2;
			// Ascending by order for both grids; items with equal order keep their relative
			// position because Arrays.sort on objects is stable.
			return item1.order - item2.order;
		}
	}

	private class BannerClickListener implements OnClickListener {
		private HomeCfgResponse.BannerItem banner;

		BannerClickListener(HomeCfgResponse.BannerItem item) {
			this.banner = item;
		}

		@Override
		public void onClick(View v) {
			// 打开WebView
			Intent it = new Intent(mAct, HomeWebViewActivity.class);
			// Opens the banner's link_addr in HomeWebViewActivity and records a click of type
			// CLICK_BANNER under the wallet_center string.
			it.putExtra("jump_url", banner.link_addr);
			startActivity(it);
			HomeStatUtils.recordClick(mAct, getString(ResUtils.string(mAct,"wallet_center")), HomeStatUtils.CLICK_BANNER);
		}
	}

	private class BannerCloseListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Setting the flag before hiding the views makes later updateViews calls skip
			// initBottomBanner.
			bottomBannerHidden = true;
			// 显示活动广告--关闭事件
			findViewById(ResUtils.id(mAct, "wallet_bottom_banner")).setVisibility(View.GONE);
			findViewById(ResUtils.id(mAct, "wallet_bottom_banner_close")).setVisibility(View.GONE);
		}
	}
}
