/*
 * Drives the main payment screen: it shows the selected payment entry, a drop-down list made of
 * the balance entry and bank cards, the last transaction, an optional notice banner and a popup
 * menu. The cached query response and selected index in HceDataCache are read by setupBankList and
 * again whenever a pay-type reply arrives. Clicks, menu items and dialogs start bean requests that
 * report back through handleResponse, which branches on the action id. The visibility of
 * overlayLayout is the open or closed state of the card list, and the click handler and back key
 * both read it. onCreate binds the action bar before building the popup, because the popup needs
 * the anchor view, and binds every view before setupBankList uses them.
 */
package com.baidu.wallet.hce.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.wallet.base.widget.NetImageView;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.core.utils.PhoneUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.NetworkUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.apollon.utils.SharedPreferencesUtils;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.stastics.StatServiceEvent;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.hce.HceConstants;
import com.baidu.wallet.hce.HceController;
import com.baidu.wallet.hce.HceUtils;
import com.baidu.wallet.hce.beans.HceActivityBean;
import com.baidu.wallet.hce.beans.HcePayBeanFactory;
import com.baidu.wallet.hce.beans.HceServiceBean;
import com.baidu.wallet.hce.beans.QueryAndOpenBean;
import com.baidu.wallet.hce.cache.HceDataCache;
import com.baidu.wallet.hce.datamodel.HceActivityResponse;
import com.baidu.wallet.hce.datamodel.HceTransRecord;
import com.baidu.wallet.hce.datamodel.QueryAndOpenResponse;
import com.baidu.wallet.hce.ui.widget.HceMenuPopup;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.paysdk.beans.PayBeanFactory;
import com.baidu.wallet.paysdk.beans.UserInfoBean;
import com.baidu.wallet.paysdk.datamodel.BankInfoAdapter;
import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.wallet.paysdk.datamodel.O2OBankInfo;
import com.baidu.wallet.paysdk.datamodel.O2OPayStyleInfo;
import com.baidu.wallet.paysdk.ui.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class HCEPayMainActivity extends BeanActivity implements View.OnClickListener {
    
    /**
     * Maps the balance info onto an O2OBankInfo so it can sit in the same adapter as the cards,
     * marking it as not a bank card with pay_type fixed to "1". A null input returns null, and
     * buildBankList then leaves the balance entry out.
     */
    private O2OBankInfo convertBalance(O2OPayStyleInfo.BalanceInfo balance) {
        if (balance == null) {
            return null;
        } else {
            O2OBankInfo bank = new O2OBankInfo();
            bank.enabled = balance.enabled;
            bank.display_name = balance.display_name;
            bank.selected = balance.selected;
            bank.isBankCard = false;
            bank.pay_type = "1";
            return bank;
        }
    }

    /**
     * Returns null for a null payInfo, which gives the adapter no data. Otherwise it returns the
     * balance entry followed by each non-null card, so a present balance and easypay [A, null, B]
     * give [balance, A, B]. A null or empty card array with no balance gives an empty list.
     */
    private List<O2OBankInfo> buildBankList(O2OPayStyleInfo payInfo) {
        if (payInfo == null) {
            return null;
        } else {
            O2OBankInfo[] ebpayBanks = payInfo.easypay;
            List<O2OBankInfo> res = new ArrayList<O2OBankInfo>();
            O2OBankInfo balance = convertBalance(payInfo.balance);
            // The balance entry, when present, is always put first in the list, ahead of any bank
            // cards, so list positions count from the balance entry at position zero.
            if (balance != null && balance.selected.equals("1")) {
            
            }
            if (balance != null) {
                res.add(balance);
            }
            if (ebpayBanks != null && ebpayBanks.length > 0) {
                for (O2OBankInfo bank : ebpayBanks) {
                    if (bank != null) {
                        res.add(bank);
                    }
                }
            }
            return res;
        }
    }
    
    /**
     * Both ids are mapped in onCreateDialog and onPrepareDialog; onResume shows the NFC prompt
     * through safeShowDialog.
     */
    public static final int DIALOG_PROMPT_DEVICE_OPEN_NFC = 2051;
    public static final int DIALOG_PROMPT_DEVICE_OPEN_ALERT_WIN = 2052;
    
    Handler handler = new Handler();
    
    /**
     * Holds the card list; VISIBLE means the list is open. changePayTypeText toggles it, and a
     * later click on any other view, hideOverlay or the back key closes it.
     */
    RelativeLayout overlayLayout;

    /**
     * Values stored under the preference key "my_phone_loc_dot". onResume treats a missing value
     * as SHOW_DOT, so the dot shows until the touch-point row is tapped.
     */
    public static String SHOW_DOT = "1";
    public static String DONT_SHOW_DOT = "0";

    private ListView bankListView;
    /**
     * Read from HceDataCache at the cached selected index, not from the adapter list.
     * updateBankInfoView reads its icon and name, and requestOpenByCard sends its pay_type and
     * card_no.
     */
    O2OBankInfo selectedBank;
    BankInfoAdapter bankInfoAdapter;
    private RelativeLayout bankInfoLayout;
    private NetImageView bankIcon;
    private TextView bankNameText;
    private TextView changePayTypeText;
    private Button payByPwdButton;
    
    private View addCardView;
    private View menuAnchor;
    private View lastTransLayout;
    private TextView merchantNameText;
    private TextView totalAmountText;
    
    private View informLayout;
    private TextView informText;
    private View informCloseButton;
    
    private View touchPointLayout;
    
    /**
     * Saved in onSaveInstanceState and read back in onCreate; setupBankList reassigns it from
     * HceDataCache.
     */
    private QueryAndOpenResponse queryResponse;
    
    HceServiceBean hceBean;
    private UserInfoBean userInfoBean;
    private QueryAndOpenBean queryBean;
    private HceActivityBean activityBean;

    /**
     * Built in onCreate with two items; a query-activity reply whose showTrans() is true swaps in
     * three items.
     */
    HceMenuPopup popupMenu;
    
    private final List<String> menuItems = new ArrayList<String>();
    
    /**
     * Filled from string resources in onCreate before the popup is built; they are empty strings
     * until then.
     */
    String userHelpText = "";
    String transRecordText = "";
    String closeServiceText = "";

    private ImageView nfcDotView;
    
    /**
     * Failures of every action go to the base class handling only.
     */
    @Override
    public void handleFailure(int action, int errorNo, String errMsg) {
        super.handleFailure(action, errorNo, errMsg);

    }

    @Override
    public void handleResponse(int action, Object responseObj, String msg) {
        
        // Runs for every reply. requestUserInfo, requestOpenByCard and requestOpenDefault all show
        // DIALOG_WAIT_S0 before executing; the activity query started from onResume shows none.
        WalletGlobalUtils.safeDismissDialog(HCEPayMainActivity.this, DIALOG_WAIT_S0);
        // Reply to the query-and-open request (BEAN_ID_UPDATE_PAY_TYPE). The response is decrypted
        // before anything reads it, then the list, the selected entry and the last-trade row are
        // refreshed from it.
        if (action == HcePayBeanFactory.BEAN_ID_UPDATE_PAY_TYPE) {
            QueryAndOpenResponse response = (QueryAndOpenResponse) responseObj;
            if(response != null) {
                response.decrypt();
                // The index and entry come from HceDataCache, not from the response just received,
                // so the highlight and selectedBank follow whatever the cache holds at this point.
                int index = HceDataCache.getInstance().getSelectedIndex();
                selectedBank = HceDataCache.getInstance().getBankInfo(index);
                bankInfoAdapter.setData(buildBankList(response.pay));
                bankInfoAdapter.setSelectedPosition(index);
                // Setting the adapter again after setData rebinds the list with the new rows and
                // selected position.
                bankListView.setAdapter(bankInfoAdapter);
                updateBankInfoView();
                showLastTrans(response);
            }
            
        } else if (action == HcePayBeanFactory.BEAN_ID_CLOSE_HCE_BEAN) {
            // The cache and the controller are both cleared before finishing, so a later start of
            // this screen does not read the old response or selected index.
            GlobalUtils.toast(getActivity(), "关闭成功");
            HceDataCache.getInstance().clear();
            HceController.getInstance(getActivity()).clear();
            finish();
        } else if(action == 6) {
            // Action 6 is the bean id requestUserInfo asks for. The user and card data are
            // decrypted and stored before the bind-card flow starts.
            DirectPayContentResponse res = (DirectPayContentResponse) responseObj;
            res.user.decrypt();
            res.pay.easypay.decrypt();
            res.storeResponse(getActivity());
            bindCard();
            
        } else if(action == HcePayBeanFactory.BEAN_ID_QUERY_ACTIVITY) {
            //更多菜单按钮
            HceActivityResponse res = (HceActivityResponse) responseObj;
            // Only when showTrans() is true does the menu grow to three items, with the
            // transaction record in the middle; otherwise it keeps the two items set in onCreate.
            if(res.showTrans()) {
               final String[] menuItems =  {userHelpText, transRecordText, closeServiceText};
               popupMenu.setMenuItems(menuItems);
               popupMenu.notifyMenuSetChanged();
            }
            //活动help入口
            if(!TextUtils.isEmpty(res.activity_desc)) {
                // The banner is only ever shown here; only informCloseButton hides it.
                informLayout.setVisibility(View.VISIBLE);
                informText.setText(res.activity_desc);
            }
            
        }
    }
    
    /**
     * Hands off to the pay SDK's bind-card flow, with a callback object that holds this activity.
     */
    private void bindCard() {
        BaiduPay.getInstance().doBindCard(HCEPayMainActivity.this, new BindCardCallback(HCEPayMainActivity.this));
    }
    
    /**
     * Sets menuAnchor to the right zone view. onCreate calls this before it constructs the popup,
     * which is anchored to that view.
     */
    @Override
    public void initActionBar(String title) {
        super.initActionBar(title);
        BdActionBar actionBar = (BdActionBar) findViewById(ResUtils.id(getActivity(), "bdactionbar"));
        actionBar.setBottomSeperatorvisible(false);
        actionBar.setRightImgZone2NotifyTextBg(ResUtils.drawable(getActivity(), "wallet_scancode_titlebar_right_up_bg"));
        if (actionBar != null) {
            actionBar.setTitle(ResUtils.string(getActivity(), title));
            actionBar.setLeftZoneOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
            menuAnchor = actionBar.getRightZoneView();
            actionBar.setRightImgZone2NotifyText("更多");
            // The right "more" zone opens the popup through MoreButtonClickListener.
            actionBar.setRightImgZone2OnClickListener(new MoreButtonClickListener(HCEPayMainActivity.this));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {            
            super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * The bean is created once with the id 6 and the screen's tag, then reused. The callback is
     * set again on each call, and handleResponse dismisses the waiting dialog shown here.
     */
    private void requestUserInfo() {
        WalletGlobalUtils.safeShowDialog(HCEPayMainActivity.this, DIALOG_WAIT_S0, "");
        if (null == userInfoBean) {
            userInfoBean = (UserInfoBean) PayBeanFactory.getInstance().getBean(this, 6, "HCEPayMainActivity");
        }
        userInfoBean.setResponseCallback(this);
        userInfoBean.execBean();
    }
    
    @Override
    public void onClick(View view) {
            // The pay-type, add-card and pay buttons are checked before the overlay test, so they
            // still work while the list is open. Any other click while the list is open only
            // closes it, so the touch-point and banner-close taps take effect only once the list
            // is closed. overlayLayout itself is registered, so a tap on its background closes the
            // list.
            if(view == changePayTypeText) {
                PayStatisticsUtil.onEvent(getActivity(), StatServiceEvent.EVENT_QUICK_PASS_HOME_CHANGE_PAY_TYPE);
                overlayLayout.setVisibility(overlayLayout.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
            } else if(view == addCardView){
                // The request needs the network, so a toast is shown instead when none is
                // available.
                if(!NetworkUtils.isNetworkAvailable(HCEPayMainActivity.this)) {
                    GlobalUtils.toast(HCEPayMainActivity.this, ResUtils.getString(getActivity(), "ebpay_no_network"));
                } else {
                    requestUserInfo();
                }
            } else if(payByPwdButton == view) {
                HceController.getInstance(getActivity()).startPay(HCEPayMainActivity.this, 1);
            } else if(overlayLayout.getVisibility() == View.VISIBLE) {
                // 卡列表展开时，点击其他区域统一关闭
                 overlayLayout.setVisibility(View.GONE);
            } else if (view == touchPointLayout) {
                PayStatisticsUtil.onEvent(getActivity(), StatServiceEvent.EVENT_QUICK_PASS_HOME_CLICK_POSITION);
                // Storing DONT_SHOW_DOT makes the next onResume hide the dot.
                SharedPreferencesUtils.setParam(HCEPayMainActivity.this, 
                        "hce_sp_file_name_config", "my_phone_loc_dot", DONT_SHOW_DOT);
                openTouchPositionPage();
            } else if (view == informCloseButton) {
                PayStatisticsUtil.onEvent(getActivity(), StatServiceEvent.EVENT_QUICK_PASS_HOME_CLICK_OPERAT_CLOSE);
                informLayout.setVisibility(View.GONE);
            }
        }
    
    /**
     * When the selected entry has no bank_url, the icon falls back to the balance drawable. The
     * add-card footer then follows more_card from the cached response, and a missing response
     * counts as null.
     */
    private void updateBankInfoView() {
        bankIcon.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(selectedBank.bank_url)) {
            bankIcon.setImageUrl(selectedBank.bank_url);
        } else {
            bankIcon.setImageUrl("default");
            bankIcon.setImageDrawable(ResUtils.getDrawable(HCEPayMainActivity.this, "ebpay_pwd_balance_type"));
        }
        bankNameText.setText(selectedBank.display_name);
        QueryAndOpenResponse cachedResponse = HceDataCache.getInstance().getQueryResponse();
        toggleAddCardFooter(cachedResponse == null ? null : cachedResponse.more_card);
    }
    
    private void openTouchPositionPage() {
        Intent webViewIntent = new Intent(getActivity(), WebViewActivity.class);
        webViewIntent.putExtra("webview_title", "wallet_hce_touch_position");
        // The page URL is the touch-position base URL with this device's UA appended as the ua
        // query parameter.
        webViewIntent.putExtra("jump_url", HceConstants.TOUCH_POS_WEB_URL + "?ua=" + PhoneUtils.getUA(HCEPayMainActivity.this));
        startActivity(webViewIntent);    
    }
    
    /**
     * Order matters: the layout is set first, then the action bar supplies menuAnchor for the
     * popup, then the views are bound, and setupBankList runs last because it uses them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.layout(getActivity(), "wallet_hce_main_activity_layout"));
        initActionBar("wallet_hce_title");
        playGuideAnimation();
        
        userHelpText = ResUtils.getString(getActivity(), "wallet_hce_user_help");
        transRecordText = ResUtils.getString(getActivity(), "wallet_hce_trans_record");
        closeServiceText = ResUtils.getString(getActivity(), "wallet_hce_close_service");
        final String[] menuItems =  {userHelpText, closeServiceText};
        popupMenu = new HceMenuPopup(menuAnchor, menuItems);
        popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(HCEPayMainActivity.this));
        
       // On recreation, the response saved by onSaveInstanceState is read back and storeResponse
       // is called on it; on a fresh start, the cached response is used.
       if(savedInstanceState != null) {
           queryResponse = (QueryAndOpenResponse) savedInstanceState.getSerializable("mUserInfoContent");
           queryResponse.storeResponse(HCEPayMainActivity.this);
        } else {
            queryResponse = HceDataCache.getInstance().getQueryResponse();
        }
        bankInfoLayout = (RelativeLayout)findViewById(ResUtils.id(HCEPayMainActivity.this, "bd_wallet_bank_info_layout"));
        bankListView = (ListView) findViewById(ResUtils.id(HCEPayMainActivity.this, "bd_wallet_bank_info_listview"));
        // The footer view must exist before it is added to the list and before updateBankInfoView
        // toggles it.
        addCardView = createAddCardView();
        addCardView.setOnClickListener(HCEPayMainActivity.this);
        overlayLayout = (RelativeLayout) findViewById(ResUtils.id(HCEPayMainActivity.this, "listview_layout"));
        overlayLayout.setOnClickListener(this);
        
        // The footer count check stops a second copy; setupBankList repeats the same guard.
        if(bankListView.getFooterViewsCount() <= 0) {
            bankListView.addFooterView(addCardView);
        }
        
        bankNameText = (TextView) findViewById(ResUtils.id(getActivity(), "bd_bank_info"));
        bankIcon =  (NetImageView) findViewById(ResUtils.id(getActivity(), "bd_wallet_auth_my_bank_card_icon"));
        changePayTypeText = (TextView) findViewById(ResUtils.id(getActivity(), "bd_bank_info_change_text"));
        changePayTypeText.setOnClickListener(HCEPayMainActivity.this);
        payByPwdButton = (Button) findViewById(ResUtils.id(getActivity(), "paybypwd"));
        payByPwdButton.setOnClickListener(HCEPayMainActivity.this);
        
        lastTransLayout = findViewById(ResUtils.id(getActivity(), "hce_last_transinfo_layout"));
        merchantNameText = (TextView) findViewById(ResUtils.id(getActivity(), "hce_trans_merchant_name"));
        totalAmountText = (TextView) findViewById(ResUtils.id(getActivity(), "hce_trans_total_amount"));
        
        touchPointLayout = findViewById(ResUtils.id(getActivity(), "hce_show_touch_point_layout"));
        touchPointLayout.setOnClickListener(HCEPayMainActivity.this);
        
        informLayout = findViewById(ResUtils.id(getActivity(), "hce_inform_layout"));
        informText = (TextView) findViewById(ResUtils.id(getActivity(), "hce_inform_text"));
        informCloseButton = findViewById(ResUtils.id(getActivity(), "hce_inform_close_btn"));
        informCloseButton.setOnClickListener(this);
        
        nfcDotView = (ImageView) findViewById(ResUtils.id(getActivity(), "wallet_hce_icon_nfc_dot_id"));
        setupBankList();
        
    }
    
    /**
     * Reuses the list row layout relabelled as an add-card link in link colour. It is inflated
     * with no parent and not attached, because the ListView attaches it as a footer.
     */
    private View createAddCardView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View addBnkCardView = inflater.inflate(ResUtils.layout(HCEPayMainActivity.this, "wallet_base_o2o_bankinfo_item"), null, false);
        TextView addCardText = (TextView) addBnkCardView.findViewById(ResUtils.id(HCEPayMainActivity.this, "bd_wallet_bank_info"));
        addCardText.setText(ResUtils.getString(HCEPayMainActivity.this, "scan_code_add_bank_card"));
        addCardText.setTextColor(ResUtils.getColor(HCEPayMainActivity.this, "ebpay_text_link_nomal"));
        return addBnkCardView;
    }
    
    /**
     * Rebuilds the adapter from the cached response. An empty list hides the bank info row
     * entirely, for example when the response is null, since buildBankList then returns null.
     */
    private void setupBankList() {
        queryResponse = HceDataCache.getInstance().getQueryResponse();
        bankInfoAdapter = new BankInfoAdapter(HCEPayMainActivity.this, buildBankList(queryResponse == null ? null :  queryResponse.pay));
        if(bankInfoAdapter.getCount() <= 0) {
            bankInfoLayout.setVisibility(View.GONE);
        }
        int index = HceDataCache.getInstance().getSelectedIndex();
        selectedBank = HceDataCache.getInstance().getBankInfo(index);
        bankInfoAdapter.setSelectedPosition(index);
        bankListView.setAdapter(bankInfoAdapter);
        if(bankListView.getFooterViewsCount() <= 0) {
            bankListView.addFooterView(addCardView);
        }
        bankListView.setOnItemClickListener(new BankItemClickListener(HCEPayMainActivity.this));
        updateBankInfoView();
        showLastTrans(queryResponse);
    }
    
    /**
     * Without a response or a trans record, the last-trade row is hidden. Otherwise the amount
     * passes through fen2Yuan and is prefixed by a space and the fullwidth currency sign U+FFE5.
     */
    private void showLastTrans(QueryAndOpenResponse res) {
        if (res != null && res.trans != null) {
            lastTransLayout.setVisibility(View.VISIBLE);
            HceTransRecord hceTransRecord = res.trans;
            merchantNameText.setText(hceTransRecord.merchant_name);

            totalAmountText.setText(" \uFFE5" + StringUtils.fen2Yuan(String.valueOf(hceTransRecord.total_amount)));
        } else {
            lastTransLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Runs on every onResume, and the bean is created on first use. The reply fills the popup menu
     * and the notice banner in handleResponse.
     */
    private void requestActivityInfo() {
        if(activityBean == null) {
            activityBean = (HceActivityBean) HcePayBeanFactory.getInstance().getBean(HCEPayMainActivity.this, HcePayBeanFactory.BEAN_ID_QUERY_ACTIVITY, "HCEPayMainActivity");
        }
        activityBean.setResponseCallback(HCEPayMainActivity.this);
        activityBean.execBean();
    }

    /**
     * Opens the system screen that manages the overlay permission for this package, using request
     * code 1; onActivityResult passes the result to the base class.
     */
    final void requestOverlayPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 1);
    }

    /**
     * Closes the card list only if it is open.
     */
    final void hideOverlay() {
        if (overlayLayout.getVisibility() == View.VISIBLE) {
            overlayLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Opens the help page in the shared web view with a fixed title resource name and the help URL
     * constant.
     */
    final void openHelpPage() {
        Intent webViewIntent = new Intent(getActivity(), WebViewActivity.class);
        webViewIntent.putExtra("webview_title", "wallet_hce_users_help");
        webViewIntent.putExtra("jump_url", HceConstants.USER_HELP_URL);
        startActivity(webViewIntent);    
    }
    

    /**
     * Delegates to the wallet API's service navigation with the fixed id and option string shown.
     */
    final void openWalletService() {
        BaiduWallet.getInstance().gotoWalletService(this, "16", "{transrecord_type:'hce'}");
    }
    
    /**
     * Starts a password check under the tag "from_close_hce_pay", with NoPwdHandler receiving the
     * outcome. A successful close reply is handled under BEAN_ID_CLOSE_HCE_BEAN.
     */
    final void confirmCloseService() {
        PasswordController.getPassWordInstance().checkPwd(getActivity(), "from_close_hce_pay", new NoPwdHandler(HCEPayMainActivity.this));        
    }
    
    /**
     * Only "1", in any case, keeps the add-card footer, adding it if it is absent. Any other
     * value, including null or "0", removes it if present. The count checks keep the list at zero
     * or one footer.
     */
    private void toggleAddCardFooter(String more_card) {
        if("1".equalsIgnoreCase(more_card)) {
            if(bankListView.getFooterViewsCount() < 1) {
                bankListView.addFooterView(addCardView);
            }
        } else {
            if(bankListView.getFooterViewsCount() > 0) {
                bankListView.removeFooterView(addCardView);
            }
        }
    }
    
    /**
     * Both ids get a plain PromptDialog; its text and buttons are filled in onPrepareDialog each
     * time it is shown.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        if(id == DIALOG_PROMPT_DEVICE_OPEN_NFC) {
            return new PromptDialog(getActivity());
        } else if(id == DIALOG_PROMPT_DEVICE_OPEN_ALERT_WIN) {
            return new PromptDialog(getActivity());
        } 
        return super.onCreateDialog(id);
    }
    
    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        if(id == DIALOG_PROMPT_DEVICE_OPEN_NFC)  {
            PromptDialog messageDialog = ((PromptDialog)dialog);
            messageDialog.setMessage(ResUtils.string(getActivity(), "wallet_hce_open_hce_tips"));
            // An outside tap cannot dismiss the prompt, so the user must pick the remind-later
            // button or the open button.
            messageDialog.setCanceledOnTouchOutside(false);
            messageDialog.setNegativeBtn(ResUtils.string(getActivity(), "wallet_hce_remind_me"), new NfcRemindLaterClickListener(this));
            messageDialog.setPositiveBtn(ResUtils.string(getActivity(), "wallet_hce_open"), new OpenNfcClickListener(this));
            messageDialog.show();
        } else if(id == DIALOG_PROMPT_DEVICE_OPEN_ALERT_WIN) {
            PromptDialog messageDialog = ((PromptDialog)dialog);
            messageDialog.setMessage(ResUtils.string(getActivity(), "wallet_hce_open_alert_win_tips"));
            messageDialog.setCanceledOnTouchOutside(false);
            messageDialog.setNegativeBtn(ResUtils.string(getActivity(), "wallet_hce_remind_me"), new AlertWindowRemindLaterClickListener(this));
            messageDialog.setPositiveBtn(ResUtils.string(getActivity(), "wallet_hce_open"), new OpenAlertWindowClickListener(this));
            messageDialog.show();
        } else {
            super.onPrepareDialog(id, dialog);
        }
        
    }

    /**
     * Every getBean call in this screen uses the tag "HCEPayMainActivity", so this call covers
     * each bean this screen created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BeanManager.getInstance().removeAllBeans("HCEPayMainActivity");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key matches the one onCreate reads when the screen is recreated.
        outState.putSerializable("mUserInfoContent", queryResponse);
        super.onSaveInstanceState(outState);
    }

    // 按当前选中卡的支付类型和卡号重新请求
    final void requestOpenByCard() {
        // The request carries the selected entry's pay_type and card_no. It reuses the bean used
        // by requestOpenDefault, and its reply is the BEAN_ID_UPDATE_PAY_TYPE branch of
        // handleResponse.
        WalletGlobalUtils.safeShowDialog(HCEPayMainActivity.this, DIALOG_WAIT_S0, ""); 
        if(queryBean == null) {
            queryBean = (QueryAndOpenBean) HcePayBeanFactory.getInstance().getBean(getActivity(), HcePayBeanFactory.BEAN_ID_UPDATE_PAY_TYPE, "HCEPayMainActivity");
        }
        queryBean.setPayInfo(selectedBank.pay_type, selectedBank.card_no);
        queryBean.setResponseCallback(HCEPayMainActivity.this);
        queryBean.execBean();
    }
    
    final void requestOpenDefault() {
        WalletGlobalUtils.safeShowDialog(HCEPayMainActivity.this, DIALOG_WAIT_S0, ""); 
        if(queryBean == null) {
            queryBean = (QueryAndOpenBean) HcePayBeanFactory.getInstance().getBean(getActivity(), HcePayBeanFactory.BEAN_ID_UPDATE_PAY_TYPE, "HCEPayMainActivity");
        }
        // Same bean and reply path as requestOpenByCard, but it sends pay type "0" and an empty
        // card number in place of the selected entry's values.
        queryBean.setPayInfo("0", "");
        queryBean.setResponseCallback(HCEPayMainActivity.this);
        queryBean.execBean();
    }

    /**
     * Called from onCreate right after setContentView, so both guide views already exist. The
     * animation starts on the hand view, then the images are set.
     */
    private void playGuideAnimation() {
        ImageView handView = (ImageView) findViewById(ResUtils.id(getActivity(), "guid_hand_view"));
        ImageView posView = (ImageView) findViewById(ResUtils.id(getActivity(), "guid_pos_view"));
        Animation anim = AnimationUtils.loadAnimation(HCEPayMainActivity.this, ResUtils.anim(HCEPayMainActivity.this, "wallet_hce_guide_anim"));
        handView.startAnimation(anim);
        handView.setImageResource(ResUtils.drawable(getActivity(), "wallet_hce_hand_move"));
        posView.setImageResource(ResUtils.drawable(getActivity(), "wallet_hce_pos_2"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requested on each resume, so the menu and banner reflect the latest activity reply.
        requestActivityInfo();
        // The NFC prompt reappears on every resume for as long as NFC stays off.
        if(!HceUtils.isNfcEnabled(getActivity())) {
            PayStatisticsUtil.onEvent(getActivity(), StatServiceEvent.EVENT_QUICK_PASS_REQUEST_NFC);
            WalletGlobalUtils.safeShowDialog(this, DIALOG_PROMPT_DEVICE_OPEN_NFC, "");
        }
        //控制卡位置圆点提示的显示/隐藏
        boolean showDot = SHOW_DOT.equals(SharedPreferencesUtils.getParam(HCEPayMainActivity.this, 
                "hce_sp_file_name_config", "my_phone_loc_dot", SHOW_DOT));
        if (nfcDotView != null) {
            nfcDotView.setVisibility(showDot ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // With the card list open, back only closes it and consumes the key; a second back falls
        // through to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && overlayLayout.getVisibility() == View.VISIBLE) {
            overlayLayout.setVisibility(View.GONE);
            return true;
        }
        // default behavior
        return super.onKeyDown(keyCode, event);
    }
    
}
