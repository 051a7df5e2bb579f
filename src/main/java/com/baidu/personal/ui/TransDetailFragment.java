/*
 * Shows the details of one transaction record passed in the fragment arguments and offers the
 * actions its type and state allow: pay, close the order, or confirm a receipt. onCreateView reads
 * the record and a token, inflates the layout and calls fillViews, which fills the views and then
 * calls fillExtraInfo for the rows that depend on biz_type and state. Close and receive requests
 * run as beans that report back to handleResponse or handleFailure. Each of those requests shows a
 * wait dialog first, and the callbacks dismiss it. A successful close rewrites the record's state
 * and calls fillViews again, so every view is refilled from the changed record.
 */
package com.baidu.personal.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.paysdk.api.BaiduPay;
import com.baidu.personal.WalletPlugin;
import com.baidu.personal.manager.TransRecvManager;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.personal.beans.CloseTransBean;
import com.baidu.personal.beans.GatheringBean;
import com.baidu.personal.beans.PersonalBeanFactory;
import com.baidu.personal.beans.RecvBean;
import com.baidu.personal.datamodel.TransRecord;
import com.baidu.wallet.personal.datamodel.TransfRecvRequest;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.widget.DialogFragment;
import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.DisplayUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.ResUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 交易详情
 *
 */

public class TransDetailFragment extends DialogFragment implements View.OnClickListener, WalletPlugin.ActivityCallback {

    /**
     * Inflated root of the detail layout, and the base for most view lookups in fillViews; it
     * stays null until onCreateView inflates it.
     */
    LinearLayout rootView;

    private View resultLayout;
    private TextView goodsDescView;
    private TextView priceView;
    /**
     * Assigned in fillViews before fillExtraInfo runs, because fillExtraInfo sets its text and
     * visibility; calling fillExtraInfo first would hit a null field.
     */
    private TextView saveView;

    private View extraLayout;

    private TextView payWayView;
    private LinearLayout payInfoLayout;

    private TextView serviceTelView;

    private Button payButton;

    private Button closeButton;
    /**
     * Set in onCreateView from the arguments; handleResponse changes its state and state_name
     * after a successful close.
     */
    TransRecord transRecord;

    /**
     * Dialog ids that onPrepareDialog matches to set up its two prompt dialogs.
     */
    private final int closeConfirmDialogId = 20;
    private final int offMsgDialogId = 21;
    /**
     * Replaced in onCreateView by the "extra_response_token" argument, which is null when that key
     * is absent; it is sent with close and gathering requests.
     */
    private String token = "";

    /**
     * When true, onResume finishes the fragment.
     */
    boolean needFinish = false;
    /**
     * Created on the first direct receive and reused on later ones.
     */
    private RecvBean recvBean;
    /**
     * Built by startReceive; handleResponse marks it as successful when the receive bean answers.
     */
    private TransfRecvRequest recvRequest;

    /**
     * Registered with TransRecvManager when a receipt needs the flow for received_flag "0", and
     * unregistered after a successful receive response.
     */
    private final TransRecvManager.RecvListener recvListener = new RecvListenerImpl(this);

