/*
 * Drives the coupon list screen. onCreateView registers the fragment as WalletPlugin's current
 * callback, wires the list and the empty view, then either loads at once or shows the login
 * prompt. loadCoupons shows a wait dialog and runs a CouponListBean tagged "CouponListFragment";
 * handleResponse or handleFailure then dismisses it and fills the list or the empty view. The
 * coupons array is shared by handleResponse and onItemClick. Teardown undoes setup in two steps:
 * onDestroyView clears the callback, and onDestroy removes every bean with this tag.
 */
package com.baidu.wallet.personal.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.wallet.BaiduWalletServiceController;
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.api.WalletLoginHelper;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.widget.DialogFragment;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.personal.WalletPlugin;
import com.baidu.wallet.personal.beans.CouponListBean;
import com.baidu.wallet.personal.beans.PersonalBeanFactory;
import com.baidu.wallet.personal.datamodel.CouponListResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的卡券：每张券一行（名称，商户与有效期），点一行打开这张券的详情。取不到时说明原因并可重新加载；
 * 未登录时请用户登录，登录失效（5003）时退出登录、提示并离开。
 */
public class CouponListFragment extends DialogFragment implements WalletPlugin.ActivityCallback,
        AdapterView.OnItemClickListener {

    /**
     * Passed to every CouponListBean. Set it before the view is created, since the first load may
     * start in onCreateView.
     */
    private String location;
    private ListView listView;
    private View emptyView;
    /**
     * The last reply's list, kept so a tapped row position maps back to its coupon.
     */
    private CouponListResponse.Coupon[] coupons;

    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WalletPlugin.setCurrentActivityCallback(this);
        View root = inflater.inflate(ResUtils.layout(mAct, "wallet_personal_coupon_list"), container, false);
        initActionBar(root, "wallet_personal_my_coupon");
        listView = (ListView) root.findViewById(ResUtils.id(mAct, "wallet_personal_coupon_list"));
        listView.setOnItemClickListener(this);
        emptyView = root.findViewById(ResUtils.id(mAct, "bd_wallet_empty_list"));
        // The empty view's one button serves both cases. When logged in it reloads; otherwise it
        // starts login and loads on success. A failed login leaves the prompt as it is.
        emptyView.findViewById(ResUtils.id(mAct, "bd_wallet_do")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WalletLoginHelper.getInstance().isLogin()) {
                    loadCoupons();
                    return;
                }
                WalletLoginHelper.getInstance().login(new ILoginBackListener() {
                    @Override
                    public void onSuccess(int resultCode, String message) {
                        loadCoupons();
                    }

                    @Override
                    public void onFail(int resultCode, String message) {
                    }
                });
            }
        });
        if (WalletLoginHelper.getInstance().isLogin()) {
            loadCoupons();
        } else {
            // No request is sent while logged out; the button is relabelled for login.
            showEmpty(ResUtils.getString(mAct, "bd_wallet_not_login"), "bd_wallet_login_now");
        }
        return root;
    }

    private void loadCoupons() {
        // The wait dialog is dismissed only in handleResponse and handleFailure.
        GlobalUtils.safeShowDialog(mAct, BaseActivity.DIALOG_WAIT_S1, "");
        // Hiding the empty view first means a reload shows only the dialog until the reply decides
        // whether the view comes back.
        emptyView.setVisibility(View.GONE);
        // The cast holds because the factory maps this id to CouponListBean. The tag is the one
        // onDestroy removes, so every reload's bean is cleaned up together.
        CouponListBean bean = (CouponListBean) PersonalBeanFactory.getInstance().getBean(mAct,
                PersonalBeanFactory.BEAN_ID_COUPON_LIST, "CouponListFragment");
        bean.setLocation(location);
        // The fragment itself is the callback, leading back to handleResponse or handleFailure.
        bean.setResponseCallback(this);
        bean.execBean();
    }

    @Override
    public void handleResponse(int beanId, Object response, String msg) {
        GlobalUtils.safeDismissDialog(mAct, BaseActivity.DIALOG_WAIT_S1);
        // A null coupon_list leaves coupons null and builds no rows, which shows the empty view
        // just as an empty list does.
        coupons = ((CouponListResponse) response).coupon_list;
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (int i = 0; coupons != null && i < coupons.length; i++) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("title", coupons[i].template_title);
            // The second line joins merchant and date with two spaces: "Shop" and "30 days left"
            // give "Shop  30 days left". A null part prints as "null".
            row.put("sub", coupons[i].logo_title + "  " + coupons[i].date_message);
            rows.add(row);
        }
        // A new adapter replaces the old one each time, so a reload never mixes rows from two
        // replies. The keys title and sub map to text1 and text2 of the platform two-line item.
        listView.setAdapter(new SimpleAdapter(mAct, rows, android.R.layout.simple_list_item_2,
                new String[] {"title", "sub"}, new int[] {android.R.id.text1, android.R.id.text2}));
        // When there are rows, the empty view stays hidden, as loadCoupons left it.
        if (rows.isEmpty()) {
            showEmpty(ResUtils.getString(mAct, "wallet_personal_no_coupon"), "bd_wallet_reload");
        }
    }

    @Override
    public void handleFailure(int beanId, int errorCode, String msg) {
        GlobalUtils.safeDismissDialog(mAct, BaseActivity.DIALOG_WAIT_S1);
        // For 5003, the wallet error handler is told, the account is logged out, the server's
        // message is shown and the screen closes. The list is left untouched.
        if (errorCode == 5003) {
            WalletLoginHelper.getInstance().handlerWalletError(5003);
            AccountManager.getInstance(mAct.getApplicationContext()).logout();
            GlobalUtils.toast(mAct, msg);
            finish();
            return;
        }
        // Any other failure shows the server's message, or bd_wallet_load_error when that is
        // empty, with a reload button.
        showEmpty(TextUtils.isEmpty(msg) ? ResUtils.getString(mAct, "bd_wallet_load_error") : msg, "bd_wallet_reload");
    }

    /**
     * Sets both the tip and the button label, so one view serves logged out, no coupons and load
     * failure alike.
     */
    private void showEmpty(String tip, String button) {
        ((TextView) emptyView.findViewById(ResUtils.id(mAct, "bd_wallet_error_tip"))).setText(tip);
        ((TextView) emptyView.findViewById(ResUtils.id(mAct, "bd_wallet_do"))).setText(ResUtils.getString(mAct, button));
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the coupon's detail through its wallet route.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the array directly because rows were added one per coupon in array
        // order and no header is added here.
        CouponListResponse.Coupon c = coupons[position];
        try {
            // card_type is put as a string, not a number, next to coupon_num and template_num.
            JSONObject extra = new JSONObject().put("card_type", String.valueOf(c.card_type))
                    .put("coupon_num", c.coupon_num).put("template_num", c.template_num);
            BaiduWalletServiceController.getInstance().gotoWalletService(mAct, "accessCouponDetail", extra.toString());
        } catch (JSONException e) {
            // put throws only for a null key or a non-finite number, and neither occurs here, so
            // this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back always closes this screen and reports the press as handled.
        finish();
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onCreateView.
        WalletPlugin.setCurrentActivityCallback(null);
    }

    @Override
    public void onDestroy() {
        // Removes every bean created under this tag by loadCoupons, however many reloads ran.
        BeanManager.getInstance().removeAllBeans("CouponListFragment");
        super.onDestroy();
    }
}
