/*
 * Shows the payment result screen in portrait and hands nearly all of its behaviour to a
 * PayResultHandler chosen in createHandler. On a fresh start the result type comes from the launch
 * intent and the pay request comes from BeanRequestCache. On re-creation both come from the saved
 * state. If no handler can be built, or its init returns false, the client gets a cancel callback
 * and the activity finishes. Dialog creation and preparation, destruction and state saving go to
 * the handler first and fall back to the base activity.
 */
package com.baidu.wallet.paysdk.ui;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.NFCUtil;
import com.baidu.wallet.paysdk.PayCallBackManager;
import com.baidu.wallet.paysdk.datamodel.PayRequest;
import com.baidu.wallet.paysdk.result.handler.PayResultHandler;
import com.baidu.wallet.paysdk.result.handler.PayResultHandlerFactory;

import java.io.Serializable;

public class PayResultActivity extends BaseActivity {
    PayResultHandler payResultHandler;
    /**
     * Stays 0 when neither the saved state nor the intent extras supply a value. Only the value 1
     * lets createHandler try a handler keyed by the request's pay source.
     */
    int payResultType = 0;
    private String pageName = PayResultActivity.class.getSimpleName();
    protected PayRequest mPayRequest;

    public static class PayResultContent implements Serializable {
        public static final String NOT_ENTER_PAYRESULT_PAGE = "0";
        public boolean isPaySuccess; // 是否支付成功
        public String notify; // 提示信息
        public String pay_detail_info;
        public String paytype_desc;
        public String[][] paytype_info;
        public String expected_time; // 预期到账时间
        public String redirect_sp_succpage_remain_time; // 支付结果页倒计时跳转时间
        public String total_amount; // 总支付金额
        public String cash_amount; // 实际支付金额
        public String discount_amount; // 优惠金额
        public String score; // 积分值
        public String mErrorMsg;
        public String stream_recharge_msg;
        public String score_tip;
        public PayResultCashbackDetail payResultCashbackDetail;
        public String coupon_msg;
        public String coupon_find_prompt;
    }

    public static class PayResultCashbackDetail implements Serializable {
        public String amount;
        public String title_desc;
        public String amount_desc;
        public String total_amount;
        public String total_amount_desc;
        public String background_pic_url;
    }

    // 优先按支付来源选择处理器，没有时按支付结果类型选择
    private PayResultHandler createHandler(Bundle bundle) {
        PayResultHandler handler = null;

        // A non-null bundle means the activity is being re-created, so both values are read back
        // under the keys written in onSaveInstanceState.
        if (bundle != null) {
            payResultType = bundle.getInt("key_pay_result_type");
            mPayRequest = (PayRequest) bundle.getSerializable("mPayRequest");
        } else {
            if (getIntent() != null && getIntent().getExtras() != null) {
                // 获取支付结果类型，成功、失败
                payResultType = getIntent().getExtras().getInt("key_pay_result_type");
                mPayRequest = (PayRequest) BeanRequestCache.getInstance()
                        .getBeanRequestFromCache("key_pay_request");
            }
        }

        // For example, type 1 with a request first tries the request's getPayFrom() value; if that
        // gives null, it falls back to the handler for type 1. Any other type, or a missing
        // request, is looked up by type alone.
        if (payResultType == 1 && mPayRequest != null) {
            handler = PayResultHandlerFactory.create(this, mPayRequest.getPayFrom());
            if (handler == null) {
                handler = PayResultHandlerFactory.create(this, payResultType);
            }
        } else {
            handler = PayResultHandlerFactory.create(this, payResultType);
        }

        return handler;
    }

    @Override
    public void onBackPressed() {
        // 结果页屏蔽返回键
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Portrait is requested before the base class runs its own onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        payResultHandler = createHandler(savedInstanceState);

        // handler.onCreate runs only after init has succeeded; a null handler and a failed init
        // both end the same way, with a cancel callback and finish.
        if (payResultHandler == null) {
            PayCallBackManager.callBackClientCancel();
            finish();
        } else if (!payResultHandler.init(savedInstanceState)) {
            PayCallBackManager.callBackClientCancel();
            finish();
        } else {
            payResultHandler.onCreate(savedInstanceState);
            if (payResultHandler.shouldSetPaySdkFlag()) {
                this.setFlagPaySdk();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // The handler gets the first chance to build the dialog, and the base class builds it only
        // when the handler returns null.
        Dialog dlg = null;
        if (payResultHandler != null) {
            dlg = payResultHandler.onCreateDialog(id);
        }
        if (dlg == null) {
            dlg = super.onCreateDialog(id);
        }
        return dlg;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (payResultHandler != null) {
            payResultHandler.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PayStatisticsUtil.onPageEnd(getActivity(), pageName);
        // NFC foreground dispatch is turned off here and back on in onResume, only on API level 10
        // and above.
        if (Build.VERSION.SDK_INT >= 10) {
            NFCUtil.getInstance().disableForegroundDispatch(getActivity());
        }
    }

    @Override
    public void onPrepareDialog(int id, Dialog dlg) {
        if (payResultHandler != null) {
            // A true result means the handler has fully prepared the dialog, so the base class
            // preparation is skipped.
            if (payResultHandler.onPrepareDialog(id, dlg)) {
                return;
            }
        }
        super.onPrepareDialog(id, dlg);
    }

    @Override
    public void onResume() {
        super.onResume();
        PayStatisticsUtil.onPageStart(getActivity(), pageName);
        if (Build.VERSION.SDK_INT >= 10) {
            NFCUtil.getInstance().enableForegroundDispatch(getActivity());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The request is written only when non-null. A restore without it leaves mPayRequest null,
        // so createHandler then picks the handler by result type alone.
        outState.putSerializable("key_pay_result_type", payResultType);
        if (mPayRequest != null) {
            outState.putSerializable("mPayRequest", mPayRequest);
        }

        if (payResultHandler != null) {
            // The handler adds its own state before the base class saves.
            payResultHandler.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

}
