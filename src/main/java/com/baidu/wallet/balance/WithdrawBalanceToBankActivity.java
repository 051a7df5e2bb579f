/*
 * Runs the screen that moves account balance to a bound bank card. Every onResume fires a query
 * bean; its WithdrawInfoResponse reaches handleResponse, which picks the default card, rebuilds
 * the card list and menu, and sets the quota that the amount watcher checks input against.
 * Pressing withdraw first runs a second bean with the amount in fen. Its reply may raise an
 * identity-check dialog; otherwise handleWithdraw either starts card binding, which re-queries on
 * success, or caches a WithdrawRequest and opens the password screen. The query path writes
 * mBindcardStates, mSelectedCard and the quota floats; the click, watcher and dialog code read
 * them.
 */
package com.baidu.wallet.balance;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.BaiduWalletServiceController;
import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.balance.beans.BalanceBeanFactory;
import com.baidu.wallet.balance.beans.e;
import com.baidu.wallet.balance.beans.f;
import com.baidu.wallet.balance.datamodel.StartWithdrawResponse;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.statistics.StatServiceEvent;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.BdMenu;
import com.baidu.wallet.base.widget.BdMenuItem;
import com.baidu.wallet.base.widget.CustomerServiceMenu;
import com.baidu.wallet.base.widget.LinkNoScrollMovementMethod;
import com.baidu.wallet.base.widget.PluginEditText;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.paysdk.api.BindCardEntry;
import com.baidu.wallet.paysdk.beans.UserInfoBean;
import com.baidu.wallet.paysdk.datamodel.BindFastRequest;
import com.baidu.wallet.paysdk.datamodel.WithdrawInfoResponse;
import com.baidu.wallet.paysdk.datamodel.WithdrawRequest;
import com.baidu.wallet.paysdk.ui.BankCardDialog;
import com.baidu.wallet.paysdk.ui.PwdPayActivity;
import com.baidu.wallet.paysdk.ui.WebViewActivity;
import com.baidu.wallet.rnauth.RNAuthCallBack;
import com.baidu.wallet.utils.AccessibilityUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额提现界面
 */
public class WithdrawBalanceToBankActivity extends BeanActivity implements OnClickListener {

    /**
     * Tag for every bean fetched from BalanceBeanFactory, so onDestroy can release them all with
     * one removeAllBeans call; also used as the log tag.
     */
    private static final String BEAN_TAG = "WithdrawBalanceToBankActivity";

    /**
     * Modes for setIndicator: RIGHT shows the side arrow, DOWN the expand arrow, NULL hides the
     * indicator view.
     */
    private static final int NULL = 2;
    private static final int RIGHT = 0;
    private static final int DOWN = 1;

    private TextView mWithdrawAmountTV;
    private TextView mBankCardBankName;
    private ImageView mClearInput;
    private PluginEditText mHowMuchWithdraw;
    private TextView mBankCardNum;
    private TextView mTimeTipTextView;
    private TextView mBankCardType;
    private TextView mUserQuaTaTipsView;
    private TextView mWithdrawAll;
    private TextView mSelBankIndirector;
    private Button mWithdrawBtn;
    private BdMenu mBdMenu;
    private View mBannerLayout;
    private TextView mBannerText;

    /**
     * One display entry per non-null card, added in the same order as mBankList; the chooser's
     * returned index is applied to mBankList directly. Cleared and rebuilt on each query.
     */
    private List<BankCardDialog.CardDisplayInfo> mCardDisplayInfoList = new ArrayList<BankCardDialog.CardDisplayInfo>();
    /**
     * Card labels built by getBankElements; onClick opens the chooser only while this list is
     * non-empty.
     */
    private final List<String> mBondCardElements = new ArrayList<String>();

    /**
     * Cleared at the start of every start-withdraw request and set only from that response's
     * violation info, so the audit dialogs never reuse an older value.
     */
    private String mServiceType;// rn 进入实名认证的 service type
    private String mCustomerServiceUrl;

    /**
     * Fixed-size list view over the response's card array; it can hold null entries, which the
     * loop in handleQueryInfo skips.
     */
    private List<WithdrawInfoResponse.FastPayCardInfo> mBankList;
    private WithdrawInfoResponse.FastPayCardInfo mSelectedCard;
    private UserInfoBean mUserInfoBean;
    private WithdrawInfoResponse mWithdrawInfoResponse;

    /**
     * Last input, in yuan, that passed the quota check in the watcher; converted with yuan2Fen
     * before it is sent or cached.
     */
    private String mWithdrawAmount;
    /**
     * Effective limit in yuan, the smaller of the server's remaining quota and the available
     * balance. Keeps its default until refreshUI runs on the first response.
     */
    private float mWithdrawUserQuota = 2000;
    private float mWithdrawQuotaFromServer = 2000;
    private float mUserAmount = 0;

    // 0 正常状态；1 没有启用卡；2 没有卡
    public static final int HAS_ENABLE_CARD = 0;
    public static final int NO_ENABLE_CARD = 1;
    public static final int NO_BANK_CARD = 2;
    /**
     * HAS_ENABLE_CARD when a supported card was selected, NO_ENABLE_CARD when cards exist but none
     * is supported, NO_BANK_CARD when the list is empty. Decides whether withdraw goes to binding
     * or to the password screen.
     */
    private int mBindcardStates = HAS_ENABLE_CARD;

    /**
     * Request code used when starting the password screen in jumpWithdraw.
     */
    public static final int WITHDRAW_REQUEST = 1;

    /**
     * Error text from a failed query, read back when the offline dialog is prepared.
     */
    public String mDialogMsg = "";

    /**
     * Latest text of the amount field. refreshUI writes it back so the watcher re-checks it
     * against a newly loaded quota.
     */
    public String mLastHowMuch = "";

    private LinearLayout mWithDrawListBankCard;

    /**
     * Set when withdraw was pressed without a usable card. After binding succeeds and the query
     * returns, handleResponse sees it and goes straight to jumpWithdraw instead of waiting for
     * another tap.
     */
    private boolean mDirectWithdraw = false;

    /**
     * Set once binding has started, so onDestroy knows to clear the shared password-check
     * listener.
     */
    private boolean mShouldCleanCheckPwdListener = false;

