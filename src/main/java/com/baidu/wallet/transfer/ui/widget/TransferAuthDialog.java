/*
 * Builds the body of a tip dialog that explains transfer limits: onCreate inflates the dialog
 * layout and keeps its tip_container, and setQuotaInfoMessage later fills that container with
 * styled text views. Which views appear depends on the UserQuota flags. When isDefaultNull() is
 * false it shows a status line plus a per-transaction, daily and remaining-today summary; when it
 * is true it lists every QuotaInfo tier; normal users also get a verification prompt. Limits come
 * from QuotaInfo entries picked by a substring of user_desc, and each amount is parsed and divided
 * by 100 before display.
 */
package com.baidu.wallet.transfer.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.wallet.base.widget.BaseTipDialog;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.transfer.datamodel.QuotaInfo;
import com.baidu.wallet.transfer.datamodel.UserQuota;

public class TransferAuthDialog extends BaseTipDialog {
	public TransferAuthDialog(Context context) {
		super(context);
	}

	/**
	 * Dialog body inflated in onCreate and handed to addContentView; tipContainer is looked up
	 * inside it.
	 */
	private View contentView;
	/**
	 * Receives the generated tip views; it is null until onCreate runs, and until then
	 * setQuotaInfoMessage returns without doing anything.
	 */
	private LinearLayout tipContainer;

	// 按是否实名认证显示额度说明
	private View createDefaultQuotaView(UserQuota userQuota) {
		String messageTips = "";
		// Only the authed flag picks the text here; no amounts go into this line.
		if (userQuota.isAuthedUser()) {
			messageTips = ResUtils.getString(mContext,
					"wallet_transfer_userquota_info_authed");
		} else {
			messageTips = ResUtils.getString(mContext,
					"wallet_transfer_userquota_info_normal");
		}
		TextView tipsView = createStyledTextView();
		tipsView.setText(messageTips);
		return tipsView;
	}

	// 显示单笔限额、当日限额以及当日剩余额度
	private View createQuotaView(UserQuota userQuota, QuotaInfo[] quotas) {
		String messageTips = "";
		TextView quotaView;
		QuotaInfo quotaInfo;
		float singleLimited = 0.0f;
		float limited = 0.0f;
		float todayQuota = 0.0f;
		// Verified users read the tier whose user_desc contains "实名", others the one containing
		// "普通"; the remaining-today line is appended in both branches even when no tier matches.
		if (userQuota.isAuthedUser()) {
			quotaInfo = findQuotaInfo(quotas, "实名");
			if (quotaInfo != null) {
				// Amounts are stored in cents, so a single_limit of "500000" becomes 5000.0 before
				// it is passed to the format string.
				singleLimited = StringUtils.parseFloat(quotaInfo.single_limit) / 100;
				limited = StringUtils.parseFloat(quotaInfo.quota) / 100;
				// The trailing newline puts the remaining-today line on its own row inside the
				// same TextView.
				messageTips += String
						.format(ResUtils.getString(mContext,
								"wallet_transfer_userquota_info_day"),
								singleLimited, limited) + "\n";
			}
			todayQuota = StringUtils.parseFloat(userQuota.quota) / 100;
			messageTips += String.format(ResUtils.getString(mContext,
					"wallet_transfer_userquota_info_today"), todayQuota);
		} else {
			quotaInfo = findQuotaInfo(quotas, "普通");
			if (quotaInfo != null) {
				singleLimited = StringUtils.parseFloat(quotaInfo.single_limit) / 100;
				limited = StringUtils.parseFloat(quotaInfo.quota) / 100;
				messageTips += String
						.format(ResUtils.getString(mContext,
								"wallet_transfer_userquota_info_day"),
								singleLimited, limited) + "\n";
			}
			todayQuota = StringUtils.parseFloat(userQuota.quota) / 100;
			messageTips += String.format(ResUtils.getString(mContext,
					"wallet_transfer_userquota_info_today"), todayQuota);
		}
		quotaView = createStyledTextView();
		quotaView.setText(messageTips);
		return quotaView;
	}

	// QuoaInfo 的单位是分
	private QuotaInfo findQuotaInfo(QuotaInfo[] infos, String id) {
		// Returns the first entry in array order whose user_desc contains id, or null when infos
		// is null or nothing matches; callers treat null as "leave this line out".
		if (infos != null) {
			for (QuotaInfo info : infos) {
				if (info.user_desc.contains(id)) {
					return info;
				}
			}
		}
		return null;
	}

