/*
 * Fills an input box with a code taken from the newest inbox message each time the observed
 * content changes. The pattern can be swapped with updateRegEx, and stopObserver makes later
 * change callbacks do nothing. The query, match and setText all run in onChange on the handler
 * passed to the constructor.
 */
package com.baidu.wallet.core.utils.support;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听收到的短信，按正则取出验证码填入输入框。
 */
public class SmsContent extends ContentObserver {

    private final Activity activity;
    private final EditText codeView;
    /**
     * Read again on every onChange, so a pattern set by updateRegEx applies from the next change
     * on.
     */
    private String regEx;
    private boolean stopped;

    public SmsContent(Activity activity, Handler handler, EditText codeView, String regEx) {
        super(handler);
        this.activity = activity;
        this.codeView = codeView;
        this.regEx = regEx;
    }

    public void updateRegEx(String regEx) {
        this.regEx = regEx;
    }

    public void stopObserver() {
        // Only sets a flag; the observer stays registered, and each later onChange returns before
        // querying.
        stopped = true;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (stopped) {
            return;
        }
        // Sorting by date descending puts the newest message in the first row, and only the body
        // column is fetched.
        Cursor cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[] {"body"},
                null, null, "date desc");
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                Matcher matcher = Pattern.compile(regEx).matcher(cursor.getString(0));
                if (matcher.find()) {
                    // group() is the whole first match; for example, pattern \d{6} on "code
                    // 123456, valid 5 min" writes "123456". With no match the box keeps its text.
                    codeView.setText(matcher.group());
                }
            }
        } finally {
            // Closed in finally, so the cursor is released even if matching or setText throws.
            cursor.close();
        }
    }
}
