/*
 * Drives a phone top-up screen with two tabs, call credit and mobile data, that share one phone
 * number input. When the input reaches 13 characters, typed or restored, the number is validated
 * and a location query goes to FastPaySdk for call credit or to BaiduTraffic for data. Their
 * callbacks move to the UI thread and rebuild the face grid, the two tip texts and, for data, the
 * package list. Choosing a face or a package calls submitPayment, which asks for login when
 * needed, sends the order through the matching SDK and records the number in that tab's history.
 * Shared state decides which query runs and whether a repeated number is queried again:
 * isMobileCharge, the cached numbers fastPayNumber and trafficMobile, serverMobile and
 * contactsMode.
 */
package com.baidu.wallet.fastpay.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.wallet.base.widget.NetImageView;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.utils.CheckUtils;
import com.baidu.wallet.core.utils.DisplayUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.BaiduWalletServiceController;
import com.baidu.wallet.helper.AccessibilityHelper;
import com.baidu.wallet.helper.ContactsHelper;
import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.api.WalletLoginHelper;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.stastics.StatServiceEvent;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.CustomAutoTextView;
import com.baidu.wallet.base.widget.DialogFragment;
import com.baidu.wallet.base.widget.FlowLayout;
import com.baidu.wallet.base.widget.LoadingDialog;
import com.baidu.wallet.base.widget.PhoneHistoryFixView;
import com.baidu.wallet.base.widget.compromtion.CommonPromotionView;
import com.baidu.wallet.base.widget.SelectNumberDialog;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.utils.BaiduWalletUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.core.utils.contacts.ContactAssociationAdapter;
import com.baidu.wallet.core.utils.contacts.ContractInfo;
import com.baidu.wallet.core.utils.contacts.PhoneContactsMananger;
import com.baidu.wallet.fastpay.FastPayCallBackManager;
import com.baidu.wallet.fastpay.WalletPlugin;
import com.baidu.wallet.fastpay.history.MobileChargeHistory;
import com.baidu.wallet.fastpay.history.TrafficChargeHistory;
import com.baidu.wallet.fastpay.beans.FastPayBeanFactory;
import com.baidu.wallet.fastpay.beans.GetBindMobileBean;
import com.baidu.wallet.fastpay.beans.PromotionInfoBean;
import com.baidu.wallet.fastpay.beans.QueryLocationBean;
import com.baidu.wallet.fastpay.beans.TrafficBeanFactory;
import com.baidu.wallet.fastpay.beans.TrafficFaceBean;
import com.baidu.wallet.fastpay.datamodel.FastPayFacePromotionInfoResponse;
import com.baidu.wallet.fastpay.datamodel.GetBindMobileResponse;
import com.baidu.wallet.fastpay.datamodel.GetTrafficFaceResponse;
import com.baidu.wallet.fastpay.datamodel.GetTrafficOrderResponse;
import com.baidu.wallet.fastpay.datamodel.PriceInfo;
import com.baidu.wallet.fastpay.datamodel.PromotionInfoResponse;
import com.baidu.wallet.fastpay.datamodel.QueryLocationResponse;
import com.baidu.wallet.fastpay.datamodel.TrafficFaceModel;
import com.baidu.wallet.fastpay.sdk.BaiduTraffic;
import com.baidu.wallet.fastpay.sdk.FastPaySdk;
import com.baidu.wallet.fastpay.ui.widget.FastPayTabSwitchView;
import com.baidu.wallet.fastpay.ui.widget.FastPayTrafficInfoView;
import com.baidu.wallet.rnauth.RNAuthCallBack;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话费充值&流量充值页面
 */
public class ChargeFragment extends DialogFragment implements View.OnClickListener, ContactsHelper.OnPhoneSelectListener, PhoneHistoryFixView.OnPhoneHistoryFixViewClickListener, PhoneContactsMananger.LoadAddressInfoListener, WalletPlugin.ActivityCallback, BaiduTraffic.TrafficListener, FastPaySdk.FastPayListener, FastPayTabSwitchView.OnTabChangedListener {

    /**
     * Location and price data from the last successful call-credit query (request id 1), or built
     * from the bind-mobile response by toLocationResponse. onTab1Click reads it to rebuild the
     * location tip without sending a new query.
     */
    private QueryLocationResponse locationInfo;
    /**
     * Last data-face response from BaiduTraffic. It is saved and restored with the instance state,
     * and submitPayment reads its province and provider for a data order.
     */
    private GetTrafficFaceResponse trafficFaceResponse;

    /**
     * Face chosen in the call-credit grid, taken from the clicked view's tag. submitPayment reads
     * its face and sell_price, so it must be set before any call-credit order is sent.
     */
    private PriceInfo selectedPrice;
    private BdActionBar actionBar;
    private RelativeLayout maintainingView;
    private FlowLayout faceLayout;
    private FlowLayout trafficFaceLayout;

    /**
     * Faces in the call-credit grid. After a non-empty server list it holds the eight merged
     * entries from mergePriceList; null means the default disabled grid is shown, and an empty
     * array means the maintenance view is shown.
     */
    private PriceInfo[] priceInfos;

    private LinearLayout packageChooserLayout;

    /**
     * Phone input. Its text keeps spaces, so the code treats 13 characters as a complete number
     * and strips the spaces before validation and requests.
     */
    private CustomAutoTextView phoneInput;

    /**
     * Holds the input text as last processed by afterTextChanged or handlePhoneInput, spaces
     * included. afterTextChanged compares it without spaces to skip repeated events, and
     * onFixPhoneList drops replies whose prefix no longer matches it.
     */
    private StringBuilder phoneDigits;// 手机号的一个全局拷贝
    private RelativeLayout contactsButton;

    private ImageView contactsIcon;

    private ScrollView chargeScroll;

    /**
     * Groups of the current data response. Index selectedTrafficIndex picks the group whose
     * packages are listed; the field is null when no groups are shown.
     */
    private ArrayList<GetTrafficFaceResponse.FaceGroup> trafficFaceGroups;

    private FastPayTabSwitchView tabSwitch;

    private LinearLayout bottomButtons;

    private FrameLayout promotionContainer;

    private ContactAssociationAdapter phoneAdapter;

    private View mobileBottomLine;
    private RelativeLayout chargeLayout;
    private View chargeBottomLine;
    private RelativeLayout systemUpdateLayout;
    private TextView systemUpdateText;

    private LinearLayout trafficFadeInfo;

    private RelativeLayout historyMask;

    /**
     * True while the contacts icon shows its close drawable, and then onContactsClick clears the
     * input instead of opening the contact picker. It is set while the input holds text and
     * cleared once a valid number is queried or a face is tapped.
     */
    private boolean contactsMode = false;

    /**
     * Index of the selected data group inside trafficFaceLayout, or -1 for none. showTrafficFaces
     * resets it and then picks the default group, or index 0 when no group matches.
     */
    private int selectedTrafficIndex = -1;

    /**
     * True after resetPhoneState has run for an incomplete number, so later keystrokes below 13
     * characters do not reset the tip again. Successful location replies and updatePhoneValidity
     * set it back to false.
     */
    private boolean phoneHintShown = false;

    private boolean hasCreated = false;

    /**
     * Eight face values that showDefaultFaces draws as disabled cells. The label drops the last
     * two characters, so 1000 is shown as 10 in the wallet_fp_price format.
     */
    private PriceInfo[] defaultPrices = new PriceInfo[]{new PriceInfo("1000", null, null),
            new PriceInfo("2000", null, null),
            new PriceInfo("3000", null, null),
            new PriceInfo("5000", null, null),
            new PriceInfo("10000", null, null),
            new PriceInfo("20000", null, null),
            new PriceInfo("30000", null, null),
            new PriceInfo("50000", null, null)
    };


    /**
     * The length of this array, six, sets how many disabled placeholder cells
     * showEmptyTrafficFaces adds to the data grid.
     */
    private String[] emptyTrafficTips = {"", "", "", "", "", ""};

    /**
     * True for the call-credit tab and false for the data tab. Every handler that chooses between
     * the two SDKs, grids and histories reads it.
     */
    private boolean isMobileCharge = true;//确定充值类型
    /**
     * Makes onTab2Click take its first-visit branch only once. That branch queries the bound
     * number or the typed number.
     */
    private boolean isFirstTrafficTab = true;
    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState; this first key stores
     * isMobileCharge.
     */
    private static final String IS_FIRST_SWITCH_CHOOSEN = "isFirstSwitchChoosen";
    private static final String CURRENT_TRAFFIC_SELECTED = "mCurrTrafficSelected";
    private static final String FASTPAY_FACES = "mRealPricInfos";
    private static final String TRAFFIC_FACES = "trafficFaceResponse";
    private static final String PHONE = "mobile";
    private String serverMobile = "";//请求下来的（话费or流量充值）手机号
    /**
     * The formatted number that queryFastPayPhone last queried. afterTextChanged sends text equal
     * to it to handlePhoneInput, so the same number is not queried twice. A failed query or a
     * changed number clears it.
     */
    private String fastPayNumber = "";//话费充值手机号
    /**
     * Plays the role of fastPayNumber for the data tab. It is filled by queryTrafficPhone or by
     * the bound number in the reply to request 49411.
     */
    private String trafficMobile = "";//流量充值手机号
    /**
     * Newest entry first. submitPayment inserts at index 0, and restoreSavedPhone and the data
     * failure path read entry 0 when no bound number is known.
     */
    private ArrayList<String> fastPayHistory;//话费充值历史手机号
    private ArrayList<String> trafficHistory;//流量充值历史手机号

    /**
     * Both beans are created on their first query and then reused. cancleRequest removes them from
     * BeanManager.
     */
    private TrafficFaceBean trafficQueryBean;
    private QueryLocationBean priceQueryBean;

    private TextView locationText;
    private TextView operatorText;
    private TextView packageChooserText;

    private TrafficFaceModel selectedTrafficFace;

