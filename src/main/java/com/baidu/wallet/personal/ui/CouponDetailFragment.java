/*
 * Shows the details of one coupon. On first view creation it inflates the layout, shows a wait
 * dialog and sends a coupon-detail request built from the card type, coupon number, template
 * number and location that the caller set through the setters. handleResponse stores the result
 * and bindCouponData fills the views from it; handleFailure instead shows the empty view with a
 * reload button that repeats the request. A click on the use button sets needReload, so the next
 * onResume requests and binds again. For status 1 coupons a CountDownTimer refreshes the expiry
 * tip each second; it is cancelled on every rebind and in onDestroy.
 */
package com.baidu.wallet.personal.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.apollon.base.widget.CirclePortraitView;
import com.baidu.wallet.base.widget.NetImageView;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.BaiduWalletServiceController;
import com.baidu.wallet.base.widget.DialogFragment;
import com.baidu.wallet.base.widget.WalletBaseEmptyView;
import com.baidu.wallet.base.widget.WalletBaseEmptyView.EmptyBtnClickListener;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.ui.LightappBrowseActivity;
import com.baidu.wallet.personal.WalletPlugin;
import com.baidu.wallet.personal.beans.CouponDetailBean;
import com.baidu.wallet.personal.beans.PersonalBeanFactory;
import com.baidu.wallet.personal.datamodel.CouponDetailResponse;

public class CouponDetailFragment extends DialogFragment implements OnClickListener, WalletPlugin.ActivityCallback {

    /**
     * Cached across onCreateView calls. Once it is non-null the layout has been inflated and the
     * first request sent, so a recreated view reuses it and does not load again.
     */
    LinearLayout rootView = null;

    private CouponDetailResponse couponResponse;

    private CirclePortraitView logoView;

    private TextView spNameView;

    private TextView couponNameView;

    private TextView couponSubNameView;

    private TextView dateTipView;

    private TextView discountContentView;

    private TextView useLimitView;

    private TextView posTipView;

    private TextView currencyView;

    private ImageView posIconView;

    private NetImageView qrCodeView;

    private TextView couponCodeView;

    private TextView promptMessageView;

    private TextView bankMessageView;

    private TextView storeNameView;

    private TextView storeAddressView;

    private TextView storeDistanceView;

    private ImageView storeTelView;

    private Button useButton;
    
    private RelativeLayout couponDetailLinkView;
    
    private TextView directionTipsView;
    
    /**
     * Sent with the request. The value 3 selects the POS layout (tip, icon, bank message); any
     * other value shows the QR code, coupon code, prompt and use button.
     */
    private int cardType;
    
    /**
     * Location defaults to empty strings and is passed to the request as given.
     */
    private String latitude = "";
    
    private String longitude = "";
    
    /**
     * Set only by use-button clicks; onResume reads and clears it to refresh the coupon after the
     * launched service returns.
     */
    private boolean needReload = false;
    
    private WalletBaseEmptyView emptyView;
    
    /**
     * 2 selects the no-network layout and 3 the message-with-reload layout. The initial -1 makes
     * showErrorView only reveal the empty view.
     */
    private int errorType = -1;
    
    private String couponNum;
    private String templateNum;
    
