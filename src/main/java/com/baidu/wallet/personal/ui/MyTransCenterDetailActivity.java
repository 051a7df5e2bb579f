/*
 * Shows the detail page for one transaction record that arrives through the launch intent. The
 * page is built by appending views, one section after another, to a single container. Buttons on
 * the page start network beans (close order, receive transfer, related-order query) or the payment
 * SDK. Bean results come back through handleResponse and handleFailure, keyed by bean id. After a
 * payment or a close completes, mNeedFinish is set and onResume then finishes the screen; a
 * successful close also rebuilds the page with the cancelled state. Nested classes supply the
 * generic detail row and the adapter for the related-order dialog.
 */
package com.baidu.wallet.personal.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pay.PayCallBack;
import com.baidu.wallet.base.widget.NetImageView;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.core.utils.DisplayUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.api.ResultPageStateListener;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.base.widget.listview.BaseListAdapter;
import com.baidu.wallet.base.widget.listview.ViewMappingUtil;
import com.baidu.wallet.base.widget.listview.bind;
import com.baidu.wallet.base.widget.listview.internal.BindLayout;
import com.baidu.wallet.core.BaseActionBarActivity;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.paysdk.ui.WalletMobileResultActivity;
import com.baidu.wallet.personal.beans.CloseTransAccountBean;
import com.baidu.wallet.personal.beans.CloseTransBean;
import com.baidu.wallet.personal.beans.PersonalBeanFactory;
import com.baidu.wallet.personal.beans.TransRecvBean;
import com.baidu.wallet.personal.beans.TransRelateOrderBean;
import com.baidu.wallet.personal.datamodel.TransOrderListResponse;
import com.baidu.wallet.personal.datamodel.TransRelateOrderResponse;
import com.baidu.wallet.personal.datamodel.TransfRecvRequest;
import com.baidu.wallet.personal.transfer.TransReceiveHelper;
import com.baidu.wallet.personal.ui.widget.BDProcessNodeView;
import com.baidu.wallet.utils.StringUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTransCenterDetailActivity extends BaseActionBarActivity {

    /**
     * Bound by ViewMappingUtil in init; every section builder appends to this container, and a
     * successful close empties it with removeAllViews before the page is rebuilt.
     */
    @bind("content_linear")
    LinearLayout mContentLinear;

    /**
     * Tag handed to the bean factory together with the bean id when the two close requests are
     * created.
     */
    private static final String BEAN_TAG = "MyTransCenterDetailActivity";

    /**
     * Set once a payment or close has completed; onResume reads it, so the screen closes the next
     * time it comes back to the foreground, for example on return from a result page.
     */
    private boolean mNeedFinish;

    private LayoutInflater mInflater;

    /**
     * Dialog id shown by the close button and matched in onPrepareDialog, which there sets the
     * confirmation text and the close action.
     */
    private final int DIALOG_CLOSE_TRANS = 20;

    /**
     * Dialog id shown instead of paying when a transfer carries an off_msg; onPrepareDialog fills
     * that dialog with the message and a single acknowledge button.
     */
    private final int DIALOG_OFF_LINE = 21;

    /**
     * The record read from the intent; every builder reads it, and handleResponse rewrites state
     * and state_name after a successful close.
     */
    TransOrderListResponse.TransDataBean mTransDataBean;

    /**
     * Built by gotoReceiveMoney and placed in BeanRequestCache; handleResponse sets
     * isGatheringSuccess on this same object once the receive bean succeeds.
     */
    TransfRecvRequest mRequest;

    @Override
    protected void init(View rootView) {
        // Must run before the builders, because they all append to mContentLinear, which this call
        // binds.
        ViewMappingUtil.mapView(this, rootView);
        mInflater = LayoutInflater.from(getActivity());
        // The record must be loaded before initViewAndActions, since every section reads
        // mTransDataBean.
        initBean();
        initTitleBar();
        initViewAndActions();
    }

    /**
     * The call order fixes the top-to-bottom order of the sections. handleResponse calls this
     * again after removeAllViews, so each builder must work on an empty container.
     */
    private void initViewAndActions() {
        addHeaderView();
        addNodeFlowView();
        addItemListView();
        addBottomButtonsView();
        addLinkButtons();
        addBottomKefuView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag set by a payment result or a close response takes effect here, when the
        // activity resumes after the SDK or result page returns.
        if (mNeedFinish) {
            finish();
        }
    }

    private void addNodeFlowView() {
        // The progress section is added only when the record has progress data; otherwise no node
        // view is inflated at all.
        if (mTransDataBean.progress != null) {
            // With attachToRoot true, inflate returns the root (mContentLinear), so the lookups
            // below search the whole container, not only the inflated layout.
            View nodeflow = mInflater.inflate(
                    ResUtils.layout(this, "wallet_personal_trans_nodes_view"), mContentLinear, true);
            BDProcessNodeView nodeflowView = (BDProcessNodeView) nodeflow
                    .findViewById(ResUtils.id(this, "proccess_node"));
            nodeflowView.setNode(mTransDataBean.progress);

            View mArrowView = nodeflow.findViewById(ResUtils.id(this, "wallet_personal_refund_arrowrectangle"));
            TextView nodeDesc = (TextView)nodeflow.findViewById(ResUtils.id(this, "wallet_personal_refund_result_msg"));
            // The description text and its arrow are shown together, and only when progress.desc
            // is non-empty; otherwise the arrow is hidden.
            if(!isStrEmpty(mTransDataBean.progress.desc)) {
                nodeDesc.setText(mTransDataBean.progress.desc);
                mArrowView.setVisibility(View.VISIBLE);
            } else {
                mArrowView.setVisibility(View.GONE);
            }

        }
    }

    private void initBean() {

        Intent intent = getIntent();
        // Read under the same "extra_trans_record" key that getStartIntent writes.
        Serializable bean = intent.getSerializableExtra("extra_trans_record");
        // A missing extra, or one of another type, fails this check and calls finish(). A valid
        // record is kept, and its order_type is sent to statistics.
        if (bean != null && bean instanceof TransOrderListResponse.TransDataBean) {

            mTransDataBean = (TransOrderListResponse.TransDataBean) bean;
            PayStatisticsUtil.onEventWithValue("transDetailOrderType", String.valueOf(mTransDataBean.order_type));
        } else {
            finish();
        }
    }

    private void initTitleBar() {
        initActionBar("bd_wallet_trans_detail");
    }

    private void addHeaderView() {

        // attachToRoot is true here as well, so the returned view is the container and the ids
        // below are looked up across it.
        View headerView = mInflater
                .inflate(ResUtils.layout(this, "wallet_personal_trans_detail_header"), mContentLinear, true);

        TextView tipTv = (TextView) headerView.findViewById(ResUtils.id(this, "bd_wallet_result_tip"));
        tipTv.setText(mTransDataBean.goods_desc);

        TextView resultTv = (TextView) headerView.findViewById(ResUtils.id(this, "bd_wallet_result"));
        resultTv.setText(mTransDataBean.state_name);

        // The result text colour is picked from the pair of order_type and state.
        final OrderStateColors orderColor = new OrderStateColors(getActivity());
        int color = orderColor.getStateColor(mTransDataBean.order_type, mTransDataBean.state);
        resultTv.setTextColor(color);

        TextView priceTv = (TextView) headerView.findViewById(ResUtils.id(this, "bd_wallet_price"));

        // behav picks the sign shown before the amount: 1 gives "-", 2 gives "+", and any other
        // value gives none. For example, behav 1 with goods_amount "10.00" shows "-10.00".
        String prex = "";
        if(mTransDataBean.behav == 0){
            prex = "";
        } else if(mTransDataBean.behav == 1){
            prex = "-";
        } else if(mTransDataBean.behav == 2) {
            prex = "+";
        }

        priceTv.setText(prex + mTransDataBean.goods_amount);

        TextView mSaveTv = (TextView) headerView.findViewById(ResUtils.id(this, "bd_wallet_save"));
        // Transfers (type 3) show a fee line, type 2 shows a saved-amount line, and every other
        // type hides the line. Each line needs a numeric string above zero, since BigDecimal
        // throws on other text. For example, a fee of "0.50" is shown, while "0" hides the view.
        if (mTransDataBean.order_type == 3) {//转账
            if (!TextUtils.isEmpty(mTransDataBean.fee_amount)
                    && new BigDecimal(mTransDataBean.fee_amount).compareTo(BigDecimal.ZERO) > 0) {//手续费大于0
                mSaveTv.setText(String.format(ResUtils.getString(mAct, "bd_wallet_save_yuan_trans"), mTransDataBean.fee_amount));
            } else {
                mSaveTv.setVisibility(View.GONE);
            }
        } else if (mTransDataBean.order_type == 2) {
            if (!TextUtils.isEmpty(mTransDataBean.save_amount)
                    && new BigDecimal(mTransDataBean.save_amount).compareTo(BigDecimal.ZERO) > 0) {//节省金额大于0
                mSaveTv.setText(String.format(ResUtils.getString(mAct, "bd_wallet_save_yuan"), mTransDataBean.save_amount));
            } else {
                mSaveTv.setVisibility(View.GONE);
            }
        } else {
            mSaveTv.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        if (id == DIALOG_CLOSE_TRANS) {
            PromptDialog pd = (PromptDialog) dialog;
            pd.setMessage(ResUtils.getString(mAct,"bd_wallet_confirm_colose_trans"));
            pd.setPositiveBtn(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    WalletGlobalUtils.safeDismissDialog(mAct, DIALOG_CLOSE_TRANS);

                    // Transfers of subtype 2 use the account-close bean, and every other record
                    // uses the general close bean. The responses of both land in the same branch
                    // of handleResponse.
                    if (mTransDataBean.order_type == 3 && mTransDataBean.order_subtype == 2) {
                        closeTransAccount();
                    } else {
                        //其他
                        closeTrans();
                    }
                }
            });

        } else if (id == DIALOG_OFF_LINE) {
            PromptDialog pd = (PromptDialog) dialog;
            pd.setMessage(mTransDataBean.off_msg);
            pd.hideNegativeButton();
            pd.setPositiveBtn(ResUtils.getString(mAct,"ebpay_know"), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    WalletGlobalUtils.safeDismissDialog(mAct,DIALOG_OFF_LINE);
                }
            });
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }

    /**
     * Shows loading, gets the close bean from the factory, and passes the order number and the
     * account's bfb token. It registers this activity as callback, so the result arrives in
     * handleResponse or handleFailure, and both of those close the loading dialog.
     */
    private void closeTrans() {
        showLoadingDialog();
        CloseTransBean bean = (CloseTransBean) (PersonalBeanFactory.getInstance().getBean(mAct,
                PersonalBeanFactory.BEAN_ID_CLOSE_TRANS, BEAN_TAG));
        bean.setParams(this.mTransDataBean.order_no, AccountManager.getInstance(mAct).getBfbToken());
        bean.setResponseCallback(this);
        bean.execBean();
    }

    /**
     * Same sequence as closeTrans but with the account-close bean id. It is chosen only for
     * transfers of subtype 2.
     */
    private void closeTransAccount() {
        showLoadingDialog();
        CloseTransAccountBean bean = (CloseTransAccountBean) (PersonalBeanFactory.getInstance().getBean(mAct,
                PersonalBeanFactory.BEAN_ID_CLOSE_TRANS_ACCOUNT, BEAN_TAG));
        bean.setParams(this.mTransDataBean.order_no, AccountManager.getInstance(mAct).getBfbToken());
        bean.setResponseCallback(this);
        bean.execBean();
    }

    private void addBottomButtonsView() {
        // Inflated without a parent. It reaches the screen only in the two branches below; in
        // every other case the listeners are still set, but the buttons are never displayed.
        View bottomButtons = mInflater.inflate(ResUtils.layout(mAct, "wallet_personal_trans_detail_bottombtns"), null);
        Button bottomButton1 = (Button) bottomButtons.findViewById(ResUtils.id(mAct, "bd_wallet_pay"));
        Button bottomButton2 = (Button) bottomButtons.findViewById(ResUtils.id(this, "bd_wallet_close_trans"));

        // A transfer (type 3) waiting to be received (state 9, subtype 3) gets a single
        // confirm-receive button. confirmPay routes this same combination to gotoReceiveMoney
        // instead of paying.
        if(mTransDataBean.order_type == 3 && mTransDataBean.state == 9 && mTransDataBean.order_subtype == 3){

            bottomButton1.setText(ResUtils.getString(mAct, "wallet_transfer_sure_receive"));
            bottomButton2.setVisibility(View.GONE);
            mContentLinear.addView(bottomButtons);

        } else if(mTransDataBean.state == 1 && !isStrEmpty(mTransDataBean.pay_url)){
            //待付款状态

            bottomButton1.setText(ResUtils.getString(mAct,"bd_wallet_confirm_pay"));

            if(mTransDataBean.order_type == 3 && mTransDataBean.state == 1){
                bottomButton2.setVisibility(View.VISIBLE);
            } else {
                bottomButton2.setVisibility(View.GONE);
            }
            mContentLinear.addView(bottomButtons);

        }

        bottomButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For transfers with a non-empty off_msg, the notice dialog replaces payment. This
                // applies to both the pay button and the receive button, because both use
                // bottomButton1.
                if (!TextUtils.isEmpty(mTransDataBean.off_msg)
                        && mTransDataBean.order_type == 3) {//下架且为转账
                    WalletGlobalUtils.safeShowDialog(mAct, DIALOG_OFF_LINE, "");
                } else {
                    confirmPay();
                    PayStatisticsUtil.onEventWithValue("transRecordConfirmPay", "confirmPay");
                }
            }
        });
        bottomButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletGlobalUtils.safeShowDialog(mAct, DIALOG_CLOSE_TRANS, "");
            }
        });
    }

    /**
     * 确认付款
     */
    private void confirmPay() {
        // The pay_from value depends on type and subtype: type 2/1 gives an empty string, type 2/2
        // gives "pay_from_traffic", and type 3 with subtype 1 or 2 gives "pay_from_zhuanzhang".
        // Any other combination sends no pay_from key.
        Map<String, String> payParams = new HashMap<String, String>();
        if (mTransDataBean.order_type == 2 && mTransDataBean.order_subtype == 1) {
            payParams.put("pay_from", "");
        } else if (mTransDataBean.order_type == 2 && mTransDataBean.order_subtype == 2) {
            payParams.put("pay_from", "pay_from_traffic");
        } else if (mTransDataBean.order_type == 3) {//转账
            if (mTransDataBean.order_subtype == 1 || mTransDataBean.order_subtype == 2) {
                TransferRequest transferRequest = new TransferRequest();
                transferRequest.mTransferType = mTransDataBean.order_subtype;
                // Stores a TransferRequest carrying the transfer subtype in the shared cache under
                // "request_id_transfer" before doPay starts.
                BeanRequestCache.getInstance().addBeanRequestToCache(
                        "request_id_transfer", transferRequest);
                payParams.put("pay_from", "pay_from_zhuanzhang");
            } else if (mTransDataBean.order_subtype == 3 && mTransDataBean.state == 9) {
                //去收款
                gotoReceiveMoney();
                // The receive flow replaces payment entirely, so the pay_url check below is
                // skipped.
                return;
            }
        }

        // Without a pay_url, the click does nothing beyond the parameter setup above.
        if (!isStrEmpty(mTransDataBean.pay_url)) {
            BaiduPay.getInstance().doPay(mAct, mTransDataBean.pay_url, new PayCallBack() {

                @Override
                public void onPayResult(int resultCode, String payDesc) {
                    LogUtil.d("rsult=" + resultCode + "#desc=" + payDesc);
                    // Code 0 (success). A type 2/1 order with an order number and
                    // isGotoResultActivity first opens the result page, and setResult plus the
                    // finish flag wait for its onConfirm. Every other successful payment sets both
                    // at once.
                    if (resultCode == 0) {//支付成功
                        if (mTransDataBean != null && mTransDataBean.order_type == 2
                                && mTransDataBean.order_subtype == 1
                                && !TextUtils.isEmpty(mTransDataBean.order_no) && mTransDataBean.isGotoResultActivity()) {
                            WalletMobileResultActivity.gotoBusniessResultPage(getActivity(), mTransDataBean.order_subtype == 1,
                                    mTransDataBean.order_no, mTransDataBean.pay_desc,false,
                                    new ResultPageStateListener() {
                                        @Override
                                        public void onConfirm() {
                                            returnSuccessResult();
                                            mNeedFinish = true;
                                        }

                            });
                        } else {
                            returnSuccessResult();
                            mNeedFinish = true;
                        }

                    } else if (resultCode == 1) {//支付处理中

                        if (mTransDataBean.order_type == 2
                                && !TextUtils.isEmpty(mTransDataBean.order_no)
                                && mTransDataBean.isGotoResultActivity()) {
                            WalletMobileResultActivity.gotoBusniessResultPage(getActivity(), mTransDataBean.order_subtype == 1,
                                    mTransDataBean.order_no, mTransDataBean.pay_desc, true,
                                    new ResultPageStateListener() {
                                        @Override
                                        public void onConfirm() {
                                            GlobalUtils.toast(mAct,
                                                    ResUtils.getString(mAct, "ebpay_paying_2"));
                                            mNeedFinish = true;
                                        }
                                    });
                        } else {
                            GlobalUtils.toast(mAct, ResUtils.getString(mAct,"ebpay_paying_2"));
                            mNeedFinish = true;
                        }


                    } else {
                        GlobalUtils.toast(mAct, ResUtils.getString(mAct,"ebpay_cancel_pay"));
                    }
                }

                @Override
                public boolean isHideLoadingDialog() {
                    return true;
                }
            }, payParams);
        }
    }

    /**
     * 去收钱
     */
    private void gotoReceiveMoney() {
        // Assumes a sign, when present, is the first character: "+100.00" becomes "100.00". An
        // unsigned amount is copied as is.
        mRequest = new TransfRecvRequest();
        if (mTransDataBean.goods_amount.contains("+") || mTransDataBean.goods_amount.contains("-")) {
            mRequest.recvAmount = mTransDataBean.goods_amount.substring(1);
        } else {
            mRequest.recvAmount = mTransDataBean.goods_amount;
        }
        mRequest.idt = mTransDataBean.order_no;
        mRequest.recv_card_num = mTransDataBean.recv_card_num;

        // received_flag "0" stores the recipient phone, caches the request and hands control to
        // TransReceiveHelper. Flag "1" fills sms_code with a constant and runs TransRecvBean
        // directly; its response reaches handleResponse. Any other flag starts nothing.
        if ("0".equals(mTransDataBean.received_flag)) {
            mRequest.phone = mTransDataBean.recv_mobile;
            // 放入cache
            BeanRequestCache.getInstance().addBeanRequestToCache("request_id_tranfer_recv", mRequest);
            TransReceiveHelper.getInstance().startReceive(mAct, null);
        } else if ("1".equals(mTransDataBean.received_flag)) {
            showLoadingDialog();
            mRequest.sms_code = "000000";
            BeanRequestCache.getInstance().addBeanRequestToCache("request_id_tranfer_recv", mRequest);
            TransRecvBean cardNoRequest = (TransRecvBean) (PersonalBeanFactory.getInstance().getBean(mAct,
                    PersonalBeanFactory.BEAN_ID_TRANS_RECV, getClass().getSimpleName()));
            cardNoRequest.setResponseCallback(this);
            cardNoRequest.execBean();
        }
    }

    /**
     * The caller receives result code 0 with an empty intent. It is set after a successful
     * payment, on confirm of the result page, and after a successful close.
     */
    private void returnSuccessResult() {
        Intent result = new Intent();
        setResult(0, result);
    }

    /**
     * 添加订单返回的link_button
     */
    private void addLinkButtons() {
        // A null or empty link_button array adds nothing. The first entry drives the left button
        // and the second the right one; entries beyond two are ignored.
        if(mTransDataBean.link_button == null || mTransDataBean.link_button.length == 0) {
            return;
        }
        View bottomButtons = mInflater.inflate(ResUtils.layout(getActivity(), "wallet_personal_trans_detail_bottombtns"), null);
        // Unlike addBottomButtonsView, this layout is always added once at least one link exists.
        mContentLinear.addView(bottomButtons);
        Button leftBtn = (Button) bottomButtons.findViewById(ResUtils.id(mAct, "bd_wallet_pay"));
        leftBtn.setText(mTransDataBean.link_button[0].name);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //"0"代表是左侧按钮
                PayStatisticsUtil.onEventWithValue("myTradeFengchaoButtonClick", "0");
                BaiduWalletDelegate.getInstance().openH5Module(getActivity(), mTransDataBean.link_button[0].url, true);

            }
        });

        Button rightBtn = (Button) bottomButtons.findViewById(ResUtils.id(this, "bd_wallet_close_trans"));
        // With a single link, the right button is hidden and gets no listener.
        if(mTransDataBean.link_button.length >= 2) {
            rightBtn.setText(mTransDataBean.link_button[1].name);
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //"1"代表是右侧按钮
                    PayStatisticsUtil.onEventWithValue("myTradeFengchaoButtonClick", "1");
                    BaiduWalletDelegate.getInstance().openH5Module(getActivity(), mTransDataBean.link_button[1].url, true);

                }
            });
        } else {
            rightBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 添加底部客服入口
     */
    private void addBottomKefuView() {
        // A zero-height view with weight 1 takes any spare height in the container, pushing the
        // customer-service entry that follows toward the bottom.
        View transView = new View(getActivity());
        LinearLayout.LayoutParams mTransViewLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0);
        mTransViewLp.weight = 1;
        mContentLinear.addView(transView, mTransViewLp);
        View bottomKefu = mInflater.inflate(ResUtils.layout(getActivity(), "wallet_personal_trans_detail_kefu"), null, false);
        TextView bottomKefuTv = (TextView) bottomKefu.findViewById(ResUtils.id(mAct, "bd_wallet_kefu"));
        String title = mTransDataBean.service_title;
        final String serviceUrl = mTransDataBean.service_url;
        // The entry is added only when both title and URL are non-empty and the URL matches
        // StringUtil.AcceptUrlPat. Otherwise only the spacer is added.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(serviceUrl) && StringUtil.AcceptUrlPat.matcher(serviceUrl).matches()) {
            bottomKefuTv.setText(title);
            bottomKefuTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PayStatisticsUtil.onEvent("triggerUploadKefuData");
                    // Opens with the application context and false as the third argument, unlike
                    // the other H5 links on this page, which pass the activity and true.
                    BaiduWalletDelegate.getInstance().openH5Module(getApplicationContext(), serviceUrl, false);
                }
            });
            mContentLinear.addView(bottomKefu);
        }
    }

    /**
     * Colours every span wrapped in a pair of '#' marks and drops the marks. For "Pay #10.00#
     * now": j=4 appends "Pay ", the next '#' is at 10, "10.00" gets a 5-character span (10-4-1),
     * and start moves to 11 for " now". An unpaired '#' is dropped and the rest stays plain ("a#b"
     * gives "ab"). Null or empty input returns null.
     */
    private SpannableStringBuilder getStringWithColor(String descStr, int color) {
        if (!TextUtils.isEmpty(descStr)) {
            SpannableStringBuilder spannableString = new SpannableStringBuilder();
            int start = 0;
            while (start < descStr.length()) {
                int j = descStr.indexOf('#', start);
                if (j == -1) {
                    spannableString.append(descStr.substring(start));
                    break;
                }
                spannableString.append(descStr.substring(start, j));
                start = descStr.indexOf('#', j + 1);
                if (start == -1) {
                    spannableString.append(descStr.substring(j + 1));
                    break;
                }
                SpannableString ss = new SpannableString(descStr.substring(j + 1, start));
                ss.setSpan(new ForegroundColorSpan(color), 0, start - j - 1,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.append(ss);
                // 跳过结束的'#'
                start++;
            }
            return spannableString;
        } else {
            return null;
        }
    }

    private void addItemListView() {
        // Each scene_info entry becomes a titled row whose description goes through the '#'
        // colouring markup.
        if (mTransDataBean.scene_info != null && mTransDataBean.scene_info.length > 0) {
            for (TransOrderListResponse.SceneInfoBean mSceneInfoBean : mTransDataBean.scene_info) {
                DetailRowView detailRowView = DetailRowView.create(getActivity());
                detailRowView.setTitleAndDesc(mSceneInfoBean.title,
                        getStringWithColor(mSceneInfoBean.desc,
                                ResUtils.getColor(getActivity(), "wallet_base_font_text6Color")));
                mContentLinear.addView(detailRowView);
            }

        }

        //点击跳转
        if (mTransDataBean.goods_details != null && !isStrEmpty(mTransDataBean.goods_details.goods_url)
                && !isStrEmpty(mTransDataBean.goods_details.sp_title)) {
            DetailRowView detailRowView = DetailRowView.create(getActivity());
            detailRowView.setIconAndArrow(getActivity(),
                    mTransDataBean.goods_details.sp_icon,
                    ResUtils.getDrawable(getActivity(), "wallet_personal_trans_detail_right_bow"));
            detailRowView.setTitleAndDesc(mTransDataBean.goods_details.sp_title,
                    mTransDataBean.goods_details.query_goods_url_desc);
            detailRowView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PayStatisticsUtil.onEvent("myTradeOrderDetailEntranceClick");
                    BaiduWalletDelegate.getInstance().openH5Module(getActivity(),
                            mTransDataBean.goods_details.goods_url, true);
                }
            });
            mContentLinear.addView(detailRowView);
            addListDivider();
        }

        // The following rows have empty titles and appear only when their field is non-empty, in
        // this order: sp_name, pay_info, create_time, trans_di.
        if (!isStrEmpty(mTransDataBean.sp_name)) {

            DetailRowView sp_name_view = DetailRowView.create(getActivity());
            sp_name_view.setTitleAndDesc("", mTransDataBean.sp_name);
            mContentLinear.addView(sp_name_view);
            addListDivider();
        }

        if (!isStrEmpty(mTransDataBean.pay_info)) {

            DetailRowView pay_info_view = DetailRowView.create(getActivity());
            pay_info_view.setTitleAndDesc("", mTransDataBean.pay_info);
            mContentLinear.addView(pay_info_view);
            addListDivider();
        }

        if (!isStrEmpty(mTransDataBean.create_time)) {

            DetailRowView create_time_view = DetailRowView.create(getActivity());
            create_time_view.setTitleAndDesc("", mTransDataBean.create_time);
            mContentLinear.addView(create_time_view);
            addListDivider();
        }

        if (!isStrEmpty(mTransDataBean.trans_di)) {
            DetailRowView detailRowView = DetailRowView.create(getActivity());
            detailRowView.setTitleAndDesc("", mTransDataBean.trans_di);
            mContentLinear.addView(detailRowView);
            addListDivider();
        }

        // The related-order row and the expandable extra details come after all the rows above.
        addRelateView();
        setPeekMore();
    }

    private void addRelateView() {
        // The row appears only when relate_order is present. Tapping it runs queryRelate with
        // relate_order.query_str, and the answer reaches showRelateListDialog through
        // handleResponse.
        if (mTransDataBean.relate_order != null) {
            DetailRowView detailRowView = DetailRowView.create(getActivity());
            detailRowView.setTitleAndDesc(mTransDataBean.relate_order.title,
                    mTransDataBean.relate_order.query_desc);

            // A null URL hides the left icon, so this row shows only the right arrow.
            detailRowView.setIconAndArrow(getActivity(), null, ResUtils.getDrawable(getActivity(),
                    "wallet_personal_trans_detail_right_bow"));

            detailRowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //查看关联交易点击量
                    PayStatisticsUtil.onEvent("myTradeRelatedOrderListClick");
                    queryRelate(mTransDataBean.relate_order.query_str);
                }
            });
            mContentLinear.addView(detailRowView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }


    /**
     * 查询关联订单
     */
    private void queryRelate(final String orderNo) {
        // Shows loading and runs the relate-order bean with this activity as callback.
        // handleResponse closes the loading dialog on success, and handleFailure closes it on
        // error.
        showLoadingDialog();
        TransRelateOrderBean transRelateOrderBean = (TransRelateOrderBean) (PersonalBeanFactory.getInstance().getBean(
                getActivity(), PersonalBeanFactory.BEAN_ID_RELATE_ORDER, getClass().getSimpleName()));
        transRelateOrderBean.setQueryStr(orderNo);
        transRelateOrderBean.setResponseCallback(this);
        transRelateOrderBean.execBean();
    }

    private void addListDivider() {
    }

    private void setPeekMore() {
        // All three rows are created every time, but each is added only under its own condition
        // below.
        final DetailRowView more = DetailRowView.create(getActivity());
        final DetailRowView tradeNumber = DetailRowView.create(getActivity());
        final DetailRowView bussinessNumber = DetailRowView.create(getActivity());
        // The collapsed "more" row exists only when both the type name and the order number are
        // present. In that case both detail rows start hidden, and one tap reveals them and hides
        // the "more" row.
        if (!isStrEmpty(mTransDataBean.trans_type_name) && !isStrEmpty(mTransDataBean.order_no)) {
            more.setTitleAndDesc("更多交易详情", "");
            more.setIconAndArrow(getActivity(), null, ResUtils.getDrawable(getActivity(),"wallet_personal_trans_arrow_down_more_info"));
            tradeNumber.setVisibility(View.GONE);
            bussinessNumber.setVisibility(View.GONE);
            more.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    tradeNumber.setVisibility(View.VISIBLE);
                    bussinessNumber.setVisibility(View.VISIBLE);
                    more.setVisibility(View.GONE);
                }
            });
            mContentLinear.addView(more);
            addListDivider();
        }
        // If only one of the two fields is present, its row is added already visible, with no
        // "more" row in front.
        if (!isStrEmpty(mTransDataBean.trans_type_name)) {


            tradeNumber.setTitleAndDesc("", mTransDataBean.trans_type_name);
            mContentLinear.addView(tradeNumber);
            addListDivider();
        }

        if (!isStrEmpty(mTransDataBean.order_no)) {

            bussinessNumber.setTitleAndDesc("", mTransDataBean.order_no);
            mContentLinear.addView(bussinessNumber);
            addListDivider();
        }
    }

    @Override
    protected int onBindLayoutId() {
        // Layout the base activity inflates as the root view passed to init.
        return ResUtils.layout(getActivity(), "wallet_personal_trans_detail_content");
    }

    @Override
    public void handleResponse(int requestId, Object resultObj, String message) {
        // Dispatches on the bean id. Both success branches that the loading dialog covers close it
        // first.
        if (requestId == PersonalBeanFactory.BEAN_ID_RELATE_ORDER) {
            closeLoadingDialog();
            showRelateListDialog((TransRelateOrderResponse) resultObj);
        }else if(requestId == PersonalBeanFactory.BEAN_ID_CLOSE_TRANS
                || requestId == PersonalBeanFactory.BEAN_ID_CLOSE_TRANS_ACCOUNT) {
            closeLoadingDialog();
            returnSuccessResult();
            mNeedFinish = true;
            mTransDataBean.state = 5;
            mTransDataBean.state_name = ResUtils.getString(mAct, "bd_wallet_trans_cancel");
            mContentLinear.removeAllViews();
            initViewAndActions();
        }else if (requestId == PersonalBeanFactory.BEAN_ID_TRANS_RECV) {
            closeLoadingDialog();
            // Marks the cached request as received before the helper is notified.
            mRequest.isGatheringSuccess = true;//收款成功
            TransReceiveHelper.getInstance().notifyReceiveSuccess(mAct, null);
        }
    }

    @Override
    public void handleFailure(int requestId, int errorCode, String message) {
        // Any failed request, whatever its id, ends with loading closed and a toast. An empty
        // message falls back to the close-failure string.
        super.handleFailure(requestId, errorCode, message);
        closeLoadingDialog();

        if(TextUtils.isEmpty(message)) {
            message = ResUtils.getString(mAct,"bd_wallet_close_trans_fail");
        }
        GlobalUtils.toast(mAct, message);
    }

    /**
     * 显示关联交易dialog
     */
    private void showRelateListDialog(final TransRelateOrderResponse response) {

        // A null response is ignored. An empty list toasts a deleted-record message whose wording
        // depends on whether order_type is 8.
        if(response != null) {
            if (response.trans_info == null || response.trans_info.length == 0) {
                if (mTransDataBean.order_type == 8) {
                    GlobalUtils.toast(mAct,"原始交易已删除");
                } else {
                    GlobalUtils.toast(mAct, "退款交易已删除");
                }
                return;
            }

            // For order_type 8, exactly one related record opens its detail page directly; several
            // records do nothing.
            if (mTransDataBean.order_type == 8) {
                if (response.trans_info.length == 1) {
                    startActivity(getStartIntent(getActivity(), response.trans_info[0]));
                }
                return;
            } else {

                final Dialog dialog = new Dialog(getActivity(), ResUtils.style(getActivity(), "EbpayPromptDialog"));
                dialog.setContentView(ResUtils.layout(getActivity(), "wallet_personal_order_list_dialog"));
                ListView listView = (ListView) dialog.findViewById(ResUtils.id(getActivity(), "listview"));
                TextView tvTitle = (TextView) dialog.findViewById(ResUtils.id(getActivity(), "tv_title"));
                tvTitle.setText(String.format("当前有%s笔关联交易", response.trans_info.length));

                final RelateOrderListAdapter adapter = new RelateOrderListAdapter(getActivity());
                listView.setAdapter(adapter);

                // With seven or more entries, one item view is measured and the list height is
                // fixed at 6.5 item heights. For example, a 100 px item gives 650 px, so six and a
                // half rows are visible and the rest scroll. Shorter lists keep the layout height.
                if (response.trans_info.length >= 7) {
                    //高度超过7行
                    View childView = LayoutInflater.from(getActivity()).inflate(
                            ResUtils.layout(getActivity(), "wallet_personal_detail_dialog_item"),
                            new FrameLayout(getActivity()), true);
                    childView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    LogUtil.d("showRelateListDialog", "item height:" + childView.getMeasuredHeight());
                    //设置listview固定高度
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) listView.getLayoutParams();
                    lp.height = (int) (6.5f * childView.getMeasuredHeight());
                    LogUtil.d("showRelateListDialog", "listview height:" + lp.height);
                }
                // Copied into an ArrayList because Arrays.asList returns a fixed-size view of the
                // array.
                List<TransOrderListResponse.TransDataBean> list = new ArrayList<TransOrderListResponse.TransDataBean>(Arrays.asList(response.trans_info));
                adapter.initList(list);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Opens another instance of this activity for the tapped record, then
                        // dismisses the dialog.
                        TransOrderListResponse.TransDataBean bean = (TransOrderListResponse.TransDataBean) parent.getAdapter().getItem(position);
                        startActivity(getStartIntent(getActivity(), bean));
                        dialog.dismiss();
                    }
                });

                dialog.setCanceledOnTouchOutside(true);

                Window window = dialog.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                // The dialog window is stretched to the full display width.
                params.width = DisplayUtils.getDisplayWidth(getActivity());
                params.y = (DisplayUtils.getDisplayHeight(getActivity()) - params.height) / 2;
                window.setAttributes(params);

                window.setWindowAnimations(ResUtils.style(getActivity(),"DialogWindowAnim"));
                dialog.show();
            }
        }
    }


    /**
     * Writes the record under the key initBean reads. The related-order dialog also uses it to
     * open nested detail pages.
     */
    public static Intent getStartIntent(Context ctx, TransOrderListResponse.TransDataBean mBean) {
        Intent intent = new Intent(ctx, MyTransCenterDetailActivity.class);
        intent.putExtra("extra_trans_record", mBean);
        return intent;
    }

    /**
     * Row of the related-order dialog, bound to its layout by the annotation; it shows the goods
     * name and the state name of one record.
     */
    @BindLayout("wallet_personal_detail_dialog_item")
    static class RelateOrderItemHolder extends BaseListAdapter.BaseViewHolder {

        @bind("tv_name")
        TextView nameView;

        @bind("tv_state")
        TextView stateView;

        @Override
        public void setView(Object data, int position, Context ctx, BaseListAdapter adapter) {
            // The adapter passes untyped items, so the cast assumes the list holds TransDataBean
            // records.
            bindData((TransOrderListResponse.TransDataBean) data, position, ctx, adapter);
        }

        public void bindData(TransOrderListResponse.TransDataBean bean,
                             int position, Context ctx, BaseListAdapter<TransOrderListResponse.TransDataBean> adapter) {
            nameView.setText(bean.goods_name);
            stateView.setText(bean.state_name);
        }
    }

    /**
     * Registers RelateOrderItemHolder as its single holder class, so every row of the dialog list
     * uses that layout.
     */
    static class RelateOrderListAdapter extends BaseListAdapter<TransOrderListResponse.TransDataBean> {

        public RelateOrderListAdapter(Context ctx) {
            super(ctx);
        }

        @Override
        public void onBindViewHolder(List<Class<?>> holders) {
            holders.add(RelateOrderItemHolder.class);
        }

    }

    /**
     * item view
     */
    static class DetailRowView extends FrameLayout {

        @bind("tv_name")
        TextView titleText;
        @bind("tv_des")
        TextView descText;
        @bind("img_left")
        NetImageView leftImage;
        @bind("img_right")
        ImageView rightArrow;

        public static DetailRowView create(Context ctx) {
            return new DetailRowView(ctx);
        }

        public DetailRowView(Context context) {
            super(context);
            initViews(context);
        }

        private void initViews(Context ctx) {
            LayoutInflater.from(getContext()).inflate(ResUtils.layout(ctx,"wallet_personal_trans_detail_listitem"), this, true);
            ViewMappingUtil.mapView(this, this);
            rightArrow.setVisibility(View.GONE);
            leftImage.setVisibility(View.GONE);
        }

        public void setTitleAndDesc(CharSequence title, CharSequence desc) {
            titleText.setText(title);
            descText.setText(desc);
        }

        public void setIconAndArrow(Context ctx, String url, Drawable rightArrowDrawable) {
            // The logo drawable is set first, before any URL load, and then hidden again when no
            // URL is given.
            leftImage.setImageDrawable(ResUtils.getDrawable(ctx,"wallet_base_authorize_wallet_logo"));
            if (TextUtils.isEmpty(url)) {
                leftImage.setVisibility(View.GONE);
            } else {
                leftImage.setVisibility(View.VISIBLE);
                leftImage.setImageUrl(url);
            }
            // The arrow is visible only when a drawable is supplied; a null drawable hides it.
            if (rightArrowDrawable == null) {
                rightArrow.setVisibility(View.GONE);
            } else {
                rightArrow.setVisibility(View.VISIBLE);
                rightArrow.setImageDrawable(rightArrowDrawable);
            }
        }

    }
}
