/*
 * Shows a dialog in which the user chooses whether score and balance are applied to a pending
 * payment, and writes that choice onto the cached PayRequest. onCreate takes the request from
 * BeanRequestCache, builds the views, and refreshPrices binds both rows unchecked from an initial
 * price count. Each tap on an enabled row recounts the price with that row toggled, rebinds both
 * rows and stores the selected amounts on the request. The per-row enabled, checked and tip state
 * lives in a TagState set as each view's tag. The next button only dismisses the dialog, while the
 * close button clears the amounts and reports a client cancel.
 */
package com.baidu.wallet.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.wallet.paysdk.PayCallBackManager;
import com.baidu.wallet.paysdk.datamodel.PayRequest;
import com.baidu.wallet.paysdk.datamodel.PayRequest.PayPrice;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;

import java.math.BigDecimal;

/**
 * 余额授权对话框
 * 
 * 
 */
public class SelectBalanceDialog extends Dialog implements View.OnClickListener {
    private TextView scoreView;
    private TextView balanceView;
    PayRequest payRequest;
    protected Context mContext;
    private LayoutInflater layoutInflater;
    private ImageButton closeButton;
    private Button nextButton;

    /**
     * Row state stored as the view's tag: whether the row can be toggled, whether it is selected,
     * and the message toasted when a disabled row is tapped.
     */
    private static class TagState {
        public boolean enabled;
        public boolean checked;
        public String tip;
    }

    public SelectBalanceDialog(Context context) {
        super(context, ResUtils.style(context, "EbpayPromptDialog"));
        this.mContext = context;
    }

    public SelectBalanceDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    /**
     * Shrinks the text from the first '(' to the end to 12 sp, so for a text like "12.00 (of
     * 30.00)" only "(of 30.00)" is drawn smaller.
     */
    private SpannableStringBuilder styleAmountText(String content) {
        SpannableStringBuilder span = new SpannableStringBuilder(content);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
        span.setSpan(sizeSpan, content.indexOf('('), content.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return span;
    }

    // 初始化所有的控件
    private void initViews() {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(mContext);
        }

        // The layout must be set before the findViewById lookups below, which would otherwise find
        // nothing.
        setContentView(ResUtils.layout(mContext, "ebpay_select_balance_dialog"));

        closeButton = (ImageButton) findViewById(ResUtils.id(mContext,
                "dialog_title_close"));
        // The dialog itself listens to all four views, and onClick tells them apart by identity.
        closeButton.setOnClickListener(this);

        scoreView = (TextView) findViewById(ResUtils.id(mContext, "score_tv"));
        scoreView.setOnClickListener(this);

        balanceView = (TextView) findViewById(ResUtils.id(mContext,
                "balance_tv"));
        balanceView.setOnClickListener(this);

        nextButton = (Button) findViewById(ResUtils.id(mContext, "btn_next"));
        nextButton.setOnClickListener(this);
    }

    /**
     * A disabled row always gets the disabled icon, gray text and an unchecked state, and keeps
     * scoreTip for the toast. An enabled row shows the selected or empty check icon according to
     * isChecked. A fresh TagState replaces the old tag, so binding is the only place the row's
     * checked state changes.
     */
    private void bindScoreView(TextView scoreView, boolean isChecked,
            PayPrice payPrice) {
        TagState tagState = new TagState();
        int scoreDrawable;
        if (payPrice.scoreIsEnable) {
            scoreDrawable = isChecked ? ResUtils.drawable(mContext,
                    "ebpay_pwdpay_check_sel") : ResUtils.drawable(mContext,
                    "ebpay_pwdpay_check_bg");
        } else {
            scoreDrawable = ResUtils.drawable(mContext,
                    "ebpay_pwdpay_check_disable");
        }

        scoreView.setCompoundDrawablesWithIntrinsicBounds(0, 0, scoreDrawable,
                0);
        setScore(payPrice.scoreTotalAmount, payPrice.scoreAmount);
        if (payPrice.scoreIsEnable) {
            tagState.enabled = true;
            tagState.checked = isChecked;
            scoreView.setTextColor(ResUtils.getColor(mContext,
                    "bd_wallet_dialog_contenttext"));
        } else {
            tagState.enabled = false;
            tagState.checked = false;
            tagState.tip = payPrice.scoreTip;
            scoreView.setTextColor(ResUtils.getColor(mContext,
                    "bd_wallet_text_gray2"));
        }
        scoreView.setTag(tagState);
    }