    /**
     * Sets the soft input mode before inflating, starts both SDKs, registers this fragment for
     * activity results and wires every view. It ends by drawing the default face grid and starting
     * the bind-mobile request. That reply fills the input, which triggers the first location query
     * through afterTextChanged.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.d("ChargerFragment", "onCreateView. bundle = " + savedInstanceState);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreateView(inflater, container, savedInstanceState);
        FastPaySdk.getInstance().init(mAct, false, 0);
        BaiduTraffic.getInstance().init(mAct);
        RelativeLayout realLayout = (RelativeLayout) inflater.inflate(
                ResUtils.layout(mAct, "wallet_fp_charge"), container, false);
        // Paired with the null registration in onDestroyView.
        WalletPlugin.setCurrentActivityCallback(this);//注册activity result 回调
        initActionBar(realLayout);

        // Stored histories may be null. An empty list keeps the later contains, isEmpty and get(0)
        // calls working.
        fastPayHistory = MobileChargeHistory.load(mAct);
        if (fastPayHistory == null) {
            fastPayHistory = new ArrayList<String>();
        }
        trafficHistory = TrafficChargeHistory.load(mAct);
        if (trafficHistory == null) {
            trafficHistory = new ArrayList<String>();
        }
        promotionContainer = (FrameLayout) realLayout.findViewById(ResUtils.id(mAct, "wallet_promotion"));
        phoneInput = (CustomAutoTextView) realLayout.findViewById(ResUtils.id(mAct, "wallet_phone"));
        setMobileHint();
        phoneInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        phoneInput.setDropDownBackgroundResource(
                ResUtils.drawable(mAct, "wallet_base_auto_bg_input_translucent"));

        phoneAdapter = new ContactAssociationAdapter(mAct, true);
        phoneInput.setAdapter(phoneAdapter);

        tabSwitch = (FastPayTabSwitchView) realLayout.findViewById(ResUtils.id(mAct, "wallet_mobile_switch"));
        tabSwitch.setOnTabChangedListener(this);

        maintainingView = (RelativeLayout) realLayout.findViewById(ResUtils.id(mAct, "wallet_face_operator_maintaining"));
        faceLayout = (FlowLayout) realLayout.findViewById(ResUtils.id(mAct, "wallet_face_layout"));
        // Call-credit faces use three cells per row with 15 dp and 10 dp gaps; the data grid below
        // uses three per row with no gaps.
        faceLayout.setHorizontalSpacing(DisplayUtils.dip2px(mAct, 15));
        faceLayout.setVerticalSpacing(DisplayUtils.dip2px(mAct, 10));
        faceLayout.setHorizontalChildNum(3);

        trafficFaceLayout = (FlowLayout) realLayout.findViewById(ResUtils.id(mAct, "wallet_traffic_face_layout"));
        trafficFaceLayout.setHorizontalSpacing(DisplayUtils.dip2px(mAct, 0));
        trafficFaceLayout.setVerticalSpacing(DisplayUtils.dip2px(mAct, 0));
        trafficFaceLayout.setHorizontalChildNum(3);
        systemUpdateText = (TextView) realLayout.findViewById(ResUtils.id(mAct, "wallet_fp_system_update"));
        systemUpdateLayout = (RelativeLayout) realLayout
                .findViewById(ResUtils.id(mAct, "wallet_fp_system_update_rl"));
        historyMask = (RelativeLayout) realLayout
                .findViewById(ResUtils.id(mAct, "wallet_display_translucent"));
        contactsIcon = (ImageView) realLayout.findViewById(ResUtils.id(mAct, "wallet_contacts"));
        contactsButton = (RelativeLayout) realLayout.findViewById(ResUtils.id(mAct, "wallet_fp_rl_contacts"));
        contactsButton.setOnClickListener(this);

        operatorText = (TextView) realLayout.findViewById(ResUtils.id(mAct, "wallet_operator"));
        locationText = (TextView) realLayout.findViewById(ResUtils.id(mAct, "wallet_host"));
        chargeLayout = (RelativeLayout) realLayout.findViewById(ResUtils.id(mAct, "wallet_mobile_rl_charge"));
        chargeScroll = (ScrollView) realLayout.findViewById(ResUtils.id(mAct, "wallet_mobile_sv_charge"));
        chargeBottomLine = realLayout.findViewById(ResUtils.id(mAct, "wallet_to_charge_bottom_line"));
        mobileBottomLine = realLayout.findViewById(ResUtils.id(mAct, "wallet_mobile_bottom_line"));
        trafficFadeInfo = (LinearLayout) realLayout.findViewById(ResUtils.id(mAct, "wallet_traffic_fade_info"));
        packageChooserLayout = (LinearLayout) realLayout
                .findViewById(ResUtils.id(mAct, "wallet_traffic_ll_choose_package"));
        packageChooserText = (TextView) realLayout.findViewById(
                ResUtils.id(mAct, "wallet_traffic_tv_choose_package"));


        // Starts empty here; afterTextChanged, handlePhoneInput and onRestoreInstanceState write
        // the current number into it.
        phoneDigits = new StringBuilder();

        historyView = (PhoneHistoryFixView) realLayout.findViewById(ResUtils.id(mAct, "wallet_charge_fix_view"));
        historyView.setOnPhoneHistoryFixViewClickListener(this);
        // Tells the history view that numbers carry spaces, matching the format of the input.
        historyView.setInputNumberHasSpace(true);

        bottomButtons = (LinearLayout) realLayout.findViewById(ResUtils.id(mAct, "wallet_bottom_btns"));
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtil.d("ChargerFragment", "onTextChanged. s = " + s.toString());
                // Refreshes the contact suggestions on every change, before afterTextChanged
                // decides whether to query.
                phoneAdapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtil.d("ChargerFragment", "beforeTextChanged. s = " + s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.d("ChargerFragment", "afterTextChanged. s = " + s.toString());
                // Skips events in which only spacing changed or the text equals what was already
                // processed, for example when setText repeats the current number.
                if (!phoneDigits.toString().replace(" ", "").equals(s.toString().replace(" ", ""))) {
                    // In the data tab, a visible system notice is hidden as soon as the number
                    // changes.
                    if (!isMobileCharge) {
                        if (systemUpdateLayout.getVisibility() == View.VISIBLE) {
                            setSystemUpdateTip(true, "");
                        }
                    }
                    // Text equal to the number already queried for the current tab goes to
                    // handlePhoneInput. That method updates history and keyboard state without
                    // sending a new request.
                    if ((!TextUtils.isEmpty(fastPayNumber) && s.toString().equals(fastPayNumber) && isMobileCharge) ||
                            (!TextUtils.isEmpty(trafficMobile) && s.toString().equals(trafficMobile) && !isMobileCharge)) {
                        handlePhoneInput();
                    } else {
                        // Any other text clears both cached numbers, so the next tab switch will
                        // query again instead of reusing old results.
                        fastPayNumber = "";
                        trafficMobile = "";
                        // When a complete number is shortened (13 characters down to fewer), the
                        // tips and the grid of the current tab are cleared, so old prices never
                        // sit next to an incomplete number.
                        if (phoneDigits.length() == 13 && s.length() < 13) {
                            operatorText.setText("");
                            locationText.setText("");
                            if (isMobileCharge) {
                                showPriceList(null);
                            } else {
                                showTrafficFaces(null, "");
                            }
                        }

                        // The copy must come before refreshHistoryState, which reads the length of
                        // phoneDigits.
                        phoneDigits.delete(0, phoneDigits.length());
                        phoneDigits.append(phoneInput.getText().toString());
                        //刷新历史号码列表
                        refreshHistoryState();
                        // Only a 13-character input counts as complete. The suggestion dropdown is
                        // closed and the number without spaces is validated.
                        if (phoneDigits.length() == 13) {
                            LogUtil.d("ChargerFragment", "afterTextChanged. mobile = " + phoneDigits);
                            phoneInput.dismissDropDown();
                            String phone = phoneInput.getText().toString().replace(" ", "");
                            // An invalid number shows the wrong-number tip through
                            // updatePhoneValidity and the empty grid of the current tab.
                            if (!FastPaySdk.getInstance().isMobileValid(phone)) {
                                updatePhoneValidity(false);
                                if (isMobileCharge) {
                                    showPriceList(null);
                                } else {
                                    showTrafficFaces(null, "");
                                }
                            } else {
                                // For a valid number: clears the loading dialog message, leaves
                                // contacts mode so the icon opens the picker again, hides the
                                // cursor, then sends the location query of the current tab.
                                mDialogMsg = "";
                                if (contactsMode) {
                                    contactsMode = false;
                                    contactsIcon
                                            .setImageResource(ResUtils.drawable(mAct,
                                                    "wallet_base_fp_contacts_selector"));
                                    AccessibilityHelper.setDescription(contactsIcon, "");
                                }
                                phoneInput.setCursorVisible(false);
                                
                                if (isMobileCharge) {
                                    queryFastPayPhone(phone);
                                } else {
                                    queryTrafficPhone(phone);
                                }

                                GlobalUtils.hideKeyboard(mAct.getActivity());
                            }
                            // Looks up matching contacts only for numbers that are neither in this
                            // tab's history nor equal to the server's bound number. The reply
                            // arrives in onFixPhoneList.
                            if (isMobileCharge) {
                                if (!fastPayHistory.contains(phoneDigits.toString()) && !phoneDigits.toString().equals(serverMobile)) {
                                    PhoneContactsMananger.getInstance(mAct.getApplicationContext()).loadFixPhoneList(
                                            phoneDigits.toString(), 1, true, ChargeFragment.this);
                                }
                            } else {
                                if (!trafficHistory.contains(phoneDigits.toString()) && !phoneDigits.toString().equals(serverMobile)) {
                                    PhoneContactsMananger.getInstance(mAct.getApplicationContext()).loadFixPhoneList(
                                            phoneDigits.toString(), 1, true, ChargeFragment.this);
                                }
                            }
                        } else {
                            // Incomplete numbers reset the tip once. phoneHintShown stops repeats
                            // until a query reply or updatePhoneValidity clears it.
                            if (!phoneHintShown) {
                                resetPhoneState();
                            }
                        }

                    }

                }
            }
        });

        setupLayoutListener();

        // Picking a suggestion copies its label into the input, which then runs afterTextChanged
        // like typed text.
        phoneInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.d("onItemClick. position = " + position);
                if (view.getTag() instanceof ItemHolder) {
                    CharSequence temp = ((ItemHolder) view.getTag()).labelText.getText();
                    String phone = "";
                    if (!TextUtils.isEmpty(temp)) {
                        phone = temp.toString();
                        phoneInput.setText(phone);
                    }
                }
            }
        });
        // Gaining focus with non-digit text, such as a spaced number, switches to contacts mode.
        // TextUtils.isDigitsOnly returns true for an empty string, so an empty input does not
        // switch.
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                phoneInput.setCursorVisible(hasFocus);
                if (hasFocus) {
                    if (!contactsMode && !TextUtils.isDigitsOnly(phoneInput.getText().toString())) {
                        if (mAct == null) {
                            return;
                        }
                        contactsMode = true;
                        contactsIcon
                                .setImageResource(ResUtils.drawable(mAct,
                                        "wallet_fp_contacts_close_selector"));
                        AccessibilityHelper.setDescription(contactsIcon, "");
                    }
                }
            }
        });

        phoneInput.setOnClickListener(this);
        // Initial state is the disabled default grid, until a query reply replaces it.
        showPriceList(null);
        // Sends the bind-mobile request when logged in, or fills the saved number directly when
        // logged out.
        requestPromotionInfo();
        if (savedInstanceState != null) {
            hasCreated = savedInstanceState.getBoolean("hasCreate");
        }
        if (!hasCreated) {
            hasCreated = true;
        }
        return realLayout;
    }

    /**
     * 设置手机号输入框的提示文字
     */
    private void setMobileHint() {
        // Wraps the hint in an 18 sp AbsoluteSizeSpan converted with the screen's scaled density,
        // so the hint keeps that size. handleTrafficFailure applies it again after a failed
        // bound-number query.
        SpannableString phoneHint = new SpannableString(ResUtils.getString(mAct, "wallet_fp_mobile_hint"));
        phoneHint.setSpan(new AbsoluteSizeSpan(DisplayUtils.sp2px(18, mAct.getResources().getDisplayMetrics().scaledDensity)),
                0, phoneHint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        phoneInput.setHint(phoneHint);
    }

    /**
     * Asks BaiduTraffic for faces with an empty number under request id 49411;
     * handleTrafficSuccess then takes the bound number from the reply. A logged-out user gets the
     * placeholder grid and no request is sent.
     */
    private void queryTrafficFace() {
        if (mAct != null) {
            if (WalletLoginHelper.getInstance().isLogin()) {
                WalletGlobalUtils.safeShowDialog(mAct, BaseActivity.DIALOG_WAIT_S1, "");
                if (trafficQueryBean == null) {
                    trafficQueryBean = (TrafficFaceBean) TrafficBeanFactory.getInstance()
                            .getBean(mAct, TrafficBeanFactory.BEAN_ID_TRAFFIC_FACE, "ChargeFragment");
                }
                BaiduTraffic.getInstance().queryMobile(trafficQueryBean, 49411, "", this);
            } else {
                showEmptyTrafficFaces();
            }

        }
    }

    /**
     * Runs when the text matches the number already queried for the current tab. It refreshes
     * history, contacts mode and keyboard state like afterTextChanged, but it never sends a
     * location query. Validation here uses BaiduTraffic, while afterTextChanged uses FastPaySdk.
     */
    private void handlePhoneInput() {

        phoneDigits.delete(0, phoneDigits.length());
        phoneDigits.append(phoneInput.getText().toString());
        //刷新历史号码列表
        refreshHistoryState();
        if (phoneDigits.length() == 13) {
            String phone = phoneInput.getText().toString().replace(" ", "");
            if (!BaiduTraffic.getInstance().isMobileValid(phone)) {
                updatePhoneValidity(false);
                if (isMobileCharge) {
                    showDefaultFaces();
                } else {
                    showTrafficFaces(null, "");
                }
            } else {
                mDialogMsg = "";
                if (contactsMode) {
                    contactsMode = false;
                    contactsIcon
                            .setImageResource(ResUtils.drawable(mAct,
                                    "wallet_base_fp_contacts_selector"));
                    AccessibilityHelper.setDescription(contactsIcon, "");
                }
                phoneInput.setCursorVisible(false);
                GlobalUtils.hideKeyboard(mAct.getActivity());
            }
            if (isMobileCharge) {
                if (!fastPayHistory.contains(phoneDigits.toString()) && !phoneDigits.toString().equals(serverMobile)) {
                    PhoneContactsMananger.getInstance(mAct.getApplicationContext()).loadFixPhoneList(
                            phoneDigits.toString(), 1, true, ChargeFragment.this);
                }
            } else {
                if (!trafficHistory.contains(phoneDigits.toString()) && !phoneDigits.toString().equals(serverMobile)) {
                    PhoneContactsMananger.getInstance(mAct.getApplicationContext()).loadFixPhoneList(
                            phoneDigits.toString(), 1, true, ChargeFragment.this);
                }
            }
        } else {
            if (!phoneHintShown) {
                resetPhoneState();
            }
        }
    }

    /**
     * 加载活动信息
     */
    private void loadPhoneInfo() {
        // Requests the promotion banner; handleResponse or handleFailure with BEAN_ID_PROMOTION
        // shows or hides it. onResume calls this, so the banner is refreshed on every resume.
        PromotionInfoBean bean = (PromotionInfoBean) FastPayBeanFactory
                .getInstance().getBean(mAct, FastPayBeanFactory.BEAN_ID_PROMOTION, "ChargeFragment");
        bean.setResponseCallback(this);
        bean.execBean();

    }

    /**
     * 加载绑定的手机号
     */
    private void requestPromotionInfo() {

        //显示一次弹窗
        WalletGlobalUtils.safeShowDialog(mAct, BaseActivity.DIALOG_WAIT_S1, "");

        // 登入情况下，向服务器申请绑定的手机号
        if (WalletLoginHelper.getInstance().isLogin()) {
            // The bind-mobile bean answers through handleResponse or handleFailure. Both end in
            // restoreSavedPhone, which dismisses the wait dialog shown above.
            GetBindMobileBean bean = (GetBindMobileBean) FastPayBeanFactory.getInstance()
                    .getBean(mAct, FastPayBeanFactory.BEAN_ID_BIND_MOBILE, "ChargeFragment");
            bean.setResponseCallback(this);
            bean.execBean();
        } else {
            // Logged out: no request is sent, so the saved number is filled and the wait dialog
            // dismissed at once.
            restoreSavedPhone();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the promotion banner each time the fragment resumes.
        loadPhoneInfo();
    }

    /**
     * Dismisses the wait dialog and fills the input. It prefers serverMobile, then call-credit
     * history entry 0, each cut to 13 characters. setText then triggers afterTextChanged and the
     * location query. With neither, it pads the input and opens the keyboard so the user can type.
     */
    private void restoreSavedPhone() {
        WalletGlobalUtils.safeDismissDialog(mAct, BaseActivity.DIALOG_WAIT_S1);

        if (!TextUtils.isEmpty(serverMobile)) {
            if (serverMobile.length() > 13) {
                phoneInput.setText(serverMobile.substring(0, 13));
            } else {
                phoneInput.setText(serverMobile);
            }
        } else {
            if (!fastPayHistory.isEmpty()) {
                String mobile = fastPayHistory.get(0);
                if (mobile.length() > 13) {
                    phoneInput.setText(mobile.substring(0, 13));
                } else {
                    phoneInput.setText(mobile);
                }
            } else {
                phoneInput.setPadding(DisplayUtils.dip2px(mAct, 15), 0, 0, 0);
                GlobalUtils.showInputMethod(mAct, phoneInput);
                mAct.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        }
    }

    // 显示promotion的活动条
    private void showPromotion(PromotionInfoResponse rsp) {
        // A null response or an empty promotion_txt hides the container. Otherwise a view from
        // PromotionAdapter replaces any earlier banner.
        if (promotionContainer != null) {
            if (rsp == null) {
                promotionContainer.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(rsp.promotion_txt)) {
                    CommonPromotionView promotionView =
                            new PromotionAdapter(this
                                    .getActivity(),
                                    rsp).createAdapterView(this.getActivity());
                    if (promotionView != null) {
                        promotionContainer.removeAllViews();
                        promotionContainer.addView(promotionView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                        promotionContainer.setVisibility(View.VISIBLE);
                    }

                } else {
                    promotionContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The contacts button logs the event of the current tab and then either clears the input
        // or opens the picker, depending on contactsMode.
        if (view == contactsButton) {
            if (isMobileCharge) {
                mStatUtil.onEvent(StatServiceEvent.EVENT_MOBILE_ADDRESSBOOK_CLICK);
            } else {
                mStatUtil.onEvent(StatServiceEvent.EVENT_DATASTREAM_ADDRESSBOOK_CLICK);
            }
            onContactsClick();

        } else if (view == phoneInput) {
            phoneInput.setCursorVisible(true);
            // A tap on non-digit text enters contacts mode. The dropdown opens only when the input
            // has focus and the adapter holds suggestions.
            if (!TextUtils.isDigitsOnly(phoneInput.getText().toString()) && !contactsMode) {
                contactsMode = true;
                contactsIcon
                        .setImageResource(ResUtils.drawable(mAct,
                                "wallet_fp_contacts_close_selector"));
                AccessibilityHelper.setDescription(contactsIcon, "");
            }
            if (phoneInput.isFocused()) {
                if (phoneAdapter.getCount() > 0) {
                    //EditText被点击，并且有文本输入的时候才会出现下拉列表框
                    phoneInput.showDropDown();
                }
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the tab, the faces, the selected data index, the data response and the number
        // before passing the bundle to the superclass. A missing number gives an empty
        // phoneDigits.
        isMobileCharge = savedInstanceState.getBoolean(IS_FIRST_SWITCH_CHOOSEN);
        Serializable price_infos = savedInstanceState.getSerializable(FASTPAY_FACES);
        if (price_infos != null) {
            // The instanceof check keeps any Serializable that is not a PriceInfo array out of
            // priceInfos.
            if (price_infos instanceof PriceInfo[]) {
                priceInfos = (PriceInfo[]) price_infos;
            }
        }
        selectedTrafficIndex = savedInstanceState.getInt(CURRENT_TRAFFIC_SELECTED);
        trafficFaceResponse = (GetTrafficFaceResponse) savedInstanceState.getSerializable(TRAFFIC_FACES);
        String mobile = savedInstanceState.getString(PHONE);
        if (!TextUtils.isEmpty(mobile)) {
            phoneDigits = new StringBuilder(mobile);
        } else {
            phoneDigits = new StringBuilder();
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes exactly the keys that onRestoreInstanceState reads.
        outState.putBoolean(IS_FIRST_SWITCH_CHOOSEN, isMobileCharge);
        outState.putInt(CURRENT_TRAFFIC_SELECTED, selectedTrafficIndex);
        outState.putString(PHONE, phoneDigits.toString());
        outState.putSerializable(TRAFFIC_FACES, trafficFaceResponse);
        outState.putSerializable(FASTPAY_FACES, priceInfos);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 240 is the code passed to ContactsHelper.pickContact and onPermissionsResult. A
        // picked contact is handed to ContactsHelper with dialog id 16, which onCreateDialog turns
        // into a SelectNumberDialog. Request 40968 only dismisses the order wait dialog.
        if (requestCode == 240) {
            BaiduWalletUtils.finishActivityAnim(mAct);
            // 联系人回调
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                ContactsHelper.onContactPicked(mAct, data, 16);
            }
        } else if (requestCode == 40968) {
            WalletGlobalUtils.safeDismissDialog(mAct, BaseActivity.DIALOG_WAIT_S0);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request 16, the code given to pickContact, is handled here. ContactsHelper may then
        // start the picker with 240 or show dialog 17.
        if (permissions != null && grantResults != null && requestCode == 16) {
            ContactsHelper.onPermissionsResult(permissions, grantResults,
                    mAct, 240,
                    17);

        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        LogUtil.d("ChargerFragment", "onCreateDalog. id = " + id);
        Dialog dialog = null;
        // Id 16 builds the number chooser that onPrepareDialog fills through ContactsHelper; other
        // ids go to the superclass.
        switch (id) {
            case 16:
                dialog = new SelectNumberDialog(mAct);
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        LogUtil.d("ChargerFragment", "onPrepareDialog. id = " + id);
        // Id 0 is cast to LoadingDialog and gets mDialogMsg. submitPayment sets that message, and
        // the query paths set it to empty. Ids 16, 17 and 4642 are prepared by ContactsHelper.
        if (id == 0) {
            ((LoadingDialog) dialog).setMessage(mDialogMsg);
        } else if (id == 16) {
            ContactsHelper.prepareSelectNumberDialog(mAct, id, dialog);
        } else if (17 == id) {
            ContactsHelper.preparePermissionDialog(id, dialog, mAct);
        } else if (id == 4642) {
            ContactsHelper.prepareTipDialog(id, dialog, mAct);
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }

    @Override
    public void onTrafficSuccess(final int requestId, final int subId,
                                 final Object resp) {
        // BaiduTraffic results are posted to the UI thread because the handlers change views. They
        // are dropped when mAct is null.
        if (mAct != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleTrafficSuccess(requestId, subId, resp);
                }

            });

        }
    }

    @Override
    public void onTrafficFail(final int requestId, final int subId, final FastPaySdk.FastPayError error) {
        // Failures take the same UI-thread hop as successes.
        if (mAct != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleTrafficFailure(requestId, subId, error);
                }

            });
        }
    }

    private void handleTrafficSuccess(int requestId, int subId,
                                      Object resp) {
        if (mAct != null) {
            LogUtil.d("ChargerFragment", "handleTrafficSuccess. request id = " + requestId + ", sub id = " + subId + ", response = " + resp);
            // Branches on the request ids this class sends: 49411 from queryTrafficFace, 49410
            // from queryTrafficPhone and 3 from the data order in submitPayment.
            if (requestId == 49411) {
                WalletGlobalUtils.safeDismissDialog(mAct, BaseActivity.DIALOG_WAIT_S1);
                if (resp != null && resp instanceof GetTrafficFaceResponse) {
                    trafficFaceResponse = (GetTrafficFaceResponse) resp;
                    // The bound number becomes both serverMobile and trafficMobile. When it is set
                    // into the input below, afterTextChanged matches trafficMobile and calls
                    // handlePhoneInput instead of a second query.
                    serverMobile = trafficFaceResponse.getMobile();
                    trafficMobile = TextUtils.isEmpty(serverMobile) ? "" : serverMobile;

                    if (!TextUtils.isEmpty(serverMobile)) {
                        String location = "";
                        // The location tip joins province and provider. buildTipMsg with empty
                        // first and last parts adds nothing around them.
                        if (TextUtils.isEmpty(trafficFaceResponse.getProvince()
                                + trafficFaceResponse.getProvider())) {
                            location = "";
                        } else {
                            location = buildTipMsg("",
                                    trafficFaceResponse.getProvince() + trafficFaceResponse.getProvider(),
                                    "");
                        }

                        updateTipText(2, ResUtils.getColor(mAct, "bd_wallet_text_gray"), location);
                        updateTipText(1, ResUtils.getColor(mAct, "bd_wallet_text_gray"), "");
                        // Only a non-empty formatted number starts the contact lookup. Its reply
                        // lands in onLoadFastPayPhoneInfo, after the operator tip was cleared on
                        // the line above.
                        String mobile = StringUtils.formatPhoneNumber(serverMobile);
                        if (!TextUtils.isEmpty(mobile)) {
                            PhoneContactsMananger.getInstance(mAct.getApplicationContext()).loadPayphoneInfo(mobile, this);
                        }
                        // defaultDmt names the group that showTrafficFaces selects first.
                        showTrafficFaces(trafficFaceResponse.getTrafficFaceChangedInfo(), trafficFaceResponse.defaultDmt);
                    } else {
                        showEmptyTrafficFaces();
                    }

                    // Filling the input mirrors restoreSavedPhone, but uses the data history. A
                    // null history entry leaves the input empty and opens the keyboard.
                    if (!TextUtils.isEmpty(serverMobile)) {
                        if (serverMobile.length() > 13) {
                            phoneInput.setText(serverMobile.substring(0, 13));
                        } else {
                            phoneInput.setText(serverMobile);
                        }
                    } else {
                        if (!trafficHistory.isEmpty()) {
                            String mobile = trafficHistory.get(0);
                            if (mobile != null) {
                                if (mobile.length() > 13) {
                                    phoneInput.setText(mobile.substring(0, 13));
                                } else {
                                    phoneInput.setText(mobile);
                                }
                            } else {
                                phoneInput.setPadding(DisplayUtils.dip2px(mAct, 15), 0, 0, 0);
                                GlobalUtils.showInputMethod(mAct, phoneInput);
                            }
                        } else {
                            phoneInput.setPadding(DisplayUtils.dip2px(mAct, 15), 0, 0, 0);
                            GlobalUtils.showInputMethod(mAct, phoneInput);
                        }
                    }
                } else {
                    showEmptyTrafficFaces();
                }
            } else if (requestId == 49410) {
                WalletGlobalUtils.safeDismissDialog(mAct, BaseActivity.DIALOG_WAIT_S1);
                if (resp != null && resp instanceof GetTrafficFaceResponse) {
                    trafficFaceResponse = (GetTrafficFaceResponse) resp;
                    String location = "";
                    if (TextUtils.isEmpty(trafficFaceResponse.getProvider())
                            && TextUtils.isEmpty(trafficFaceResponse.getProvince())) {
                        location = "";
                    } else {
                        location = buildTipMsg("",
                                trafficFaceResponse.getProvince() + trafficFaceResponse.getProvider(),
                                "");
                    }
                    updateTipText(2, ResUtils.getColor(mAct, "bd_wallet_text_gray"), location);
                    updateTipText(1, ResUtils.getColor(mAct, "bd_wallet_text_gray"), "");
                    PhoneContactsMananger.getInstance(mAct.getApplicationContext()).loadPayphoneInfo(phoneDigits.toString(), this);
                    showTrafficFaces(trafficFaceResponse.getTrafficFaceChangedInfo(), trafficFaceResponse.defaultDmt);
                    phoneHintShown = false;
                }
            } else if (requestId == 3) {
                // Order replies. Sub id 0 is only logged; sub id 1 with state code 3 shows the
                // ebpay_paying_2 toast.
                WalletGlobalUtils.safeDismissDialog(mAct, BaseActivity.DIALOG_WAIT_S0);
                if (subId == 0) {

                    if (resp != null && resp instanceof GetTrafficOrderResponse) {
                        LogUtil.d("ChargerFragment", "获取订单成功");
                    }

                } else if (subId == 1) {
                    if (resp != null && resp instanceof BaiduTraffic.PayStateTrafficModle) {
                        if (((BaiduTraffic.PayStateTrafficModle) resp).statecode == 3) {
                            GlobalUtils.toast(mAct, ResUtils.getString(mAct, "ebpay_paying_2"));

                        }
                    }

                }
            }
        }
    }

    private void handleTrafficFailure(final int requestId, int subId, FastPaySdk.FastPayError error) {
        if (mAct != null) {
            // A failed bound-number query falls back to the newest data history entry, otherwise
            // opens the keyboard, and then applies the hint again.
            if (requestId == 49411) {
                WalletGlobalUtils.safeDismissDialog(mAct, BaseActivity.DIALOG_WAIT_S1);
                String mobile = "";
                if (!trafficHistory.isEmpty()) {
                    mobile = trafficHistory.get(0);
                    if (mobile.length() > 13) {
                        phoneInput.setText(mobile.substring(0, 13));
                    } else {
                        phoneInput.setText(mobile);
                    }
                } else {
                    phoneInput.setPadding(DisplayUtils.dip2px(mAct, 15), 0, 0, 0);
                    GlobalUtils.showInputMethod(mAct, phoneInput);
                }

                setMobileHint();
            } else if (requestId == 49410) {
                WalletGlobalUtils.safeDismissDialog(mAct, BaseActivity.DIALOG_WAIT_S1);
                // Clearing trafficMobile makes the same number query again when it is retyped or
                // the tab is reopened.
                trafficMobile = "";
                // All three branches show error.msg in the operator tip, clear the location tip
                // and draw the empty grid. Code 19030 also runs updatePhoneValidity(true), which
                // resets padding and phoneHintShown without the wrong-number tip.
                if (error.code == -4) {
                    String errMsg = buildTipMsg(error.msg);
                    updateTipText(1, ResUtils.getColor(mAct, "bd_wallet_fp_text_error"), errMsg);
                    updateTipText(2, ResUtils.getColor(mAct, "bd_wallet_text_gray"), "");
                    showTrafficFaces(null, "");
                } else if (19030 == error.code) {
                    updatePhoneValidity(true);
                    String msg = buildTipMsg(error.msg);
                    updateTipText(1, ResUtils.getColor(mAct, "bd_wallet_fp_text_error"), msg);
                    updateTipText(2, ResUtils.getColor(mAct, "bd_wallet_text_gray"), "");
                    showTrafficFaces(null, "");
                } else {
                    String errMsg = buildTipMsg(error.msg);
                    updateTipText(1, ResUtils.getColor(mAct, "bd_wallet_fp_text_error"), errMsg);
                    updateTipText(2, ResUtils.getColor(mAct, "bd_wallet_text_gray"), "");
                    showTrafficFaces(null, "");
                }

            } else if (requestId == 3) {
                // Codes 5140 and 5139 start doRNAuth with sdk_from 4096, and service_type 9 for
                // 5140 or 0 for 5139. A result code of 0 calls submitPayment again, which still
                // has the chosen package in selectedTrafficFace.
                if (error.code == 5140
                        || error.code == 5139) {
                    WalletGlobalUtils.safeDismissDialog(mAct, BaseActivity.DIALOG_WAIT_S0);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("sdk_from", "4096");
                    int serviceType = 0;
                    if (error.code == 5140) {
                        serviceType = 9;
                    }
                    params.put("service_type", serviceType + "");
                    BaiduWalletDelegate.getInstance().doRNAuth(mAct,
                            params,
                            new RNAuthCallBack() {

                                @Override
                                public void onRNAuthResult(int resultCode, String resultDesc) {
                                    if (resultCode == 0) {
                                        submitPayment();
                                    } else {
                                        GlobalUtils.toast(mAct, resultDesc);
                                    }
                                }
                            });

                } else if (error.code == 5003) {
                    // Code 5003 reports the error to the login helper and logs the account out
                    // before the toast.
                    WalletLoginHelper.getInstance().handlerWalletError(error.code);
                    AccountManager.getInstance(mAct).logout();
                    WalletGlobalUtils.safeDismissDialog(mAct, BaseActivity.DIALOG_WAIT_S0);
                    GlobalUtils.toast(mAct, error.msg);
                } else {
                    WalletGlobalUtils.safeDismissDialog(mAct, BaseActivity.DIALOG_WAIT_S0);
                    GlobalUtils.toast(mAct, error.msg);
                }
            }
        }
    }

    @Override
    public void onFastPaySuccess(final int actionId, final int bizId,
                                 final Object resp) {
        // FastPaySdk results are posted to the UI thread like the traffic ones, and dropped when
        // mAct is null.
        if (mAct != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleFastPaySuccess(actionId, bizId, resp);
                }

            });

        }
    }

    @Override
    public void onFastPayFail(final int actionId, final int bizId, final FastPaySdk.FastPayError error) {
        if (mAct != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleFastPayFailure(actionId, bizId, error);
                }

            });
        }
    }

