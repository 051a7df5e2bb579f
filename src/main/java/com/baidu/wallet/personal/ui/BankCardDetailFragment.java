/*
 * Shows the details of one bound bank card in a WebView page and offers unbinding through an
 * action-bar menu. The card, its index and whether a mobile password exists come from
 * BondCardHolder and PayDataCache on first creation, or from the saved state after a restore. The
 * fragment registers itself as WalletPlugin's callback, so the host routes back presses and dialog
 * 3843 to it. Confirming that dialog either checks the password and runs the unbind bean, or opens
 * SMS verification. A successful unbind posts a result event and then finishCurrentPage, which
 * this fragment's own onModuleEvent handles by finishing.
 */
package com.baidu.wallet.personal.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.baidu.apollon.armor.SafePay;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.eventbus.EventBus;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.core.utils.PhoneUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.webmanager.SafeWebView;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.BdMenu;
import com.baidu.wallet.base.widget.BdMenuItem;
import com.baidu.wallet.base.widget.DialogFragment;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.PayUtils;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.paysdk.ui.WalletSmsActivity;
import com.baidu.wallet.personal.WalletPlugin;
import com.baidu.wallet.personal.beans.PersonalBeanFactory;
import com.baidu.wallet.personal.beans.UnbindCardBean;
import com.baidu.wallet.personal.storage.BondCardHolder;
import com.baidu.wallet.personal.ui.widget.BankCardMenu;

import java.io.Serializable;
import java.net.URLEncoder;

