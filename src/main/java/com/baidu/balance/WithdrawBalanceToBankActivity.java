/*
 * Runs a screen that withdraws account balance to a bound bank card. onCreate loads the pay
 * content, either from saved state or from PayDataCache, builds the views, and calls
 * initBankCards. initBankCards picks a card and sends a quota request. handleResponse later uses
 * that reply to set maxAmount, the hint, the banner, the offline dialog and the time tip. onClick
 * checks selectedCard, amount and maxAmount, then startWithdraw caches a WithdrawRequest and opens
 * the password check screen, whose RESULT_OK finishes this one. Numbered dialogs get their content
 * in onPrepareDialog from quotaResponse.
 */
package com.baidu.balance;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.balance.beans.BalanceBeanFactory;
import com.baidu.balance.beans.WithDrawQuotaBean;
import com.baidu.balance.datamodel.WithDrawQuotaResponse;
import com.baidu.wallet.balance.datamodel.WithdrawRequest;
import com.baidu.balance.ui.widget.WithdrawQuotaInfoDialog;
import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class WithdrawBalanceToBankActivity extends PluginBeanActivity implements View.OnClickListener {

    /**
     * Request code passed to startActivityForResultWithoutAnim in startWithdraw and matched in
     * onActivityResult.
     */
    public static final int WITHDRAW_REQUEST = 1;

    /**
     * Fixed-size list view of bind_card_arr; its indices line up with cardDescriptions and with
     * the tags of the rows built in toggleBankList.
     */
    List bindCards;
    /**
     * Filled only when more than one card is bound, so with a single card it stays empty and
     * toggleBankList builds no rows.
     */
    private final List cardDescriptions = new ArrayList();

    EditText amountEdit;
    CardData.BondCard selectedCard;
    TextView selectedBankView;
    Button withdrawButton;
    private View bannerLayout;
    private TextView bannerText;
    LinearLayout bankSelectionLayout;
    boolean bankListExpanded;

    /**
     * Read in onClick through StringUtils.parseFloat for the limit check, and copied as-is into
     * the WithdrawRequest.
     */
    String amount;
    /**
     * Null until the quota bean answers; showBanner is the only reader without a null check, and
     * it is called only from handleResponse after this is assigned.
     */
    WithDrawQuotaResponse quotaResponse;

    /**
     * Upper limit in main currency units, since server values are divided by 100. The 2000 default
     * holds until a quota response arrives; for example quota "150000" becomes 1500.0.
     */
    private float maxAmount = 2000.0f;
    private DirectPayContentResponse payContent;
    private View infoImage;

    /**
     * Builds "<bank name> <type label> ****<last four digits>"; a null card yields an empty
     * string. Example: account_no "6222000012345678" with card_type 2 gives the bank name, the
     * debit label and "****5678". Any other card_type leaves an empty label, so two spaces
     * separate name and number. account_no must have at least four characters, or substring
     * throws.
     */
    private String describeCard(CardData.BondCard card) {
        String description = "";
        if (card != null) {
            String bankName = description + card.bank_name;
            String cardType;
            if (card.card_type == 1) {
                cardType = ResUtils.getString(this.mAct, "wallet_base_mode_credit");
            } else if (card.card_type == 2) {
                cardType = ResUtils.getString(this.mAct, "wallet_base_mode_debit");
            } else {
                cardType = "";
            }

            String nameAndType = bankName + " " + cardType;
            String maskedNumber = "****" + card.account_no.substring(card.account_no.length() - 4);
            description = nameAndType + " " + maskedNumber;
        }

        return description;
    }

    /**
     * Must run after setContentView and before initBankCards, which writes to selectedBankView.
     * The banner starts GONE until handleResponse shows it, and the bank list starts INVISIBLE.
     */
    private void initViews() {
        this.bannerLayout = this.findViewById(ResUtils.id(this.mAct, "bd_wallet_banner_layout"));
        this.bannerLayout.setVisibility(View.GONE);
        this.bannerText = (TextView)this.findViewById(ResUtils.id(this.mAct, "top_txt_banner"));
        this.withdrawButton = (Button)this.findViewById(ResUtils.id(this.mAct, "bd_wallet_withdraw_btn"));
        this.withdrawButton.setOnClickListener(this);
        this.selectedBankView = (TextView)this.findViewById(ResUtils.id(this.mAct, "bd_wallet_withdraw_selected_bank"));
        this.bankSelectionLayout = (LinearLayout)this.findViewById(ResUtils.id(this.mAct, "bd_wallet_withdraw_bank_selection_layout"));
        this.bankSelectionLayout.setVisibility(View.INVISIBLE);
        this.amountEdit = (EditText)this.findViewById(ResUtils.id(this.mAct, "bd_wallet_withdraw_how_much"));
        this.amountEdit.addTextChangedListener(new AmountTextWatcher(this));
        this.infoImage = this.findViewById(ResUtils.id(this.mAct, "bd_wallet_withdraw_info_img"));
        this.infoImage.setOnClickListener(this);
    }

    /**
     * State 0 shows the collapsed arrow and 1 the expanded one; any other value changes nothing.
     */
    private void updateArrow(int state) {
        if (this.selectedBankView != null) {
            Drawable arrow;
            if (state == 0) {
                arrow = ResUtils.getDrawable(this.mAct, "wallet_base_indicator_arrow");
            } else {
                if (state != 1) {
                    return;
                }

                arrow = ResUtils.getDrawable(this.mAct, "wallet_base_arrow_expand_order");
            }

            // setCompoundDrawables draws nothing unless the drawable's bounds are set first, so
            // the intrinsic minimum size is applied here.
            arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
            this.selectedBankView.setCompoundDrawables(null, null, arrow, null);
        }
    }

    /**
     * The banner becomes clickable only when banner_url is non-empty; otherwise it is text only.
     */
    private void showBanner(String message) {
        this.bannerLayout.setVisibility(View.VISIBLE);
        this.bannerText.setText(message);
        if (!TextUtils.isEmpty(this.quotaResponse.banner_url)) {
            this.bannerLayout.setOnClickListener(new BannerClickListener(this));
        }

    }

    /**
     * Returns with no card chosen and no quota request if any link from payContent down to
     * bind_card_arr is null.
     */
    private void initBankCards() {
        if (this.payContent == null || this.payContent.pay == null || this.payContent.pay.easypay == null || this.payContent.pay.easypay.bind_card_arr == null)
            return;

        // The wait dialog shown here is dismissed in both handleResponse and handleFailure for the
        // quota bean. The card setup below runs right away and does not wait for the reply.
        GlobalUtils.safeShowDialog(this.mAct, DIALOG_WAIT_S1, "");
        WithDrawQuotaBean bean = (WithDrawQuotaBean)BalanceBeanFactory.getInstance().getBean(this.mAct, BalanceBeanFactory.BEAN_ID_WIDTHDRAW_LIMIT, "WithdrawBalanceToBankActivity");
        bean.setResponseCallback(this);
        bean.execBean();
        this.bindCards = Arrays.asList(this.payContent.pay.easypay.bind_card_arr);
        if (this.bindCards != null && this.bindCards.size() > 0) {
            // Defaults to the first card; with only one card it stays selected even if incomplete,
            // and onClick then shows the repair dialog.
            this.selectedCard = (CardData.BondCard)this.bindCards.get(0);
            Iterator iterator;
            CardData.BondCard card;
            // Only with two or more cards does the selector get a click listener and an arrow, so
            // a single card cannot open the list.
            if (this.bindCards.size() > 1) {
                iterator = this.bindCards.iterator();

                // Preselect the first complete card; every card gets a description.
                for(boolean found = false; iterator.hasNext(); this.cardDescriptions.add(this.describeCard(card))) {
                    card = (CardData.BondCard)iterator.next();
                    // Example: cards [A incomplete, B complete, C complete] select B; if none is
                    // complete, the first card stays selected.
                    if (!found && card.isCompled()) {
                        this.selectedCard = card;
                        found = true;
                    }
                }

                this.selectedBankView.setOnClickListener(this);
                this.updateArrow(0);
            }

            this.selectedBankView.setText(this.describeCard(this.selectedCard));
        }

    }

    /**
     * The request goes into BeanRequestCache under its own request id rather than into the Intent
     * extras. The plugin flag is 0 when running as the balance plugin and 2 otherwise.
     */
    final void startWithdraw() {
        WithdrawRequest request = new WithdrawRequest();
        request.mAmount = this.amount;
        request.mSelectedCard = this.selectedCard;
        BeanRequestCache.getInstance().addBeanRequestToCache(request.getRequestId(), request);
        Intent intent = new Intent(this.mAct, WithdrawPwdCheckActivity.class);
        intent.putExtra("com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG", BeanConstants.isBalancePlugin ? 0 : 2);
        intent.putExtra("key_activity_theme", 1);
        this.startActivityForResultWithoutAnim(intent, WITHDRAW_REQUEST);
    }

    /**
     * Collapsing sets the list GONE. Expanding hides the keyboard and rebuilds every row from
     * scratch each time. The flag becomes true even when there are no descriptions, so the next
     * tap takes the collapse branch.
     */
    private void toggleBankList() {
        if (this.bankListExpanded) {
            this.bankSelectionLayout.setVisibility(View.GONE);
            this.updateArrow(0);
            this.bankListExpanded = false;
        } else {
            GlobalUtils.hideKeyboard(this.mAct);
            this.bankListExpanded = true;
            if (this.cardDescriptions == null || this.cardDescriptions.size() == 0) return;
            // The height comes from a dimension resource.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)ResUtils.getDimension(this.mAct, "ebpay_white_line_height"));
            this.bankSelectionLayout.removeAllViews();
            this.bankSelectionLayout.setBackgroundDrawable(ResUtils.getDrawable(this.mAct, "wallet_balance_rect_grey_pressed"));
            this.bankSelectionLayout.setPadding(2, 2, 2, 2);
            this.updateArrow(1);

            // Row i shows bindCards.get(i), and its tag holds that index i. This works because
            // cardDescriptions was filled in bindCards order.
            for(int i = 0; i < this.cardDescriptions.size(); ++i) {
                TextView item = new TextView(this.mAct);
                // 16 is Gravity.CENTER_VERTICAL.
                item.setGravity(16);
                item.setLayoutParams(params);
                item.setTag(i);
                item.setText(this.describeCard((CardData.BondCard)this.bindCards.get(i)));
                // The selected card is found by account_no and colored blue; all other rows are
                // gray.
                if (this.selectedCard != null && this.selectedCard.account_no.equals(((CardData.BondCard)this.bindCards.get(i)).account_no)) {
                    item.setTextColor(ResUtils.getColor(this.mAct, "ebpay_text_blue2"));
                } else {
                    item.setTextColor(ResUtils.getColor(this.mAct, "bd_wallet_text_gray"));
                }

                item.setBackgroundResource(ResUtils.drawable(this.mAct, "wallet_balance_rect_grey_bg"));
                // The left padding lines up the row text with the text of selectedBankView.
                item.setPadding(this.selectedBankView.getLeft() + this.selectedBankView.getPaddingLeft(), 0 ,0 ,0);
                item.setOnClickListener(new BankItemClickListener(this));
                this.bankSelectionLayout.addView(item);
                // Dividers go only between rows, so n cards give n-1 dividers.
                if (i != this.cardDescriptions.size() - 1) {
                    View divider = this.createDivider();
                    this.bankSelectionLayout.addView(divider);
                }
            }

            this.bankSelectionLayout.setVisibility(View.VISIBLE);
        }
    }

    private View createDivider() {
        View divider = new View(this.mAct);
        divider.setBackgroundColor(ResUtils.getColor(this.mAct, "wallet_base_6c"));
        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
        return divider;
    }

    /**
     * Only the quota request is handled here; maxAmount then keeps its 2000 default and no banner
     * or hint is set. Other bean ids go to the superclass.
     */
    @Override
    public void handleFailure(int beanId, int errorCode, String errorMsg) {
        switch(beanId) {
            case BalanceBeanFactory.BEAN_ID_WIDTHDRAW_LIMIT:
                GlobalUtils.safeDismissDialog(this.mAct, DIALOG_WAIT_S1);
                GlobalUtils.toast(this.mAct, errorMsg);
                break;
            default:
                super.handleFailure(beanId, errorCode, errorMsg);
        }

    }

    /**
     * Sets maxAmount to the user quota divided by 100, then lowers it to the available balance
     * divided by 100 if that is smaller. Example: quota "500000" gives 5000.0, available "123456"
     * gives 1234.56, so maxAmount is 1234.56. Dividing by 100 always terminates, so
     * BigDecimal.divide needs no scale, but a non-numeric string throws NumberFormatException.
     */
    @Override
    public void handleResponse(int beanId, Object response, String message) {
        switch(beanId) {
            case BalanceBeanFactory.BEAN_ID_WIDTHDRAW_LIMIT:
                GlobalUtils.safeDismissDialog(this.mAct, DIALOG_WAIT_S1);
                this.quotaResponse = (WithDrawQuotaResponse)response;
                if (amountEdit != null && this.quotaResponse != null && this.quotaResponse != null && this.quotaResponse.user_quota != null)
                    this.maxAmount = (new BigDecimal(this.quotaResponse.user_quota.quota)).divide(new BigDecimal("100")).floatValue();
                if (this.payContent != null && this.payContent.user != null && this.payContent.user.account != null) {
                     float available = (new BigDecimal(this.payContent.user.account.available_withdraw_amount)).divide(new BigDecimal("100")).floatValue();
                     this.maxAmount = this.maxAmount > available ? available : this.maxAmount;
                }

                if (this.amountEdit != null) {
                    // The hint tells the user the current maxAmount, formatted by
                    // StringUtils.formatAmount.
                    this.amountEdit.setHint(String.format(ResUtils.getString(this.mAct, "bd_wallet_how_much_can_withdraw"), new Object[]{StringUtils.formatAmount(Float.toString(this.maxAmount))}));
                }

                // The offline notice takes precedence: when shown, the banner and time tip are
                // skipped.
                if (this.quotaResponse != null && "1".equals(this.quotaResponse.offline_switch) && !TextUtils.isEmpty(this.quotaResponse.offline_msg)) {
                    GlobalUtils.safeShowDialog(this.mAct, 65520, "");
                } else {
                    if (this.quotaResponse != null && "1".equals(this.quotaResponse.banner_switch) && !TextUtils.isEmpty(this.quotaResponse.banner_msg)) {
                        this.showBanner(this.quotaResponse.banner_msg);
                    }

                    if (this.quotaResponse != null && !TextUtils.isEmpty(this.quotaResponse.estimated_msg)) {
                        TextView timeTip = (TextView)this.findViewById(ResUtils.id(this.mAct, "bd_wallet_time_tip"));
                        timeTip.setText(this.quotaResponse.estimated_msg);
                    }
                }

                return;
            default:
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the password check closes this screen and
        // passes success back to the caller.
        if (requestCode == WITHDRAW_REQUEST && resultCode == Activity.RESULT_OK) {
            this.mAct.setResult(Activity.RESULT_OK);
            this.finish();
        }

    }

    /**
     * While the bank list is visible, Back hides it and resets the arrow instead of leaving the
     * screen.
     */
    @Override
    public boolean onBackPressed() {
        boolean handled;
        if (this.bankSelectionLayout != null && this.bankSelectionLayout.getVisibility() == View.VISIBLE) {
            this.bankSelectionLayout.setVisibility(View.INVISIBLE);
            this.updateArrow(0);
            handled = true;
        } else {
            handled = super.onBackPressed();
        }

        return handled;
    }

    @Override
    public void onClick(View view) {
        int withdrawButtonId = ResUtils.id(this.mAct, "bd_wallet_withdraw_btn");

        if (view.getId() == withdrawButtonId) {
            // Disables the button and posts a runnable 300 ms later, so repeated taps within that
            // window do nothing.
            this.withdrawButton.setClickable(false);
            (new Handler()).postDelayed(new ReenableClickRunnable(this), 300L);
            // The checks run in order: a card exists, it is complete (dialog 3), amount is within
            // maxAmount (toast), and no prompt is pending (dialog 65521). Only when all pass does
            // startWithdraw run.
            if (this.selectedCard == null)
                return;

            if (!this.selectedCard.isCompled()) {
                GlobalUtils.safeShowDialog(this.mAct, 3, "");

                return;
            }

            // The comparison is strict, so an amount equal to maxAmount passes. Example: maxAmount
            // 1234.56 with amount "1300" gives the toast.
            if (StringUtils.parseFloat(this.amount) > this.maxAmount) {
                GlobalUtils.toast(this.mAct, ResUtils.getString(this.mAct, "ebpay_withdraw_beyond_amount"));

                return;
            }

            if (this.quotaResponse != null && "1".equals(this.quotaResponse.prompt_switch) && !TextUtils.isEmpty(this.quotaResponse.prompt_msg)) {
                GlobalUtils.safeShowDialog(this.mAct, 65521, "");

                return;
            }

            this.startWithdraw();
        } else if (view.getId() == ResUtils.id(this.mAct, "bd_wallet_withdraw_info_img")) {
            GlobalUtils.safeShowDialog(this.mAct, 65519, "");
        } else if (view.getId() == ResUtils.id(this.mAct, "bd_wallet_withdraw_selected_bank")) {
            this.toggleBankList();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
        // After recreation the saved payContent is also written back through storeResponse. A
        // fresh start reads it from PayDataCache instead.
        if (savedInstanceState != null) {
            this.payContent = (DirectPayContentResponse)savedInstanceState.getSerializable("mUserInfoContent");
            if (this.payContent != null) {
                this.payContent.storeResponse(this.mAct);
            }
        } else {
            this.payContent = PayDataCache.getInstance().getPayResponse();
        }

        // Order matters: the layout must exist for initViews, and initViews must run before
        // initBankCards.
        this.setContentView(ResUtils.layout(this.mAct, "wallet_balance_withdraw"));
        this.initActionBar("bd_wallet_withdraw");
        this.initViews();
        this.initBankCards();
    }

    /**
     * Only id 65519 builds a custom dialog here; all other ids come from the superclass.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        return id == 65519 ? new WithdrawQuotaInfoDialog(this.mAct) : super.onCreateDialog(id);
    }

    @Override
    public void onDestroy() {
        // Uses the same tag string that initBankCards passes to getBean.
        BeanManager.getInstance().removeAllBeans("WithdrawBalanceToBankActivity");
        super.onDestroy();
    }

    /**
     * For 65519, the server's quota_info is used when present; otherwise two built-in entries with
     * quotas "200000" and "500000" are passed to the dialog, together with maxAmount.
     */
    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        PromptDialog prompt;
        if (id == 65519) {
            WithdrawQuotaInfoDialog quotaDialog = (WithdrawQuotaInfoDialog)dialog;
            if (this.quotaResponse != null && this.quotaResponse != null && this.quotaResponse.user_quota != null && this.quotaResponse.quota_info != null) {
                quotaDialog.setQuotaInfoMessage(this.maxAmount, this.quotaResponse.quota_info);
            } else {
                WithDrawQuotaResponse.WithDrawQuotaInfo normalInfo = new WithDrawQuotaResponse.WithDrawQuotaInfo();
                normalInfo.user_desc = "\u666e\u901a\u4e2a\u4eba\u7528\u6237";
                normalInfo.quota = "200000";
                WithDrawQuotaResponse.WithDrawQuotaInfo realNameInfo = new WithDrawQuotaResponse.WithDrawQuotaInfo();
                realNameInfo.user_desc = "\u5b9e\u540d\u4e2a\u4eba\u7528\u6237";
                realNameInfo.quota = "500000";

                quotaDialog.setQuotaInfoMessage(this.maxAmount, new WithDrawQuotaResponse.WithDrawQuotaInfo[]{normalInfo, realNameInfo});
            }
        } else {

            // Dialog 3 is the incomplete-card notice; its positive button is labeled as a repair
            // action.
            if (id == 3) {
                prompt = (PromptDialog)dialog;
                prompt.setMessage(ResUtils.getString(this.mAct, "bd_wallet_withdraw_card_invalid"));
                prompt.setPositiveBtn(ResUtils.getString(this.mAct, "bd_wallet_withdraw_repair"), new RepairCardClickListener(this));
                return;
            }

            // Dialog 65520 shows offline_msg with a single button; with no message it is left
            // unprepared.
            if (id == 65520) {
                prompt = (PromptDialog)dialog;
                if (this.quotaResponse != null && this.quotaResponse.offline_msg != null) {
                    prompt.setMessage(this.quotaResponse.offline_msg);
                    prompt.hideNegativeButton();
                    prompt.setPositiveBtn(ResUtils.getString(this.mAct, "ebpay_know"), new KnowOfflineClickListener(this));
                    return;
                } else {
                    return;
                }
            }

            // Dialog 65521 shows prompt_msg with a single button; with no message it falls through
            // without calling the superclass.
            if (id == 65521) {
                prompt = (PromptDialog)dialog;
                if (this.quotaResponse != null && this.quotaResponse.prompt_msg != null) {
                    prompt.setMessage(this.quotaResponse.prompt_msg);
                    prompt.hideNegativeButton();
                    prompt.setPositiveBtn(ResUtils.getString(this.mAct, "ebpay_know"), new KnowPromptClickListener(this));
                    return;
                }
            } else {
                super.onPrepareDialog(id, dialog);
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key onCreate reads back after the activity is recreated.
        outState.putSerializable("mUserInfoContent", this.payContent);
    }

}