	// 普通用户的实名认证提示
	private View createToBeAuthedView(UserQuota userQuota, QuotaInfo[] quotas) {
		// Without a verified tier there are no limits to quote, so null is returned and
		// setQuotaInfoMessage adds no view.
		QuotaInfo quotaInfo = findQuotaInfo(quotas, "实名");
		if (quotaInfo == null)
			return null;
		float singleLimited = StringUtils.parseFloat(quotaInfo.single_limit) / 100;
		float limited = StringUtils.parseFloat(quotaInfo.quota) / 100;
		String tipMessage = String.format(ResUtils.getString(mContext,
				"wallet_transfer_userquota_info_to_be_authed"), singleLimited,
				limited);
		SpannableString messageTips = new SpannableString(tipMessage);

		// 高亮“电脑”字样
		String matchStr = null;
		int position = -1;
		if (tipMessage.contains("电脑")) {
			matchStr = "电脑";
			// indexOf finds only the first occurrence, so only that one gets the colour span,
			// which covers exactly the matched characters.
			position = tipMessage.indexOf(matchStr);
			messageTips.setSpan(new ForegroundColorSpan(0xFFE94643), position,
					position + matchStr.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		TextView detailView = createStyledTextView();
		detailView.setText(messageTips);
		return detailView;
	}

	// 额度信息缺省时列出全部额度档位
	private TextView createQuotaListView(QuotaInfo[] quotaInfos) {
		TextView quotaView;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < quotaInfos.length; i++) {
			QuotaInfo info = quotaInfos[i];
			float singleLimited = StringUtils.parseFloat(info.single_limit) / 100;
			float limited = StringUtils.parseFloat(info.quota) / 100;
			// The (long) cast drops the fraction: a quota of "12345" cents gives 123.45 and prints
			// as 123.
			sb.append(info.user_desc)
					.append(":\n")
					.append("单笔限额")
					.append((long) singleLimited)
					.append("，当日总限额")
					.append((long) limited);
			// A blank line separates tiers, but none follows the last one.
			if (i < quotaInfos.length - 1) {
				sb.append("\n").append("\n");
			}
		}
		quotaView = createStyledTextView();
		quotaView.setText(sb);
		return quotaView;
	}

	/**
	 * Each tip line gets a fresh TextView with wrap-content size, a 15 top margin and text size
	 * 15, so lines stacked in tipContainer stay spaced apart.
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

	/**
	 * 
	 * @param quota
	 *            账户的额度信息
	 * @param quotas
	 *            用户的额度信息
	 */
	public void setQuotaInfoMessage(UserQuota quota, QuotaInfo[] quotas) {
		// Must run after onCreate; a missing container or null input leaves the dialog unchanged.
		if (tipContainer == null || quota == null || quotas == null)
			return;
		// Clearing first makes repeated calls replace the tip lines instead of appending to them.
		tipContainer.removeAllViews();
		if (!quota.isDefaultNull()) {
			View defaultView = createDefaultQuotaView(quota);
			View infoView = createQuotaView(quota, quotas);
			tipContainer.addView(defaultView);
			tipContainer.addView(infoView);
		}
		// The two isDefaultNull checks are mutually exclusive, so the tier list appears only in
		// place of the summary pair.
		if (quota.isDefaultNull()) {
			TextView listView = createQuotaListView(quotas);
			tipContainer.addView(listView);
		}
		// This check is independent of isDefaultNull, so the prompt can follow either the summary
		// or the full tier list.
		if (quota.isNormalUser()) {// 只有普通用户才有这个实名提示
			View toBeAuthedView = createToBeAuthedView(quota, quotas);
			if (toBeAuthedView != null) {
				tipContainer.addView(toBeAuthedView);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mInflater == null) {
			mInflater = LayoutInflater.from(mContext);
		}
		LogUtil.i("TransferAuthDialog", "onCreate. context = " + mContext
				+ ", getContext = " + getContext());
		// Inflated without a parent; addContentView attaches it afterwards.
		contentView = mInflater.inflate(
				ResUtils.layout(mContext, "wallet_transfer_auth_dialog"), null);
		tipContainer = (LinearLayout) contentView.findViewById(ResUtils.id(
				mContext, "tip_container"));
		setTitleMessage(ResUtils.getString(mContext,
				"wallet_transferauth_info_dialog_title"));
		addContentView(contentView);
	}
}