    /**
     * Stores easyPrice on the request and puts the value converted by fen2YuanBigDecimal into the
     * next button's label, using "0" when the conversion gives null.
     */
    private void applyScoreBalance(PayPrice payPrice) {
        payRequest.setmScoreBalanceAmount(payPrice.easyPrice);
        BigDecimal bigAmount = StringUtils
                .fen2YuanBigDecimal(payPrice.easyPrice);
        String easyPrice = "0";
        if (bigAmount != null) {
            easyPrice = bigAmount.toString();
        }
        String msg = String.format(ResUtils.getString(mContext,
                "ebpay_choose_score_balnace_dialog_btn"), easyPrice);
        nextButton.setText(msg);
    }

    /**
     * A view without a TagState tag, as before the first bind, counts as unchecked.
     */
    private boolean isChecked(TextView view) {
        TagState tag = null;
        if (view.getTag() instanceof TagState) {
            tag = (TagState) view.getTag();
        }

        return tag == null ? false : tag.checked;
    }

    /**
     * Counts prices with neither score nor balance selected and binds both rows unchecked; it
     * writes to the views, so it must run after initViews.
     */
    private void refreshPrices() {
        PayPrice payPrice = payRequest.countPayAmount(mContext, false, false);
        bindBalanceView(balanceView, false, payPrice);
        bindScoreView(scoreView, false, payPrice);
        applyScoreBalance(payPrice);
    }