    /**
     * 话费充值模块的回调
     */
    private void handleFastPaySuccess(int requestId, int subId,
                                      Object resp) {
        if (mAct != null) {
            LogUtil.d("ChargerFragment", "handleFastPaySuccess. request id = " + requestId + ", sub id = " + subId + ", response = " + resp);
            // Request 1 is the location query from queryFastPayPhone; its reply draws the price
            // grid and clears phoneHintShown. Request 2 is the order from submitPayment.
            if (requestId == 1) {
                WalletGlobalUtils.safeDismissDialog(mAct, BaseActivity.DIALOG_WAIT_S1);
                if (resp != null && resp instanceof QueryLocationResponse) {
                    locationInfo = (QueryLocationResponse) resp;
                    String mobile_msg = locationInfo.mobile_msg;

                    // The location message goes to the second tip, and the operator tip is cleared
                    // before the contact lookup. The lookup reply then puts the contact name in
                    // front of that operator text.
                    updateTipText(2, ResUtils.getColor(mAct, "bd_wallet_text_gray"), mobile_msg);
                    updateTipText(1, ResUtils.getColor(mAct, "bd_wallet_text_gray"), "");
                    PhoneContactsMananger.getInstance(mAct.getApplicationContext()).loadPayphoneInfo(phoneDigits.toString(), this);
                    showPriceList(locationInfo);
                    phoneHintShown = false;
                }
            } else if (requestId == 2) {
                WalletGlobalUtils.safeDismissDialog(mAct, BaseActivity.DIALOG_WAIT_S0);
                // Sub id 1 with state code 3 shows the ebpay_paying_2 toast; other replies only
                // dismiss the dialog.
                if (subId == 1) {
                    if (resp != null && resp instanceof FastPayCallBackManager.PayStateModle) {
                        if (((FastPayCallBackManager.PayStateModle) resp).statecode == 3) {
                            GlobalUtils.toast(mAct, ResUtils.getString(mAct, "ebpay_paying_2"));

                        }
                    }

                }
            }
        }
    }

