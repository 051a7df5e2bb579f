/*
 * Drives a payment or a card bind through the pay SDK's screens. doPay and doBindCard first fetch
 * server data through fetch, cache a request object in BeanRequestCache and open the first screen.
 * The screens then call back in to choose the next one: onConfirmPay, onDiscountConfirmed,
 * bindCardPay, completeCardPay and paySucess. Every screen starts from the SDK's topmost open
 * activity, so each opens over the current one. The business callback is registered with
 * PayCallBackManager at the start and answered through callBackClient, with 0 for success and 2
 * when a fetch or a standalone bind fails.
 */
package com.baidu.wallet.base.controllers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.android.pay.PayCallBack;
import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.paysdk.beans.DirectPayBean;
import com.baidu.paysdk.beans.PayBeanFactory;
import com.baidu.paysdk.datamodel.BindFastRequest;
import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.paysdk.ui.BindBaseActivity;
import com.baidu.paysdk.ui.BindCardInfoUpdateActivity;
import com.baidu.paysdk.ui.BindCardNoActivity;
import com.baidu.paysdk.ui.BindSmsActivity;
import com.baidu.paysdk.ui.PwdPayActivity;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.base.widget.LoadingDialog;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.paysdk.PayCallBackManager;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.paysdk.datamodel.PayRequest;
import com.baidu.wallet.paysdk.ui.ConfirmPayOrderActivity;
import com.baidu.wallet.paysdk.ui.DiscountListActivity;
import com.baidu.wallet.paysdk.ui.PayResultActivity;
import com.baidu.wallet.paysdk.ui.SelectPayWayActivity;

import java.util.List;
import java.util.Map;

/**
 * 支付流程的调度：取收银台内容，按步骤打开订单确认、优惠、支付方式、密码、绑卡与结果页，并在流程结束时回调业务方。
 */
public final class PayController {

    /**
     * Used as the bean tag when PayBeanFactory creates requests here.
     */
    private static final String TAG = "PayController";

    private static PayController instance;

    private PayController() {
    }

    public static synchronized PayController getInstance() {
        if (instance == null) {
            instance = new PayController();
        }
        return instance;
    }

    /**
     * Fetches the order's pay content into PayDataCache, keeps the PayRequest under
     * key_pay_request and opens the order confirmation.
     */
    public void doPay(final Context context, String orderInfo, PayCallBack callBack, Map<String, String> extra) {
        // Registered before fetching, so even a failed fetch can report 2 to this callback. The
        // bind callback is cleared.
        PayCallBackManager.setClientCallBack(callBack, null);
        final PayRequest request = new PayRequest();
        // A null extra map gives a null pay_from; the same map, possibly null, goes on to
        // setOrderInfo.
        request.setPayFrom(extra == null ? null : extra.get("pay_from"));
        DirectPayBean bean = (DirectPayBean) PayBeanFactory.getInstance().getBean(context,
                PayBeanFactory.BEAN_ID_DIRECT_PAY, TAG);
        bean.setOrderInfo(orderInfo, extra);
        // The loading dialog shows unless the callback asks to hide it; a null callback always
        // shows it.
        fetch(context, bean, callBack == null || !callBack.isHideLoadingDialog(), new Runnable() {
            @Override
            public void run() {
                // Runs only after a successful fetch, and reads the fetched content back from
                // PayDataCache.
                DirectPayContentResponse response = PayDataCache.getInstance().getPayResponse();
                request.mOrderNo = response.order.order_no;
                request.mGoodName = response.order.goods_name;
                request.mSpNO = response.sp.sp_no;
                request.setOrderPrice(response.order.total_amount);
                request.setCalcPayment(response.pay.composite);
                // Without a composite pay part, the cashback description is set to null.
                PayDataCache.getInstance().setCashBackDesc(response.pay.composite == null ? null
                        : response.pay.composite.cashback_desc);
                // The price is computed before any card is chosen, hence CARD_NOT_SELECTED.
                request.savePayPrice(request.getRemoutePayPrice(context, response.pay.composite,
                        PayRequest.CARD_NOT_SELECTED));
                // Cached before the confirmation screen opens, so that screen can find the request
                // when it starts.
                BeanRequestCache.getInstance().addBeanRequestToCache(request.getRequestId(), request);
                start(context, ConfirmPayOrderActivity.class, null);
            }
        });
    }

