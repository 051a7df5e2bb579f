/*
 * Shows the signed-in user's bound bank cards, an add-card action, a prompt to set a payment
 * password, and image entrances for applying for credit cards. onCreateView restores any saved
 * user-info response and wires the views. onActivityCreated then either redraws from restored
 * data, requests user info, or shows a login button. requestUserInfo runs a bean with this
 * fragment as its callback, so results arrive in handleResponse (which decrypts, stores and calls
 * refreshContent) or in handleFailure (which routes error codes to logout, account normalization,
 * real-name auth or a retry view). Card taps open a detail fragment and register on the event bus,
 * so a reported result reloads the list through onModuleEvent.
 */
package com.baidu.wallet.personal.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.wallet.base.widget.NetImageView;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.eventbus.EventBus;
import com.baidu.wallet.core.utils.CheckUtils;
import com.baidu.wallet.core.utils.DisplayUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.support.ViewHelper;
import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.api.WalletLoginHelper;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.base.widget.DialogFragment;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.PassUtil;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.paysdk.beans.PayBeanFactory;
import com.baidu.wallet.paysdk.beans.UserInfoBean;
import com.baidu.wallet.paysdk.datamodel.ApplyCardEntrance;
import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.wallet.personal.WalletPlugin;
import com.baidu.wallet.personal.storage.BondCardHolder;
import com.baidu.wallet.personal.ui.widget.MyBankCardLayout;
import com.baidu.wallet.rnauth.RNAuthCallBack;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyBankCardFragment extends DialogFragment implements View.OnClickListener, BaiduPay.IBindCardCallback,
        WalletPlugin.ActivityCallback {

    /**
     * Built on the first request and then reused; it is tagged "MyBankCardFragment", so
     * removeAllBeans in onDestroy releases it.
     */
    private UserInfoBean userInfoBean;

    /**
     * Most recent user-info response, the source for the card list, the bind flag, the password
     * state and the entrances; it is saved in onSaveInstanceState.
     */
    private DirectPayContentResponse userInfoResponse;

    /**
     * Becomes true once refreshContent has shown a response. It is saved and restored with that
     * response so a recreated fragment can redraw without a network request.
     */
    private boolean hasInitData = false;
    /**
     * The Integer tags that cardClickListener reads from card views are positions in this list.
     */
    private List<CardData.BondCard> bondCards;
    /**
     * True only when can_bind_card_flag is "1". It stays false until the first refresh, so tapping
     * add-card before data arrives shows the overrun toast.
     */
    boolean canBindCard = false;

    private ScrollView contentScrollView;
    private MyBankCardLayout bankCardLayout;
    private TextView addCardButton;
    private Button loginButton;
    private RelativeLayout contentLayout;
    private LinearLayout creditCardContainer;

    /**
     * Alpha for an entrance image while it is pressed or dragged; any other touch action restores
     * NORMAL_ALPHA_VALUE.
     */
    public static final float FOCUS_ALPHA_VALUE = 0.5f;
    public static final float NORMAL_ALPHA_VALUE = 1.0f;

    private RelativeLayout passwordSetLayout;
    private TextView setPasswordImage;
    private View emptyListView;
    private View retryView;
    /**
     * Given to bankCardLayout in refreshContent. The chosen card and its index go into the
     * BondCardHolder singleton before the detail fragment starts, and the detail fragment reads
     * them from there. The event-bus registration lets onModuleEvent reload the list when the
     * detail fragment reports back.
     */
    private final View.OnClickListener cardClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each card view's tag must be a non-null Integer.
            int bondcardIndex = (Integer) v.getTag();
            // Indexes outside the current list are ignored, e.g. tag 3 when only 3 cards (0..2)
            // are shown.
            if (bondcardIndex >= 0 && bondcardIndex < bondCards.size()) {
                BondCardHolder.getInstance().setBondCard(bondCards.get(bondcardIndex));
                BondCardHolder.getInstance().setBondCardIndex(bondcardIndex);
                BankCardDetailFragment cardfragment = new BankCardDetailFragment();
                cardfragment.setActivity(mAct);
                startFragmentForResult(cardfragment, "fragment_tag_card_detail", 1, null);
                EventBus.getInstance().register(MyBankCardFragment.this, "ev_personal_bankcardfragment_for_result", 0,
                        EventBus.ThreadMode.MainThread);
            }
        }
    };

    /**
     * Record whether listeners were handed to PasswordController, so that onDestroy clears only
     * those that were set.
     */
    private boolean passwordCallbackRegistered = false;
    private boolean checkPwdRegistered = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Becomes the current WalletPlugin activity callback; it is reset to null in both
        // onDestroyView and onDestroy.
        WalletPlugin.setCurrentActivityCallback(this);

        // Restored data is used only when the flag is set and the saved object really is a
        // DirectPayContentResponse. Otherwise hasInitData is reset, which makes onActivityCreated
        // fetch fresh data.
        if (null != savedInstanceState) {
            hasInitData = savedInstanceState.getBoolean("hasInitData");
            if (hasInitData) {
                Serializable serializable = savedInstanceState.getSerializable("UserInfoResponse");
                if (null != serializable && serializable instanceof DirectPayContentResponse) {
                    userInfoResponse = (DirectPayContentResponse) serializable;
                    userInfoResponse.storeResponse(mAct);
                } else {
                    hasInitData = false;
                }
            }
        }

        // Layout and view ids are resolved by resource name through ResUtils. The login button
        // gets its listener only in the logged-out branch of onActivityCreated.
        View mainView = inflater.inflate(ResUtils.layout(mAct, "wallet_personal_bank_cards"), container, false);

        contentScrollView = (ScrollView) mainView.findViewById(ResUtils.id(mAct, "wallet_my_bank_content_layout"));
        bankCardLayout = (MyBankCardLayout) mainView.findViewById(ResUtils.id(mAct, "wallet_my_bank_layout"));
        addCardButton = (TextView) mainView.findViewById(ResUtils.id(mAct, "wallet_my_bank_card_btn"));
        loginButton = (Button) mainView.findViewById(ResUtils.id(mAct, "wallet_login"));

        addCardButton.setOnClickListener(this);


        initActionBar(mainView, "wallet_personal_my_bank_card");
        passwordSetLayout = (RelativeLayout) mainView.findViewById(ResUtils.id(mAct, "bd_wallet_pwd_set_layout"));
        setPasswordImage = (TextView)mainView.findViewById(ResUtils.id(mAct, "bd_wallet_setpwd_img"));
        setPasswordImage.setOnClickListener(this);

        emptyListView = mainView.findViewById(ResUtils.id(mAct, "bd_wallet_empty_list"));
        // The retry control sits inside the empty-list view and reruns requestUserInfo.
        retryView = emptyListView.findViewById(ResUtils.id(mAct, "bd_wallet_do"));
        retryView.setOnClickListener(this);

        creditCardContainer = (LinearLayout) mainView.findViewById(ResUtils.id(mAct, "wallet_my_bank_ll_credicard"));
        contentLayout = (RelativeLayout) mainView.findViewById(ResUtils.id(mAct, "wallet_my_bank_content_relativelayout"));

        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PassUtil.onCreate();
        // Chooses one of three paths. Valid restored data redraws with no request, e.g. after a
        // rotation that follows a successful load. A logged-in user triggers a fetch. Otherwise
        // the layout is shown without card data and with a login button.
        if (hasInitData && null != userInfoResponse && userInfoResponse.checkResponseValidity()) {
            refreshContent();
        } else if (WalletLoginHelper.getInstance().isLogin()) {
            requestUserInfo();
        } else {
            contentScrollView.setVisibility(View.VISIBLE);
            bankCardLayout.setData(false, null, null);
            loginButton.setVisibility(View.VISIBLE);
            loginButton.setOnClickListener(this);
        }

    }

    // 验证密码，免密用户不需要验证密码
    private void verifyPasswordAndBind() {
        // Only a successful check continues to binding; a failed check leaves nothing bound and
        // shows nothing. The flag set afterwards makes onDestroy clear this listener.
        PasswordController.getPassWordInstance().checkPwd(mAct, "from_bind", new PasswordController.IPwdListener() {
            @Override
            public void onSucceed(String result) {
                bindNewCard();
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
        checkPwdRegistered = true;
    }

    private void bindNewCard() {
        // On success the user sees a toast and user info is reloaded so the new card appears; a
        // failure is ignored.
        BaiduPay.getInstance().doBindCard(mAct, new BaiduPay.IBindCardCallback() {
            @Override
            public void onChangeSucceed(String response) {
                GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_base_bind_success"));
                requestUserInfo();
            }

            @Override
            public void onChangeFailed(String pojo) {
            }
        });
    }

    private void requestUserInfo() {
        // Shows the wait dialog and hides the empty view. Every branch of handleResponse and
        // handleFailure that handles request code 6 dismisses the dialog again.
        WalletGlobalUtils.safeShowDialog(mAct, BaseActivity.DIALOG_WAIT_S1, "");
        emptyListView.setVisibility(View.GONE);
        if (null == userInfoBean) {
            userInfoBean = (UserInfoBean) PayBeanFactory.getInstance().getBean(mAct,
                    6, "MyBankCardFragment");
        }
        // Routes the result of request code 6 back into handleResponse or handleFailure on this
        // fragment.
        userInfoBean.setResponseCallback(this);
        userInfoBean.setCheckPrePassSign(1, "4");
        userInfoBean.setSdkServiceForMyBankFragment("credit_service");

        userInfoBean.execBean();
    }

    @Override
    public void onClick(View v) {
        // A successful login hides the button and loads the cards; a failed login leaves the
        // button in place.
        if (v == loginButton) {
            WalletLoginHelper.getInstance().login(new ILoginBackListener() {
                @Override
                public void onSuccess(int resultCode, String message) {
                    loginButton.setVisibility(View.GONE);
                    requestUserInfo();
                }

                @Override
                public void onFail(int resultCode, String message) {

                }
            });
        } else if (v == addCardButton) {
            mStatUtil.onEventWithValue("clickAddCard", "addBankCard");
            // Binding requires the server's bind flag. Users who have a mobile password must
            // verify it first; the others bind directly.
            if (canBindCard) {
                if (userInfoResponse.user.hasMobilePwd()) {
                    verifyPasswordAndBind();
                } else {
                    bindNewCard();
                }
            } else {
                GlobalUtils.toast(mAct, ResUtils.getString(mAct, "bd_wallet_bind_card_number_overrun"));
            }

        } else if (v == setPasswordImage) {
            // This fragment is passed as the IBindCardCallback, so a successful password setup
            // reloads user info through onChangeSucceed.
            PasswordController.getPassWordInstance().setPasswdByUser(mAct, this);
            passwordCallbackRegistered = true;
        } else if (v == retryView) {
            requestUserInfo();
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Both dialog hooks only log the id and then delegate to the parent.
        LogUtil.d("MyBankCardFragment", "onCreateDialog. id = " + id);
        return super.onCreateDialog(id);
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        LogUtil.d("MyBankCardFragment", "onPrepareDialog. id = " + id);
        super.onPrepareDialog(id, dialog);
    }

    @Override
    public void handleResponse(int requestCode, Object response, String responseString) {
        // Only user-info results (request code 6) are handled. The user part and the easypay part
        // are decrypted before the response is stored and displayed.
        if (requestCode == 6) {
            WalletGlobalUtils.safeDismissDialog(mAct, BaseActivity.DIALOG_WAIT_S1);
            userInfoResponse = (DirectPayContentResponse) response;
            userInfoResponse.user.decrypt();
            userInfoResponse.pay.easypay.decrypt();
            userInfoResponse.storeResponse(mAct);
            refreshContent();
        }
    }

    @Override
    public void handleFailure(int requestCode, int errorCode, String response) {

        // Routes user-info failures. 5003 logs the account out and closes the fragment with the
        // server message. 100035 and 100036 start account normalization. 5139 and 5140 start
        // real-name auth. Any other code shows the empty view with its retry control. Failures of
        // other requests dismiss the dialog and go to the parent handler.
        if (requestCode == 6) {
            if (errorCode == 5003) {
                WalletGlobalUtils.safeDismissDialog(mAct, BaseActivity.DIALOG_WAIT_S1);
                WalletLoginHelper.getInstance().handlerWalletError(5003);
                AccountManager.getInstance(mAct.getApplicationContext()).logout();

                GlobalUtils.toast(mAct, response);
                finish();
            }else if(errorCode == 100035 || errorCode == 100036){
                WalletGlobalUtils.safeDismissDialog(mAct, BaseActivity.DIALOG_WAIT_S1);
                // 100035 maps to from = 1 and 100036 maps to from = 2.
                int from = -1;
                if(errorCode == 100036){
                    from = 2;
                 }else{
                     from = 1;
                 }
                PassUtil.passNormalized(getActivity(), response, from, new PassUtil.PassNormalize() {
                    @Override
                    public boolean onNormalize(Context context, int prepare, Map<String, String> data) {
                        // If the parent normalization succeeds the request is retried; otherwise
                        // the fragment closes.
                        if (super.onNormalize(context, prepare, data)) {
                            requestUserInfo();
                        } else {
                            finish();
                        }
                        return false;
                    }
                });
            }else if (errorCode == 5140 || errorCode == 5139) {
                WalletGlobalUtils.safeDismissDialog(mAct, BaseActivity.DIALOG_WAIT_S1);
                Map<String,String> rnParams = new HashMap<String, String>();
                rnParams.put("sdk_from", "4");
                // 5140 sends service_type "9" and 5139 sends "0"; both send sdk_from "4".
                rnParams.put("service_type",
                        errorCode == 5140 ? "9"
                                : "0");

                BaiduWalletDelegate.getInstance().doRNAuth(mAct, rnParams, new RNAuthCallBack() {
                    @Override
                    public void onRNAuthResult(int errorNo, String errorMsg) {
                        // errorNo 0 means auth passed and the list is reloaded; any other value
                        // closes the fragment.
                        if (errorNo == 0) {
                            requestUserInfo();
                        } else {
                            finish();
                        }
                    }
                });
            }else {
                WalletGlobalUtils.safeDismissDialog(mAct, BaseActivity.DIALOG_WAIT_S1);
                emptyListView.setVisibility(View.VISIBLE);
            }
        } else {
            WalletGlobalUtils.safeDismissDialog(mAct, BaseActivity.DIALOG_WAIT_S1);
            super.handleFailure(requestCode, errorCode, response);
        }

    }

    private void refreshContent() {
        if (userInfoResponse != null) {
            userInfoResponse.storeResponse(mAct);
            // Arrays.asList gives a fixed-size list backed by the response's card array.
            bondCards = Arrays.asList(userInfoResponse.pay.easypay.bind_card_arr);
            if (bondCards != null && bondCards.size() >= 0) {
                contentScrollView.setVisibility(View.VISIBLE);
                bankCardLayout.setData(true, bondCards, cardClickListener);
                // Both the bind flag and hasInitData are updated here on every refresh.
                canBindCard = "1".equals(userInfoResponse.can_bind_card_flag);

                addCardButton.setVisibility( View.VISIBLE);
                hasInitData = true;
            }
            // The set-password prompt shows only when the user has no mobile password and at least
            // one card. For example, two cards and no password shows it; zero cards or an existing
            // password hides it.
            if (null != userInfoResponse && null != userInfoResponse.user
                    && !userInfoResponse.user.hasMobilePwd()) {
                if (null != bondCards && bondCards.size() > 0) {
                    if (null != passwordSetLayout) {
                        passwordSetLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (null != passwordSetLayout) {
                        passwordSetLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                if (null != passwordSetLayout) {
                    passwordSetLayout.setVisibility(View.GONE);
                }
            }
            // 根据接口返回控制申请信用卡的入口是否显示
            showApplyEntrances(userInfoResponse.apply_card_entrance);
        }
    }

    private void showApplyEntrances(ApplyCardEntrance[] entrances) {
        // 先清空一遍入口
        if (creditCardContainer.getChildCount() > 0) {
            creditCardContainer.removeAllViews();
        }
        if (null != mAct && null != entrances && entrances.length > 0) {
            int defaultMargin = (int) ResUtils.getDimension(
                    mAct, "wallet_base_15dp");
            int topMargin = (int) ResUtils.getDimension(
                    mAct, "wallet_base_25dp");

            // The full display width is used; each entrance is as wide as its parent, and its
            // height is derived in createEntranceLayoutParams.
            int width = DisplayUtils.getDisplayWidth(mAct);
            boolean isFirstItem = true;
            // 根据数据动态创建入口
            for (final ApplyCardEntrance e : entrances) {
                if (null == e) {
                    continue;
                }

                final String imageUrl = e.image;
                final String jumUrl = e.jump_url;
                final float ratio = e.getHeightToWidthRatio();

                NetImageView item = createEntranceView(imageUrl, jumUrl);
                //无障碍访问
                item.setContentDescription("" + e.desc);

                // Only the first entrance gets the 25dp top margin; later ones get 15dp.
                LinearLayout.LayoutParams params = createEntranceLayoutParams(ratio, width, defaultMargin,
                        isFirstItem ? topMargin : defaultMargin);

                // params is null when the ratio is not positive, so such entrances are not added.
                // isFirstItem is still cleared for them.
                if (null != item && null != params) {
                    creditCardContainer.addView(item, params);
                }
                isFirstItem = false;
            }
        }
    }

    private NetImageView createEntranceView(final String imageUrl, final String jumUrl) {
        final NetImageView item = new NetImageView(mAct);
        item.setScaleType(ImageView.ScaleType.FIT_XY);
        // The placeholder background shows first; the remote image is requested only when its URL
        // is non-empty.
        item.setImageResource(ResUtils.drawable(mAct, "wallet_personal_my_bank_credit_list_item_bg"));
        if (!TextUtils.isEmpty(imageUrl)) {
            item.setImageUrl(imageUrl);
        }
        item.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Dims the image on press and drag and restores it on up, cancel and other
                // actions. Returning false lets the click listener still fire.
                if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE) {
                    ViewHelper.setAlpha(item, FOCUS_ALPHA_VALUE);
                } else {
                    ViewHelper.setAlpha(item, NORMAL_ALPHA_VALUE);
                }
                return false;
            }
        });
        item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped. An empty jump URL shows an error toast instead of
                // opening the H5 page.
                if (!CheckUtils
                        .isFastDoubleClick()) {
                    if (!TextUtils.isEmpty(jumUrl)) {
                        BaiduWalletDelegate.getInstance()
                                .openH5Module(
                                        mAct,
                                        jumUrl, true);
                    } else {
                        GlobalUtils
                                .toast(mAct,
                                        ResUtils.getString(
                                                mAct, "bd_wallet_jump_url_error"));
                    }
                }
            }
        });

        return item;
    }

    private LinearLayout.LayoutParams createEntranceLayoutParams(final float ratio, final int width,
                                                    final int defaultMargin, final int marginTop) {
        LinearLayout.LayoutParams params = null;
        // A ratio of zero or less yields null, which makes the caller skip the entrance.
        if (ratio > 0) {
            // Height is the display width minus two default margins, times the ratio, truncated.
            // For example, 1080 px wide with 45 px margins and a ratio of 0.4 gives (1080 - 90) *
            // 0.4 = 396 px.
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ((width - 2 * defaultMargin) * ratio));
            params.setMargins(0, marginTop, 0, 0);
        }
        return params;
    }

    @Override
    public void onModuleEvent(EventBus.Event confromEvent) {
        // Any event carrying a non-null object reloads the list; events without a payload are
        // ignored.
        if (null != confromEvent && null != confromEvent.mEventObj) {
            // 刷新列表
            requestUserInfo();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Consumes Back and closes this fragment.
        finish();
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreateView; the response is written even when it is null.
        outState.putBoolean("hasInitData", hasInitData);
        outState.putSerializable("UserInfoResponse", userInfoResponse);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        WalletPlugin.setCurrentActivityCallback(null);
    }

    @Override
    public void onChangeSucceed(String response) {
        requestUserInfo();
    }

    @Override
    public void onChangeFailed(String pojo) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WalletPlugin.setCurrentActivityCallback(null);
        // Releases this screen's beans, the cached bind-card request and the event-bus
        // registration. PasswordController listeners are cleared only when this fragment
        // registered them.
        BeanManager.getInstance().removeAllBeans("MyBankCardFragment");
        BeanRequestCache.getInstance().removeBeanRequestFromCache("key_bind_card_request");
        EventBus.getInstance().unregister(this, "ev_personal_bankcardfragment_for_result");
        if (passwordCallbackRegistered) {
            PasswordController.getPassWordInstance().clearBindCardCallback();
        }
        if (checkPwdRegistered) {
            PasswordController.getPassWordInstance().clearCheckPwdListener();
        }
    }
}
