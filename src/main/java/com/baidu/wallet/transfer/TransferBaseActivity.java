/*
 * Shared base for the transfer screens. It keeps one transfer config response, set by subclasses
 * through setTransferConfig, and reads its announce, info and fee parts to fill dialogs, a banner,
 * amount limits and hints. Helper listeners show a delete icon on an edit box while it is focused,
 * enabled and non-empty, and a click on that icon clears the text. Contact, history and
 * bank-search pickers are started for a result, and onActivityResult hands contact and history
 * picks to hooks that subclasses override. Lifecycle methods register for a transfer-finished
 * event, report page start and end under getTag, and on destroy unregister and drop the beans kept
 * under that tag.
 */
package com.baidu.wallet.transfer;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.transfer.BankSearchActivity;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.base.widget.SelectNumberDialog;
import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.eventbus.EventBus;
import com.baidu.wallet.core.permission.PermissionManager;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.utils.CheckUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.PhoneUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.transfer.datamodel.Announce;
import com.baidu.wallet.transfer.datamodel.FeeKind;
import com.baidu.wallet.transfer.datamodel.Info;
import com.baidu.wallet.transfer.datamodel.Payee;
import com.baidu.wallet.transfer.datamodel.QuotaInfo;
import com.baidu.wallet.transfer.datamodel.TransferAccountConfigResponse;
import com.baidu.wallet.transfer.datamodel.TransferBankCardConfigResponse;
import com.baidu.wallet.transfer.datamodel.UserQuota;
import com.baidu.wallet.transfer.ui.widget.TransferMoneyLimitDialog;

import java.util.ArrayList;

/**
 * 转账基类
 */
public abstract class TransferBaseActivity extends PluginBeanActivity {

    public static final int PAGE_STATE_HISOTRY_COME = 1;

    public static final int PAGE_STATE_EMPTY_CARD = 2;

    public static final int PAGE_STATE_EMPTY_ACCOUNT = 3;

    public static final int PAGE_STATE_EMPTY_PHONE = 4;

    // 历史列表跳转过来时，传递历史列表类型
    public static final String INTENT_HISTORY_TYPE = "intent_history_type";

    // 根据页面下一级需要状态，先做处理
    public static final String INTENT_PAGE_STATE = "intent_page_state";

    // 银行卡列表中选取的银行名
    public static final String INTENT_BANK_NAME = "intent_bank_name";

    // 银行卡列表中选取的卡别
    public static final String INTENT_BANK_CODE = "intent_bank_code";

    // 传递的收款方
    public static final String INTENT_TRANSFER_PAYEE = "intent_transfer_payee";

    // 转账下一步，传递转账参数
    public static final String INTENT_TRANSFER_REQUEST = "intent_transfer_request";

    /**
     * The normal single-transfer quota is half the normal daily quota (50000 against 100000),
     * while the authed pair sets both to 1000000.
     */
    protected static float DEFAULT_ONCE_QUOTA_NORMAL = 50000F;

    protected static float DEFAULT_DAY_QUOTA_NORMAL = 100000F;

    protected static float DEFAULT_ONCE_QUOTA_AUTHED = 1000000;

    protected static float DEFAULT_DAY_QUOTA_AUTHED = 1000000;

    // 空
    protected static final int REQUEST_CODE_NONE = -1;

    // 历史列表选择
    protected static final int REQUEST_CODE_HISOTRY = 1;

    // 联系人选取
    protected static final int REQUEST_CODE_CONTACTS = 103;

    // 银行选取
    protected static final int REQUEST_CODE_BANK_SELECT = 104;

    /**
     * Filled by onActivityResult from the picked contact. With exactly two items, index 0 is read
     * as the name and index 1 as the number; longer lists feed the number-choice dialog.
     */
    ArrayList contacts;

    /**
     * Null makes the getters below return null, an empty string or a default. An account config is
     * read as TransferAccountConfigResponse, and any other non-null object is cast to
     * TransferBankCardConfigResponse.
     */
    private Object transferConfig;

    /**
     * Stored together with quotaInfos by startAuthDialog just before the limit dialog is
     * requested.
     */
    private UserQuota userQuota;

    private QuotaInfo[] quotaInfos;

    /**
     * 获取焦点且有内容时显示删除图标，否则显示默认图标
     */
    public class FocusIconListener implements View.OnFocusChangeListener {

        private EditText editText;

        private ImageView iconView;