    /**
     * Dialog ids passed to safeShowDialog and routed in onCreateDialog and onPrepareDialog; they
     * must not collide with the progress ids -1 and -2.
     */
    private static final int DIALOG_USER_UNAUTHOR = 65523;
    private static final int DIALOG_AUTHOR_IN_AUDIT = 65524;
    private static final int DIALOG_AUTHOR_HIGH_LEVEL = 65525;

    private static final int DIALOG_BANK_CARD_CHOOSE = 65522;
    private static final int DIALOG_OFFLINE = 65520;
    private static final int DIALOG_WITHDRAW_QUOTA_INFO = 65519;

    private TextView noEnableCardTV;
    private LinearLayout noEnableCardLL;
    private RelativeLayout bankcardLayout;

    public ImageView mAddCardIMG;

    public static final int BIND_AFTER_WITHDRAW = 1;
    public static final int BIND_AFTER_REFRESH = 1 << 1;

    /**
     * Item 100005 is the id handed to the CustomerServiceMenu constructor; item 100006 is added in
     * handleQueryInfo only when the response has customer-service text.
     */
    private BdMenuItem.OnItemClickListener mOnItemClickListener = new BdMenuItem.OnItemClickListener() {
        @Override
        public void onClick(final BdMenuItem item) {
            switch (item.getItemId()) {
                case 100006:
                    PayStatisticsUtil.onEvent(StatServiceEvent.EVENT_WITHDRAW_COSTOMER_SERVICE_CLICK);
                    // The URL stays null until a response carrying customer_service_copy has been
                    // handled, so the guard covers taps made before that.
                    if (!TextUtils.isEmpty(mCustomerServiceUrl)) {
                        BaiduWalletDelegate.getInstance().openH5Module(mAct, mCustomerServiceUrl, false);
                    }
                    break;
                case 100005:
                    // A JSONException is only logged; the extras are still sent with whatever keys
                    // were put before it.
                    JSONObject recordsExtras = new JSONObject();
                    try {
                        recordsExtras.put("order_type", 5);
                        recordsExtras.put("order_list_title", ResUtils.getString(getActivity(),
                                "bd_wallet_balance_withdraw_records"));
                    } catch (JSONException e) {
                        LogUtil.d(BEAN_TAG, e.getMessage());
                    }
                    BaiduWalletServiceController.getInstance().gotoWalletService(mAct, "16", recordsExtras.toString());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the response saved in onSaveInstanceState and hands it to storeResponse before
        // the view is built. onResume still queries again, so the restored copy only covers the
        // time until that reply.
        if (savedInstanceState != null) {
            mWithdrawInfoResponse = (WithdrawInfoResponse) savedInstanceState.getSerializable("mWithdrawInfo");
            if (mWithdrawInfoResponse != null) {
                mWithdrawInfoResponse.storeResponse(mAct);
            }
        }
        setContentView(ResUtils.layout(mAct, "wallet_balance_withdraw"));
        initActionBar("bd_wallet_withdraw");
        initView();
        // Pans instead of resizing and opens the keyboard for the amount field; showBanner later
        // switches the keyboard to hidden.
        mAct.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queries on every resume, so the card list and quota are fresh after returning from
        // binding, identity checks or the password screen.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Binds views and attaches the amount watcher. It must run before initData, because
     * handleQueryInfo touches mBdMenu and these views.
     */
    private void initView() {
        BdActionBar actionBar = (BdActionBar) findViewById(ResUtils.id(getActivity(), "bdactionbar"));
        actionBar.setRightImgZone2Visibility(View.VISIBLE);
        actionBar.setRightImgZone2Enable(true);
        actionBar.setRightImgZone2Src(ResUtils.drawable(getActivity(), "wallet_base_overflow"),
                ResUtils.getString(getActivity(), "wallet_base_bdaction_more"));
        actionBar.setRightImgZone2OnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mBdMenu.show();
            }
        });
        mBdMenu = new CustomerServiceMenu(actionBar.getRightZoneView(), 100005);
        mBdMenu.setMenuItemClickListener(mOnItemClickListener);

        mBannerLayout = findViewById(ResUtils.id(mAct, "bd_wallet_banner_layout"));
        // Hidden until a response turns the banner on in refreshUI.
        mBannerLayout.setVisibility(View.GONE);
        mBannerText = (TextView) findViewById(ResUtils.id(mAct, "top_txt_banner"));

        mTimeTipTextView = (TextView) findViewById(ResUtils.id(mAct, "bd_wallet_time_tip"));
        mWithdrawBtn = (Button) findViewById(ResUtils.id(mAct, "bd_wallet_withdraw_btn"));
        mWithdrawBtn.setOnClickListener(this);

        mBankCardType = (TextView) findViewById(ResUtils.id(mAct, "wallet_personal_my_bank_card_type"));
        mBankCardBankName = (TextView) findViewById(ResUtils.id(mAct, "wallet_personal_my_bank_card_name"));
        mBankCardNum = (TextView) findViewById(ResUtils.id(mAct, "wallet_personal_my_bank_card_num"));
        mWithDrawListBankCard = (LinearLayout) findViewById(ResUtils.id(mAct, "bd_wallet_withdraw_bank_layout"));

        mUserQuaTaTipsView = (TextView) findViewById(ResUtils.id(mAct, "bd_wallet_quota_tips"));
        mUserQuaTaTipsView.setOnClickListener(this);

        mWithdrawAll = (TextView) findViewById(ResUtils.id(mAct, "bd_wallet_withdraw_all_textview"));
        mWithdrawAll.setOnClickListener(this);

        mClearInput = (ImageView) findViewById(ResUtils.id(mAct, "bd_wallet_clear_withdraw_amount"));
        AccessibilityUtils.setContentDescription(mClearInput, "清除");
        mClearInput.setOnClickListener(this);
        // Shown by the watcher only while the field holds text.
        mClearInput.setVisibility(View.GONE);

        mSelBankIndirector = (TextView) findViewById(ResUtils.id(mAct, "bd_wallet_withdraw_selected_bank"));
        mSelBankIcon = (NetImageView) findViewById(ResUtils.id(mAct, "wallet_balance_my_bank_card_icon"));
        mHowMuchWithdraw = (PluginEditText) findViewById(ResUtils.id(mAct, "bd_wallet_withdraw_how_much"));
        mWithdrawAmountTV = (TextView) findViewById(ResUtils.id(mAct, "bd_wallet_withdraw_amount_tip"));

        noEnableCardTV = (TextView) findViewById(ResUtils.id(mAct, "wallet_no_sel_card_textview"));
        noEnableCardLL = (LinearLayout) findViewById(ResUtils.id(mAct, "wallet_no_sel_card_layout"));
        bankcardLayout = (RelativeLayout) findViewById(ResUtils.id(mAct, "bank_icon_layout"));
        mAddCardIMG = (ImageView) findViewById(ResUtils.id(mAct, "wallet_no_sel_card_add_image"));

        // Re-validates the amount on every edit. It also runs when setWithDrawHowMuch or refreshUI
        // set the text from code, which is how a new quota gets applied to existing input.
        mHowMuchWithdraw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // The color is reset first, so a red over-limit warning from the previous edit
                // does not stay.
                mClearInput.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
                mLastHowMuch = text;
                mTimeTipTextView.setTextColor(ResUtils.getColor(mAct, "ebpay_text_222222"));
                // Picks the tip line. When isNoOne() holds, the response has a stark prompt and
                // the field is empty, it shows the prompt plus a clickable link; otherwise it
                // shows the selected card's arrival estimate.
                if (mWithdrawInfoResponse != null && mSelectedCard != null) {
                    if (mWithdrawInfoResponse.isNoOne() &&
                            !TextUtils.isEmpty(mWithdrawInfoResponse.getStark_prompt()) &&
                            TextUtils.isEmpty(mHowMuchWithdraw.getText())) {
                        StringBuilder messageBuffer = new StringBuilder();
                        messageBuffer.append(mWithdrawInfoResponse.getStark_prompt()).append("  ");
                        messageBuffer.append(ResUtils.getString(mAct, "wallet_promote_limit"));
                        SpannableString ss = new SpannableString(messageBuffer);
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                if (!TextUtils.isEmpty(mWithdrawInfoResponse.getPromote_quota_url())) {
                                    jumpQuotaUrl(mWithdrawInfoResponse.getPromote_quota_url());
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(false);
                            }
                        };
                        // Link and color cover exactly the last four characters, which is where
                        // the appended wallet_promote_limit text ends. A resource of another
                        // length would move the link boundary.
                        ss.setSpan(clickableSpan, ss.length() - 4, ss.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        ss.setSpan(
                                new ForegroundColorSpan(ResUtils.getColor(
                                        mAct, "wallet_base_mainColor")), ss.length() - 4,
                                ss.length(),
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                        // Without a link-aware movement method the ClickableSpan would not receive
                        // taps.
                        mTimeTipTextView.setMovementMethod(new LinkNoScrollMovementMethod());
                        mTimeTipTextView.setText(ss);
                    } else {
                        // Bank status "2" with both messages set shows them joined, red from just
                        // after the first full-width comma to the end. With no comma, indexOf
                        // gives -1, the start becomes 0, and the whole text turns red.
                        if ("2".equals(mSelectedCard.bank_status) && !TextUtils.isEmpty(mSelectedCard.maintained_msg) && !TextUtils.isEmpty(mSelectedCard.estimated_msg)) {
                            SpannableString spannableString = new SpannableString(mSelectedCard.maintained_msg + mSelectedCard.estimated_msg);
                            String str = spannableString.toString();
                            spannableString.setSpan(new ForegroundColorSpan(Color.RED), str.indexOf("，") + 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            mTimeTipTextView.setText(spannableString);
                        } else {
                            mTimeTipTextView.setText(mSelectedCard.estimated_msg);
                        }
                    }
                } else {
                    mTimeTipTextView.setText("");
                }

                // Keeps at most two decimals. For "12.345" the point is at 2 and the length is 6,
                // so count is 4 > 3 and the text becomes substring(0, 5) = "12.34". setText
                // re-enters this watcher, and the rest of this pass continues with the shortened
                // text.
                int indexPointPosition = text.indexOf(".");
                if (indexPointPosition > -1) {
                    int count = s.length() - indexPointPosition;
                    if (count > 3) {
                        text = text.substring(0, indexPointPosition + 3);
                        mHowMuchWithdraw.setText(text);
                        mHowMuchWithdraw.setSelection(text.length());
                    }
                }

                // If parsing throws, inputVal stays 0 and the check below disables the button.
                float inputVal = 0;
                try {
                    inputVal = StringUtils.parseFloat(text);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Empty or non-positive input disables withdraw and returns early, leaving
                // mWithdrawAmount at its earlier value.
                if (TextUtils.isEmpty(s.toString()) || !(inputVal > 0)) {
                    mWithdrawBtn.setEnabled(false);
                    mUserQuaTaTipsView.setVisibility(View.GONE);
                    return;
                }
                // When the server quota exceeds the balance, the balance is the binding limit and
                // the "beyond amount" text shows. Otherwise the quota is the limit, and its figure
                // plus the quota-info link are shown. Example: quota 5000, balance 1234.56, input
                // 2000 gives "beyond amount".
                if (StringUtils.parseFloat(text) > mWithdrawUserQuota) {
                    if (mWithdrawQuotaFromServer > mUserAmount) {
                        PayStatisticsUtil.onEvent(StatServiceEvent.EVENT_WITHDRAW_INPUT_EXTRA_AMOUNT);
                        mTimeTipTextView.setText(ResUtils.getString(mAct, "bd_wallet_balance_beyond_amount"));
                        mUserQuaTaTipsView.setVisibility(View.GONE);
                    } else {
                        PayStatisticsUtil.onEvent(StatServiceEvent.EVENT_WITHDRAW_INPUT_EXTRA_QUOTA);
                        mTimeTipTextView.setText(String.format(ResUtils.getString(mAct, "bd_wallet_balance_beyond_quota"), String.format("%s", StringUtils.formatAmount(Float.toString(mWithdrawUserQuota)))));
                        mUserQuaTaTipsView.setVisibility(View.VISIBLE);
                    }
                    mTimeTipTextView.setTextColor(ResUtils.getColor(mAct, "ebpay_text_red_queqiao"));
                    mWithdrawBtn.setEnabled(false);
                } else {
                    mUserQuaTaTipsView.setVisibility(View.GONE);
                    mWithdrawBtn.setEnabled(true);
                    // The only place the amount to send is set, so it always holds a value that
                    // was within the limit when typed.
                    mWithdrawAmount = text;
                }
            }
        });
    }