    /**
     * Fetches the user's info (real name, password, cards), then opens the bind flow.
     */
    public void doBindCard(Context context, BaiduPay.IBindCardCallback callBack) {
        // Only the bind callback is registered; the pay callback is cleared.
        PayCallBackManager.setClientCallBack(null, callBack);
        final Context from = context;
        fetch(context, PayBeanFactory.getInstance().getBean(context, 6, TAG), true, new Runnable() {
            @Override
            public void run() {
                BindFastRequest request = new BindFastRequest();
                request.mBindFrom = 1;
                // The user sets a password during the bind when PayDataCache shows none on the
                // phone.
                request.needSetPwd = !PayDataCache.getInstance().hasMobilePwd();
                BeanRequestCache.getInstance().addBeanRequestToCache(request.getRequestId(), request);
                Bundle extras = new Bundle();
                // Always true here, while bindCardPay passes its caller's flag.
                extras.putBoolean("bind_is_first", true);
                start(from, BindCardNoActivity.class, extras);
            }
        });
    }

    /**
     * Runs the request behind a loading dialog; on success next runs on the main thread, on failure
     * the flow ends with the server's message.
     */
    private void fetch(final Context context, BaseBean<?> bean, boolean showLoading, final Runnable next) {
        // A dialog needs an Activity window, so an application or service context gets no dialog
        // even when showLoading is true.
        final Dialog loading = showLoading && context instanceof Activity ? new LoadingDialog(context) : null;
        if (loading != null) {
            loading.show();
        }
        // Results are posted to the main looper, so the dismiss, the toast and next run on the UI
        // thread whichever thread the bean answers on.
        final Handler main = new Handler(Looper.getMainLooper());
        bean.setResponseCallback(new IBeanResponseCallback() {
            @Override
            public void onBeanExecSuccess(int beanId, Object response, String msg) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loading != null) {
                            loading.dismiss();
                        }
                        next.run();
                    }
                });
            }

            @Override
            public void onBeanExecFailure(int beanId, int errorCode, final String msg) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loading != null) {
                            loading.dismiss();
                        }
                        // A null or empty server message falls back to the fp_get_data_fail
                        // string. The toast and the client get the same text, and the flow ends
                        // with code 2.
                        String text = TextUtils.isEmpty(msg) ? ResUtils.getString(context, "fp_get_data_fail") : msg;
                        GlobalUtils.toast(context, text);
                        PayCallBackManager.callBackClient(2, text);
                    }
                });
            }
        });
        bean.execBean();
    }

    /**
     * Starts a pay screen from the SDK's top screen, or from the caller when none is open.
     */
    private static void start(Context context, Class<?> cls, Bundle extras) {
        // The last entry of the list is taken as the screen on top.
        List<Activity> open = BaseActivity.getPaySdkActivities();
        // A null context is allowed only while an SDK screen is open, as in the confirm, discount
        // and pay-way steps that pass null.
        Context from = open.isEmpty() ? context : open.get(open.size() - 1);
        Intent intent = new Intent(from, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Starting from a non-Activity context needs NEW_TASK.
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    /**
     * The order is confirmed: a user with neither password nor card binds one to pay; otherwise the
     * discounts come next when the order has any, else the pay way.
     */
    public void onConfirmPay() {
        PayDataCache cache = PayDataCache.getInstance();
        DirectPayContentResponse response = cache.getPayResponse();
        // Example: with no phone password and zero bound cards, the user binds a card as a first
        // bind to pay. With a password but no cards, the flow goes on to discounts or the pay way.
        if (!cache.hasMobilePwd() && response.getBondCards().length == 0) {
            bindCardPay(null, null, true);
        } else if (response.pay.hasDiscountOrCoupon()) {
            start(null, DiscountListActivity.class, null);
        } else {
            start(null, SelectPayWayActivity.class, null);
        }
    }

    /**
     * The discounts of the older order page are confirmed.
     */
    public void onDiscountConfirmed() {
        start(null, SelectPayWayActivity.class, null);
    }

    /**
     * The discounts are confirmed with their price: the pay way follows, and goes on to the
     * password.
     */
    public void onDiscountConfirmed(PayRequest.PayPrice price) {
        Bundle extras = new Bundle();
        // Unlike the overload above, this passes from = 102 to the pay-way screen.
        extras.putInt("from", 102);
        start(null, SelectPayWayActivity.class, extras);
    }

    public void gotoPwdPay(Activity activity, Intent intent) {
        // The caller's Intent only supplies extras to copy; a null Intent sends none.
        start(activity, PwdPayActivity.class, intent == null ? null : intent.getExtras());
    }

    /**
     * Pays with a card bound on the way; a user without a password sets one while binding.
     */
    public void bindCardPay(Context context, Intent intent, boolean isFirst) {
        BindFastRequest request = new BindFastRequest();
        // mBindFrom 0 marks a bind inside a payment, so bindFail closes the bind screens instead
        // of ending the flow.
        request.mBindFrom = 0;
        request.needSetPwd = !PayDataCache.getInstance().hasMobilePwd();
        BeanRequestCache.getInstance().addBeanRequestToCache(request.getRequestId(), request);
        // Starts from the caller's extras so they travel on to the card screen, then adds
        // bind_is_first.
        Bundle extras = intent == null || intent.getExtras() == null ? new Bundle() : intent.getExtras();
        extras.putBoolean("bind_is_first", isFirst);
        start(context, BindCardNoActivity.class, extras);
    }

    /**
     * Pays with a bound card once what it lacks (expiry, check code, phone) is filled in.
     */
    public void completeCardPay(Context context, CardData.BondCard card) {
        BindFastRequest request = new BindFastRequest();
        request.mBindFrom = 2;
        request.mBondCard = card;
        // The phone is prefilled from the card; an empty one is asked for below.
        request.mPhone = card.mobile;
        // Flags are expiry, check code and phone. Expiry and check code are asked only for a
        // credit card (type 1) that lacks them; the phone for any card without one. Example: a
        // debit card with a phone gives false, false, false.
        request.mCardInfoUpdateContent = new BindFastRequest.CardInfoUpdateContent(card.card_type == 1 && !card.hasDate(),
                card.card_type == 1 && TextUtils.isEmpty(card.verify_code), TextUtils.isEmpty(card.mobile));
        BeanRequestCache.getInstance().addBeanRequestToCache(request.getRequestId(), request);
        start(context, BindCardInfoUpdateActivity.class, null);
    }

    public void bindSuccess() {
        // Both successes report 0 with an empty message to the registered client callback.
        PayCallBackManager.callBackClient(0, "");
    }

    public void completeCardSuccess() {
        PayCallBackManager.callBackClient(0, "");
    }

    /**
     * A bind that was the whole flow ends with the message; one inside a payment or a password
     * reset only closes the bind screens.
     */
    public void bindFail(String msg) {
        BindFastRequest request = (BindFastRequest) BeanRequestCache.getInstance()
                .getBeanRequestFromCache("key_bind_card_request");
        // Binds started as the whole flow (1, as doBindCard sets, and 5) end the client's flow
        // with 2. Payment binds (0), card completion (2), resets (3) or no request only close the
        // bind screens, so the payment or reset can go on.
        if (request != null && (request.mBindFrom == 1 || request.mBindFrom == 5)) {
            PayCallBackManager.callBackClient(2, msg);
        } else {
            finishBindScreens();
        }
    }

    /**
     * Closes the bind screens over the payment.
     */
    public static void finishBindScreens() {
        // Only bind and SMS screens are finished; the other SDK screens, such as order
        // confirmation and pay way, stay open.
        for (Activity activity : BaseActivity.getPaySdkActivities()) {
            if (activity instanceof BindBaseActivity || activity instanceof BindSmsActivity) {
                activity.finish();
            }
        }
    }

    /**
     * Shows the result; the client hears of it when the user leaves the result page (code 0, or 1
     * while the payment is still being processed).
     */
    public void paySucess(Context context, PayResultActivity.PayResultContent content, boolean isPaying) {
        // Example: isPaying true stores isPaySuccess false, the state the result page reports as
        // code 1 when left.
        content.isPaySuccess = !isPaying;
        Bundle extras = new Bundle();
        extras.putInt("key_pay_result_type", 1);
        extras.putSerializable("key_pay_result_content", content);
        start(context, PayResultActivity.class, extras);
    }
}
