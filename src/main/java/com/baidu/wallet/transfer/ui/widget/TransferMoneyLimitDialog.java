/*
 * Shows a tip dialog with a single paragraph whose title and body come from an
 * Info.MoneyDialogTip. onCreate inflates the same layout and default title as the transfer auth
 * dialog and keeps its tip_container. setInfoMessage then replaces the title and puts one styled
 * TextView into that container. Calls made before onCreate, or with a null tip, change nothing.
 */
package com.baidu.wallet.transfer.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.wallet.base.widget.BaseTipDialog;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.transfer.datamodel.Info;

public class TransferMoneyLimitDialog extends BaseTipDialog {

    public TransferMoneyLimitDialog(Context context) {
        super(context);
    }

    private View contentView;
    private LinearLayout tipContainer;

    /**
     * Gives the line the same look as the auth dialog lines: wrap-content size, a 15 top margin,
     * the dialog text colour resource and text size 15.
     */
    private TextView createStyledTextView() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = 15;
        TextView detailView = new TextView(mContext);
        detailView.setTextColor(ResUtils.getColor(mContext,
                "bd_wallet_dialog_text_999999"));
        detailView.setTextSize(15);
        detailView.setLayoutParams(lp);
        return detailView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mInflater == null) {
            mInflater = LayoutInflater.from(mContext);
        }
        contentView = mInflater.inflate(
                ResUtils.layout(mContext, "wallet_transfer_auth_dialog"),
                null);
        tipContainer = (LinearLayout) contentView.findViewById(ResUtils.id(
                mContext, "tip_container"));
        setTitleMessage(ResUtils.getString(mContext,
                "wallet_transferauth_info_dialog_title"));
        addContentView(contentView);
    }

    public void setInfoMessage(Info.MoneyDialogTip mMoneyDialogTip) {
        if (tipContainer == null || mMoneyDialogTip == null)
            return;
        // Clearing first means each call shows exactly one description.
        tipContainer.removeAllViews();
        // Replaces the default title set in onCreate.
        setTitleMessage(mMoneyDialogTip.title);
        TextView quotaView = createStyledTextView();
        quotaView.setText(mMoneyDialogTip.desc);
        tipContainer.addView(quotaView);
    }
}