    /**
     * Single live timer; bindCouponData cancels the old one before it may start another, so two
     * timers never write the tip.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // 注册当前Fragment到sdk框架中
        WalletPlugin.setCurrentActivityCallback(this);
        // Only the first creation inflates and loads; later calls return the cached tree as it was
        // last bound.
        if (rootView == null) {
            rootView = (LinearLayout) inflater.inflate(ResUtils.layout(mAct, "wallet_personal_coupon_detail"), container,
                    false);
            initActionBar(rootView, "bd_wallet_coupon_detail");
            
            emptyView = (WalletBaseEmptyView) rootView.findViewById(ResUtils.id(mAct, "wallet_personal_reload_view"));
            
            loadCouponDetail(true);
        }
        View result = getView();
        // With no current view, the cached root is detached from any earlier parent, because a
        // View that still has a parent cannot be added to a new one.
        if (result == null) {
            result = rootView;
            ViewGroup parent = (ViewGroup) result.getParent();
            if (parent != null) {
                parent.removeView(result);
            }
        }
        return result;
    }

    /**
     * Requires a non-null couponResponse and an inflated rootView. It runs after every successful
     * response, including reloads, and looks the views up again each time.
     */
    private void bindCouponData() {
        logoView = (CirclePortraitView) rootView.findViewById(ResUtils.id(mAct, "sp_logo"));
        spNameView = (TextView) rootView.findViewById(ResUtils.id(mAct, "sp_name"));
        couponNameView = (TextView) rootView.findViewById(ResUtils.id(mAct, "coupon_name"));
        couponSubNameView = (TextView) rootView.findViewById(ResUtils.id(mAct, "coupon_sub_name"));
        dateTipView = (TextView) rootView.findViewById(ResUtils.id(mAct, "date_tip"));
        discountContentView = (TextView) rootView.findViewById(ResUtils.id(mAct, "discount_content"));
        useLimitView = (TextView) rootView.findViewById(ResUtils.id(mAct, "use_limit"));
        currencyView = (TextView) rootView.findViewById(ResUtils.id(mAct, "renminbi"));
        posTipView = (TextView) rootView.findViewById(ResUtils.id(mAct, "pos_tip"));
        posIconView = (ImageView) rootView.findViewById(ResUtils.id(mAct, "pos_icon"));
        bankMessageView = (TextView) rootView.findViewById(ResUtils.id(mAct, "bank_message"));
        qrCodeView = (NetImageView) rootView.findViewById(ResUtils.id(mAct, "qr_code"));
        couponCodeView = (TextView) rootView.findViewById(ResUtils.id(mAct, "coupon_code"));
        promptMessageView = (TextView) rootView.findViewById(ResUtils.id(mAct, "prompt_message"));
        storeNameView = (TextView) rootView.findViewById(ResUtils.id(mAct, "store_name"));
        storeAddressView = (TextView) rootView.findViewById(ResUtils.id(mAct, "store_address"));
        storeDistanceView = (TextView) rootView.findViewById(ResUtils.id(mAct, "store_distance"));
        storeTelView = (ImageView) rootView.findViewById(ResUtils.id(mAct, "store_tel"));
        useButton = (Button) rootView.findViewById(ResUtils.id(mAct, "use_button"));
        couponDetailLinkView = (RelativeLayout) rootView.findViewById(ResUtils.id(mAct, "coupon_detail_link"));
        directionTipsView = (TextView) rootView.findViewById(ResUtils.id(mAct, "direction_tips"));
        
        if (!TextUtils.isEmpty(couponResponse.use_direction)) {
            directionTipsView.setVisibility(View.VISIBLE);
            directionTipsView.setText(couponResponse.use_direction);
        } else {
            directionTipsView.setVisibility(View.GONE);
        }

        logoView.setImageUrl(couponResponse.logo_url);
        spNameView.setText(couponResponse.logo_title);
        couponNameView.setText(couponResponse.template_title);
        if (!TextUtils.isEmpty(couponResponse.sub_title)) {
            couponSubNameView.setText(couponResponse.sub_title);
            couponSubNameView.setVisibility(View.VISIBLE);
        } else {
            couponSubNameView.setVisibility(View.GONE);
        }
        // Cancelling first keeps a finished or superseded countdown from overwriting the tip or
        // hiding the button after a reload.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Status 1 counts down remaining life; every other status shows the server's date_message
        // as is.
        if (couponResponse.status == 1) {
            dateTipView.setTextColor(ResUtils.getColor(mAct, "ebpay_red_dark"));
            // coupon_life_second is in seconds. The timer runs that many milliseconds and ticks
            // every 1000 ms; for example 3725 shows "01:02:05" first.
            if (couponResponse.coupon_life_second > 0) {
                dateTipView.setText(formatCountdown(couponResponse.coupon_life_second) + "内未激活该券将失效");
                countDownTimer = new CountDownTimer(couponResponse.coupon_life_second * 1000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The remaining milliseconds are turned back into whole seconds; the
                        // division floors, so 3724999 ms shows as 3724 s.
                        dateTipView.setText(formatCountdown(millisUntilFinished / 1000) + "内未激活该券将失效");
                    }

                    @Override
                    public void onFinish() {
                        // On expiry the tip changes and the use button is hidden, because the
                        // coupon can no longer be used.
                        dateTipView.setText("该券已失效");
                        useButton.setVisibility(View.GONE);
                    }
                };
                countDownTimer.start();
            } else {
                dateTipView.setText("该券已失效");
                // Clearing scene_service means the last web-page branch below finds it empty, so
                // that branch cannot attach its handler for an expired coupon.
                couponResponse.scene_service = "";
            }
        } else {
            dateTipView.setText(couponResponse.date_message);
        }
        discountContentView.setText(couponResponse.discount_content);
        // The unit is shown only when there is an amount: type 1 gets the currency unit and type 2
        // the discount unit.
        if ((couponResponse.template_type == 1 || couponResponse.template_type == 2)
                && !TextUtils.isEmpty(couponResponse.discount_content)) {
            if (couponResponse.template_type == 1) {
                currencyView.setText("元");
            } else {
                currencyView.setText("折");
            }
            currencyView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(couponResponse.use_limit)) {
            useLimitView.setText(couponResponse.use_limit);
            useLimitView.setVisibility(View.VISIBLE);
        }
        // POS cards show only the POS tip, the icon and an optional bank message. QR, code and
        // button handling applies to other card types.
        if (cardType == 3) {
            posTipView.setVisibility(View.VISIBLE);
            posIconView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(couponResponse.bank_message)) {
                bankMessageView.setText(couponResponse.bank_message);
                bankMessageView.setVisibility(View.VISIBLE);
            }
        } else {
            if (!TextUtils.isEmpty(couponResponse.qrcode_service)) {
                qrCodeView.setImageUrl(couponResponse.qrcode_service);
                qrCodeView.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(couponResponse.display_coupon_num)) {
                couponCodeView.setText(couponResponse.display_coupon_num);
                couponCodeView.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(couponResponse.prompt_message)) {
                promptMessageView.setText(couponResponse.prompt_message);
                promptMessageView.setVisibility(View.VISIBLE);
            }
            // 没有按钮文案或状态为8、10时不显示按钮
            if (TextUtils.isEmpty(couponResponse.scene_service_label)
                    || couponResponse.status == 8 
                    || couponResponse.status == 10) {
                useButton.setVisibility(View.GONE);
            } else {
                useButton.setText(couponResponse.scene_service_label);
                useButton.setVisibility(View.VISIBLE);
                // Button target priority: a positive app service id, then the app service URL,
                // then sdk_para containing "type:1", then scene_service in the web view.
                if (couponResponse.app_scene_service != null) {
                    if (couponResponse.app_scene_service.android > 0) {
                        useButton.setOnClickListener(new OnClickListener() {
    
                            @Override
                            public void onClick(View v) {
                                // Set before launching so the page reloads when the user comes
                                // back.
                                needReload = true;
                                BaiduWalletServiceController.getInstance().gotoWalletService(mAct, 
                                        couponResponse.app_scene_service.android, "");
                            }
                        });
                    } else if (!TextUtils.isEmpty(couponResponse.app_scene_service.url)) {
                        useButton.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                needReload = true;
                                LightappBrowseActivity.startLightApp(mAct, couponResponse.app_scene_service.url, true);
                            }
                        });
                    }
                } else if (!TextUtils.isEmpty(couponResponse.sdk_para) && couponResponse.sdk_para.contains("type:1")) {
                	useButton.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            needReload = true;
                            mStatUtil.onEvent("couponDetailButtonClick");
                            // Opens the wallet service with id "512" and passes qrcode_choose as
                            // its argument string.
                            BaiduWalletServiceController.getInstance().gotoWalletServiceById(mAct, 
                                    "512", String.valueOf(couponResponse.qrcode_choose));
                        }
                    });
                } else if (!TextUtils.isEmpty(couponResponse.scene_service)) {
                    useButton.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            needReload = true;
                            mStatUtil.onEvent("couponDetailButtonClick");
                            LightappBrowseActivity.startLightApp(mAct, couponResponse.scene_service, true);
                        }
                    });
                } else {
                    // No usable target was found, so the labelled button is hidden.
                    useButton.setVisibility(View.GONE);
                }
            }
        }
        // Only the first store in the array is shown.
        if (couponResponse.store != null && couponResponse.store.length > 0) {
            // Without a store name, the address moves into the name slot and the separate address
            // line is hidden.
            if (TextUtils.isEmpty(couponResponse.store[0].store_name)) {
                storeAddressView.setVisibility(View.GONE);
                storeNameView.setText(couponResponse.store[0].store_address);
            } else {
                storeNameView.setText(couponResponse.store[0].store_name);
                storeAddressView.setText(couponResponse.store[0].store_address);
            }
            // The distance is treated as metres. Strings longer than 3 characters become km with
            // one decimal by dropping digits, not rounding: "12345" gives "12.3km" and "1999"
            // gives "1.9km". Shorter values get an "m" suffix, for example "850m".
            if (couponResponse.store[0].store_distance != null && couponResponse.store[0].store_distance.length() > 3) {
                String dictance = couponResponse.store[0].store_distance;
                storeDistanceView.setText(
                        dictance.subSequence(0, dictance.length() - 3)
                        + "."
                        + dictance.substring(dictance.length() - 3, dictance.length() - 2) + "km");
            } else if (TextUtils.isEmpty(couponResponse.store[0].store_distance)) {
                storeDistanceView.setVisibility(View.GONE);
            } else {
                storeDistanceView.setText(couponResponse.store[0].store_distance + "m");
            }
            // Without a phone number the dial icon turns gray and gets no click listener.
            if (TextUtils.isEmpty(couponResponse.store[0].store_phone)) {
                storeTelView.setImageResource(ResUtils.drawable(mAct, "wallet_base_coupon_dail_gray"));
            } else {
                storeTelView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // startActivity throws ActivityNotFoundException when no app handles
                        // ACTION_DIAL; catching it keeps the click from crashing the page.
                        try {
                            mStatUtil.onEvent("bCouponPhoneCall");
                            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                                    + couponResponse.store[0].store_phone)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            LinearLayout addressLayout = (LinearLayout) rootView.findViewById(ResUtils.id(mAct, "go_map"));
            addressLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mStatUtil.onEvent("bCouponStoreAddress");
                    // The map page gets the store's mapping as location, its name as title and its
                    // address as content. The values are joined as raw strings and opened in the
                    // wallet's web view.
                    String url = "/content/mywallet/h5/1_wallet/map.html?location="
                            + couponResponse.store[0].store_mapping + "&title="
                            + couponResponse.store[0].store_name + "&content="
                            + couponResponse.store[0].store_address;
                    LightappBrowseActivity.startLightApp(mAct, "https://co.wallet.example" + url, true);
                }
            });
            LinearLayout layoutAddress = (LinearLayout) rootView.findViewById(ResUtils.id(mAct, "item_address"));
            layoutAddress.setVisibility(View.VISIBLE);
        }
        
        // The "more" link appears only when detail entries exist.
        if (couponResponse.detail != null && couponResponse.detail.length > 0) {
        	couponDetailLinkView.setVisibility(View.VISIBLE);
        	couponDetailLinkView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    mStatUtil.onEvent("bCouponDetailMoreInfoClick");
					CouponDetailMoreFragment fragmentMore = new CouponDetailMoreFragment();
					fragmentMore.setActivity(mAct);
					// The array must be set before the fragment starts, because the child builds
					// its list from it when its view is created.
					fragmentMore.setDetail(couponResponse.detail);
					Bundle params = new Bundle();
					startFragmentForResult(fragmentMore, "fragment_tag_coupon_detail_more", 1, params);
				}
			});
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only after a use-button flow, so ordinary resumes do not send a request.
        if (needReload) {
            loadCouponDetail(true);
            needReload = false;
        }
        
    }

    /**
     * Required by OnClickListener; each view's clicks go to its own anonymous listener.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void handleResponse(int actionType, Object returnValue, String code) {
        // A null mAct means the fragment is detached, so the late response is dropped.
        if (mAct == null) {
            return;
        }
        // Closes the wait dialog that loadCouponDetail opened, on both success and empty results.
        WalletGlobalUtils.safeDismissDialog(mAct, BaseActivity.DIALOG_WAIT_S1);
        switch (actionType) {
        case PersonalBeanFactory.BEAN_ID_COUPON_DETAIL:
            // Hides any earlier error screen before the new data is shown.
            emptyView.setVisibility(View.GONE);
            couponResponse = (CouponDetailResponse) returnValue;
            if (couponResponse != null) {
                bindCouponData();
            } else {
                String msg = ResUtils.getString(mAct, "bd_wallet_coupon_detail_fail");
                GlobalUtils.toast(mAct, msg);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void handleFailure(int actionType, int errCode, String viewMsg) {
        if (mAct == null) {
            return;
        }
        super.handleFailure(actionType, errCode, viewMsg);
        WalletGlobalUtils.safeDismissDialog(mAct, BaseActivity.DIALOG_WAIT_S1);
        if (TextUtils.isEmpty(viewMsg)) {
            viewMsg = ResUtils.getString(mAct, "bd_wallet_coupon_detail_fail");
        }
        // A negative errCode selects the no-network layout and ignores the message; any other code
        // shows the server message or the default failure text.
        if (errCode < 0) {
            errorType = 2;
            showErrorView(null);
        } else {
            errorType = 3;
            showErrorView(viewMsg);
        }
    }
    
    /**
     * text is used only for errorType 3, and null or empty text there falls back to the no-network
     * string. Both layouts retry with the loading dialog.
     */
    private void showErrorView(String text) {
        emptyView.setVisibility(View.VISIBLE);
        if (errorType == 3) { //其他错误
            emptyView
                    .showTip1_NextBtn(ResUtils.drawable(mAct, "wallet_base_no_net"),
                            TextUtils.isEmpty(text) ? ResUtils.getString(mAct, "wallet_base_no_network") : text,
                                    ResUtils.getString(getActivity(), "bd_wallet_reload"),
                            new EmptyBtnClickListener() {

                                @Override
                                public void onBtnClick() {
                                    loadCouponDetail(true);
                                }
                            });
        } else if (errorType == 2) { //无网络
            emptyView.showTip1_Tip2_NextBtn(ResUtils.drawable(mAct, "wallet_base_no_net"),
                    ResUtils.getString(mAct, "wallet_base_no_network"),
                            ResUtils.getString(mAct, "wallet_base_no_network_reason"),
                            ResUtils.getString(getActivity(), "bd_wallet_reload"), 
                            new EmptyBtnClickListener() {

                                @Override
                                public void onBtnClick() {
                                    loadCouponDetail(true);
                                }
                            });
        }
    }
    
    /**
     * Returns quietly when there is no Activity. The bean is registered under the fragment's tag
     * so onDestroy can release it, and results return through handleResponse or handleFailure.
     */
    private void loadCouponDetail(boolean showLoading) {
        if (getActivity() == null) {
            return;
        }
        if (showLoading) {
            WalletGlobalUtils.safeShowDialog(mAct, BaseActivity.DIALOG_WAIT_S1, "");
        }
        CouponDetailBean b = (CouponDetailBean) PersonalBeanFactory.getInstance().getBean(mAct, 
                PersonalBeanFactory.BEAN_ID_COUPON_DETAIL, "CouponDetailFragment");
        b.setCardType(cardType);
        b.setCouponNum(couponNum);
        b.setTemplateNum(templateNum);
        b.setLocation(latitude, longitude);
        b.setResponseCallback(this);
        b.execBean();
    }

    /**
     * The setters must run before the first onCreateView, because the request reads these fields
     * then and again on each reload.
     */
    public void setCardType(int cardType) {
        this.cardType = cardType;
    }
    
    public void setCouponNum(String couponNum) {
        this.couponNum = couponNum;
    }

    public void setTemplateNum(String templateNum) {
        this.templateNum = templateNum;
    }

    public void setLocation(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
    
    @Override
    public boolean onBackPressed() {
        // Closes the page and reports the back press as handled.
        finish();
        return true;
    }

    @Override
    public void onDestroy() {
        // Releases every bean under this tag, then cancels the timer so its callbacks no longer
        // touch the views after destruction.
        BeanManager.getInstance().removeAllBeans("CouponDetailFragment");
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
    
    //将秒转换成hh:mm:ss格式
    private String formatCountdown(long second) {
        // Each unit is zero-padded by prefixing "00" and keeping the last two characters. For 3725
        // s: seconds 5 gives "005", then "05"; minutes 62 % 60 = 2 gives "02"; hours 1 gives "01";
        // the result is "01:02:05".
        String second_s = "00" + (second % 60);
        String minute_s = "00" + ((second / 60) % 60);
        String hour_s = "00" + ((second / 60 / 60) % 60);
        return hour_s.substring(hour_s.length() - 2, hour_s.length()) 
                + ":"
                + minute_s.substring(minute_s.length() - 2, minute_s.length())
                + ":"
                + second_s.substring(second_s.length() - 2, second_s.length());
    }
}