        private String iconName;

        public FocusIconListener(EditText editText, ImageView iconView, String iconName) {
            this.editText = editText;
            this.iconView = iconView;
            this.iconName = iconName;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // An enabled field that gains focus while empty keeps its current icon. Losing focus,
            // or a disabled field, restores iconName's drawable (or no image) and clears the tag.
            if (hasFocus && editText.isEnabled()) {
                if (!TextUtils.isEmpty(editText.getText())) {
                    iconView.setImageResource(ResUtils.drawable(getApplicationContext(),
                            "wallet_base_delete"));
                    // ClearableClickListener checks for this tag, so a click on the icon now
                    // clears the field instead of running its own action.
                    iconView.setTag("delete");
                }
            } else {
                if (!TextUtils.isEmpty(iconName)) {
                    iconView.setImageResource(ResUtils.drawable(getApplicationContext(), iconName));
                } else {
                    iconView.setImageDrawable(null);
                }
                iconView.setTag("");
            }
        }

    }

    /**
     * 控制图标点击的view图标
     * 
     */
    public abstract class ClearableClickListener implements View.OnClickListener {

        private EditText editText;

        private ImageView iconView;

        public ClearableClickListener(EditText editText, ImageView iconView) {
            this.editText = editText;
            this.iconView = iconView;
        }

        /**
         * Runs for clicks while the icon is not in delete state, so the icon keeps its normal
         * action, such as opening a picker.
         */
        abstract void onIconClick(View v);

        @Override
        public void onClick(View v) {
            // The tag is set only by the two icon helpers. A tag that was never set is null and
            // falls through to onIconClick, and the match ignores case.
            String iconTag = (String) iconView.getTag();
            if (iconTag != null && iconTag.equalsIgnoreCase("delete")) {
                editText.setText("");
            } else {
                onIconClick(v);
            }
        }
    }

    /**
     * 输入内容变化时切换删除图标与默认图标
     */
    public class TextIconWatcher implements TextWatcher {

        private EditText editText;

        private ImageView iconView;

        private String iconName;

