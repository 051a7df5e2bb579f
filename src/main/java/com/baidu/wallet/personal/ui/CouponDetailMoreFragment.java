/*
 * Shows a coupon's extra detail entries as a scrolling list. The caller passes the array through
 * setDetail before the view is created, and onCreateView then inflates the page and builds one
 * item per entry. Each entry's value is split at <br> or <br/> tags into separate grey text lines.
 */
package com.baidu.wallet.personal.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.base.widget.DialogFragment;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.personal.WalletPlugin;
import com.baidu.wallet.personal.datamodel.CouponDetailResponse;

public class CouponDetailMoreFragment extends DialogFragment implements OnClickListener, WalletPlugin.ActivityCallback {

    LinearLayout rootLayout = null;
    
    /**
     * Must be non-null before onCreateView, because populateDetails reads its length directly.
     */
    private CouponDetailResponse.Detail[] details;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // 注册当前Fragment到sdk框架中
        WalletPlugin.setCurrentActivityCallback(this);
        // Unlike the detail page, the layout is inflated and filled again on each view creation.
        rootLayout = (LinearLayout) inflater.inflate(ResUtils.layout(mAct, "wallet_personal_coupon_detail_more"), container, false);
        initActionBar(rootLayout, "bd_wallet_coupon_detail");
        populateDetails();
        return rootLayout;
    }

    private void populateDetails() {
    	// The scroll view and its vertical container are built in code and appended after the
    	// inflated layout, below the action bar.
    	ScrollView sv = new ScrollView(mAct);
    	sv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    	sv.setVerticalScrollBarEnabled(false);
    	LinearLayout container = new LinearLayout(mAct);
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	container.setOrientation(LinearLayout.VERTICAL);
    	container.setLayoutParams(params);
    	sv.addView(container);
    	for (int i = 0; i < details.length; i++) {
    		LinearLayout detailItem = (LinearLayout) mAct.getLayoutInflater().inflate(ResUtils.layout(mAct, "wallet_personal_coupon_detail_item"), null, false);
    		TextView nameView = (TextView) detailItem.findViewById(ResUtils.id(mAct, "item_name"));
    		nameView.setText(details[i].name);
    		if (!TextUtils.isEmpty(details[i].value)) {
    			LinearLayout itemValueLayout = (LinearLayout) detailItem.findViewById(ResUtils.id(mAct, "value_layout"));
    			// The regex splits at either tag form, so "a<br>b<br/>c" becomes three lines. A
    			// value made only of tags can yield an empty array, which the length check skips.
    			String[] splitArray = details[i].value.split("<br>|<br/>");
    			if(splitArray != null && splitArray.length > 0) {
    			    for (int j = 0; j < splitArray.length; j++) {
                        TextView item = new TextView(mAct);
                        item.setTextColor(ResUtils.getColor(mAct, "ebpay_text_999999"));
                        item.setLineSpacing(24, 1);
                        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Margins are raw pixels, not dp: 50 above the first line of a value and
                        // 26 between later lines.
                        if (j == 0) {
                            p.setMargins(0, 50, 0, 0);
                        } else {
                            p.setMargins(0, 26, 0, 0);
                        }
                        item.setLayoutParams(p);
                        item.setText(splitArray[j]);
                        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        itemValueLayout.addView(item);
                    }
    			}
    		}
    		// Items after the first get a 54-pixel top gap; the first keeps the default params
    		// that addView supplies.
    		if (i != 0) {
    			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    			p.setMargins(0, 54, 0, 0);
				detailItem.setLayoutParams(p);
    		}
    		container.addView(detailItem);
    	}
    	rootLayout.addView(sv);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
    }
    
    public void setDetail(CouponDetailResponse.Detail[] details) {
    	this.details = details;
    }
    
    @Override
    public boolean onBackPressed() {
        finish();
        return true;
    }

    @Override
    public void onDestroy() {
        // Releases any beans registered under this fragment's tag.
        BeanManager.getInstance().removeAllBeans("CouponDetailMoreFragment");
        super.onDestroy();
    }
}
