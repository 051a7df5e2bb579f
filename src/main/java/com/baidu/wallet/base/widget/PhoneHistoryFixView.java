/*
 * Number list shown under a phone field, built in code as a header (a message plus one action
 * button) above rows inflated from a layout. setListViewState switches it between history mode and
 * fix mode and shows or hides it, telling the listener each time. displayHistoryData fills the
 * rows from history strings or ContractInfo matches. A tap on a row or on the button closes the
 * list and reports to the listener.
 */
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.wallet.core.utils.DisplayUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.contacts.ContractInfo;
import com.baidu.wallet.core.utils.contacts.PhoneContactsMananger;

import java.util.List;

/**
 * 号码输入框下的号码列表：历史号码（可清空），或通讯录里与输入只差一位的号码（“是不是要找”，可关掉）。
 * 点一个号码就把它交给监听者并收起列表。
 */
public class PhoneHistoryFixView extends LinearLayout {

    /**
     * Set with setOnPhoneHistoryFixViewClickListener; the button and row clicks call it without a
     * null check, so it must be set before the list is shown.
     */
    public interface OnPhoneHistoryFixViewClickListener {
        void onFixViewClickClearHistory();

        void onFixViewClickListViewItemAndSetText(String number);

        void onFixViewDisplayHistoryViews(boolean isShow);
    }

    private final TextView message;
    private final TextView button;
    private final LinearLayout rows;
    private OnPhoneHistoryFixViewClickListener listener;
    /**
     * The mode from the last setListViewState; it decides what the button does and whether the
     * message shows.
     */
    private boolean history;
    private boolean spaced;

    public PhoneHistoryFixView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        int padding = DisplayUtils.dip2px(context, 10);
        header.setPadding(padding, padding, padding, padding);
        message = new TextView(context);
        message.setText(ResUtils.getString(context, "wallet_fp_fix_msg"));
        // Weight 1 gives the message the remaining width and pushes the button to the right.
        header.addView(message, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        button = new TextView(context);
        button.setTextColor(ResUtils.getColor(context, "bd_wallet_blue"));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In history mode the button clears history and then closes; in fix mode it only
                // closes.
                if (history) {
                    listener.onFixViewClickClearHistory();
                }
                setListViewState(false, history);
            }
        });
        header.addView(button);
        addView(header);
        rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        addView(rows);
        // Hidden until setListViewState(true, ...) is called.
        setVisibility(GONE);
    }

    public void setOnPhoneHistoryFixViewClickListener(OnPhoneHistoryFixViewClickListener listener) {
        this.listener = listener;
    }

    /**
     * Whether a chosen number is handed on as "138 0013 8000" or as digits only.
     */
    public void setInputNumberHasSpace(boolean spaced) {
        this.spaced = spaced;
    }

    /**
     * show: the list shows; history: it lists history numbers, else the probably meant numbers.
     */
    public void setListViewState(boolean show, boolean history) {
        this.history = history;
        setVisibility(show ? VISIBLE : GONE);
        message.setVisibility(history ? GONE : VISIBLE);
        button.setText(ResUtils.getString(getContext(), history ? "wallet_traffic_history_clear" : "wallet_traffic_fix_sure"));
        // The listener is optional here, though the click handlers need it.
        if (listener != null) {
            listener.onFixViewDisplayHistoryViews(show);
        }
    }

    /**
     * Lists history numbers (String) with their contacts' names, or contacts (ContractInfo) with
     * the wrong digit marked.
     */
    public void displayHistoryData(List<?> data) {
        rows.removeAllViews();
        for (Object item : data) {
            // A history string becomes a ContractInfo whose name comes from a contacts lookup of
            // that number.
            final ContractInfo info = item instanceof ContractInfo ? (ContractInfo) item : new ContractInfo((String) item,
                    PhoneContactsMananger.getInstance(getContext()).getPayphoneInfo((String) item));
            View row = LayoutInflater.from(getContext()).inflate(ResUtils.layout(getContext(), "wallet_base_fix_item"), rows, false);
            SpannableString phone = new SpannableString(info.getMobile());
            // A negative errordigit means no mark; otherwise the one character at that index is
            // colored, for example index 4 of 13800138000.
            if (info.getErrordigit() >= 0) {
                phone.setSpan(new ForegroundColorSpan(ResUtils.getColor(getContext(), "bd_wallet_fp_fix_character")),
                        info.getErrordigit(), info.getErrordigit() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ((TextView) row.findViewById(ResUtils.id(getContext(), "wallet_phone_fix"))).setText(phone);
            ((TextView) row.findViewById(ResUtils.id(getContext(), "wallet_name_fix"))).setText(info.getName());
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closed first, keeping the current mode.
                    setListViewState(false, history);
                    // Unless spaced is set, 138 0013 8000 is passed on as 13800138000.
                    listener.onFixViewClickListViewItemAndSetText(spaced ? info.getMobile() : info.getMobile().replace(" ", ""));
                }
            });
            rows.addView(row);
        }
    }
}