        public TextIconWatcher(EditText editText, ImageView iconView, String iconName) {
            this.editText = editText;
            this.iconView = iconView;
            this.iconName = iconName;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Focus is also required, so text set on an unfocused field keeps the default icon.
            // Clearing the text through ClearableClickListener lands in the else branch and
            // restores the default icon.
            if (!TextUtils.isEmpty(s) && editText.isEnabled() && editText.hasFocus()) {
                iconView.setImageResource(ResUtils.drawable(getApplicationContext(),
                        "wallet_base_delete"));
                iconView.setTag("delete");
            } else {
                if (!TextUtils.isEmpty(iconName)) {
                    iconView.setImageResource(ResUtils.drawable(getApplicationContext(), iconName));
                } else {
                    iconView.setImageDrawable(null);
                }
                iconView.setTag("");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    }

    /**
     * Key for page statistics in onResume and onPause, and for the beans removed in onDestroy.
     */
    protected abstract String getTag();

    protected void startBankSeacheActivity() {
        Intent intent = new Intent(mAct, BankSearchActivity.class);
        intent.putExtra("com.baidu.wallet.paysdk.core.plugins.PLUGIN_LOAD_FLAG",
                BeanConstants.isTransferPlugin ? 0 : 2);
        // Android returns no result for a negative request code, so this search screen's outcome
        // never reaches onActivityResult here.
        this.startActivityForResult(intent, REQUEST_CODE_NONE);
    }

    protected void startHisotryActivity(int historyType) {
        Intent intent = new Intent(mAct, TransferHistoryActivity.class);
        intent.putExtra("com.baidu.wallet.paysdk.core.plugins.PLUGIN_LOAD_FLAG",
                BeanConstants.isTransferPlugin ? 0 : 2);
        intent.putExtra(INTENT_HISTORY_TYPE, historyType);
        // The pick comes back in onActivityResult under REQUEST_CODE_HISOTRY as a Serializable
        // "payee" extra.
        this.startActivityForResult(intent, REQUEST_CODE_HISOTRY);
    }

    protected void startContactActi() {

        // Without READ_CONTACTS, the permission is requested with code 3 and a toast is shown.
        // This call then does not open the picker.
        if (!PermissionManager.checkCallingPermission(mAct.getActivity(), Manifest.permission.READ_CONTACTS)) {
            PermissionManager.checkCallingOrSelfPermission(mAct.getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, 3);
            GlobalUtils.toast(mAct.getActivity(), ResUtils.getString(mAct.getActivity(), "wallet_transfer_select_no_permission"));
        } else {
            Intent it = new Intent();
            // A PICK on the contacts URI returns the chosen contact's URI in data.getData(), which
            // onActivityResult hands to PhoneUtils.
            it.setAction("android.intent.action.PICK");
            it.setData(ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(it, REQUEST_CODE_CONTACTS);
        }
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        // These ids match the safeShowDialog calls in this class: 61166 from annouceOfflineDialog,
        // 18 from startAuthDialog and 17 from onActivityResult. onPrepareDialog runs before each
        // show, so the content is refreshed every time.
        switch (id) {
            case 61166:
                fillAnnounceDialog(dialog);
                break;
            case 18:
                fillLimitDialog(dialog);
                break;
            case 17:
                fillNumberDialog(dialog);
                break;
            default:
                super.onPrepareDialog(id, dialog);
                break;
        }
    }

    private void fillLimitDialog(Dialog dialog) {
        if (dialog != null) {
            TransferMoneyLimitDialog _dialog = (TransferMoneyLimitDialog) dialog;
            // Without a config, the dialog shows Info.DEFAULT_QUOTA_STR.
            if (getInfo() != null) {
                _dialog.setInfoMessage(getInfo().getQuotaStr());
            } else {
                _dialog.setInfoMessage(Info.DEFAULT_QUOTA_STR);
            }
        }
    }

    private void fillAnnounceDialog(Dialog dialog) {
        PromptDialog mDialog = (PromptDialog) dialog;
        Announce data = getAnnounce();
        // With no announce or an empty tip, the dialog is left unfilled.
        if (null != data && !TextUtils.isEmpty(data.tip)) {
            mDialog.setMessage(data.tip);
            mDialog.hideNegativeButton();
            mDialog.setPositiveBtn(ResUtils.getString(mAct, "ebpay_know"), new KnowButtonListener(
                    this));
            mDialog.setOnDismissListener(new AnnounceDismissListener(this));
        }
    }

    private void fillNumberDialog(Dialog dialog) {
        SelectNumberDialog _dialog = (SelectNumberDialog) dialog;
        // Uses the list from the latest contact pick, because that pick is what requested dialog
        // 17.
        _dialog.setData(contacts);
        _dialog.setOnItemClickListener(new ContactNumberClickListener(this));
    }

    @Override
    public Dialog onCreateDialog(int id) {
        if (id == 18) {
            return new TransferMoneyLimitDialog(mAct);
        }
        if (id == 17) {
            return new SelectNumberDialog(mAct);
        }
        // Id 61166 is built by the superclass, and fillAnnounceDialog casts that dialog to
        // PromptDialog.
        return super.onCreateDialog(id);
    }

    @Override
    public void handleResponse(int beanId, Object response, String msg) {

    }

    private Announce getAnnounce() {
        if (transferConfig == null) {
            return null;
        }
        if (transferConfig instanceof TransferAccountConfigResponse) {
            return ((TransferAccountConfigResponse) transferConfig).announce;
        } else {
            return ((TransferBankCardConfigResponse) transferConfig).announce;
        }
    }

    protected boolean annouceOfflineDialog() {
        Announce data = getAnnounce();
        // Only announce type "3" leads to the dialog. Types "1" and "2" go to annouceShowBanner
        // instead, and any other type shows neither.
        if (null == data || !"3".equals(data.type)) {
            return false;
        }
        GlobalUtils.safeShowDialog(mAct, 61166, "");
        return true;
    }

    protected boolean annouceShowBanner() {
        Announce data = getAnnounce();
        if (null == data || (!"2".equals(data.type) && !"1".equals(data.type))) {
            return false;
        }
        // The subclass layout needs both banner views, because the lookup results are used without
        // null checks.
        final View bandView = findViewById(ResUtils.id(mAct, "bd_wallet_banner_layout"));
        TextView topTxt = (TextView) findViewById(ResUtils.id(mAct, "top_txt_banner"));
        bandView.setVisibility(View.VISIBLE);
        topTxt.setText(data.notice);
        // The banner becomes clickable only when the announce carries a URL. Otherwise it just
        // shows the notice text.
        if (!TextUtils.isEmpty(data.url)) {
            bandView.setOnClickListener(new BannerClickListener(this, data));
        }
        return true;
    }

    /**
     * 获取转账配置中的信息
     */
    protected Info getInfo() {
        if (transferConfig == null) {
            return null;
        }
        if (transferConfig instanceof TransferAccountConfigResponse) {
            return ((TransferAccountConfigResponse) transferConfig).info;
        } else {
            return ((TransferBankCardConfigResponse) transferConfig).info;
        }
    }

    /**
     * 获取转账时间描述
     */
    protected String getCosttimeDesp() {
        FeeKind fee = null;
        if (transferConfig != null) {
            if (transferConfig instanceof TransferAccountConfigResponse) {
                fee = ((TransferAccountConfigResponse) transferConfig).fee;
            } else {
                fee = ((TransferBankCardConfigResponse) transferConfig).fee;
            }
        }
        // Returns the quick fee's description only when its key equals "quick" (case ignored) and
        // the description is non-empty. A null config, fee or quick entry gives "".
        return (fee != null && fee.quick != null && "quick".equalsIgnoreCase(fee.quick.key) && !TextUtils
                .isEmpty(fee.quick.desc)) ? fee.quick.desc : "";
    }

    protected float getAmountLimitFloat() {
        Info info = getInfo();
        // The cast happens before the division, so cents survive: a max_limit of 12345 gives
        // 123.45. Without info the limit is 10000, the same figure as the fallback text below.
        return info != null ? ((float) info.max_limit / 100) : 10000;
    }

    protected String getAmountLimitString() {
        Info info = getInfo();
        return info != null ? info.user_quota_info : "最高可转账10000元";
    }

    protected String getAmountHint() {
        Info info = getInfo();
        // The fallback hint comes from a string resource, while the fallback limit text above is a
        // fixed literal.
        return info != null ? info.hint : ResUtils.getString(mAct, "wallet_transfer_money_input_hint");
    }

    /**
     * Trims the input to two decimals and moves the cursor to the end. For "12.345", dotIndex is 2
     * and afterDot is "345" (length 3), so the text becomes substring(0, 5) = "12.34". Text
     * without a dot gives an empty afterDot and is left unchanged.
     */
    protected void autoFixAmountText(EditText editText) {
        Editable amoutnText = editText.getText();
        if (!TextUtils.isEmpty(amoutnText)) {
            int dotIndex = editText.getText().toString().indexOf(".");
            String afterDot = "";
            if (dotIndex != -1) {
                afterDot = amoutnText.toString().substring(dotIndex + 1);
            }
            if (afterDot.length() > 2) {
                editText.setText(amoutnText.toString().substring(0, dotIndex + 3));
                editText.setSelection(editText.getText().toString().length());
            }
        }
    }

    protected void startAuthDialog(UserQuota userQuota, QuotaInfo[] quotaInfos) {
        this.userQuota = userQuota;
        this.quotaInfos = quotaInfos;
        // Id 18 makes onCreateDialog build a TransferMoneyLimitDialog, and fillLimitDialog then
        // sets its quota text.
        GlobalUtils.safeShowDialog(mAct, 18, "");
    }

    protected boolean checkEmailLegally(String email) {
        if (!StringUtils.isEmail(email)) {
            GlobalUtils.toast(mAct,
                    ResUtils.getString(mAct, "wallet_transfer_error_email"));
            return false;
        }
        return true;
    }


    /**
     * Toasts and returns false for exactly zero or for anything above getAmountLimitFloat. Without
     * info, 10000 passes and 10000.01 fails.
     */
    protected boolean checkMoneyLegally(float amount) {
        if (amount == 0) {
            GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_transfer_illega_account"));
            return false;
        } else if (amount > getAmountLimitFloat()) {
            GlobalUtils
                    .toast(mAct, ResUtils.getString(mAct, "wallet_transfer_above_money_limit"));
            return false;
        }
        return true;
    }

    protected boolean checkPhonenumLegally(String phone) {
        if (!StringUtils.isPhoneNumber(phone)) {
            GlobalUtils.toast(mAct,
                    ResUtils.getString(mAct, "wallet_transfer_error_phonenumber"));
            return false;
        }
        return true;
    }

    /**
     * Accepts either format, and shows one shared error toast when neither matches.
     */
    protected boolean checkPhoneOrEmailLegally(String userName) {
        if (StringUtils.isPhoneNumber(userName) || StringUtils.isEmail(userName)) {
            return true;
        } else {
            GlobalUtils.toast(mAct,
                    ResUtils.getString(mAct, "wallet_transfer_error_phone_or_email"));
            return false;
        }
    }

    protected boolean checkUsernameLegally(String userName) {
        if (!CheckUtils.isUserNameAvailable(userName)) {
            GlobalUtils.toast(mAct,
                    ResUtils.getString(mAct, "wallet_transfer_name_invalid"));
            return false;
        }
        return true;
    }

    /**
     * No-op hook, called only when a picked contact has exactly one usable mobile number.
     */
    protected void onGetPhoneFromContact(String name, String phoneNumber) {

    }

    /**
     * No-op hook, called with a non-null Payee picked from the history list.
     */
    protected void onGetPayeeFromHistory(Payee payee) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The contact branch needs RESULT_OK, a non-null intent and a contact URI. A cancelled
        // pick falls through and does nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CONTACTS && data != null
                && data.getData() != null) {
            contacts = PhoneUtils.getPhoneContacts(data.getData(), mAct);

            // A list of size 0 or 1 gives the failure toast. Size 2 is taken as one name and
            // number, and larger lists open dialog 17 so the user picks a number.
            if (contacts != null && contacts.size() > 1) {
                if (contacts.size() == 2) {
                    String name = (String) contacts.get(0);
                    String phoneNumber = (String) contacts.get(1);
                    // A name identical to the number is passed on as an empty name.
                    if (!TextUtils.isEmpty(name) && name.equals(phoneNumber))
                        name = "";
                    // The number is trimmed before the mobile check. An invalid result gives a
                    // toast and the hook is not called.
                    phoneNumber = StringUtils.trimAll(phoneNumber);
                    if (CheckUtils.isMobileAvailable(phoneNumber))
                        onGetPhoneFromContact(name, phoneNumber);
                    else {
                        GlobalUtils
                                .toast(mAct,
                                        ResUtils.getString(mAct,
                                                "wallet_transfer_select_correct_phonenumber"));
                    }
                } else {
                    GlobalUtils.safeShowDialog(mAct, 17, "");
                }
            } else {
                GlobalUtils.toast(mAct,
                        ResUtils.getString(mAct, "wallet_transfer_select_phonenum_failed"));
            }
        } else if (requestCode == REQUEST_CODE_HISOTRY && resultCode == Activity.RESULT_OK) {
            // A missing or null "payee" extra is ignored.
            Payee payee = (Payee) data.getSerializableExtra("payee");
            if (payee != null) {
                onGetPayeeFromHistory(payee);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so each screen receives the finish event only
        // while it is alive.
        registerFnishEventBus();
    }

    @Override
    public void onDestroy() {
        // The listener and this tag's beans are released before super.onDestroy runs.
        EventBus.getInstance().unregister(this);
        BeanManager.getInstance().removeAllBeans(getTag());
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same getTag key, so each visible stretch is
        // reported as one page view.
        PayStatisticsUtil.onPageStart(mAct, getTag());
    }

    @Override
    public void onPause() {
        super.onPause();
        PayStatisticsUtil.onPageEnd(mAct, getTag());
    }

    protected void setTransferConfig(Object transferConfig) {
        // Replaces any earlier config. Every getter reads this field on each call, so later
        // dialogs and hints follow the new value.
        this.transferConfig = transferConfig;
    }

    protected void showSoftInput(EditText editText) {
        editText.requestFocus();
        // The field gets focus before the input method is asked to show for it.
        GlobalUtils.showInputMethod(mAct.getActivity(), editText);
    }

    protected void lockButonShortly(View btn) {
        btn.setClickable(false);
        // The button ignores clicks until the posted ViewUnlockRunnable runs on it 200 ms later.
        btn.postDelayed(new ViewUnlockRunnable(this, btn), 200L);
    }

    protected void registerFnishEventBus() {
        // Events are delivered on the main thread, so onModuleEvent can finish the activity
        // directly.
        EventBus.getInstance().register(this, "event_key_transfer_finished", 0,
                EventBus.ThreadMode.MainThread);
    }

    public void onModuleEvent(EventBus.Event event) {
        // Each screen registered this way closes without animation when
        // "event_key_transfer_finished" is posted. Other event keys are ignored.
        if ("event_key_transfer_finished".equals(event.mEventKey)) {
            finishWithoutAnim();
        }
    }
}