public class BankCardDetailFragment extends DialogFragment implements View.OnClickListener,
        WalletPlugin.ActivityCallback {

    /**
     * Picks the unbind verification path: true means a password check, false means the SMS
     * verification screen.
     */
    private boolean hasMobilePwd;

    private CardData.BondCard bondCard;

    private BdMenu menu;

    /**
     * Appended to the page's hash route, so the WebView opens on this card's detail view.
     */
    private int bondCardIndex;

    private UnbindCardBean unbindCardBean;

    /**
     * Set once checkPwd has been started, so onDestroy clears the password controller's listener
     * only when one was registered.
     */
    private boolean pwdCheckPending = false;

    private SafeWebView webView;

    private View rightZoneView;

    /**
     * Counts in-page navigations intercepted by the WebView client. Zero means the page is still
     * on its first load, and onBackPressed uses this to choose between closing and reloading.
     */
    private int redirectCount = 0;

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Registered here and cleared in onDestroyView, so the host's back and dialog callbacks
        // reach this fragment only while its view exists.
        WalletPlugin.setCurrentActivityCallback(this);
        if(savedInstanceState == null) {
            bondCard = BondCardHolder.getInstance().getBondCard();
            bondCardIndex = BondCardHolder.getInstance().getBondCardIndex();
            hasMobilePwd = PayDataCache.getInstance().hasMobilePwd();
        } else {
            // Reads the keys written in onSaveInstanceState. If the value is missing or of another
            // type, bondCard stays null and onActivityCreated closes the page.
            Serializable cardSerializable = savedInstanceState.getSerializable("mBondCard");
            if (cardSerializable != null && cardSerializable instanceof CardData.BondCard) {
              bondCard = (CardData.BondCard)cardSerializable;
            }
            hasMobilePwd = savedInstanceState.getBoolean("hasMobilePwd");
            bondCardIndex = savedInstanceState.getInt("mBondCardIndex");
        }
        View detail = LayoutInflater.from(mAct).inflate(ResUtils.layout(mAct, "wallet_personal_bank_card_detail"), null);
        // The wait dialog stays up until onPageFinished dismisses it.
        WalletGlobalUtils.safeShowDialog(mAct, BaseActivity.DIALOG_WAIT_S1, "");
        webView = (SafeWebView) detail.findViewById(ResUtils.id(mAct, "wallet_personal_bank_detail_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(0);
        // Drops cached resources, including disk files, before the page loads.
        webView.clearCache(true);
        String ua = webView.getSettings().getUserAgentString();
        // The app's UA string is appended to the WebView default rather than replacing it.
        webView.getSettings().setUserAgentString( ua + " " + PhoneUtils.getUA(mAct));

        // The cookie is encrypted and then URL-encoded for the atbc parameter. A null or empty
        // result sends an empty value instead of the text "null".
        String token = SafePay.getInstance().encryptProxy(PayUtils.getCookie(mAct));
        if(!TextUtils.isEmpty(token)) {
            token = URLEncoder.encode(token);
        } else {
            token = "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("https://wallet.baidu.com/wap/0/wallet/0/cardlist/0");
        sb.append("?");
        sb.append("ua=");
        sb.append(PhoneUtils.getUA(mAct));
        sb.append("&");
        sb.append("atbc=");
        sb.append(token);
        sb.append("&");
        sb.append("key=");
        sb.append(URLEncoder.encode(SafePay.getInstance().getpwProxy()));
        sb.append("&titlebar=0&unbindbtn=0#!/card_detail/");
        sb.append(bondCardIndex);

        final String url = sb.toString();
        webView.setWebChromeClient(new SafeWebView.SafeChromeClient());
        webView.setWebViewClient(new SafeWebView.SafeWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView and counted. Returning true stops the
                // system from handling the URL itself.
                redirectCount ++;
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                WalletGlobalUtils.safeDismissDialog(mAct, BaseActivity.DIALOG_WAIT_S1);
            }
        });
        // Applied only up to API level 18.
        if(android.os.Build.VERSION.SDK_INT <= 18) {
            webView.getSettings().setSavePassword(false);
        }
        // removeJavascriptInterface exists only from API 11, hence the guard.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            // 移除潜在的安全隐患
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            // Remove the WebView accessibility accessors as well.
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        webView.loadUrl(url);
        initActionBar(detail, "wallet_personal_my_bank_card");
        // The menu is anchored to rightZoneView, which initActionBar assigns just above, so these
        // two calls must stay in this order.
        menu = new BankCardMenu(rightZoneView);
        menu.setMenuItemClickListener(new BdMenuItem.OnItemClickListener() {

            @Override
            public void onClick(final BdMenuItem item) {
                // Only item id 0 acts. It shows dialog 3843, which onPrepareDialog fills in as the
                // unbind confirmation.
                switch (item.getItemId()) {
                    case 0:
                        WalletGlobalUtils.safeShowDialog(mAct, 3843, "");
                        break;
                    default:
                        break;
                }
            }
        });
        return detail;
    }

    @Override
    public void onModuleEvent(final EventBus.Event event){
        // Reached through the event that handleResponse posts after a successful unbind. After
        // finishing, any sticky copy under that key is removed.
        if (event!=null && "finishCurrentPage".equals(event.mEventKey)){
            finish();
            EventBus.getInstance().removeStickyEvent("finishCurrentPage");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no card from the holder or the saved state, the page closes at once and posts a
        // null result event.
        if (bondCard == null) {
            closeWithResult();
        }
    }

    @Override
    public void onResume() {
        // Unregistering first keeps repeated onResume calls from registering this fragment twice.
        EventBus.getInstance().unregister(this);
        EventBus.getInstance().register(this, "finishCurrentPage", 0,
                EventBus.ThreadMode.MainThread);
        super.onResume();
    }

    @Override
    protected void initActionBar(View contentView, String title) {
        super.initActionBar(contentView, title);
        BdActionBar mActionBar;
        mActionBar = (BdActionBar) contentView.findViewById(ResUtils.id(mAct, "bdactionbar"));
        // Kept so onCreateView can anchor the BankCardMenu to it.
        rightZoneView = mActionBar.getRightZoneView();
        mActionBar.setRightImgZone2NotifyVisibility(View.VISIBLE);
        mActionBar.setRightImgZone2NotifyText(ResUtils.getString(mAct, "bd_wallet_bank_detail_manage"));
        mActionBar.setRightImgZone2NotifyClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                menu.show();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onBackPressed() {
        // With no in-page navigation the page closes. Otherwise the counter resets and the card
        // detail route is loaded again instead of stepping back through history. This method
        // always returns true, so the host never applies its default back handling.
        if(redirectCount == 0) {
            closeWithResult();
        } else {
            redirectCount = 0;
            StringBuilder sb = new StringBuilder();
            sb.append("https://wallet.baidu.com/wap/0/wallet/0/cardlist/0");
            sb.append("?");
            sb.append("ua=");
            sb.append(PhoneUtils.getUA(mAct));
            sb.append("&titlebar=0&unbindbtn=0#!/card_detail/");
            sb.append(bondCardIndex);

            final String url = sb.toString();
            webView.loadUrl(url);
        }
        return true;
    }

    @Override
    public Dialog onCreateDialog(int id) {
        LogUtil.d("BankCardDetailFragment", "onCreateDialog. id = " + id);
        return super.onCreateDialog(id);
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        LogUtil.d("BankCardDetailFragment", "onPrepareDialog. id = " + id);

        // Dialog 3843 is cast to PromptDialog. When unbinding is disabled (unbund_card_enabled is
        // 0) and a description exists, that description is appended on a new line after the
        // standard tip.
        if (id == 3843) {
            String msg = ResUtils.getString(mAct, "bd_wallet_cancel_bind_tip");

            if (bondCard.unbund_card_enabled == 0
                && !TextUtils.isEmpty(bondCard.unbund_card_desc)) {
                msg = msg + "\n" + bondCard.unbund_card_desc;
            }

            PromptDialog promptDialog = (PromptDialog) dialog;
            promptDialog.setMessage(msg);
            promptDialog.setPositiveBtn(
                    ResUtils.getString(mAct, "bd_wallet_cancel_bind"),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            WalletGlobalUtils.safeDismissDialog(mAct, 3843);
                            // The password check passes its value to unbindCard on success and
                            // does nothing on failure. The SMS path starts WalletSmsActivity with
                            // the card number, the phone number and source code 5.
                            if (hasMobilePwd) {
                                // 弹密码框，校验
                                PasswordController.getPassWordInstance().checkPwd(mAct, "from_unbind",
                                        new PasswordController.IPwdListener() {

                                            @Override
                                            public void onSucceed(String value) {
                                                unbindCard(value);
                                            }

                                            @Override
                                            public void onFail(int lastPage, String result) {
                                            }
                                        });
                                // Marks that a listener is now held by the password controller,
                                // for cleanup in onDestroy.
                                pwdCheckPending = true;
                            } else {
                                // 跳转短信验证页面校验（卡号、手机号）
                                Bundle bundle = new Bundle();
                                bundle.putString("extra_card_no", bondCard.account_no);
                                bundle.putString("extra_phone_no", bondCard.mobile);
                                Intent intent = new Intent(mAct, WalletSmsActivity.class);
                                intent.putExtra("SMS_ACTIVITY_FROM", 5);
                                intent.putExtras(bundle);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mAct.startActivityWithoutAnim(intent);
                            }

                            // Recorded on both paths as soon as the confirm button is tapped,
                            // before any verification result.
                            PayStatisticsUtil.onEventWithValue("unbindBankCard", "unbind");
                        }
                    });
            promptDialog.setNegativeBtn(ResUtils.getString(getActivity(), "ebpay_cancel"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WalletGlobalUtils.safeDismissDialog(mAct, 3843);
                        }
                    });

        } else {
            super.onPrepareDialog(id, dialog);
        }
        super.onPrepareDialog(id, dialog);
    }

    private void unbindCard(String value) {
        WalletGlobalUtils.safeShowDialog(mAct, BaseActivity.DIALOG_WAIT_S0, "");

        // The bean is created once and reused across attempts. onDestroy removes it from
        // BeanManager.
        if (unbindCardBean == null) {
            unbindCardBean = (UnbindCardBean) PersonalBeanFactory.getInstance().getBean(mAct,
                    PersonalBeanFactory.BEAN_ID_UNBIND_CARD, BankCardDetailFragment.class.getSimpleName());
        }
        unbindCardBean.setResponseCallback(this);
        unbindCardBean.setCardNo(bondCard.account_no);
        unbindCardBean.setPhoneNo(bondCard.mobile);
        // Marks the request as password-verified and carries the value from the password check.
        unbindCardBean.setUsePass(true);
        unbindCardBean.setValue(value);
        unbindCardBean.execBean();
    }

    @Override
    public void handleResponse(int id, Object response, String msg) {
        // Only the unbind bean is handled. On success the wait dialog is dismissed and a toast
        // shown, then the result event is posted with an empty Bundle, and finally
        // finishCurrentPage closes this page through onModuleEvent.
        if (id == PersonalBeanFactory.BEAN_ID_UNBIND_CARD) {
            WalletGlobalUtils.safeDismissDialog(mAct, BaseActivity.DIALOG_WAIT_S0);
            GlobalUtils.toast(mAct, ResUtils.getString(mAct, "bd_wallet_unbind_card_success"));
            // 通知银行卡页面结果
            postEvent("ev_personal_bankcardfragment_for_result", new Bundle());
            EventBus.Event mEvent = EventBus.getInstance().new Event("finishCurrentPage", null);
            EventBus.getInstance().post(mEvent);
        }

    }

    @Override
    public void handleFailure(int id, int result, String msg) {
        // On failure the server message is toasted and the result event carries null instead of an
        // empty Bundle. The page stays open.
        if (id == PersonalBeanFactory.BEAN_ID_UNBIND_CARD) {
            WalletGlobalUtils.safeDismissDialog(mAct, BaseActivity.DIALOG_WAIT_S0);
            GlobalUtils.toast(mAct, msg);
            // 通知银行卡页面结果
            postEvent("ev_personal_bankcardfragment_for_result", null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match those read back in onCreateView.
        outState.putSerializable("mBondCard", bondCard);
        outState.putSerializable("hasMobilePwd", hasMobilePwd);
        outState.putSerializable("mBondCardIndex", bondCardIndex);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the registration so the plugin falls back to its default handling once this view
        // is gone.
        WalletPlugin.setCurrentActivityCallback(null);
    }

    private void closeWithResult() {
        // 通知银行卡页面结果
        postEvent("ev_personal_bankcardfragment_for_result", null);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbindCardBean != null) {
            BeanManager.getInstance().removeBean(unbindCardBean);
        }
        // The listener is cleared only when checkPwd was started from this fragment.
        if (pwdCheckPending) {
            PasswordController.getPassWordInstance().clearCheckPwdListener();
        }
        EventBus.getInstance().unregister(this);
    }
}
