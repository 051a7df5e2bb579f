/*
 * Fills a prompt dialog with withdrawal quota text. The title shows today's remaining amount in
 * yuan. The message has one line per user level, each showing that level's daily quota converted
 * from fen to yuan.
 */
package com.baidu.balance.ui.widget;

import android.content.Context;

import com.baidu.balance.datamodel.WithDrawQuotaResponse;
import com.baidu.wallet.base.widget.dialog.PromptTipDialog;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;

/**
 * 提现额度说明：今天还能提现多少，和各级用户每日的提现额度。
 */
public class WithdrawQuotaInfoDialog extends PromptTipDialog {

    public WithdrawQuotaInfoDialog(Context context) {
        super(context);
    }

    /**
     * maxAmount in yuan, each level's quota in fen.
     */
    public void setQuotaInfoMessage(float maxAmount, WithDrawQuotaResponse.WithDrawQuotaInfo[] levels) {
        setTitleMessage(String.format(ResUtils.getString(mContext, "bd_wallet_withdraw_quota_today"),
                StringUtils.formatAmount(Float.toString(maxAmount))));
        StringBuilder message = new StringBuilder();
        // A newline goes only between entries, so an empty array leaves the message empty. The
        // loop dereferences levels, so passing null throws.
        for (WithDrawQuotaResponse.WithDrawQuotaInfo level : levels) {
            message.append(message.length() > 0 ? "\n" : "").append(String.format(ResUtils.getString(mContext,
                    "bd_wallet_withdraw_quota_level"), level.user_desc, StringUtils.fen2Yuan(level.quota)));
        }
        setMessage(message);
    }
}