    /**
     * Shows progress dialog -1 and starts bean 8 with this activity as callback. Its result comes
     * back to handleResponse or handleFailure with bid 8, which dismiss the dialog.
     */
    private void initData() {
        WalletGlobalUtils.safeShowDialog(mAct, -1, "");
        f queryWithDrawInfoBean = (f) BalanceBeanFactory
                .getInstance().getBean(mAct, 8, BEAN_TAG);
        PayStatisticsUtil.onEventStart(StatServiceEvent.EVENT_WITHDRAW_APPLY_QUERY);
        queryWithDrawInfoBean.setResponseCallback(this);
        queryWithDrawInfoBean.execBean();
    }

    /**
     * Shows progress dialog -2 and sends the amount, converted to fen, through bean 17. The reply
     * arrives with bid 17.
     */
    private void initStartWithdrawData() {
        mServiceType = "";
        WalletGlobalUtils.safeShowDialog(mAct, -2, "");
        e startWithdrawBean = (e)
                BalanceBeanFactory.getInstance().getBean(mAct, 17, BEAN_TAG);
        startWithdrawBean.a(StringUtils.yuan2Fen(mWithdrawAmount));
        startWithdrawBean.setResponseCallback(this);
        startWithdrawBean.execBean();
    }

    /**
     * Shows the bank name, the last four characters of account_no (so the number must have at
     * least four), and the card type text. card_type "1" maps to credit, "2" to debit, anything
     * else to blank.
     */
    private void setSelBankInfo(WithdrawInfoResponse.FastPayCardInfo bankInfo) {
        if (bankInfo != null) {
            mBankCardBankName.setText(bankInfo.bank_name);
            mBankCardNum.setText(bankInfo.account_no.substring(bankInfo.account_no.length() - 4));
            String cardTypeStr = "";
            if (String.valueOf(1).equals(bankInfo.card_type)) {
                cardTypeStr = ResUtils.getString(mAct, "wallet_base_mode_credit");
            } else if (String.valueOf(2).equals(bankInfo.card_type)) {
                cardTypeStr = ResUtils.getString(mAct, "wallet_base_mode_debit");
            }
            mBankCardType.setText(cardTypeStr);
            mSelBankIcon.setImageUrl(bankInfo.bank_url);
        }
    }

