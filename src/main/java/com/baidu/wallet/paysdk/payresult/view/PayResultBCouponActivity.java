/*
 * Shows a pay-result dialog that offers pushed coupons and lets the user claim one. onCreate reads
 * the coupon detail from the intent extras, sizes the dialog against the screen height in dp, and
 * passes the coupon array to PayResultBCouponListLayout, which renders up to couponShowCount cards
 * whose claim buttons call back into onClick. onClick stores the tapped index, shows a wait dialog
 * and runs an ApplyCouponBean; handleResponse then asks the list layout to switch that card to its
 * claimed state, while handleFailure dismisses the wait dialog and defers to the base class. Beans
 * are created under the activity's class-name tag, and onDestroy removes them all.
 */
package com.baidu.wallet.paysdk.payresult.view;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.wallet.base.iddetect.util.DensityUtil;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.utils.NFCUtil;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.datamodel.QueryPayResponse;
import com.baidu.wallet.personal.beans.ApplyCouponBean;
import com.baidu.wallet.personal.beans.PersonalBeanFactory;

public class PayResultBCouponActivity extends BeanActivity implements View.OnClickListener {
	
	/**
	 * Null when the intent carries no extras; each later use checks it first.
	 */
	private QueryPayResponse.BBZDetail bbzDetail;
	private PayResultBCouponListLayout couponListLayout;
	private ImageView closeButton;
	/**
	 * Maximum number of coupons shown; onCreate lowers it to 2 on short screens.
	 */
	private int couponShowCount=3;
	/**
	 * Dialog content heights in dp: the full height with three coupons and the reduced height with
	 * two.
	 */
	public static final int DIALOG_CONTENT_HEIGHT = 541;
	public static final int DIALOG_CONTENT_DISCOUNT_HEIGHT = 451;
	/**
	 * Index of the last tapped claim button, read again in handleResponse.
	 */
	private int selectedCouponIndex;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtils.layout(this,"wallet_cashdesk_payresult_b_coupon_layout"));
	
		TextView title=(TextView) findViewById(ResUtils.id(this, "pay_result_coupon_tips"));
		
		couponListLayout=(PayResultBCouponListLayout) findViewById(ResUtils.id(this, "b_coupon_list"));
		
		closeButton=(ImageView) findViewById(ResUtils.id(this, "close_btn"));
		closeButton.setOnClickListener(this);
		
		Bundle budle=getIntent().getExtras();
		if(budle!=null){
			bbzDetail=(QueryPayResponse.BBZDetail) budle.getSerializable("bzzContent");
		}
		int dialog_content_height = DIALOG_CONTENT_HEIGHT;
		int screenHeigh = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getHeight();
		int contentHeight = DensityUtil.px2dip(this, screenHeigh);
		// Example: a 600dp-tall screen leaves 59dp, which is under 120, so with two or more
		// coupons the close button's top margin becomes dip2px(59 / 2 = 29). At 500dp the gap is
		// negative, so the 451dp height is used instead, giving (500 - 451) / 2 = 24dp.
		boolean needFixMargin = (contentHeight - dialog_content_height < 120
				&& bbzDetail != null && bbzDetail.coupon_list_pushed != null
				&& bbzDetail.coupon_list_pushed.length >= 2);
		if(needFixMargin){
			if (contentHeight - dialog_content_height < 0) {// 屏幕过矮时只显示两张优惠券
				couponShowCount = 2;
				dialog_content_height = DIALOG_CONTENT_DISCOUNT_HEIGHT;
				contentHeight = contentHeight - dialog_content_height;
				contentHeight = DensityUtil.dip2px(this, contentHeight / 2);
			} else {
				contentHeight = contentHeight - dialog_content_height;
				contentHeight = DensityUtil.dip2px(this, contentHeight / 2);
			}
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) closeButton
					.getLayoutParams();
			mlp.setMargins(mlp.leftMargin,
					contentHeight, mlp.rightMargin,
					mlp.bottomMargin);
			closeButton.setLayoutParams(mlp);
			closeButton.requestLayout();
		}
		// With no coupons there is nothing to show, so the dialog closes at once.
		if (bbzDetail != null && bbzDetail.coupon_list_pushed != null && bbzDetail.coupon_list_pushed.length > 0) {
			couponListLayout.setData(bbzDetail.coupon_list_pushed, this,couponShowCount);
		} else {
			finishWithoutAnim();
		}
		if(bbzDetail!=null && !TextUtils.isEmpty(bbzDetail.txt_pay_result_page_promot)){
			title.setText(bbzDetail.txt_pay_result_page_promot);
		}
	}
	
	@Override
	public void handleResponse(int beanId, Object response, String msg) {
		WalletGlobalUtils.safeDismissDialog(mAct, DIALOG_WAIT_S1);
		// The response content is not inspected; any success marks the stored index as claimed.
		couponListLayout.chageCouponViewState(selectedCouponIndex);
	}
	
	@Override
	public void handleFailure(int beanId, int retCode, String retMsg) {
		WalletGlobalUtils.safeDismissDialog(mAct, DIALOG_WAIT_S1);
		super.handleFailure(beanId, retCode, retMsg);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT >= 10) {
			NFCUtil.getInstance().enableForegroundDispatch(getActivity());
		}
	}
	
	/**
	 * Left empty so the back key does not close the dialog; only the close button does.
	 */
	@Override
    public void onBackPressed() {
    }

	@Override
	public void onClick(View v) {
		if(v==closeButton){
			PayStatisticsUtil.onEvent("bCouponPayRetCloseClick");
			finishWithoutAnim();
		}else{
			PayStatisticsUtil.onEvent("applyCouponClickOnPayRet");
			// Claim buttons carry their list index as an Integer tag set by the list layout, and
			// the range check guards the array access below.
			if(bbzDetail!=null && bbzDetail.coupon_list_pushed!=null && v.getTag()!=null){
				selectedCouponIndex=(Integer) v.getTag();
				if(selectedCouponIndex>=0 && selectedCouponIndex<bbzDetail.coupon_list_pushed.length){
					WalletGlobalUtils.safeShowDialog(mAct, DIALOG_WAIT_S1, "");
					ApplyCouponBean bean = (ApplyCouponBean) PersonalBeanFactory
							.getInstance().getBean(mAct, 519,
									"PayResultBCouponActivity");
					bean.setParams(
							"" + bbzDetail.coupon_list_pushed[selectedCouponIndex].coupon_activity_id,
							"" + bbzDetail.coupon_list_pushed[selectedCouponIndex].coupon_activity_type);
					bean.setResponseCallback(this);
					bean.execBean();
				}
			}
		}
	}
	@Override
	public void onDestroy() {
		// Uses the same tag passed to getBean in onClick, so beans still running for this screen
		// are dropped.
		BeanManager.getInstance().removeAllBeans("PayResultBCouponActivity");
		super.onDestroy();
	}
}