    /**
     * 填充转账收款中布局
     */
    private void fillExtraInfo(View rootView) {
        // The section is laid out by biz_type: 5 is the top-up case, 9, 10 and 11 are transfer
        // types, and any other value is an ordinary trade.
        extraLayout = rootView.findViewById(ResUtils.id(mAct,"bd_wallet_extra_layout"));
        if (transRecord.biz_type == 5) {// 话费充值

            extraLayout.findViewById(ResUtils.id(mAct,"bd_wallet_extra1_layout")).setVisibility(View.GONE);

            // The saving shows only when it parses to more than zero: "1.50" is shown and "0.00"
            // is hidden; a non-numeric value makes the BigDecimal constructor throw
            // NumberFormatException.
            if (!TextUtils.isEmpty(transRecord.save_amount) && new BigDecimal(transRecord.save_amount).compareTo(BigDecimal.ZERO) > 0) {
                saveView.setText(String.format(ResUtils.getString(mAct,"bd_wallet_save_yuan"), transRecord.save_amount));
            } else {
                saveView.setVisibility(View.GONE);
            }

        } else if (transRecord.biz_type == 9 || transRecord.biz_type == 10 || transRecord.biz_type == 11) {
            ((TextView)rootView.findViewById(ResUtils.id(mAct,"bd_wallet_price_tip"))).setText(ResUtils.getString(mAct,"bd_wallet_transfer_price"));

            // For types 9 and 10 an empty or "0.00" fee is shown as "0"; a fee of "2.00" passes
            // through unchanged.
            if (transRecord.biz_type == 9 || transRecord.biz_type == 10) {
                saveView.setText(String.format(ResUtils.getString(mAct,"bd_wallet_fee"),
                        (!TextUtils.isEmpty(transRecord.fee_amount) &&
                                !"0.00".equals(transRecord.fee_amount)) ? transRecord.fee_amount : "0"));
            } else if (transRecord.biz_type == 11) {
                // Type 11 shows the raw fee only while the record is in state 9.
                if (transRecord.state == 9) {
                    saveView.setText(transRecord.fee_amount);
                } else {
                    saveView.setVisibility(View.GONE);
                }
            } else {
                saveView.setVisibility(View.GONE);
            }

            // Shown here first; if the record has no remark, the lines below may hide this section
            // again.
            rootView.findViewById(ResUtils.id(mAct,"bd_wallet_extra_line")).setVisibility(View.VISIBLE);
            extraLayout.setVisibility(View.VISIBLE);
            ((TextView)extraLayout.findViewById(ResUtils.id(mAct,"bd_wallet_extra1_tip"))).setText(ResUtils.getString(mAct,"bd_wallet_rece_time"));

            // Records whether the expected-time row is shown, so that a record with no remark
            // hides the whole section only when that row is hidden as well.
            boolean hasLine = false;
            // The expected time applies to states 2 and 3, and to type 10 in state 9; all other
            // combinations hide that row.
            if (transRecord.state == 3 || transRecord.state == 2 ||
                    (transRecord.biz_type == 10 && transRecord.state == 9)) {
                if (!TextUtils.isEmpty(transRecord.expected_time)) {

                    ((TextView)extraLayout.findViewById(ResUtils.id(mAct,"bd_wallet_extra1"))).setText(transRecord.expected_time);
                    hasLine = true;
                } else {
                    extraLayout.findViewById(ResUtils.id(mAct,"bd_wallet_extra1_layout")).setVisibility(View.GONE);
                }
            } else {
                extraLayout.findViewById(ResUtils.id(mAct,"bd_wallet_extra1_layout")).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(transRecord.remark_k) && !TextUtils.isEmpty(transRecord.remark_v)) {
                ((TextView)extraLayout.findViewById(ResUtils.id(mAct,"bd_wallet_extra2_tip"))).setText(transRecord.remark_k);
                ((TextView)extraLayout.findViewById(ResUtils.id(mAct,"bd_wallet_extra2"))).setText(transRecord.remark_v);
            } else {
                // Without a remark the section stays visible only when hasLine is true: for
                // example, state 3 with an expected_time keeps the time row and hides the remark
                // row.
                rootView.findViewById(ResUtils.id(mAct,"bd_wallet_extra_line")).setVisibility(hasLine ? View.VISIBLE : View.GONE);
                extraLayout.setVisibility(hasLine ? View.VISIBLE : View.GONE);
                extraLayout.findViewById(ResUtils.id(mAct,"bd_wallet_extra2_layout")).setVisibility(View.GONE);
            }

            // For types 9 and 10 in states 2, 3 or 9, the time row gets an arrow and becomes
            // clickable; onClick then opens the transfer progress page.
            if (transRecord.biz_type != 11 && (transRecord.state == 2 || transRecord.state == 3 || transRecord.state == 9)) {
                extraLayout.findViewById(ResUtils.id(mAct,"bd_wallet_arrow")).setVisibility(View.VISIBLE);
                extraLayout.findViewById(ResUtils.id(mAct,"bd_wallet_extra1_layout")).setOnClickListener(this);
            }

        } else {

            saveView.setVisibility(View.GONE);//普通交易没有节省
            // A trade with a remark pair shows only the remark row and hides the time row; with no
            // remark the section keeps its layout defaults.
            if (!TextUtils.isEmpty(transRecord.remark_k) && !TextUtils.isEmpty(transRecord.remark_v)) {
                rootView.findViewById(ResUtils.id(mAct,"bd_wallet_extra_line")).setVisibility(View.VISIBLE);
                extraLayout.setVisibility(View.VISIBLE);
                extraLayout.findViewById(ResUtils.id(mAct,"bd_wallet_extra1_layout")).setVisibility(View.GONE);

                ((TextView)extraLayout.findViewById(ResUtils.id(mAct,"bd_wallet_extra2_tip"))).setText(transRecord.remark_k);
                ((TextView)extraLayout.findViewById(ResUtils.id(mAct,"bd_wallet_extra2"))).setText(transRecord.remark_v);
            }
        }
    }

