/*
 * Gives every bind-card page the same skeleton: restore or fetch the shared bind request, inflate
 * the base layout and wire the form. A subclass calls addContentView with its form, then
 * initViewFields to look up whichever fields that form has and listen to them, and optionally
 * initSafeKeyBoard. Each text edit, focus change or checkbox change calls the subclass's
 * checkFields, which sets up the next button; a tap on that button runs isFormValid and then
 * doNext. The request is written into the saved state, so a recreated page continues with the same
 * data.
 */
package com.baidu.paysdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.paysdk.datamodel.BindFastRequest;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.DivisionEditText;
import com.baidu.wallet.base.widget.SafeKeyBoardEditText;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.paysdk.PayCallBackManager;

import java.io.Serializable;

/**
 * 绑卡表单页基类：提示与持卡人区、子页面的表单（卡号、姓名、证件、手机、有效期、安全码、协议），
 * 任一项变化时由子类 checkFields 决定“下一步”是否可用，点击后 isFormValid 通过即 doNext。
 */
public abstract class BindBaseActivity extends PayBaseActivity implements TextWatcher, View.OnClickListener,
        View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Statistics values indexed by mBindFrom; index 4 is empty, matching the flow that
     * BindFastRequest rejects. For example, flow 5 is counted as "only_completion".
     */
    private static final String[] FLOW_NAMES = {"pay", "bind", "completion", "foggetPwd", "", "only_completion"};

    /**
     * Shared with the other bind pages through the request cache, so changes made here are seen by
     * later steps.
     */
    protected BindFastRequest mBindReq;
    protected String mCardNoText;
    protected Button mNext;
    protected DivisionEditText mCardNo;
    protected DivisionEditText mMobilePhone;
    protected EditText mTrueName;
    protected EditText mIdCard;
    protected EditText mDate;
    protected EditText mCvv2;
    protected CheckBox mProtocol;
    protected TextView mBankName;
    protected View mCardClear;
    protected View mNameClear;
    protected View mIdCardClear;
    protected View mUserArea;
    protected View mNameArea;
    protected View mIdArea;
    protected View mContactArea;
    protected View mPhoneArea;
    protected View mProtocolArea;
    protected View mDateArea;
    protected View mCvvArea;
    protected View mCardsArea;
    private View tipCenterLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFlagPaySdk();
        // A saved request wins over the cached one; the instanceof test also turns away a missing
        // value or one of another type, falling back to the cache.
        Serializable saved = savedInstanceState == null ? null : savedInstanceState.getSerializable("mBindRequest");
        mBindReq = saved instanceof BindFastRequest ? (BindFastRequest) saved
                : (BindFastRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("key_bind_card_request");
        if (mBindReq != null) {
            // Putting the request back into the cache re-registers a restored copy, so later pages
            // that fetch key_bind_card_request get this same object.
            BeanRequestCache.getInstance().addBeanRequestToCache(mBindReq.getRequestId(), mBindReq);
        }
        setContentView(ResUtils.layout(this, "ebpay_activity_bind_base"));
        initActionBar("ebpay_add_bank_card");
        mNext = (Button) findViewById(ResUtils.id(this, "ebpay_next_btn"));
        mNext.setOnClickListener(this);
    }

    /**
     * The request is valid for a bind flow; when it is not the pay SDK gives up.
     */
    protected boolean checkBindVadility() {
        // Callers should stop building the page when this returns false, because the client has
        // already been told of a cancel.
        if (mBindReq == null || !mBindReq.checkRequestValidity()) {
            PayCallBackManager.callBackClientCancel();
            return false;
        }
        return true;
    }

    /**
     * Adds a form layout to the page; initViewFields then finds its fields.
     */
    protected void addContentView(int layoutId) {
        // The form becomes a child of ebpay_bind_content; its fields can be looked up only after
        // this call, which is why initViewFields follows it.
        LayoutInflater.from(this).inflate(layoutId, (ViewGroup) findViewById(ResUtils.id(this, "ebpay_bind_content")));
    }

    private View find(String name) {
        return findViewById(ResUtils.id(this, name));
    }

    /**
     * Finds the form's fields (those the layout lacks stay null) and watches them.
     */
    protected void initViewFields() {
        mCardNo = (DivisionEditText) find("ebpay_card_no_id");
        mMobilePhone = (DivisionEditText) find("ebpay_mobile_phone");
        mTrueName = (EditText) find("ebpay_true_name");
        mIdCard = (EditText) find("ebpay_id_card");
        mDate = (EditText) find("ebpay_valid_date");
        mCvv2 = (EditText) find("ebpay_cvv2");
        mProtocol = (CheckBox) find("ebpay_protocol");
        mBankName = (TextView) find("ebpay_bank_name");
        mCardClear = find("ebpay_card_clear");
        mNameClear = find("ebpay_name_clear");
        mIdCardClear = find("ebpay_id_clear");
        mUserArea = find("ebpay_user_area");
        mNameArea = find("ebpay_name_area");
        mIdArea = find("ebpay_id_area");
        mContactArea = find("ebpay_contact_area");
        mPhoneArea = find("ebpay_phone_area");
        mProtocolArea = find("ebpay_protocol_area");
        mDateArea = find("ebpay_date_area");
        mCvvArea = find("ebpay_cvv_area");
        mCardsArea = find("ebpay_cards_area");
        tipCenterLeft = find("ebpay_tip_center_left");
        // Fields absent from the layout are skipped, so one base class serves forms that show only
        // some of these inputs.
        for (EditText field : new EditText[] {mCardNo, mMobilePhone, mTrueName, mIdCard, mDate, mCvv2}) {
            if (field != null) {
                field.addTextChangedListener(this);
                field.setOnFocusChangeListener(this);
            }
        }
        for (View view : new View[] {mCardClear, mNameClear, mIdCardClear, tipCenterLeft}) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
        if (mProtocol != null) {
            mProtocol.setOnCheckedChangeListener(this);
        }
    }

    /**
     * The digit fields type on the safe keyboard, kept above the next button.
     */
    protected void initSafeKeyBoard() {
        for (EditText field : new EditText[] {mCardNo, mMobilePhone, mDate, mCvv2}) {
            // Only fields that are SafeKeyBoardEditText instances get the keyboard; plain
            // EditTexts and nulls fail the instanceof test.
            if (field instanceof SafeKeyBoardEditText) {
                ((SafeKeyBoardEditText) field).initSafeKeyBoardParams(find("ebpay_bind_root"), find("scrollview"), mNext, false);
            }
        }
    }

    /**
     * Called on every edit, focus change and checkbox change, so it must cope with any field that
     * the subclass's layout left null.
     */
    protected abstract void checkFields();

    /**
     * Runs only when next is tapped; returning false leaves the page as it is, so any error
     * message is the subclass's job.
     */
    protected abstract boolean isFormValid();

    protected abstract void doNext();

    /**
     * Hook: the link under the card number (the supported cards).
     */
    protected void onTipCenterLeftClick() {
    }

    @Override
    public void onClick(View v) {
        if (v == mNext) {
            if (isFormValid()) {
                doNext();
            }
        } else if (v == tipCenterLeft) {
            onTipCenterLeftClick();
        } else {
            // Any other registered view is one of the clear buttons: the card clear empties the
            // card number, the name clear empties the name, and anything else empties the ID
            // number.
            EditText field = v == mCardClear ? mCardNo : v == mNameClear ? mTrueName : mIdCard;
            // setText fires this page's TextWatcher, so checkFields runs again after the field is
            // cleared.
            field.setText("");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The form is re-evaluated after every single edit, so checkFields runs very often and
        // needs to stay cheap.
        checkFields();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        checkFields();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        checkFields();
    }

    private void setText(String name, String text) {
        TextView view = (TextView) find(name);
        if (view != null) {
            view.setText(text);
            // A null or empty text hides the view entirely instead of leaving a blank line; for
            // example setErrorTip(null) removes the error tip.
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    protected void setTipTopLeft(String tip) {
        setText("ebpay_tip_top_left", tip);
    }

    protected void setTipCenterLeft(String tip) {
        setText("ebpay_tip_center_left", tip);
    }

    protected void setSubTitle(String title) {
        setText("ebpay_sub_title", title);
    }

    protected void setErrorTip(String tip) {
        setText("ebpay_error_tip", tip);
    }

    /**
     * Shows the card holder's (masked) name.
     */
    protected void setCardNameArea(String name) {
        // The name is put into the ebpay_card_holder string resource; an empty name hides the area
        // instead.
        setText("ebpay_card_name_area", TextUtils.isEmpty(name) ? null
                : String.format(ResUtils.getString(this, "ebpay_card_holder"), name));
    }

    private void hide(String name) {
        // Unlike setText, this needs the named view to exist in the layout.
        find(name).setVisibility(View.GONE);
    }

    protected void hideUserArea() {
        hide("ebpay_user_area");
    }

    protected void hideNameArea() {
        hide("ebpay_name_area");
    }

    protected void hideIdArea() {
        hide("ebpay_id_area");
    }

    protected void hideLineIdArea() {
        hide("ebpay_line_id");
    }

    protected void hideContactArea() {
        hide("ebpay_contact_area");
    }

    protected void hideProtocolArea() {
        hide("ebpay_protocol_area");
    }

    protected void hideCardsArea() {
        hide("ebpay_cards_area");
    }

    protected void hideDateArea() {
        hide("ebpay_date_area");
    }

    protected void hideCvvArea() {
        hide("ebpay_cvv_area");
    }

    protected void hideLineCvvArea() {
        hide("ebpay_line_cvv");
    }

    /**
     * Counts the step of the bind flow under key, valued by the flow.
     */
    protected void stastics(String key) {
        // Only flows inside the table are counted; for example a value of 6 is skipped.
        if (mBindReq != null && mBindReq.mBindFrom < FLOW_NAMES.length) {
            PayStatisticsUtil.onEvent(this, key, FLOW_NAMES[mBindReq.mBindFrom]);
        }
    }

    protected void startNextActivity(Bundle extras, Class<?> cls) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    protected void startActivityWithExtras(Bundle extras, Class<?> cls) {
        startNextActivity(extras, cls);
    }

    /**
     * The next bind step, with this step's extras.
     */
    protected void startActivityForBind(Class<?> cls) {
        // The current intent's extras are passed on unchanged, so a value such as bind_is_first
        // travels on to the next step.
        startNextActivity(getIntent().getExtras(), cls);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The request is serialized into the state, so that onCreate can restore it under the same
        // key.
        outState.putSerializable("mBindRequest", mBindReq);
        // The bind_is_first flag from the intent is also saved, under the key isFrist; it is false
        // when the intent lacks it.
        outState.putBoolean("isFrist", getIntent().getBooleanExtra("bind_is_first", false));
    }
}
