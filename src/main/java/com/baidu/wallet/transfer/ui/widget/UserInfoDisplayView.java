/*
 * Fills an inflated summary row (icon, name, description) from a TransferRequest. The constructor
 * inflates the layout into this view and caches the three children. showInfo then picks one of
 * three layouts using mTransferType and mIsUnregesterPhone. These are a formatted phone number
 * with the icon hidden, a wallet account with a fixed local icon, or a bank card with the bank
 * name, the formatted card number and a remote bank logo.
 */
package com.baidu.wallet.transfer.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.widget.NetImageView;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.transfer.utils.AccountFormatter;

public class UserInfoDisplayView extends RelativeLayout {
	private NetImageView iconView;
	private TextView nameView;
	private TextView descView;

	public UserInfoDisplayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(
				ResUtils.layout(getContext(),
						"wallet_transfer_user_info_detail"), this);
		nameView = (TextView) findViewById(ResUtils.id(getContext(),
				"account_name"));
		descView = (TextView) findViewById(ResUtils.id(getContext(),
				"account_desc"));
		iconView = (NetImageView) findViewById(ResUtils.id(getContext(),
				"account_icon"));
	}

	public void showInfo(TransferRequest requestData) {
		// 2 表示转至钱包账户
		if (requestData.mTransferType == 2) {
			// Type 2 is a wallet transfer; an unregistered phone has no account picture to show,
			// so the icon is hidden.
			if (requestData.mIsUnregesterPhone) {// 普通至未注册的手机号
				nameView.setText(AccountFormatter.formatPhoneNumber(requestData.mAccount));
				descView.setText(ResUtils.getString(getContext(),
						"wallet_transfer_unregestrer_phone"));
				iconView.setVisibility(View.GONE);
			} else {// 普通至钱包账户
				String name = AccountFormatter.getDisplayName(getContext(), requestData);
				String desc = ResUtils.getString(getContext(),
						"wallet_transfer_wallet_account")
						+ " "
						+ requestData.mAccount;
				nameView.setText(name);
				descView.setText(desc);
				// Visibility is restored because an earlier showInfo call may have hidden the
				// icon.
				iconView.setVisibility(View.VISIBLE);
				iconView.setImageResource(ResUtils.drawable(getContext(),
						"wallet_base_result_success"));
			}
		} else {// 转至银行卡
			String name = requestData.mPayeeName;
			// TextUtils.isEmpty also covers null, so the name passed to setText is always a
			// non-null string.
			if (TextUtils.isEmpty(name))
				name = "";
			String desc = requestData.mPayeeBankName + " "
					+ AccountFormatter.formatCardNumber(requestData.mAccount);
			nameView.setText(name);
			descView.setText(desc);
			iconView.setVisibility(View.VISIBLE);
			// The default bank drawable stays on screen until the image at mIconShow loads.
			iconView.setImageResource(ResUtils.drawable(getContext(),
					"wallet_base_icon_bank_default"));
			iconView.setImageUrl(requestData.mIconShow);
		}
	}
}