    /**
     * 填充各个view
     */
    private void fillViews() {

        // INVISIBLE rather than GONE, so the empty description still keeps its space in the
        // layout.
        goodsDescView = (TextView)rootView.findViewById(ResUtils.id(mAct,"bd_wallet_goods_desc"));
        if (!TextUtils.isEmpty(transRecord.goods_desc)) {
            goodsDescView.setText(transRecord.goods_desc);
        } else {
            goodsDescView.setVisibility(View.INVISIBLE);
        }

        resultLayout = rootView.findViewById(ResUtils.id(mAct,"bd_wallet_result_layout"));
        // States 1 and 9 get the need-to-pay background. Padding is set again after each
        // background change because setting a background drawable replaces the view's padding with
        // the drawable's own padding.
        if (transRecord.state == 1 || transRecord.state == 9) {
            resultLayout.setBackgroundResource(ResUtils.drawable(mAct,"wallet_personal_trans_need_pay"));
            resultLayout.setPadding(DisplayUtils.dip2px(mAct,19), DisplayUtils.dip2px(mAct,27),
                    DisplayUtils.dip2px(mAct,19), DisplayUtils.dip2px(mAct,25));
        } else {
            resultLayout.setBackgroundResource(ResUtils.drawable(mAct,"wallet_base_trans_noneed_pay"));
            resultLayout.setPadding(DisplayUtils.dip2px(mAct,19), DisplayUtils.dip2px(mAct,27),
                    DisplayUtils.dip2px(mAct,19), DisplayUtils.dip2px(mAct,25));
        }
        ((TextView)resultLayout.findViewById(ResUtils.id(mAct,"bd_wallet_result"))).setText(transRecord.state_name);

        priceView = (TextView)rootView.findViewById(ResUtils.id(mAct,"bd_wallet_price"));
        String goods_amount = transRecord.goods_amount;

        // The last character of the formatted price, whatever follows the amount in the format
        // string, is drawn at a quarter of the text size.
        String strPrice = String.format(ResUtils.getString(mAct,"bd_wallet_yuan"), goods_amount);
        SpannableString spanPrice = new SpannableString(strPrice);
        spanPrice.setSpan(new RelativeSizeSpan(0.25f), spanPrice.length() - 1, spanPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceView.setText(spanPrice);

        // Must be found before fillExtraInfo is called below.
        saveView = (TextView)rootView.findViewById(ResUtils.id(mAct,"bd_wallet_save"));

        // For type 9 the tip names the payee as name, bank and the last eight card digits: a
        // 16-digit card "6222000011112222" contributes "11112222", and a card of eight or fewer
        // characters is left out.
        if (transRecord.biz_type == 9) {
            StringBuilder name = new StringBuilder();
            name.append(transRecord.recv_name);

            name.append(" " + transRecord.recv_bank_name);

            if (!TextUtils.isEmpty(transRecord.recv_card_num) && transRecord.recv_card_num.length() > 8) {
                name.append(" " + transRecord.recv_card_num.substring(transRecord.recv_card_num.length() - 8));
            }

            // 显示收款方
            ((TextView)rootView.findViewById(ResUtils.id(mAct,"bd_wallet_result_tip")))
                    .setText(String.format(ResUtils.getString(mAct,"bd_wallet_transfer_to"), name.toString()));
        } else if (transRecord.biz_type == 5) {
            ((TextView)rootView.findViewById(ResUtils.id(mAct,"bd_wallet_result_tip")))
                    .setText(transRecord.goods_name + " - " + transRecord.mobile_number);
        } else {
                ((TextView)rootView.findViewById(ResUtils.id(mAct,"bd_wallet_result_tip"))).setText(transRecord.goods_name);

        }

        // The merchant link is offered only for states 2 and 3, and only when goods_url is set;
        // onClick opens that URL.
        if ((transRecord.state == 2 || transRecord.state == 3) && !TextUtils.isEmpty(transRecord.goods_url)) {

            TextView to_sp = (TextView)rootView.findViewById(ResUtils.id(mAct,"bd_wallet_to_sp"));
            to_sp.setOnClickListener(this);
            to_sp.setVisibility(View.VISIBLE);
        }

        // Runs after saveView and the result tip are set, since it may hide saveView or change its
        // text.
        fillExtraInfo(rootView);

        ((TextView)rootView.findViewById(ResUtils.id(mAct,"bd_wallet_sp_name"))).
                setText(!TextUtils.isEmpty(transRecord.sp_name) ? transRecord.sp_name : ResUtils.getString(mAct,"bd_wallet_no_data"));

        ((TextView)rootView.findViewById(ResUtils.id(mAct,"bd_wallet_trans_type"))).
                setText(!TextUtils.isEmpty(transRecord.trans_type_name) ? transRecord.trans_type_name : ResUtils.getString(mAct,"bd_wallet_no_data"));

        ((TextView)rootView.findViewById(ResUtils.id(mAct,"bd_wallet_trans_time"))).
                setText(!TextUtils.isEmpty(transRecord.create_time) ? transRecord.create_time : ResUtils.getString(mAct,"bd_wallet_no_data"));

        ((TextView)rootView.findViewById(ResUtils.id(mAct,"bd_wallet_trans_no"))).
                setText(!TextUtils.isEmpty(transRecord.trans_di) ? transRecord.trans_di : ResUtils.getString(mAct,"bd_wallet_no_data"));

        // The payment-method row is hidden when pay_info is empty and shown again when it is
        // present.
        payInfoLayout = (LinearLayout)rootView.findViewById(ResUtils.id(mAct,"bd_wallet_payinfo_layout"));
        payWayView = (TextView)rootView.findViewById(ResUtils.id(mAct,"bd_wallet_payway_txt"));
        if (TextUtils.isEmpty(transRecord.pay_info)) {
            payInfoLayout.setVisibility(View.GONE);
        } else {
            payInfoLayout.setVisibility(View.VISIBLE);
            payWayView.setText(transRecord.pay_info);
        }

        // The order-number row is only ever made visible here; when order_no is empty, its
        // visibility comes from the layout.
        if (!TextUtils.isEmpty(transRecord.order_no)) {
            rootView.findViewById(ResUtils.id(mAct,"bd_wallet_sp_no_layout")).setVisibility(View.VISIBLE);
            ((TextView)rootView.findViewById(ResUtils.id(mAct,"bd_wallet_sp_no"))).setText(transRecord.order_no);
        }

        serviceTelView = (TextView)rootView.findViewById(ResUtils.id(mAct,"bd_wallet_kefu"));
        // A new listener is attached on every fillViews call, including the refill after a close.
        serviceTelView.setOnClickListener(new ServiceTelClickListener(this));

        if (!TextUtils.isEmpty(transRecord.service_tel)) {
            String serviceStr = String.format(ResUtils.getString(mAct,"bd_wallet_kefu"), transRecord.service_tel);
            SpannableString span = new SpannableString(serviceStr);
            // Blue colouring runs from the sixth character to the end of the formatted text, so
            // the format string must have at least five characters before that point.
            span.setSpan(new ForegroundColorSpan(ResUtils.getColor(mAct,"wallet_base_text_blue")), 5, serviceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            serviceTelView.setText(span);
        } else {
            serviceTelView.setVisibility(View.GONE);
        }

        // Both buttons get listeners whatever the state; the visibility rules below decide whether
        // they can be tapped.
        payButton = (Button)rootView.findViewById(ResUtils.id(mAct,"bd_wallet_pay"));
        payButton.setOnClickListener(new PayClickListener(this));

        closeButton = (Button)rootView.findViewById(ResUtils.id(mAct,"bd_wallet_close_trans"));
        closeButton.setOnClickListener(new CloseClickListener(this));

        // In state 1, types 9 and 10 show both buttons, and type 5 shows only pay, and only when
        // pay_url is set. Any other type in state 1 keeps the layout's default visibility.
        if (transRecord.state == 1) {//需要支付按钮和关闭订单
            if (transRecord.biz_type == 9 || transRecord.biz_type == 10) {
                payButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
            } else if (transRecord.biz_type == 5 && !TextUtils.isEmpty(transRecord.pay_url)) {
                payButton.setVisibility(View.VISIBLE);
            }
        } else if (transRecord.state == 9 && transRecord.biz_type == 11) {
            payButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            payButton.setText(ResUtils.getString(mAct,"wallet_transfer_sure_receive"));
        } else {
            // Any other state hides both buttons; after a close the state becomes 5, so the refill
            // lands here.
            payButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        }

    }

    /**
     * 去支付
     */
    final void startPay() {
        // Every payment carries the current login type and token from the wallet singleton.
        Map<String, String> dyncParams = new HashMap<String, String>();
        dyncParams.put("userType", String.valueOf(BaiduWallet.getInstance().getLoginType()));
        dyncParams.put("tokenValue", BaiduWallet.getInstance().getLoginToken());

        if (transRecord.biz_type == 5) {
            dyncParams.put("pay_from", "pay_from_huafei");
        } else if (transRecord.biz_type == 9 || transRecord.biz_type == 10) {
            // Transfer types put a TransferRequest in the shared cache under
            // "request_id_transfer", with type 1 for biz_type 9 and type 2 for biz_type 10; the
            // payee type is added only when the record has one.
            TransferRequest transferRequest = new TransferRequest();

            if (transRecord.biz_type == 9) {
                transferRequest.mTransferType = 1;
            } else if (transRecord.biz_type == 10) {
                transferRequest.mTransferType = 2;
            }

            if (!TextUtils.isEmpty(transRecord.payee_recv_type)) {
                transferRequest.mPayee_type = transRecord.payee_recv_type;
            }
            BeanRequestCache.getInstance().addBeanRequestToCache("request_id_transfer", transferRequest);
            dyncParams.put("pay_from", "pay_from_zhuanzhang");
        } else if (transRecord.biz_type == 11
                && transRecord.state == 9) {//待收款交易
            // A pending receipt does not pay: it goes to startReceive and returns before the wait
            // dialog and doPay.
            startReceive();
            return;
        }

        // Other biz_types still reach doPay, with only the login parameters.
        GlobalUtils.safeShowDialog(mAct,BaseActivity.DIALOG_WAIT_S0, "");

        // Starts the pay SDK with the record's pay_url; TransPayCallback receives the outcome.
        BaiduPay.getInstance().doPay(mAct, transRecord.pay_url, new TransPayCallback(this), dyncParams);
    }

    /**
     * 待收款交易 确认收款
     *
     */
    private void startReceive() {
        // A new request is built on every call from the record's amount, order number and card
        // number.
        recvRequest = new TransfRecvRequest();
        // A leading sign is stripped, for example "+12.50" becomes "12.50". The check looks for
        // the sign anywhere in the string, but only the first character is removed; an amount
        // without a sign is taken as it is.
        if (transRecord.goods_amount.contains("+") || transRecord.goods_amount.contains("-")) {
            recvRequest.recvAmount = transRecord.goods_amount.substring(1);
        } else {
            recvRequest.recvAmount = transRecord.goods_amount;
        }
        recvRequest.idt = transRecord.order_no;
        recvRequest.recv_card_num = transRecord.recv_card_num;
        // Flag "0" caches the request with the payee's phone and registers the listener with
        // TransRecvManager; no request is sent from here. Flag "1" sends the receive request at
        // once with a fixed sms_code. Any other flag value does nothing.
        if ("0".equals(transRecord.received_flag)) {
            recvRequest.phone = transRecord.recv_mobile;
            BeanRequestCache.getInstance().addBeanRequestToCache("request_id_tranfer_recv", recvRequest);
            TransRecvManager.getInstance().registerListener(mAct,recvListener);
        } else if ("1".equals(transRecord.received_flag)) {
            GlobalUtils.safeShowDialog(mAct,BaseActivity.DIALOG_WAIT_S0, ResUtils.getString(mAct,"ebpay_safe_handle"));
            recvRequest.sms_code = "000000";
            BeanRequestCache.getInstance().addBeanRequestToCache("request_id_tranfer_recv", recvRequest);
            // The bean is created once and then reused; its response reaches handleResponse under
            // BEAN_ID_RECV.
            if (recvBean == null) {
                recvBean = (RecvBean) PersonalBeanFactory.getInstance().getBean(mAct,PersonalBeanFactory.BEAN_ID_RECV,"TransDetailFragment");
            }
            recvBean.setResponseCallback(this);
            recvBean.execBean();
        }
    }

    /**
     * 回调前页
     */
    final void finishWithResult() {
        // Hands a Bundle whose "result code" is 0 to setResult.
        Bundle data = new Bundle();
        data.putInt("result code", 0);
        setResult(data);
    }

    /**
     * 关闭订单请求
     */
    final void requestCloseTrans() {
        // The wait dialog stays up until handleResponse or handleFailure dismisses it. The request
        // carries the order number and the token from the arguments.
        GlobalUtils.safeShowDialog(mAct,BaseActivity.DIALOG_WAIT_S0, "");
        CloseTransBean closeTransBean = (CloseTransBean) PersonalBeanFactory.getInstance().getBean(mAct,com.baidu.wallet.personal.beans.PersonalBeanFactory.BEAN_ID_CLOSE_TRANS,"TransDetailFragment");
        closeTransBean.setParams(transRecord.order_no, token);
        closeTransBean.setResponseCallback(this);
        closeTransBean.execBean();
    }

    /**
     * 发起确认收钱请求
     *
     */
    final void requestGathering() {
        // Same pattern as the close request: wait dialog, order number plus token, and this
        // fragment as the response callback.
        GlobalUtils.safeShowDialog(mAct,BaseActivity.DIALOG_WAIT_S0, "");
        GatheringBean bean = (GatheringBean)PersonalBeanFactory.getInstance().getBean(mAct,PersonalBeanFactory.BEAN_ID_GATHERING,"TransDetailFragment");
        bean.setParams(transRecord.order_no, token);
        bean.setResponseCallback(this);
        bean.execBean();
    }

    @Override
    public void handleFailure(int id, int errorCode, String errorMsg) {
        // Serves every bean in this fragment. An empty error message falls back to the
        // close-failure text, whichever request failed.
        super.handleFailure(id, errorCode, errorMsg);
        GlobalUtils.safeDismissDialog(mAct,BaseActivity.DIALOG_WAIT_S0);

        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = ResUtils.getString(mAct,"bd_wallet_close_trans_fail");
        }
        GlobalUtils.toast(mAct, errorMsg );
    }

    @Override
    public void handleResponse(int id, Object response, String rspString) {
        // A successful close marks the record as state 5 with the cancelled label and refills all
        // views; state 5 then hides both buttons.
        if (id == com.baidu.wallet.personal.beans.PersonalBeanFactory.BEAN_ID_CLOSE_TRANS) {

            GlobalUtils.safeDismissDialog(mAct,BaseActivity.DIALOG_WAIT_S0);
            GlobalUtils.toast(mAct, ResUtils.getString(mAct,"bd_wallet_close_trans_success") );
            transRecord.state = 5;
            transRecord.state_name = ResUtils.getString(mAct,"bd_wallet_trans_cancel");
            fillViews();
        } else if (id == PersonalBeanFactory.BEAN_ID_RECV) {

            // A successful receive marks the cached request as done and removes the listener from
            // TransRecvManager.
            GlobalUtils.safeDismissDialog(mAct,BaseActivity.DIALOG_WAIT_S0);
            recvRequest.isGatheringSuccess = true;
            TransRecvManager.getInstance().unregisterListener(mAct,recvListener);
        }
    }

    @Override
    public boolean onBackPressed(){
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Resource ids are looked up by name through ResUtils on every click, so the comparisons
        // are chains of if statements rather than a switch.
        int id = v.getId();
      if (id == ResUtils.id(mAct,"bd_wallet_extra1_layout")) {
            // Opens the transfer progress page with the same record; -1 is passed as the request
            // code.
            TransferProcessFragment fragment = new TransferProcessFragment();
            fragment.setActivity(mAct);
            Bundle data = new Bundle();
            data.putSerializable("extra_trans_record", transRecord);
            startFragmentForResult(fragment, "fragment_tag_trans_process", -1, data);

        } else if (id == ResUtils.id(mAct,"bd_wallet_to_sp")) {
            BaiduWallet.getInstance().startPage(mAct,transRecord.goods_url);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        // Makes this fragment the current activity callback for WalletPlugin before any views are
        // built.
        WalletPlugin.setCurrentActivityCallback(this);

        Serializable obj = null;
        if (getArguments() != null) {
            obj = getArguments().getSerializable("extra_trans_record");
            token = getArguments().getString("extra_response_token");
        }

        // The instanceof test also rejects null, so a missing or wrongly typed record finishes the
        // fragment, and it returns no view.
        if (obj != null && obj instanceof TransRecord) {
            transRecord = (TransRecord)obj;
        } else {
            finish();
            return null;
        }

        // Inflated with attachToRoot false; the returned view becomes the fragment's content.
        rootView = (LinearLayout)inflater.inflate(ResUtils.layout(mAct,"wallet_personal_trans_detail"), container, false);

        fillViews();
        // The action bar is set up after fillViews, on the same root view.
        initActionBar(rootView,"bd_wallet_trans_detail");

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        // The close confirmation puts its positive action in CloseDialogListener.
        if (id == closeConfirmDialogId) {
            PromptDialog promptDialog = (PromptDialog)dialog;
            promptDialog.setMessage(ResUtils.getString(mAct,"bd_wallet_confirm_colose_trans"));
            promptDialog.setPositiveBtn(new CloseDialogListener(this));
        } else if (id == offMsgDialogId) {
            PromptDialog promptDialog = (PromptDialog)dialog;
            promptDialog.setMessage(transRecord.off_msg);
            promptDialog.hideNegativeButton();
            promptDialog.setPositiveBtn(ResUtils.getString(mAct,"ebpay_know"), new OffMsgDialogListener(this));
        } else {
            // Any other dialog id falls through to the base class.
            super.onPrepareDialog(id, dialog);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dismisses any wait dialog that is still up when the fragment comes back to the
        // foreground, for example after the pay flow returns.
        GlobalUtils.safeDismissDialog(mAct,BaseActivity.DIALOG_WAIT_S0);
        LogUtil.d("onCreateView. need finish = " + needFinish);
        if (needFinish == true) {
            this.finish();
        }
    }
}