    /**
     * Same rules as bindScoreView, applied to the balance row with balanceIsEnable and balanceTip.
     */
    private void bindBalanceView(TextView balanceView, boolean isChecked,
            PayPrice payPrice) {
        TagState tagState = new TagState();
        int bdDrawable;
        if (payPrice.balanceIsEnable) {
            bdDrawable = isChecked ? ResUtils.drawable(mContext,
                    "ebpay_pwdpay_check_sel") : ResUtils.drawable(mContext,
                    "ebpay_pwdpay_check_bg");
        } else {
            bdDrawable = ResUtils.drawable(mContext,
                    "ebpay_pwdpay_check_disable");
        }

        balanceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, bdDrawable, 0);
        setBalance(payPrice.balanceTotalAmount, payPrice.balanceAmount);
        if (payPrice.balanceIsEnable) {
            tagState.enabled = true;
            tagState.checked = isChecked;
            balanceView.setTextColor(ResUtils.getColor(mContext,
                    "bd_wallet_dialog_contenttext"));
        } else {
            tagState.enabled = false;
            tagState.checked = false;
            tagState.tip = payPrice.balanceTip;
            balanceView.setTextColor(ResUtils.getColor(mContext,
                    "bd_wallet_text_gray2"));
        }
        balanceView.setTag(tagState);
    }

    private void closeDialog() {
        dismiss();
    }

    /**
     * A disabled row only toasts its tip, if one is set, and nothing changes. Otherwise the price
     * is recounted with score flipped and balance unchanged. isChecked(scoreView) is read before
     * bindScoreView replaces the tag, so the negation is the new state, and the balance row is
     * rebound with its current state.
     */
    private void onScoreClicked() {
        TagState tagState = (TagState) scoreView.getTag();
        if (!tagState.enabled) {
            if (!TextUtils.isEmpty(tagState.tip)) {
                GlobalUtils.toast(getContext(), tagState.tip);
            }
            return;
        }

        PayPrice payPrice = null;
        if (payRequest != null) {
            payPrice = payRequest.countPayAmount(mContext,
                    !isChecked(scoreView), isChecked(balanceView));
            applyScoreBalance(payPrice);
        }
        bindScoreView(scoreView, !isChecked(scoreView), payPrice);
        bindBalanceView(balanceView, isChecked(balanceView), payPrice);

        // The tags now hold the new selection: a score row that was unchecked and is now checked
        // stores scoreAmount, and unchecking stores null.
        if (isChecked(scoreView)) {
            payRequest.setmScorePayAmount(payPrice.scoreAmount);
        } else {
            payRequest.setmScorePayAmount(null);
        }
        // bindBalanceView already forces a disabled row to unchecked, so the enablement test
        // agrees with the tag.
        if (payPrice.balanceIsEnable && isChecked(balanceView)) {
            payRequest.setmBalancePayAmount(payPrice.balanceAmount);
        } else {
            payRequest.setmBalancePayAmount(null);
        }
    }

    /**
     * Mirrors onScoreClicked with the rows swapped: balance is flipped and score keeps its current
     * state.
     */
    private void onBalanceClicked() {
        TagState tagState = (TagState) balanceView.getTag();
        if (!tagState.enabled) {
            if (!TextUtils.isEmpty(tagState.tip)) {
                GlobalUtils.toast(getContext(), tagState.tip);
            }
            return;
        }
        PayPrice payPrice = null;
        if (payRequest != null) {
            payPrice = payRequest.countPayAmount(mContext,
                    isChecked(scoreView), !isChecked(balanceView));
            applyScoreBalance(payPrice);
        }
        bindBalanceView(balanceView, !isChecked(balanceView), payPrice);
        bindScoreView(scoreView, isChecked(scoreView), payPrice);

        if (isChecked(scoreView)) {
            payRequest.setmScorePayAmount(payPrice.scoreAmount);
        } else {
            payRequest.setmScorePayAmount(null);
        }

        if (isChecked(balanceView)) {
            payRequest.setmBalancePayAmount(payPrice.balanceAmount);
        } else {
            payRequest.setmBalancePayAmount(null);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Next only dismisses, leaving on the request the amounts that the row handlers last
        // wrote.
        if (view == nextButton) {
            closeDialog();
        } else if (view == scoreView) {
            onScoreClicked();
        } else if (view == balanceView) {
            onBalanceClicked();
        } else if (view == closeButton) {
            // All three amounts are cleared before the cancel callback, so the request carries no
            // partial selection.
            payRequest.setmBalancePayAmount(null);
            payRequest.setmScorePayAmount(null);
            payRequest.setmScoreBalanceAmount(null);
            // 用户取消
            PayCallBackManager.callBackClientCancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView in initViews, because Android rejects window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The request must already be cached under this key, since refreshPrices and the click
        // handlers use it directly.
        payRequest = (PayRequest) BeanRequestCache.getInstance()
                .getBeanRequestFromCache("key_pay_request");
        initViews();
        refreshPrices();

        // With these settings, back presses and outside taps do not dismiss the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Empty inputs become "0" before conversion, and a null conversion result displays as "0". The
     * converted total and current balance fill the ebpay_pwdpay_balance_pre format in that order,
     * and then the part from '(' is shrunk.
     */
    public void setBalance(String balanceTotal, String balance) {
        String balanceTotalDefault = balanceTotal;
        if (TextUtils.isEmpty(balanceTotal)) {
            balanceTotalDefault = "0";
        }
        String balanceDefault = balance;
        if (TextUtils.isEmpty(balance)) {
            balanceDefault = "0";
        }

        BigDecimal bigAmount = StringUtils
                .fen2YuanBigDecimal(balanceTotalDefault);
        String balanceTotalDisplay = "0";
        if (bigAmount != null) {
            balanceTotalDisplay = bigAmount.toString();
        }
        bigAmount = StringUtils.fen2YuanBigDecimal(balanceDefault);
        String balanceDisplay = "0";
        if (bigAmount != null) {
            balanceDisplay = bigAmount.toString();
        }

        String msg = getContext().getString(
                ResUtils.string(getContext(), "ebpay_pwdpay_balance_pre"));
        msg = String.format(msg, balanceTotalDisplay, balanceDisplay);
        balanceView.setText(styleAmountText(msg));
    }

    /**
     * Same as the two-argument form with an empty tip.
     */
    public void setEnableScore(boolean checked) {
        setEnableScore(checked, "");
    }

    /**
     * 
     * @param checked
     *            当前积分是否能够被选中
     * @param tip
     *            出错提示
     */
    public void setEnableScore(boolean checked, String tip) {
        // Only the text color changes. The tip and the row's tag stay as they are, so tapping
        // still follows the last bind.
        if (checked) {
            scoreView.setTextColor(ResUtils.getColor(mContext,
                    "bd_wallet_dialog_contenttext"));
        } else {
            scoreView.setTextColor(ResUtils.getColor(mContext,
                    "bd_wallet_text_gray2"));
        }
    }

    /**
     * Unlike setBalance, only score goes through fen2YuanBigDecimal. The format gets three
     * arguments: the total as given, the converted score, and the raw score, so ("500", "300")
     * passes "500", the converted 300, and "300".
     */
    public void setScore(String scoreTotal, String score) {
        String scoreTotalDefault = scoreTotal;
        if (TextUtils.isEmpty(scoreTotal)) {
            scoreTotalDefault = "0";
        }
        String scoreDefault = score;
        if (TextUtils.isEmpty(score)) {
            scoreDefault = "0";
        }
        BigDecimal bigAmount = StringUtils.fen2YuanBigDecimal(scoreDefault);
        String scoreDisplay = "0";
        if (bigAmount != null) {
            scoreDisplay = bigAmount.toString();
        }
        String msg = getContext().getString(
                ResUtils.string(getContext(), "ebpay_pwdpay_score_pre"));
        msg = String.format(msg, scoreTotalDefault, scoreDisplay, scoreDefault);
        scoreView.setText(styleAmountText(msg));
    }
}