    /**
     * Builds a chooser label like "<bank> <type> ****1234". An empty account_no leaves a trailing
     * space in place of the masked digits.
     */
    private String getBankElements(WithdrawInfoResponse.FastPayCardInfo bankInfo) {
        String result = "";
        if (bankInfo != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(bankInfo.bank_name);
            String cardTypeStr = "";
            if (String.valueOf(1).equals(bankInfo.card_type)) {
                cardTypeStr = ResUtils.getString(mAct, "wallet_base_mode_credit");
            } else if (String.valueOf(2).equals(bankInfo.card_type)) {
                cardTypeStr = ResUtils.getString(mAct, "wallet_base_mode_debit");
            }
            builder.append(" ").append(cardTypeStr);
            builder.append(" ").append(
                    !TextUtils.isEmpty(bankInfo.account_no) ? "****" +
                            bankInfo.account_no.substring(bankInfo.account_no.length() - 4) : "");
            result = builder.toString();
        }
        return result;
    }

    /**
     * Finds the selected card by account_no and gives the chooser its highlighted row. Returns -1
     * when nothing is selected or the card is not in the current list.
     */
    private int getSelectCardIndex() {
        int i = 0;
        for (i = 0; i < mBankList.size(); i++) {
            if (mSelectedCard != null && mSelectedCard.account_no.equals(mBankList.get(i).account_no)) {
                return i;
            }
        }
        return -1;
    }