    private void handleFastPayFailure(int requestId, int subId, FastPaySdk.FastPayError error) {
        if (mAct != null) {
            // Request 1 failures clear fastPayNumber, so the number is queried again next time,
            // and show error.msg over the default grid. Code 19030 also runs
            // updatePhoneValidity(true).
            if (requestId == 1) {
                fastPayNumber = "";
                WalletGlobalUtils.safeDismissDialog(mAct, BaseActivity.DIALOG_WAIT_S1);
                if (error.code == -4) {
                    String errMsg = buildTipMsg(error.msg);
                    updateTipText(1, ResUtils.getColor(mAct, "bd_wallet_fp_text_error"), errMsg);
                    updateTipText(2, ResUtils.getColor(mAct, "bd_wallet_text_gray"), "");
                    showPriceList(null);
                } else if (19030 == error.code) {
                    updatePhoneValidity(true);
                    String msg = buildTipMsg(error.msg);
                    updateTipText(1, ResUtils.getColor(mAct, "bd_wallet_fp_text_error"), msg);
                    updateTipText(2, ResUtils.getColor(mAct, "bd_wallet_text_gray"), "");
                    showPriceList(null);
                } else {
                    String errMsg = buildTipMsg(error.msg);
                    updateTipText(1, ResUtils.getColor(mAct, "bd_wallet_fp_text_error"), errMsg);
                    updateTipText(2, ResUtils.getColor(mAct, "bd_wallet_text_gray"), "");
                    showPriceList(null);
                }

            } else if (requestId == 2) {
                WalletGlobalUtils.safeDismissDialog(mAct, BaseActivity.DIALOG_WAIT_S0);
                // Order failures follow the same auth and logout handling as data orders, but with
                // sdk_from 1. The wait dialog is dismissed before the branch.
                if (error.code == 5140
                        || error.code == 5139) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("sdk_from", "1");
                    int serviceType = 0;
                    if (error.code == 5140) {
                        serviceType = 9;
                    }
                    params.put("service_type", serviceType + "");
                    BaiduWalletDelegate.getInstance().doRNAuth(mAct,
                            params,
                            new RNAuthCallBack() {

                                @Override
                                public void onRNAuthResult(int resultCode, String resultDesc) {
                                    if (resultCode == 0) {
                                        submitPayment();
                                    } else {
                                        GlobalUtils.toast(mAct, resultDesc);
                                    }
                                }
                            });

                } else if (error.code == 5003) {
                    WalletLoginHelper.getInstance().handlerWalletError(error.code);
                    AccountManager.getInstance(mAct).logout();
                    GlobalUtils.toast(mAct, error.msg);
                } else {
                    GlobalUtils.toast(mAct, error.msg);
                }
            }
        }
    }


    @Override
    public void handleResponse(int actionId, Object resp, String extra) {
        if (mAct != null) {
            // Replies from the two beans that use this fragment as callback: the promotion bean
            // and the bind-mobile bean.
            if (actionId == FastPayBeanFactory.BEAN_ID_PROMOTION) {
                showPromotion((PromotionInfoResponse) resp);
            } else if (actionId == FastPayBeanFactory.BEAN_ID_BIND_MOBILE) {
                if (resp instanceof GetBindMobileResponse) {
                    GetBindMobileResponse response = (GetBindMobileResponse) resp;
                    // Link buttons are added for every bind-mobile reply, even when it carries no
                    // number.
                    showBindMobileButtons(response);

                    if (!TextUtils.isEmpty(response.mobile)) {
                        // serverMobile comes from getExpressMobile and is also cached as
                        // fastPayNumber before restoreSavedPhone fills the input. setText then
                        // matches the cache and takes handlePhoneInput, not a second location
                        // query.
                        serverMobile = response.getExpressMobile();
                        fastPayNumber = TextUtils.isEmpty(serverMobile) ? "" : serverMobile;
                        String total_mobile_msg = response.total_mobile_msg;
                        // 显示小灰条
                        if (TextUtils.isEmpty(total_mobile_msg)) {
                            // Without total_mobile_msg the wrong-number tip is shown; the price
                            // list below is still drawn from the response either way.
                            String tip = buildTipMsg(ResUtils.getString(mAct, "wallet_fp_wrong_number"));
                            updateTipText(1, ResUtils.getColor(mAct, "bd_wallet_fp_text_error"), tip);
                            updateTipText(2, ResUtils.getColor(mAct, "bd_wallet_text_gray"), "");
                            showPriceList(null);
                        } else {
                            updateTipText(2, ResUtils.getColor(mAct, "bd_wallet_text_gray"), total_mobile_msg);
                            updateTipText(1, ResUtils.getColor(mAct, "bd_wallet_text_gray"), "");
                        }
                        // toLocationResponse also replaces the locationInfo field, which
                        // onTab1Click reads later.
                        showPriceList(toLocationResponse(response));
                        phoneHintShown = false;

                        // Keeps serverMobile non-null for the equals and isEmpty checks elsewhere.
                        if (serverMobile == null) {
                            serverMobile = "";
                        }
                    } else {
                        serverMobile = "";
                    }
                }else{
                	serverMobile = "";
                }
                // Runs for every bind-mobile reply, also after serverMobile was cleared. When no
                // bound number exists, the input is filled from history instead.
                restoreSavedPhone();
            }
        }
    }

    /**
     * Adds up to two link buttons to bottomButtons, each only when its title and url are both
     * non-empty. With both present, a 1 px by 14 dp separator goes between them. A click logs its
     * event and opens the url through openH5Module.
     */
    private void showBindMobileButtons(final GetBindMobileResponse bindMobile) {
        TextView hallButton = null;
        TextView helpButton = null;
        if (bindMobile.mobile_business_hall != null && !TextUtils.isEmpty(bindMobile.mobile_business_hall.title)
                && !TextUtils.isEmpty(bindMobile.mobile_business_hall.url)) {

            hallButton = (TextView) LayoutInflater.from(getActivity()).inflate(
                    ResUtils.layout(mAct, "wallet_base_layout_chargebtns"), null);
            hallButton.setText(bindMobile.mobile_business_hall.title + "");
            // 充值查询
            hallButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mStatUtil.onEvent(StatServiceEvent.EVENT_MOBILE_RECHAREGE_QUERY_CLICK);
                    BaiduWalletDelegate.getInstance().openH5Module(getActivity(),
                            bindMobile.mobile_business_hall.url, true);
                }
            });
        }
        if (bindMobile.help_page != null && !TextUtils.isEmpty(bindMobile.help_page.title) && !TextUtils.isEmpty(bindMobile.help_page.url)) {

            helpButton = (TextView) LayoutInflater.from(getActivity()).inflate(
                    ResUtils.layout(mAct, "wallet_base_layout_chargebtns"), null);
            helpButton.setText(bindMobile.help_page.title + "");
            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mStatUtil.onEvent(StatServiceEvent.EVENT_MOBILE_RECHARGE_FAQ_CLICK);
                    BaiduWalletDelegate.getInstance().openH5Module(getActivity(),
                            bindMobile.help_page.url, true);
                }
            });
        }
        if (helpButton != null && hallButton != null) {
            bottomButtons.addView(hallButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            View separator = new View(mAct);

            separator.setLayoutParams(new LinearLayout.LayoutParams(1, DisplayUtils.dip2px(getActivity(), 14)));
            separator.setBackgroundColor(ResUtils.getColor(getActivity(), "wallet_base_separateColor"));
            bottomButtons.addView(separator);
            bottomButtons.addView(helpButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            if (helpButton != null) {
                bottomButtons.addView(helpButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            } else if (hallButton != null) {
                bottomButtons.addView(hallButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }

    }

    /**
     * 显示运营商和地理位置信息
     */
    public void updateTipText(int index, int color, String str) {
        // Index 1 writes operatorText, index 2 writes locationText, and any other index falls back
        // to operatorText.
        switch (index) {
            case 1://operatorText
                operatorText.setTextColor(color);
                operatorText.setText(str);
                break;
            case 2://locationText
                locationText.setTextColor(color);
                locationText.setText(str);
                break;
            default:
                operatorText.setTextColor(color);
                operatorText.setText(str);
                break;
        }
    }

    /**
     * 组装手机信息的显示条
     */
    public String buildTipMsg(String... args) {
        // Joins the arguments in order with nothing between them. A null array gives an empty
        // string; a null element is appended by StringBuilder as the text null. For example, a
        // contact name, a space and the operator text give the contact line.
        if (args == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            sb.append(args[i]);
        }
        return sb.toString();

    }

    @Override
    public void handleFailure(int actionId, int errorCode, String msg) {
        // Promotion failures hide the banner. Bind-mobile failures clear serverMobile and fall
        // back to restoreSavedPhone, which also dismisses the wait dialog.
        if (mAct != null) {
            if (actionId == FastPayBeanFactory.BEAN_ID_PROMOTION) {
                showPromotion(null);
            } else if (actionId == FastPayBeanFactory.BEAN_ID_BIND_MOBILE) {
                serverMobile = "";
                //获取手机号失败
                restoreSavedPhone();
            }
        }
    }

    /**
     * Copies area, operator and both arrays from the bind-mobile response into a new
     * QueryLocationResponse kept in locationInfo. A null array leaves that field of the new object
     * unset. A null response returns null, yet locationInfo then still holds an empty object.
     */
    private QueryLocationResponse toLocationResponse(GetBindMobileResponse response) {

        locationInfo = new QueryLocationResponse();
        if (response != null) {

            locationInfo.area = response.area;
            locationInfo.area_operator = response.area_operator;
            locationInfo.is_huodong_price = response.is_huodong_price;
            locationInfo.operator = response.operator;

            if (response.price_info != null) {
                locationInfo.price_info = response.price_info;
            }
            if (response.promotion_info != null) {
                locationInfo.promotion_info = response.promotion_info;
            }
            return locationInfo;
        }
        return null;
    }

    /**
     * 处理电话号码的验证
     */
    private void updatePhoneValidity(boolean isValid) {
        // Clears phoneHintShown and resets the left padding on every call. The wrong-number tip
        // appears only when isValid is false and the input has at least 13 characters, so an
        // incomplete number shows no error.
        phoneHintShown = false;
        phoneInput.setPadding(DisplayUtils.dip2px(mAct, 15), 0, 0, 0);
        if (!isValid && !TextUtils.isEmpty(phoneInput.getText().toString())
                && phoneInput.getText().toString().length() >= 13) {
            String tip = buildTipMsg(ResUtils.getString(mAct, "wallet_fp_wrong_number"));
            updateTipText(1, ResUtils.getColor(mAct, "bd_wallet_fp_text_error"), tip);
            updateTipText(2, ResUtils.getColor(mAct, "bd_wallet_text_gray"), "");
        }
    }

    /**
     * Clears the operator tip for an incomplete number and sets phoneHintShown, so
     * afterTextChanged calls this only once per run of short input.
     */
    private void resetPhoneState() {

        phoneInput.setPadding(DisplayUtils.dip2px(mAct, 15), 0, 0, 0);

        operatorText.setText("");

        phoneHintShown = true;
    }

    /**
     * The contacts button also acts as a clear button. In contacts mode it empties the input and
     * the operator tip and opens the keyboard. Otherwise ContactsHelper starts the picker with
     * codes 16 and 240, which onRequestPermissionsResult and onActivityResult handle.
     */
    @SuppressLint("UseCheckPermission")
    private void onContactsClick() {
        if (CheckUtils.isFastDoubleClick()) {
            //避免频繁点击造成过多消耗
            return;
        }
        if (contactsMode) {
            phoneInput.setText("");
            operatorText.setText("");
            GlobalUtils.showInputMethod(mAct, phoneInput);
        } else {
            ContactsHelper.pickContact(mAct,
                    16,
                    240, ChargeFragment.this);
        }
    }
    
    /**
     * 提交支付订单
     */
    private void submitPayment() {

        // A tap inside the double-click window is ignored. When logged out, login runs first and
        // its success calls submitPayment again; a failed login does nothing.
        if (CheckUtils.isFastDoubleClick()) {
            //避免频繁点击造成过多消耗
            return;
        }

        // 判断登入状态
        if (!WalletLoginHelper.getInstance().isLogin()) {
            // 跳转到登录页面
            WalletLoginHelper.getInstance().login(new ILoginBackListener() {

                @Override
                public void onSuccess(int resultCode, String resultDesc) {
                    submitPayment();
                }

                @Override
                public void onFail(int errorCode, String errorDesc) {
                }
            });
            return;
        }

        // Call-credit orders need priceInfos and selectedPrice. The face, the number without
        // spaces, the sell price and the login type and token go to FastPaySdk under request id 2;
        // the answer comes in handleFastPaySuccess or handleFastPayFailure.
        if (isMobileCharge) {
            if (priceInfos != null) {
                mDialogMsg = ResUtils.getString(mAct, "ebpay_safe_handle");
                WalletGlobalUtils.safeShowDialog(mAct, BaseActivity.DIALOG_WAIT_S0, "");
                Map<String, String> param = new HashMap<String, String>();
                param.put("param_key_face_value", selectedPrice.face);
                param.put("key_mobile", phoneInput.getText().toString().replace(" ", ""));
                param.put("param_key_price", selectedPrice.sell_price);
                param.put("userType", String.valueOf(WalletLoginHelper.getInstance().getLoginType()));
                param.put("tokenValue", WalletLoginHelper.getInstance().getLoginToken());

                FastPaySdk.getInstance().execute(2, param, this);

                // The spaced number is put at the front of the in-memory history when it is
                // absent, and is saved through MobileChargeHistory.
                if (fastPayHistory == null) {
                    fastPayHistory = new ArrayList<String>();
                }
                if (!fastPayHistory.contains(phoneInput.getText().toString())) {
                    fastPayHistory.add(0, phoneInput.getText().toString());
                }
                MobileChargeHistory.save(mAct, phoneInput.getText().toString());
            }
        } else {
            // Data orders need a full selection: a group index inside trafficFaceGroups and a
            // chosen package. Province and provider come from the last data response, and the
            // order goes to BaiduTraffic under request id 3.
            if (phoneDigits != null && trafficFaceResponse != null && trafficFaceGroups != null && selectedTrafficIndex != -1 && selectedTrafficIndex < trafficFaceGroups.size() && selectedTrafficFace != null) {
                mDialogMsg = ResUtils.getString(mAct, "ebpay_safe_handle");
                WalletGlobalUtils.safeShowDialog(mAct, BaseActivity.DIALOG_WAIT_S0, "");

                Map<String, String> params = new HashMap<String, String>();

                params.put("accountNo",
                        phoneDigits.toString().replace(" ", ""));
                params.put("denominationId", selectedTrafficFace.id + "");
                params.put("modelId", selectedTrafficFace.modelId);
                params.put("province", trafficFaceResponse.getProvince());
                params.put("provider", trafficFaceResponse.getProvider());
                BaiduTraffic.getInstance().execute(
                        3,
                        params,
                        this);

                // The data history is updated the same way as the call-credit one, at the front
                // and only when the number is absent.
                if (trafficHistory == null) {
                    trafficHistory = new ArrayList<String>();
                }
                if (!trafficHistory.contains(phoneInput.getText().toString())) {
                    trafficHistory.add(0, phoneInput.getText().toString());
                }
                if (mAct != null) {
                    TrafficChargeHistory.save(mAct,
                            phoneInput.getText().toString());
                }
            }
        }

    }

    @Override
    public void onDestroyView() {
        // Unregisters before the superclass tears the view down, so no activity result reaches
        // this fragment after its views are gone.
        WalletPlugin.setCurrentActivityCallback(null);
        super.onDestroyView();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void cancleRequest() {
        // Removes the two lazily created query beans from BeanManager when they exist.
        if (priceQueryBean != null) {
            BeanManager.getInstance().removeBean(priceQueryBean);
        }
        if (trafficQueryBean != null) {
            BeanManager.getInstance().removeBean(trafficQueryBean);
        }
    }

    @Override
    public void onDestroy() {
        // Removes every bean created with the ChargeFragment tag, resets the contacts manager and
        // releases ContactsHelper before the superclass runs.
        BeanManager.getInstance().removeAllBeans("ChargeFragment");
        PhoneContactsMananger.getInstance(mAct.getApplicationContext()).reset();
        ContactsHelper.release();
        super.onDestroy();
    }

    // --------- ContactsMananger 回调 ---------
    @Override
    public void onLoadFastPayPhoneInfo(String phone, ContractInfo contactInfo) {
        // Ignores empty numbers and the server's bound number. Otherwise it puts the contact name,
        // or the not-in-contacts text, in front of the current operator tip, so it depends on that
        // tip being set first.
        if (TextUtils.isEmpty(phone) || phone.trim().equals(serverMobile)) {
            return;
        }
        if (contactInfo != null) {
            String text = buildTipMsg(contactInfo.getName(), " ", operatorText.getText().toString());
            updateTipText(1, ResUtils.getColor(mAct, "bd_wallet_text_gray"), text);
        } else {
            String tipMsg = buildTipMsg(ResUtils.getString(mAct,
                    "wallet_fp_mobile_not_in_contacts"), " ",
                    operatorText.getText().toString());
            updateTipText(1, ResUtils.getColor(mAct, "bd_wallet_text_gray"), tipMsg);
        }
    }

    @Override
    public void onFixPhoneList(String prefix, List<ContractInfo> infos) {
        // Replies whose prefix no longer equals the current input are dropped. The lookup is
        // asynchronous, and the user may have typed on.
        if (prefix.equals(phoneDigits.toString())) {
            if (infos != null && infos.size() > 0) {
                historyView.setListViewState(true, false);
                historyView.displayHistoryData(infos);
            } else {
                historyView.setListViewState(false, false);
            }
        }

    }

    private void refreshHistoryState() {
        // Non-empty input enters contacts mode and hides the history list. Empty input leaves
        // contacts mode and shows the history of the current tab.
        if (phoneDigits.length() > 0) {
            if (!contactsMode) {
                contactsMode = true;
                contactsIcon
                        .setImageResource(ResUtils.drawable(mAct,
                                "wallet_fp_contacts_close_selector"));
                AccessibilityHelper.setDescription(contactsIcon, "");
            }
            displayHistoryList(false);
        } else {
            if (contactsMode) {
                contactsMode = false;
                contactsIcon
                        .setImageResource(ResUtils.drawable(mAct,
                                "wallet_base_fp_contacts_selector"));
                AccessibilityHelper.setDescription(contactsIcon, "");
            }
            displayHistoryList(true);
        }
    }

    private void hideHistoryWhenEmpty() {
        // Used on tab switches. With an empty input it leaves contacts mode and shows the history
        // of the new tab; otherwise nothing changes.
        if (phoneDigits.length() == 0) {
            if (contactsMode) {
                contactsMode = false;
                contactsIcon
                        .setImageResource(ResUtils.drawable(mAct,
                                "wallet_base_fp_contacts_selector"));
                AccessibilityHelper.setDescription(contactsIcon, "");
            }
            displayHistoryList(true);
        }
    }

    /**
     * Fixed history and contact list below the input; its callbacks arrive in the onFixView
     * methods.
     */
    private PhoneHistoryFixView historyView;

    /**
     * 显示历史列表
     */
    public void displayHistoryList(boolean isShow) {

        // Uses the history of the current tab. When that list is null or empty, the view is hidden
        // whatever isShow says.
        if (isMobileCharge && fastPayHistory != null && fastPayHistory.size() > 0) {
            historyView.setListViewState(isShow, true);
            if (isShow) {
                historyView.displayHistoryData(fastPayHistory);
            }
        } else if (!isMobileCharge && trafficHistory != null && trafficHistory.size() > 0) {
            historyView.setListViewState(isShow, true);
            if (isShow) {
                historyView.displayHistoryData(trafficHistory);
            }
        } else {
            historyView.setListViewState(false, true);
        }
    }

    private void initActionBar(View parent) {
        // Back logs the tab's event, hides the keyboard and finishes. The record button logs its
        // event, asks for login when needed and then clicks itself again, or opens service 16 with
        // order_type 2 and a title.
        actionBar = (BdActionBar) parent.findViewById(ResUtils.id(mAct, "bdactionbar"));
        if (actionBar != null) {
            actionBar.setTitle(ResUtils.string(mAct, "wallet_base_phone_charge"));
            actionBar.setLeftZoneOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isMobileCharge) {
                        mStatUtil.onEvent(StatServiceEvent.EVENT_MOBILE_RECHARGE_BACK_BTNCLICK);
                    } else {
                        mStatUtil.onEvent(StatServiceEvent.EVENT_DATASTREAM_BACKBTNCLICK);
                    }
                    GlobalUtils.hideKeyboard(mAct.getActivity());
                    finish();
                }
            });
        }

        actionBar.setRightImgZone2NotifyVisibility(View.VISIBLE);
        actionBar.setRightImgZone2NotifyText(ResUtils.getString(mAct, "wallet_fp_charge_record"));
        actionBar.setRightImgZone2NotifyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View actionView) {

                if (CheckUtils.isFastDoubleClick()) {
                    //避免频繁点击造成过多消耗
                    return;
                }

                if (isMobileCharge) {
                    mStatUtil.onEvent(StatServiceEvent.EVENT_MOBILE_RIGHT_BTNCLICK);
                } else {
                    mStatUtil.onEvent(StatServiceEvent.EVENT_DATASTREAM_RIGHTBTN_CLICK);
                }

                if (!WalletLoginHelper.getInstance().isLogin()) {

                    WalletLoginHelper.getInstance().login(new ILoginBackListener() {

                        @Override
                        public void onSuccess(int resultCode, String resultDesc) {
                            actionView.performClick();
                        }

                        @Override
                        public void onFail(int errorCode, String errorDesc) {
                        }
                    });

                } else {
                    //打开充值记录
                    JSONObject datajson = new JSONObject();
                    try {
                        //话费&流量充值
                        datajson.put("order_type",
                                2);

                        datajson.put("order_list_title", ResUtils.getString(getActivity(),
                                "bd_wallet_tab_bill_from_mobile"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    BaiduWalletServiceController.getInstance().openService(mAct,
                            "16", datajson.toString());

                }

            }
        });
    }

    // -------- FastPayTabSwitchView.OnTabChangedListener ------------
    @Override
    public void onTab1Click() {
        // Switches to the call-credit grid and hides the data-only views and the notice. A number
        // that differs from fastPayNumber is queried again. For the same number, the cached
        // locationInfo restores the tips and an empty priceInfos shows the maintenance view; every
        // other case still calls dispatchPhoneQuery.
        isMobileCharge = true;
        faceLayout.setVisibility(View.VISIBLE);
        trafficFaceLayout.setVisibility(View.GONE);
        packageChooserLayout.setVisibility(View.GONE);
        trafficFadeInfo.setVisibility(View.GONE);
        setSystemUpdateTip(true, "");
        setMaintainingHidden(true);
        hideHistoryWhenEmpty();
        if (TextUtils.isEmpty(fastPayNumber) || !fastPayNumber.equals(phoneInput.getText().toString())) {
            dispatchPhoneQuery();
        } else {
            if (locationInfo != null) {
                String location = "";
                // An empty join of area and operator means the cached data has no location, and it
                // is shown as a wrong number.
                if (TextUtils.isEmpty(locationInfo.area + locationInfo.operator)) {
                    location = "";
                } else {
                    location = buildTipMsg("", locationInfo.area + locationInfo.operator, "");
                }
                if (TextUtils.isEmpty(location)) {
                    String errMsg = buildTipMsg(ResUtils.getString(mAct, "wallet_fp_wrong_number"));
                    updateTipText(1, ResUtils.getColor(mAct, "bd_wallet_fp_text_error"), errMsg);
                    updateTipText(2, ResUtils.getColor(mAct, "bd_wallet_text_gray"), "");
                    showPriceList(null);
                } else {
                    updateTipText(2, ResUtils.getColor(mAct, "bd_wallet_text_gray"), location);
                    updateTipText(1, ResUtils.getColor(mAct, "bd_wallet_text_gray"), "");
                    PhoneContactsMananger.getInstance(mAct.getApplicationContext()).loadPayphoneInfo(phoneDigits.toString(), this);
                }
                if (priceInfos != null) {
                    if (priceInfos.length == 0) {
                        faceLayout.setVisibility(View.GONE);
                        setMaintainingHidden(false);
                    } else {
                        dispatchPhoneQuery();
                    }
                } else {
                    dispatchPhoneQuery();
                }
            } else {
                dispatchPhoneQuery();
            }
        }

        // Link buttons show on this tab; onTab2Click hides them.
        bottomButtons.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTab2Click() {
        // The first visit queries the bound number when the input is empty, and the typed number
        // otherwise. Later visits reuse trafficFaceResponse when trafficMobile still matches the
        // input; a missing response, group list or selection leads to dispatchPhoneQuery.
        isMobileCharge = false;
        faceLayout.setVisibility(View.GONE);
        setMaintainingHidden(true);
        trafficFaceLayout.setVisibility(View.VISIBLE);
        hideHistoryWhenEmpty();

        if (isFirstTrafficTab) {
            if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                queryTrafficFace();
            } else {

                dispatchPhoneQuery();
            }
            isFirstTrafficTab = false;
        } else {
            if (TextUtils.isEmpty(trafficMobile) || !trafficMobile.equals(phoneInput.getText().toString())) {
                dispatchPhoneQuery();
            } else {
                // 切换回来时，不重新查询，直接显示已查询到的号码信息
                if (trafficFaceResponse != null) {
                    trafficFadeInfo.setVisibility(View.VISIBLE);
                    // The package chooser comes back only when packages from the earlier selection
                    // are still listed.
                    if (trafficFadeInfo.getChildCount() > 0) {
                        packageChooserLayout.setVisibility(View.VISIBLE);
                    }
                    String location = "";
                    if (TextUtils.isEmpty(trafficFaceResponse.getProvince() + trafficFaceResponse.getProvider())) {
                        location = "";
                    } else {
                        location = buildTipMsg("", trafficFaceResponse.getProvince() + trafficFaceResponse.getProvider(), "");
                    }
                    updateTipText(2, ResUtils.getColor(mAct, "bd_wallet_text_gray"), location);
                    operatorText.setText("");
                    PhoneContactsMananger.getInstance(mAct.getApplicationContext()).loadPayphoneInfo(phoneDigits.toString(), this);
                    if (!TextUtils.isEmpty(trafficFaceResponse.getPublicTip())) {
                        setSystemUpdateTip(false, trafficFaceResponse.getPublicTip());
                    }
                    if (trafficFaceResponse.getTrafficFaceChangedInfo() != null) {
                        if (trafficFaceResponse.getTrafficFaceChangedInfo().size() == 0) {
                            trafficFaceLayout.setVisibility(View.GONE);
                            setMaintainingHidden(false);
                        } else {
                            // The cached selection is kept only when the index is inside the group
                            // list, that group exists and a package was chosen; otherwise the
                            // faces are queried again.
                            if (selectedTrafficIndex == -1 || selectedTrafficIndex >= trafficFaceResponse.getTrafficFaceChangedInfo().size()
                                    || trafficFaceResponse.getTrafficFaceChangedInfo().get(selectedTrafficIndex) == null
                                    || selectedTrafficFace == null) {

                                dispatchPhoneQuery();
                            }
                        }
                    } else {

                        dispatchPhoneQuery();
                    }
                } else {

                    dispatchPhoneQuery();
                }
            }
        }

        bottomButtons.setVisibility(View.GONE);
    }

    private void dispatchPhoneQuery() {
        //显示流量充值，话费充值页面前，检查手机号，输入手机号则查询手机号信息，进而显示对应的流量or面额列表
        String phone = phoneInput.getText().toString().replace(" ", "");
        // Validates with FastPaySdk for both tabs. Invalid input gets the wrong-number tip and the
        // empty grid. Valid input leaves contacts mode, hides cursor and keyboard and sends the
        // query of the current tab.
        if (!FastPaySdk.getInstance().isMobileValid(phone)) {
            updatePhoneValidity(false);
            if (isMobileCharge) {
                showPriceList(null);
            } else {
                showTrafficFaces(null, "");
            }
        } else {
            mDialogMsg = "";
            if (contactsMode) {
                contactsMode = false;
                contactsIcon
                        .setImageResource(ResUtils.drawable(mAct,
                                "wallet_base_fp_contacts_selector"));
                AccessibilityHelper.setDescription(contactsIcon, "");
            }
            phoneInput.setCursorVisible(false);
            if (isMobileCharge) {
                queryFastPayPhone(phone);
            } else {
                queryTrafficPhone(phone);
            }

            GlobalUtils.hideKeyboard(mAct.getActivity());
        }
    }

    /**
     * 显示话费面额列表
     */
    private void showPriceList(QueryLocationResponse resp) {
        // A null response draws the eight disabled defaults, and an empty price array shows the
        // maintenance view. Any other array is merged into the eight fixed faces and drawn as
        // clickable cells with discount icons.
        priceInfos = null;
        if (resp != null) {
            priceInfos = resp.price_info;
        }
        if (priceInfos == null) {
            setMaintainingHidden(true);

            faceLayout.setVisibility(View.VISIBLE);
            faceLayout.removeAllViews();
            showDefaultFaces();
        } else {
            phoneInput.setCursorVisible(false);
            if (priceInfos.length <= 0) {
                setMaintainingHidden(false);
                faceLayout.setVisibility(View.GONE);
                return;
            }
            // After merging, the grid always has eight cells in the order of mergePriceList,
            // whatever the server sent.
            priceInfos = mergePriceList(priceInfos);
            setMaintainingHidden(true);
            faceLayout.setVisibility(View.VISIBLE);
            faceLayout.removeAllViews();
            int length = priceInfos.length;
            FastPayFacePromotionInfoResponse[] promotionInfos = null;
            if (resp != null) {
                promotionInfos = resp.promotion_info;
            }
            for (int i = 0; i < length; i++) {
                //动态生成话费面额对象
                View childView = LayoutInflater.from(mAct)
                        .inflate(ResUtils.layout(mAct, "wallet_fp_face_item"), null);
                childView.setEnabled(true);
                TextView face = (TextView) childView.findViewById(ResUtils.id(mAct, "wallet_fp_item_face"));
                TextView price = (TextView) childView.findViewById(ResUtils.id(mAct, "wallet_fp_item_price"));
                String faceField = priceInfos[i].face;
                if (!TextUtils.isEmpty(faceField)) {
                    if (faceField.length() > 2) {
                        // Face values drop their last two characters, so 5000 is shown as 50 in
                        // wallet_fp_price. The same text goes to the price view until a sell price
                        // replaces it.
                        SpannableString priceField = new SpannableString(String.format(ResUtils.getString(mAct, "wallet_fp_price"), priceInfos[i].face.substring(0, priceInfos[i].face.length() - 2)));
                        face.setText(priceField);
                        price.setText(priceField);
                    }
                }
                if (!TextUtils.isEmpty(priceInfos[i].sell_price)) {
                    // sell_price is multiplied by 0.01, so 980 becomes 9.80 with the scale of
                    // BigDecimal.valueOf(0.01).
                    SpannableString pricefield = new SpannableString(String.format(ResUtils.getString(mAct, "wallet_fp_sell_price"), new BigDecimal(priceInfos[i].sell_price).multiply(BigDecimal.valueOf(0.01))));
                    price.setText(pricefield);
                }
                NetImageView discountTag = (NetImageView) childView.findViewById(ResUtils.id(mAct, "wallet_fp_item_face_discount"));
                // The first promotion entry whose face equals this cell's face sets the discount
                // icon.
                if (promotionInfos != null) {
                    if (promotionInfos.length > 0) {
                        for (int j = 0; j < promotionInfos.length; j++) {
                            String huodongFace = promotionInfos[j].face;
                            if (!TextUtils.isEmpty(huodongFace) && !TextUtils.isEmpty(faceField)) {
                                if (huodongFace.equals(faceField)) {
                                    discountTag.setImageUrl(promotionInfos[j].icon);
                                    discountTag.setVisibility(View.VISIBLE);
                                    break;
                                }
                            }
                        }
                    }
                }
                final String face2 = faceField;
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String eventValue = "";
                        try {
                            // The event value is the face divided by 100 using rounding mode 6,
                            // half-even, at the face's scale, so 1000 gives 10. An unparsable face
                            // leaves the value empty.
                            eventValue = new BigDecimal(face2).divide(
                                    new BigDecimal(100), 6).toPlainString();
                        } catch (Exception e) {
                        }                        
                        mStatUtil.onEventWithValue(StatServiceEvent.EVENT_MOBILE_CHOOSE_DENOMINATION_CLICK,
                                eventValue);
                        phoneInput.setCursorVisible(false);
                        GlobalUtils.hideKeyboard(mAct.getActivity());
                        if (contactsMode) {
                            contactsMode = false;
                            contactsIcon
                                    .setImageResource(ResUtils.drawable(mAct,
                                            "wallet_base_fp_contacts_selector"));
                            AccessibilityHelper.setDescription(contactsIcon, "");
                        }
                        // The tag set below carries the merged PriceInfo. Faces without isExist
                        // only show a toast and never reach submitPayment.
                        selectedPrice = (PriceInfo) v.getTag();
                        if (selectedPrice.isExist) {
                            submitPayment();
                        } else {
                            //面额补货
                            GlobalUtils.toast(getActivity(), "该面额正在补货中");
                        }
                    }
                });
                childView.setTag(priceInfos[i]);

                //面额不存在时，设定不可选
                if (!priceInfos[i].isExist) {
                    // Cells marked as not existing stay clickable but are greyed by
                    // setPriceUnused.
                    setPriceUnused(childView);
                }


                faceLayout.addView(childView);
            }
        }
    }

    /**
     * 强制设置某个面额不能够被选
     */
    public void setPriceUnused(View childView) {
        // Greys the background and both texts. The click listener stays, and it answers such faces
        // with the restock toast.
        childView.setBackgroundResource(ResUtils.drawable(this.getActivity(), "wallet_fp_bg_face_unable"));
        TextView faceText = (TextView) childView.findViewById(ResUtils.id(mAct, "wallet_fp_item_face"));
        TextView priceText = (TextView) childView.findViewById(ResUtils.id(mAct, "wallet_fp_item_price"));
        faceText.setTextColor(ResUtils.getColor(this.getActivity(), "bd_wallet_dialog_text_999999"));
        priceText.setTextColor(ResUtils.getColor(this.getActivity(), "bd_wallet_dialog_text_999999"));
    }

    /**
     * 默认面额和服务器返回面额信息对比合并
     */
    private PriceInfo[] mergePriceList(PriceInfo[] resp) {
        // Builds a fresh copy of the eight faces, so defaultPrices is never changed. For each
        // server price that matches a local entry by PriceInfo.equals, it copies sell_price and
        // discount and sets isExist. Unmatched server prices are dropped, and unmatched local
        // entries keep their constructor values.
        PriceInfo[] localInfos = new PriceInfo[]{new PriceInfo("1000", null, null),
                new PriceInfo("2000", null, null),
                new PriceInfo("3000", null, null),
                new PriceInfo("5000", null, null),
                new PriceInfo("10000", null, null),
                new PriceInfo("20000", null, null),
                new PriceInfo("30000", null, null),
                new PriceInfo("50000", null, null)
        };
        for (PriceInfo priceInfo : resp) {
            for (PriceInfo localInfo : localInfos) {
                if (priceInfo.equals(localInfo)) {
                    localInfo.sell_price = priceInfo.sell_price;
                    localInfo.discount = priceInfo.discount;
                    //对照省份——运营商是否有面额，有则设定存在
                    localInfo.isExist = true;
                }
            }
        }
        return localInfos;
    }

    /**
     * 设置运营商维护条，hide为true时隐藏维护条
     */
    private void setMaintainingHidden(boolean hide) {

        //维护条本来就已隐藏,不动
        if (hide && maintainingView.getVisibility() != View.VISIBLE) {
            return;
        }
        //维护条本来就已显示,不动
        if (!hide && maintainingView.getVisibility() == View.VISIBLE) {
            return;
        }
        maintainingView.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * The text is always replaced, with null treated as empty. The layout toggles only when its
     * state changes, and the mobile bottom line is visible exactly while the notice is hidden.
     */
    private void setSystemUpdateTip(boolean hide, String str) {
        if (str == null) {
            str = "";
        }
        systemUpdateText.setText(str);
        //提示条本来就已隐藏,不动
        if (hide && systemUpdateLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        //提示条本来就已显示,不动
        if (!hide && systemUpdateLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        mobileBottomLine.setVisibility(hide ? View.VISIBLE : View.GONE);
        systemUpdateLayout.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * Appends eight disabled cells without clearing faceLayout; showPriceList removes old cells
     * before calling it. Labels follow the same two-character rule as showPriceList, and the price
     * text is hidden.
     */
    private void showDefaultFaces() {
        LayoutInflater inflater = LayoutInflater.from(mAct);
        for (PriceInfo priceInfo : defaultPrices) {
            View childView = inflater.inflate(ResUtils.layout(mAct, "wallet_fp_face_item"), null);
            childView.setEnabled(false);
            childView.setSelected(false);
            TextView face = (TextView) childView.findViewById(ResUtils.id(mAct, "wallet_fp_item_face"));
            if (!TextUtils.isEmpty(priceInfo.face)) {
                if (priceInfo.face.length() > 2) {
                    face.setText(new SpannableString(String.format(ResUtils.getString(mAct, "wallet_fp_price"), priceInfo.face.substring(0, priceInfo.face.length() - 2))));
                    face.setEnabled(false);
                }
            }
            TextView sellPrice = (TextView) childView.findViewById(ResUtils.id(mAct, "wallet_fp_item_price"));
            sellPrice.setVisibility(View.GONE);
            faceLayout.addView(childView);
        }
        faceLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Resets the group list, the selection, the package list and the chosen package, then draws
     * one of three states. Null groups get placeholders. An empty list with a number typed gets
     * the maintenance view. Otherwise the grid gets one cell per group.
     */
    private void showTrafficFaces(ArrayList<GetTrafficFaceResponse.FaceGroup> faceGroups, String defaultDmt) {
        if (mAct != null) {
            trafficFaceGroups = null;
            if (faceGroups != null) {
                trafficFaceGroups = faceGroups;
            }
            trafficFaceLayout.removeAllViews();

            selectedTrafficIndex = -1;
            trafficFadeInfo.removeAllViews();
            trafficFadeInfo.setVisibility(View.VISIBLE);
            selectedTrafficFace = null;

            packageChooserLayout.setVisibility(View.GONE);

            LayoutInflater inflater = LayoutInflater.from(mAct);

            if (trafficFaceGroups == null) {
                setMaintainingHidden(true);
                trafficFaceLayout.setVisibility(View.VISIBLE);
                trafficFaceLayout.setVisibility(View.VISIBLE);
                showEmptyTrafficFaces();
            } else {
                phoneInput.setCursorVisible(false);
                if (trafficFaceGroups.size() <= 0 && !TextUtils.isEmpty(phoneInput.getText().toString())) {
                    setMaintainingHidden(false);
                    trafficFaceLayout.setVisibility(View.GONE);
                } else {
                    setMaintainingHidden(true);
                    trafficFaceLayout.setVisibility(View.VISIBLE);
                    trafficFaceLayout.removeAllViews();

                    // A public tip in the last response is shown as the system notice above the
                    // groups.
                    if (trafficFaceResponse != null && !TextUtils.isEmpty(trafficFaceResponse.getPublicTip())) {
                        setSystemUpdateTip(false, trafficFaceResponse.getPublicTip());
                    }

                    for (int i = 0; i < trafficFaceGroups.size(); i++) {
                        View childView = inflater.inflate(ResUtils.layout(mAct, "wallet_fp_traffic_face_item"), null);
                        childView.setEnabled(true);
                        final String faceText = trafficFaceGroups.get(i).getName();
                        TextView face = (TextView) childView.findViewById(ResUtils.id(mAct, "wallet_traffic_item_face"));

                        NetImageView discountTag = (NetImageView) childView.findViewById(ResUtils.id(mAct, "wallet_traffic_item_face_discount"));
                        face.setText(new SpannableString(trafficFaceGroups.get(i).getName()));
                        if (!TextUtils.isEmpty(trafficFaceGroups.get(i).getIconUrl())) {
                            discountTag.setImageUrl(trafficFaceGroups.get(i).getIconUrl());
                            discountTag.setVisibility(View.VISIBLE);
                        }

                        // The first group whose trimmed name equals the trimmed defaultDmt becomes
                        // the initial selection. Without a match, the first group is selected
                        // after the loop.
                        if (!TextUtils.isEmpty(defaultDmt)) {
                            if (trafficFaceGroups.get(i).getName().trim().equals(defaultDmt.trim())) {
                                if (selectedTrafficIndex == -1) {
                                    selectedTrafficIndex = i;
                                }
                            }
                        }

                        childView.setSelected(false);
                        childView.setTag(i);
                        childView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mAct != null) {
                                    phoneInput.clearFocus();
                                    phoneInput.setCursorVisible(false);
                                    mStatUtil.onEventWithValue(StatServiceEvent.EVENT_DATASTREAM_CHOOSDENOMINATION_CLICK,
                                            faceText);
                                    int pos = (Integer) v.getTag();
                                    GlobalUtils.hideKeyboard(mAct.getActivity());
                                    if (contactsMode) {
                                        contactsMode = false;
                                        contactsIcon
                                                .setImageResource(ResUtils.drawable(mAct,
                                                        "wallet_base_fp_contacts_selector"));
                                        AccessibilityHelper.setDescription(contactsIcon, "");
                                    }

                                    // Tapping another group deselects the old cell if it is still
                                    // in the grid, clears the packages and lists the new group's
                                    // packages. Tapping the selected group again does nothing.
                                    if (pos != selectedTrafficIndex) {
                                        if (selectedTrafficIndex != -1 && selectedTrafficIndex < trafficFaceLayout.getChildCount()) {
                                            trafficFaceLayout.getChildAt(selectedTrafficIndex).setSelected(false);
                                        }
                                        trafficFadeInfo.removeAllViews();
                                        packageChooserLayout.setVisibility(View.GONE);
                                        v.setSelected(true);
                                        selectedTrafficIndex = pos;
                                        showTrafficPackages();
                                    }
                                }
                            }
                        });
                        trafficFaceLayout.addView(childView);
                    }

                    if (selectedTrafficIndex == -1) {
                        selectedTrafficIndex = 0;
                    }
                    // The child-count check guards the case with no groups, where index 0 has no
                    // cell.
                    if (trafficFaceLayout.getChildCount() > selectedTrafficIndex) {
                        trafficFaceLayout.getChildAt(selectedTrafficIndex).setSelected(true);
                        showTrafficPackages();
                    }
                }
            }
        }
    }

    /**
     * Lists one FastPayTrafficInfoView per package of the selected group, under a title built from
     * the group name. An index out of range or a group without packages leaves the list hidden.
     * selectedTrafficFace stays null until a buy button is tapped.
     */
    private void showTrafficPackages() {
        ArrayList<TrafficFaceModel> groupFaces = new ArrayList<TrafficFaceModel>();
        if (selectedTrafficIndex != -1 && selectedTrafficIndex < trafficFaceGroups.size()) {
            groupFaces = trafficFaceGroups.get(selectedTrafficIndex).getFaces();
        }
        if (groupFaces != null && groupFaces.size() != 0) {
            String title = trafficFaceGroups.get(selectedTrafficIndex).getName();
            packageChooserText.setText(TextUtils.isEmpty(title) ? "" :
                    title + ResUtils.getString(mAct, "wallet_traffic_avalable_package"));
            packageChooserLayout.setVisibility(View.VISIBLE);
            selectedTrafficFace = null;

            if (groupFaces != null && groupFaces.size() > 0) {
                for (int j = 0; j < groupFaces.size(); j++) {

                    final FastPayTrafficInfoView trafficView = new FastPayTrafficInfoView(mAct);

                    final String originalPrice = groupFaces.get(j).originalPrice;
                    // The original price is shown only for packages whose isCheeper returns true.
                    if (groupFaces.get(j).isCheeper()) {
                        trafficView.setOriginalPrice(formatPrice(groupFaces.get(j).originalPrice, "wallet_fp_price"));
                    }
                    trafficView.setActualPrice(formatPrice(groupFaces.get(j).getactualPrice(), "wallet_fp_price"));
                    trafficView.setUseProvince(groupFaces.get(j).getUseProvince());
                    trafficView.setDiscountInfo(groupFaces.get(j).getHuiTip());
                    String usePeriod = groupFaces.get(j).getUsePeriod();
                    String times = groupFaces.get(j).getTimes();
                    // Validity text joins usePeriod and times. When usePeriod is empty the text is
                    // empty even if times is set; for example, an empty usePeriod with a non-empty
                    // times gives an empty text.
                    if (!TextUtils.isEmpty(usePeriod) && !TextUtils.isEmpty(times)) {
                        times = usePeriod + "" + times;
                    } else if (!TextUtils.isEmpty(usePeriod)) {
                        times = usePeriod;
                    } else if (TextUtils.isEmpty(usePeriod)) {
                        times = "";
                    }
                    trafficView.setUsePeriod(times);
                    String text = groupFaces.get(j).getHuiDesc();
                    if (!TextUtils.isEmpty(text)) {
                        //显示活动文本
                        trafficView.setHuiDes(text);
                    }
                    trafficView.setTag(groupFaces.get(j));
                    // Buy stores the package from the view tag in selectedTrafficFace and submits
                    // the order.
                    trafficView.setOnBuyClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mAct != null) {
                                phoneInput.clearFocus();
                                phoneInput.setCursorVisible(false);
                                mStatUtil.onEventWithValue(StatServiceEvent.EVENT_DATASTREAM_CHOOSDATAPLAN_CLICK,
                                        originalPrice);
                                if (trafficView.getTag() != null) {
                                    mStatUtil.onEvent(StatServiceEvent.EVENT_DATA_STREAM_BUY_BTN_CLICK);
                                    selectedTrafficFace = (TrafficFaceModel) trafficView.getTag();
                                    submitPayment();
                                }
                            }
                        }
                    });
                    trafficFadeInfo.addView(trafficView);
                }
            }
        }
    }

    /**
     * Appends one disabled placeholder cell per entry of emptyTrafficTips without clearing the
     * grid; showTrafficFaces removes old cells first.
     */
    private void showEmptyTrafficFaces() {
        if (mAct != null) {
            LayoutInflater inflater = LayoutInflater.from(mAct);
            for (int i = 0; i < emptyTrafficTips.length; i++) {
                View childView = inflater.inflate(ResUtils.layout(mAct, "wallet_fp_traffic_face_item"), null);
                childView.setEnabled(false);
                TextView face = (TextView) childView.findViewById(ResUtils.id(mAct, "wallet_traffic_item_face"));

                face.setText(new SpannableString(emptyTrafficTips[i]));
                face.setEnabled(false);
                childView.setSelected(false);
                childView.setTag(i);
                trafficFaceLayout.addView(childView);
            }
            trafficFaceLayout.setVisibility(View.VISIBLE);
        }
    }


    //储存校验后手机号,防止重复校验
    private void queryFastPayPhone(String phone) {
        // Caches the formatted number before the request, so later edits that restore this text
        // skip a new query; a failure clears it again. The location bean is created once and
        // reused, and the reply comes back under request id 1.
        if (mAct != null) {

            fastPayNumber = StringUtils.formatPhoneNumber(phone);
            fastPayNumber = fastPayNumber == null ? "" : fastPayNumber;
            WalletGlobalUtils.safeShowDialog(mAct, BaseActivity.DIALOG_WAIT_S1, "");
            if (priceQueryBean == null) {
                priceQueryBean = (QueryLocationBean) FastPayBeanFactory
                        .getInstance().getBean(mAct, FastPayBeanFactory.BEAN_ID_QUERY_LOCATION, "ChargeFragment");
            }
            FastPaySdk.getInstance().queryMobile(priceQueryBean, 1, phone, this);
        }
    }

    //储存校验后手机号
    private void queryTrafficPhone(String phone) {
        // Same pattern for the data tab: trafficMobile is the cache, the traffic bean is reused,
        // and the request id is 49410.
        if (mAct != null) {
            trafficMobile = StringUtils.formatPhoneNumber(phone);
            trafficMobile = trafficMobile == null ? "" : trafficMobile;

            WalletGlobalUtils.safeShowDialog(mAct, BaseActivity.DIALOG_WAIT_S1, "");
            if (trafficQueryBean == null) {
                trafficQueryBean = (TrafficFaceBean) TrafficBeanFactory
                        .getInstance().getBean(mAct, TrafficBeanFactory.BEAN_ID_TRAFFIC_FACE, "ChargeFragment");
            }
            BaiduTraffic.getInstance().queryMobile(trafficQueryBean, 49410, phone, this);
        }
    }

    private void setupLayoutListener() {
        // On every layout pass, the bottom line of the charge area is shown only when the content
        // is taller than its scroll view.
        chargeLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (mAct == null) {
                            chargeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        if (chargeLayout.getMeasuredHeight() > chargeScroll.getMeasuredHeight()) {
                            chargeBottomLine.setVisibility(View.VISIBLE);
                        } else {
                            chargeBottomLine.setVisibility(View.GONE);
                        }
                    }
                });
    }


    /**
     * Turns a price in hundredths into units in the wallet_fp_price format, so 1990 gives 19.90.
     * Empty input gives an empty string, while non-numeric input makes the BigDecimal constructor
     * throw.
     */
    private String formatPrice(String priceToFormat, String id) {
        if (TextUtils.isEmpty(priceToFormat)) {
            return "";
        }
        return String.format(ResUtils.getString(mAct, "wallet_fp_price"), new BigDecimal(priceToFormat).multiply(BigDecimal.valueOf(0.01)));
    }


    @Override
    public void onFixViewClickClearHistory() {
        // Clears only the history of the current tab, both in memory and in storage.
        if (isMobileCharge) {
            fastPayHistory = new ArrayList<String>();
            MobileChargeHistory.clear(mAct);
        } else {
            trafficHistory = new ArrayList<String>();
            TrafficChargeHistory.clear(mAct);
        }
    }

    @Override
    public void onFixViewClickListViewItemAndSetText(String number) {
        // Setting the text runs afterTextChanged, so a chosen history number is queried like typed
        // input; the cursor then moves to the end.
        phoneInput.setText(number);
        phoneInput.setSelection(phoneInput.length());
    }

    @Override
    public void onFixViewDisplayHistoryViews(boolean isShow) {
        // Shows the translucent mask while the history list is open and hides it otherwise.
        historyMask.setVisibility(isShow ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onContactPermissionPhoneSelect(String mobile) {
        // A number chosen after the contact permission flow is set like typed text and the cursor
        // moves to its end.
        phoneInput.setText(mobile);
        phoneInput.setSelection(mobile.length());
    }

    /**
     * Tag type that the dropdown item click handler looks for; its label text is copied into the
     * phone input.
     */
    private class ItemHolder {
        private TextView labelText;
    }

}
