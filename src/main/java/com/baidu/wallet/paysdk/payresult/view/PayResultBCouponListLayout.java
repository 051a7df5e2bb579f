/*
 * Vertical list that inflates one card per pushed coupon, up to a limit the caller gives, with
 * transparent spacers between and around the cards. setData builds the views and wires each claim
 * button to the caller's listener, tagging it with its list index. chageCouponViewState later uses
 * that index into couponItemViews to swap a card's button for its claimed-state view. setData must
 * run first, because it also sets the context field used by createSpacer and by the view lookups.
 */
package com.baidu.wallet.paysdk.payresult.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.wallet.core.utils.DisplayUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.personal.datamodel.CouponListResponse;

import java.util.ArrayList;
import java.util.List;

public class PayResultBCouponListLayout extends LinearLayout {

	private Context context;

	/**
	 * Inflated cards in display order, so a card's position matches its button tag.
	 */
	private List<View> couponItemViews = new ArrayList<View>();

	public PayResultBCouponListLayout(Context context) {
		super(context);
		setVerticalOrientation();
	}

	public PayResultBCouponListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalOrientation();
	}

	private void setVerticalOrientation() {
		setOrientation(LinearLayout.VERTICAL);
	}

	public void setData(final CouponListResponse.CouponListPushed[] couponList,
			final OnClickListener listener,int couponShowCount) {
		if (couponList == null || listener == null) {
			return;
		}
		int count = couponList.length;
		// Example: five coupons with a limit of 3 render three cards.
		if (count > couponShowCount) {
			count = couponShowCount;
		}
		context = getContext();
		removeAllViews();
		LayoutInflater mInflater = LayoutInflater.from(context);
		if (count != 0) {
			// Outer spacers are 25dp for a single card and 15dp otherwise, cards are 80dp tall and
			// inner gaps are 10dp, so three cards take 15+80+10+80+10+80+15 = 290dp.
			addView(createSpacer(count == 1 ? 25 : 15));
			for (int i = 0; i < count; i++) {
				View v = mInflater.inflate(
						ResUtils.layout(context, "wallet_personal_b_coupon_item"), null);
				// 优惠券名称
				TextView couponName = ((TextView) v.findViewById(ResUtils.id(
						context, "coupon_name")));
				// 优惠券规则
				TextView couponRuleText = (TextView) v.findViewById(ResUtils.id(
						context, "coupon_sub_name"));
				// 优惠券内容
				TextView discountContent = (TextView) v.findViewById(ResUtils
						.id(context, "discount_content"));
				// 领取按钮
				Button applyButton = (Button) v.findViewById(ResUtils.id(
						context, "apply_coupon_btn"));
				// The tag is the index that the activity's onClick reads back to pick the coupon.
				applyButton.setTag(i);
				applyButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						listener.onClick(v);
					}
				});
				couponName.setText(couponList[i].sp_name);
				couponRuleText.setText(couponList[i].coupon_rule);
				discountContent.setText("" + couponList[i].coupon_amount);
				TextView tempTv = (TextView) v.findViewById(ResUtils.id(
						context, "renminbi"));
				// 优惠券面额
				if (couponList[i].template_type == 1
						|| couponList[i].template_type == 2) {
					if (couponList[i].coupon_amount != 0) {
						if (couponList[i].template_type == 1) {
							tempTv.setText("元");
						} else {
							tempTv.setText("折");
						}
						tempTv.setVisibility(View.VISIBLE);
					} else {
						tempTv.setVisibility(View.GONE);
					}
				} else {
					tempTv.setVisibility(View.GONE);
				}
				addView(v, new LayoutParams(LayoutParams.MATCH_PARENT,
						DisplayUtils.dip2px(getContext(), 80)));
				couponItemViews.add(v);
				if (i == count - 1) {
					addView(createSpacer(count == 1 ? 25 : 15));
				} else {
					addView(createSpacer(10));
				}
			}
		}
	}

	/**
	 * Relies on the context field set in setData.
	 */
	private View createSpacer(int heightDp) {
		View v = new View(context);
		LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT,
				DisplayUtils.dip2px(getContext(), heightDp));
		v.setLayoutParams(p);
		v.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		return v;
	}

	/**
	 * Out-of-range indices are ignored; otherwise the claimed layout is shown and the claim button
	 * hidden, each only if the card contains it.
	 */
	public void chageCouponViewState(int couponIndex) {
		if (couponIndex >= 0 && couponItemViews != null
				&& couponIndex < couponItemViews.size()) {
			View v = couponItemViews.get(couponIndex);
			if (v != null) {
				LinearLayout appliedStateLayout = (LinearLayout) v.findViewById(ResUtils.id(context,
						"coupn_state_applyed"));
				Button applyButton = (Button) v.findViewById(ResUtils.id(
						context, "apply_coupon_btn"));
				if (appliedStateLayout != null) {
					appliedStateLayout.setVisibility(View.VISIBLE);
				}
				if (applyButton != null) {
					applyButton.setVisibility(View.GONE);
				}
			}
		}
	}
}