    NetImageView mSelBankIcon;

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtils.id(mAct, "bd_wallet_withdraw_btn")) {
            // 防止连续点击，300ms 后恢复可点
            mWithdrawBtn.setClickable(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWithdrawBtn.setClickable(true);
                }
            }, 300);
            // The amount check goes to the server before anything else; binding or the password
            // screen follow only from its response or failure.
            initStartWithdrawData();
        } else if (v.getId() == ResUtils.id(mAct, "bd_wallet_clear_withdraw_amount")) {
            setWithDrawHowMuch("");
        } else if (v.getId() == ResUtils.id(mAct, "bd_wallet_withdraw_bank_layout")) {
            // With no card at all, binding starts with mDirectWithdraw false, so the re-query
            // afterwards only refreshes. With cards present, even unsupported ones, the chooser
            // opens.
            if (NO_BANK_CARD == mBindcardStates) {
                mDirectWithdraw = false;
                checkPwdAndDoBindCard(BIND_AFTER_REFRESH);
            } else if (mBondCardElements != null && mBondCardElements.size() != 0) {
                WalletGlobalUtils.safeShowDialog(mAct, DIALOG_BANK_CARD_CHOOSE, "");
            }
        } else if (v.getId() == ResUtils.id(mAct, "bd_wallet_quota_tips")) {
            // Uses the response's quota page when present, otherwise a fixed page.
            if (mWithdrawInfoResponse != null && !TextUtils.isEmpty(mWithdrawInfoResponse.quota_desc_url)) {
                BaiduWalletDelegate.getInstance().openH5Module(mAct, mWithdrawInfoResponse.quota_desc_url, true);
            } else {
                BaiduWalletDelegate.getInstance().openH5Module(mAct, "https://wallet.example/content/withdraw/withdraw_limit.html", true);
            }
        } else if (v.getId() == ResUtils.id(mAct, "bd_wallet_withdraw_all_textview")) {
            PayStatisticsUtil.onEvent(StatServiceEvent.EVENT_WITHDRAW_ALL_CLICK);
            // Fills the effective limit, the smaller of balance and remaining quota, and moves the
            // cursor to its end; the watcher then validates it like typed input.
            String allStr = StringUtils.formatAmount(Float.toString(mWithdrawUserQuota));
            setWithDrawHowMuch(allStr);
            mHowMuchWithdraw.setSelection(allStr != null ? allStr.length() : 0);
        }
    }

    /**
     * Reached after the start-withdraw check passes, and also when that request fails. Without a
     * usable card it binds first and marks mDirectWithdraw, so the query that follows binding
     * continues into jumpWithdraw.
     */
    private void handleWithdraw() {
        if (mBindcardStates != HAS_ENABLE_CARD) {
            mDirectWithdraw = true;
            checkPwdAndDoBindCard(BIND_AFTER_REFRESH);
            PayStatisticsUtil.onEventWithValue(StatServiceEvent.EVENT_WITHDRAW_BTN_CLICK, "2");
        } else {
            jumpWithdraw();
            PayStatisticsUtil.onEventWithValue(StatServiceEvent.EVENT_WITHDRAW_BTN_CLICK, "1");
        }
    }

    /**
     * Setting the text fires the watcher, which records mLastHowMuch as well.
     */
    public void setWithDrawHowMuch(String includeTax) {
        mHowMuchWithdraw.setText(includeTax);
        mLastHowMuch = includeTax;
    }

    /**
     * Starts password check plus card binding for the response's withdraw_sp_no, so a query
     * response must already be held. On success it toasts and re-queries, and handleResponse then
     * picks up mDirectWithdraw. Failure is ignored. The requestCode argument is not read here.
     */
    private void checkPwdAndDoBindCard(int requestCode) {
        BaiduPay.IBindCardCallback bindCardCallback = new BaiduPay.IBindCardCallback() {
            @Override
            public void onChangeSucceed(String ret) {
                GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_base_bind_success"));
                initData();
            }

            @Override
            public void onChangeFailed(String ret) {
            }
        };
        BindFastRequest request = BindCardEntry.createBindRequest(
                BeanRequestCache.BindCategory.Initiative);
        request.mBindFrom = 1;
        request.setSp_no(mWithdrawInfoResponse.withdraw_sp_no);
        Bundle extras = new Bundle();
        extras.putString("baidu.wallet.from", BeanRequestCache.BindCategory.Initiative.name());
        BindCardEntry.OnReturn cb = BindCardEntry.createCb4CheckPwdAndBind(mAct, bindCardCallback,
                extras, true, "from_bind");
        BindCardEntry.init(mAct);
        BindCardEntry.setCallback(cb);
        BindCardEntry.run();
        mShouldCleanCheckPwdListener = true;
    }

    /**
     * Caches the request under its id for the password screen to fetch, and subscribes to
     * "ev_withdraw_exit" so onModuleEvent can close this screen once the withdrawal flow ends.
     */
    private void jumpWithdraw() {
        WithdrawRequest withdrawRequest = new WithdrawRequest();
        withdrawRequest.mAmount = StringUtils.yuan2Fen(mWithdrawAmount);
        withdrawRequest.mSelectedCard = mSelectedCard;
        BeanRequestCache.getInstance().addBeanRequestToCache(
                withdrawRequest.getRequestId(), withdrawRequest);
        EventBus.getInstance().register(this, "ev_withdraw_exit", 0,
                EventBus.ThreadMode.MainThread);
        Intent it = new Intent(mAct, PwdPayActivity.class);
        it.putExtra("key_activity_theme", 1);
        it.putExtra("pwdpayactivity_from_key", 1);
        startActivityForResultWithoutAnim(it, WITHDRAW_REQUEST);
    }

    /**
     * Hides the keyboard so the banner stays visible. The banner click opens WebViewActivity only
     * when banner_url is set.
     */
    private void showBanner(String bannerText) {
        mBannerLayout.setVisibility(View.VISIBLE);
        mAct.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mBannerText.setText(bannerText);
        if (!TextUtils.isEmpty(mWithdrawInfoResponse.banner_info.banner_url)) {
            mBannerLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent webIt = new Intent(mAct, WebViewActivity.class);
                    webIt.putExtra("jump_url", mWithdrawInfoResponse.banner_info.banner_url);
                    startActivity(webIt);
                }
            });
        }
    }

    @Override
    public void handleResponse(int bid, Object result, String userData) {
        if (bid == 8) {
            // On a plain refresh the progress dialog closes first. On a direct withdraw it stays
            // up through refreshUI, whose rewrite of mLastHowMuch reruns the watcher, so isEnabled
            // below reflects the new quota.
            if (!mDirectWithdraw) {
                WalletGlobalUtils.safeDismissDialog(mAct, -1);
            }
            handleQueryInfo(result);
            refreshUI();
            if (mDirectWithdraw) {
                WalletGlobalUtils.safeDismissDialog(mAct, -1);
                if (mWithdrawBtn.isEnabled() && mBindcardStates == HAS_ENABLE_CARD) {
                    jumpWithdraw();
                    // Cleared only when the jump happens. If the button is disabled or no card is
                    // usable, the flag stays set and a later query will jump again.
                    mDirectWithdraw = false;
                }
            }
        } else if (bid == 17) {
            WalletGlobalUtils.safeDismissDialog(mAct, -2);
            // Strategy "2" shows the audit dialog and "3" the high-level auth dialog, each saving
            // service_type for its button. Any other strategy, a null violation info or another
            // result type proceeds to handleWithdraw.
            if (result != null && result instanceof StartWithdrawResponse) {
                StartWithdrawResponse.ViolationInfo info = ((StartWithdrawResponse) result).violation_info;
                if (info != null && TextUtils.equals("2", info.strategy)) {
                    WalletGlobalUtils.safeShowDialog(mAct, DIALOG_AUTHOR_IN_AUDIT, info.prompt_msg);
                    mServiceType = info.service_type;
                } else if (info != null && TextUtils.equals("3", info.strategy)) {
                    WalletGlobalUtils.safeShowDialog(mAct, DIALOG_AUTHOR_HIGH_LEVEL, info.prompt_msg);
                    mServiceType = info.service_type;
                } else {
                    handleWithdraw();
                }
            } else {
                handleWithdraw();
            }
        }
    }

    /**
     * Converts the fen strings to yuan. For example, left_quota "500000" gives 5000.0 and
     * available_amount "123456" gives 1234.56, so the limit becomes 1234.56. Dividing by 100
     * always ends, so BigDecimal needs no rounding mode.
     */
    public void refreshUI() {
        if (mWithdrawInfoResponse != null && !TextUtils.isEmpty(mWithdrawInfoResponse.left_quota)) {
            mWithdrawQuotaFromServer = new BigDecimal(mWithdrawInfoResponse.left_quota).divide(new BigDecimal("100")).floatValue();
        }
        if (mWithdrawInfoResponse != null && !TextUtils.isEmpty(mWithdrawInfoResponse.available_amount)) {
            mUserAmount = new BigDecimal(mWithdrawInfoResponse.available_amount).divide(new BigDecimal("100")).floatValue();
        }
        mWithdrawUserQuota = mWithdrawQuotaFromServer > mUserAmount ? mUserAmount : mWithdrawQuotaFromServer;
        // A zero limit hides "withdraw all" but keeps its space in the layout.
        mWithdrawAll.setVisibility(mWithdrawUserQuota == 0 ? View.INVISIBLE : View.VISIBLE);
        mWithdrawAmountTV.setText(String.format(ResUtils.getString(mAct, "bd_wallet_how_much_can_withdraw"), String.format("%s", StringUtils.formatAmount(Float.toString(mWithdrawUserQuota)))));
        // banner_info is read whenever a response exists, so the response must carry it.
        if (mWithdrawInfoResponse != null && "1".equals(mWithdrawInfoResponse.banner_info.banner_switch) && !TextUtils.isEmpty(mWithdrawInfoResponse.banner_info.banner_msg)) {
            showBanner(mWithdrawInfoResponse.banner_info.banner_msg);
        }
        if (mWithdrawInfoResponse != null && mSelectedCard != null) {
            if ("2".equals(mSelectedCard.bank_status) && !TextUtils.isEmpty(mSelectedCard.maintained_msg) && !TextUtils.isEmpty(mSelectedCard.estimated_msg)) {
                SpannableString spannableString = new SpannableString(mSelectedCard.maintained_msg + mSelectedCard.estimated_msg);
                String str = spannableString.toString();
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), str.indexOf("，") + 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mTimeTipTextView.setText(spannableString);
            } else {
                mTimeTipTextView.setText(mSelectedCard.estimated_msg);
            }
        } else {
            mTimeTipTextView.setText("");
        }
        // Writing the old text back reruns the watcher against the new limit and selected card.
        setWithDrawHowMuch(mLastHowMuch);
        mHowMuchWithdraw.setSelection(mLastHowMuch.length());
    }

    /**
     * Handles the query result. Each query re-selects the first supported card, so a card picked
     * in the chooser lasts only until the next query, which runs on every resume.
     */
    public void handleQueryInfo(Object result) {
        mWithdrawInfoResponse = (WithdrawInfoResponse) result;
        PayStatisticsUtil.onEventEnd(StatServiceEvent.EVENT_WITHDRAW_APPLY_QUERY, 0);
        if (mWithdrawInfoResponse != null) {
            if (!TextUtils.isEmpty(mWithdrawInfoResponse.customer_service_copy)) {
                // The customer-service item is removed before it is added again, so repeated
                // queries keep one copy.
                if (mBdMenu.findItem(100006) != null) {
                    mBdMenu.removeItem(100006);
                }
                mBdMenu.add(100006, mWithdrawInfoResponse.customer_service_copy,
                        mWithdrawInfoResponse.customer_service_icon);
                mBdMenu.notifyMenuSetChanged();
                mCustomerServiceUrl = mWithdrawInfoResponse.customer_service_url;
            }

            // With no card array at all, the card section and its click listener are left
            // untouched.
            if (mWithdrawInfoResponse.fastpay_card_info != null) {
                mBankList = Arrays.asList(mWithdrawInfoResponse.fastpay_card_info);
                mCardDisplayInfoList.clear();

                mWithDrawListBankCard.setOnClickListener(this);

                if (mBankList != null && mBankList.size() > 0) {
                    boolean hasSelCard = false;
                    for (WithdrawInfoResponse.FastPayCardInfo tempItem : mBankList) {
                        if (tempItem != null) {
                            if (!hasSelCard && tempItem.isSupport()) {
                                // 只有支持快捷支付的卡才有权利被设置为默认卡
                                mSelectedCard = tempItem;
                                hasSelCard = true;
                            }
                            String elements0 = tempItem.bank_url;
                            String elements1 = getBankElements(tempItem);
                            mCardDisplayInfoList.add(
                                    new BankCardDialog.CardDisplayInfo(elements0, elements1, tempItem.is_support, tempItem.disabled_reason));
                            mBondCardElements.add(elements1);
                        }
                    }

                    // At least one card exists, so the arrow to open the chooser shows.
                    setIndicator(RIGHT);

                    if (mSelectedCard != null) {
                        setSelBankInfo(mSelectedCard);
                        mBindcardStates = HAS_ENABLE_CARD;
                        bankcardLayout.setVisibility(View.VISIBLE);
                        noEnableCardLL.setVisibility(View.GONE);
                        mWithdrawBtn.setText(ResUtils.string(mAct, "bd_wallet_withdraw_btn_txt"));
                        PayStatisticsUtil.onEventWithValue(StatServiceEvent.EVENT_WITHDRAW_BIND_CARD_STATE, String.valueOf(HAS_ENABLE_CARD));
                    } else {
                        mWithdrawBtn.setText(ResUtils.string(mAct, "bd_wallet_withdraw_btn_add_card_txt"));
                        bankcardLayout.setVisibility(View.GONE);
                        // 没有能用的卡了。
                        noEnableCardLL.setVisibility(View.VISIBLE);
                        mAddCardIMG.setVisibility(View.GONE);
                        noEnableCardTV.setText(ResUtils.string(mAct, "bd_wallet_withdraw_no_enable_card"));
                        mBindcardStates = NO_ENABLE_CARD;
                        PayStatisticsUtil.onEventWithValue(StatServiceEvent.EVENT_WITHDRAW_BIND_CARD_STATE, String.valueOf(NO_ENABLE_CARD));

                    }

                } else {
                    mWithdrawBtn.setText(ResUtils.string(mAct, "bd_wallet_withdraw_btn_add_card_txt"));
                    //没有任何卡，显示空卡提示和加号＋
                    bankcardLayout.setVisibility(View.GONE);
                    noEnableCardTV.setText(ResUtils.string(mAct, "bd_wallet_withdraw_no_card_add"));
                    setIndicator(NULL);
                    noEnableCardLL.setVisibility(View.VISIBLE);
                    mAddCardIMG.setVisibility(View.VISIBLE);
                    mBindcardStates = NO_BANK_CARD;
                    PayStatisticsUtil.onEventWithValue(StatServiceEvent.EVENT_WITHDRAW_BIND_CARD_STATE, String.valueOf(NO_BANK_CARD));
                }
            }

            // Asks for identity verification when the account is unauthenticated and a prompt is
            // given; the dialog's negative button closes the screen.
            if (mWithdrawInfoResponse != null && mWithdrawInfoResponse.isUnAuth() &&
                    !TextUtils.isEmpty(mWithdrawInfoResponse.auth_prompt)) {
                WalletGlobalUtils.safeShowDialog(mAct, DIALOG_USER_UNAUTHOR, mWithdrawInfoResponse.auth_prompt);
            }
        }
    }

    /**
     * Failure routing. For the query, error 6000 shows the offline dialog, which closes the
     * screen. Errors 5140 and 5139 start the identity flow with service_type "9" or "0", re-query
     * on success and close otherwise. Any other code goes to the base handler and closes the
     * screen.
     */
    @Override
    public void handleFailure(int bid, int errorCode, String errorMsg) {
        if (bid == 8) {
            PayStatisticsUtil.onEventEnd(StatServiceEvent.EVENT_WITHDRAW_APPLY_QUERY, errorCode);
            WalletGlobalUtils.safeDismissDialog(mAct, -1);
            if (errorCode == 6000) {
                mDialogMsg = errorMsg;
                WalletGlobalUtils.safeShowDialog(mAct, DIALOG_OFFLINE, "");
            } else if (errorCode == 5140 || errorCode == 5139) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("sdk_from", "6");
                map.put("service_type", errorCode == 5140 ? "9" : "0");
                BaiduWalletDelegate.getInstance().doRNAuth(mAct, map,
                        new RNAuthCallBack() {

                            @Override
                            public void onRNAuthResult(int code, String msg) {
                                if (code == 0) {
                                    // 重新刷新界面
                                    initData();
                                } else {
                                    finish();
                                }

                            }
                        });
            } else {
                super.handleFailure(bid, errorCode, errorMsg);
                finish();
            }
        } else if (bid == 17) {
            // A failed amount check does not block the flow; it continues exactly as a passed one.
            WalletGlobalUtils.safeDismissDialog(mAct, -2);
            handleWithdraw();
        } else {
            super.handleFailure(bid, errorCode, errorMsg);
        }

    }

    /**
     * Builds a full-width (MATCH_PARENT) divider two pixels tall.
     */
    private View getLine() {
        View v = new View(mAct);
        v.setBackgroundColor(ResUtils.getColor(mAct, "wallet_base_6c"));
        v.setLayoutParams(new LinearLayout.LayoutParams(-1, 2));
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore it after process recreation.
        outState.putSerializable("mWithdrawInfo", mWithdrawInfoResponse);
    }

    /**
     * setCompoundDrawables draws nothing unless bounds are set, hence the setBounds call. NULL
     * hides the view, and an unknown value changes nothing.
     */
    private void setIndicator(int orientation) {
        if (mSelBankIndirector != null) {
            Drawable drawable;
            if (orientation == DOWN) {
                drawable = ResUtils.getDrawable(mAct, "wallet_base_arrow_expand_order");
            } else if (orientation == RIGHT) {
                drawable = ResUtils.getDrawable(mAct, "wallet_base_indicator_arrow");
            } else if (orientation == NULL) {
                mSelBankIndirector.setVisibility(View.INVISIBLE);
                return;
            } else {
                return;
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // 图片显示在文字右侧
            mSelBankIndirector.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * Receives the "ev_withdraw_exit" event registered in jumpWithdraw; reports RESULT_OK to the
     * caller and closes without animation.
     */
    public void onModuleEvent(EventBus.Event event) {
        mAct.setResult(Activity.RESULT_OK);
        finishWithoutAnim();
    }

    /**
     * Only the card chooser is built here. The other ids come from the base class, and
     * onPrepareDialog casts them to PromptDialog.
     */
    @Override
    public Dialog onCreateDialog(final int dialogId) {
        if (dialogId == DIALOG_BANK_CARD_CHOOSE) {
            return new BankCardDialog(mAct);
        }
        return super.onCreateDialog(dialogId);
    }

    /**
     * Runs each time a dialog is shown, so the chooser gets the current card list, selection and
     * listeners on every opening.
     */
    @Override
    public void onPrepareDialog(final int dialogId, final Dialog dialog) {
        if (dialogId == DIALOG_BANK_CARD_CHOOSE) {
            BankCardDialog dialogTmp = (BankCardDialog) dialog;
            dialogTmp.setBankList(mCardDisplayInfoList, getSelectCardIndex(), enableAddBondCards(), 2,
                    mWithdrawInfoResponse.withdraw_sp_no);
            dialogTmp.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    int choosedIndex = ((BankCardDialog) dialog).getChooseIndex();
                    // -2：添加了新卡，需要刷新；-1：未选择
                    if (choosedIndex == -2) {
                        // A new card was added from the chooser, so everything is queried again.
                        initData();
                    } else if (choosedIndex != -1) {
                        mSelectedCard = mBankList.get(choosedIndex);
                        setSelBankInfo(mSelectedCard);
                        // Re-evaluates the tip and the entered amount for the newly chosen card.
                        refreshUI();
                    }
                }
            });
            dialogTmp.setOnIListItemClickCallback(new BankCardDialog.IListItemClickCallback() {
                @Override
                public void onChangeSucceed() {
                    // Dismissing fires the dismiss listener above, which applies the choice.
                    WalletGlobalUtils.safeDismissDialog(mAct, DIALOG_BANK_CARD_CHOOSE);
                }
            });
        } else if (dialogId == DIALOG_OFFLINE) {
            PromptDialog dialogTmp = (PromptDialog) dialog;
            // The message set by handleFailure. Only one button is shown, and it closes the
            // screen.
            dialogTmp.setMessage(mDialogMsg);
            dialogTmp.hideNegativeButton();
            dialogTmp.setPositiveBtn(ResUtils.getString(mAct, "ebpay_know"),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WalletGlobalUtils.safeDismissDialog(mAct, DIALOG_OFFLINE);
                            finishWithoutAnim();
                        }
                    });
        } else if (dialogId == DIALOG_WITHDRAW_QUOTA_INFO) {
            // 该对话框无需额外设置
        } else if (dialogId == DIALOG_USER_UNAUTHOR) {
            PromptDialog dialogTmp = (PromptDialog) dialog;
            // Message comes from WalletGlobalUtils.showStr rather than a field of this class.
            dialogTmp.setMessage(WalletGlobalUtils.showStr);
            dialogTmp.setPositiveBtn(ResUtils.getString(mAct, "wallet_do_auth"), new OnClickListener() {

                @Override
                public void onClick(View v) {
                    WalletGlobalUtils.safeDismissDialog(mAct, DIALOG_USER_UNAUTHOR);
                    // Starts identity verification with the response's service_type. Success only
                    // toasts; failure closes the screen.
                    if (mWithdrawInfoResponse != null && !TextUtils.isEmpty(mWithdrawInfoResponse.service_type)) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("sdk_from", "6");
                        map.put("service_type", mWithdrawInfoResponse.service_type);
                        BaiduWalletDelegate.getInstance().doRNAuth(getActivity(), map, new RNAuthCallBack() {

                            @Override
                            public void onRNAuthResult(int code, String msg) {
                                if (code == 0) {
                                    GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_balance_do_auth_finish"));
                                } else {
                                    finish();
                                }

                            }
                        });
                    }
                }
            });

            // Declining verification closes the screen.
            dialogTmp.setNegativeBtn(ResUtils.getString(mAct, "ebpay_know"), new OnClickListener() {

                @Override
                public void onClick(View v) {
                    WalletGlobalUtils.safeDismissDialog(mAct, DIALOG_USER_UNAUTHOR);
                    finish();
                }
            });

        } else if (dialogId == DIALOG_AUTHOR_IN_AUDIT) {
            PromptDialog dialogTmp = (PromptDialog) dialog;
            dialogTmp.setMessage(WalletGlobalUtils.showStr);
            dialogTmp.setPositiveBtn(ResUtils.getString(mAct, "wallet_balance_check_state"), new OnClickListener() {

                @Override
                public void onClick(View v) {
                    WalletGlobalUtils.safeDismissDialog(mAct, DIALOG_AUTHOR_IN_AUDIT);
                    // 跳转rn 审核中 service_type
                    if (!TextUtils.isEmpty(mServiceType)) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("sdk_from", "6");
                        map.put("service_type", mServiceType);
                        BaiduWalletDelegate.getInstance().doRNAuth(getActivity(), map, new RNAuthCallBack() {

                            @Override
                            public void onRNAuthResult(int code, String msg) {

                            }
                        });
                    }
                }
            });

            dialogTmp.setNegativeBtn(ResUtils.getString(mAct, "ebpay_know"), new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only dismisses, leaving the screen and its input as they were.
                    WalletGlobalUtils.safeDismissDialog(mAct, DIALOG_AUTHOR_IN_AUDIT);
                }
            });

        } else if (dialogId == DIALOG_AUTHOR_HIGH_LEVEL) {
            PromptDialog dialogTmp = (PromptDialog) dialog;
            dialogTmp.setMessage(WalletGlobalUtils.showStr);
            dialogTmp.setPositiveBtn(ResUtils.getString(mAct, "wallet_do_auth"), new OnClickListener() {

                @Override
                public void onClick(View v) {
                    WalletGlobalUtils.safeDismissDialog(mAct, DIALOG_AUTHOR_HIGH_LEVEL);
                    // 跳转实名认证界面
                    if (!TextUtils.isEmpty(mServiceType)) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("sdk_from", "6");
                        map.put("service_type", mServiceType);
                        BaiduWalletDelegate.getInstance().doRNAuth(getActivity(), map, new RNAuthCallBack() {

                            @Override
                            public void onRNAuthResult(int code, String msg) {

                            }
                        });
                    }
                }
            });

            dialogTmp.setNegativeBtn(ResUtils.getString(mAct, "ebpay_know"), new OnClickListener() {

                @Override
                public void onClick(View v) {
                    WalletGlobalUtils.safeDismissDialog(mAct, DIALOG_AUTHOR_HIGH_LEVEL);
                }
            });
        } else {
            super.onPrepareDialog(dialogId, dialog);
        }
    }

    private boolean enableAddBondCards() {
        // Lets the chooser offer adding a card only when the response flag is "1".
        return mWithdrawInfoResponse != null && "1".equals(mWithdrawInfoResponse.can_bind_card_flag);
    }

    /**
     * Opened from the clickable link in the tip line.
     */
    public void jumpQuotaUrl(String url) {
        BaiduWalletDelegate.getInstance().openH5Module(this, url, true);
    }

    @Override
    public boolean isWindowNightMode() {
        // Always uses the day theme.
        return false;
    }

    @Override
    public void onDestroy() {
        // Matches the registration in jumpWithdraw and releases every bean created under BEAN_TAG.
        // The password listener is cleared only if binding was started here.
        EventBus.getInstance().unregister(this);
        BeanManager.getInstance().removeAllBeans(BEAN_TAG);
        if (mShouldCleanCheckPwdListener) {
            PasswordController.getPassWordInstance().clearCheckPwdListener();
        }
        super.onDestroy();
    }

}
