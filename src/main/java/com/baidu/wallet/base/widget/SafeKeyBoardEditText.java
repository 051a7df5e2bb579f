/*
 * A text field that, when focused, shows its own popup keypad of digits pinned to the bottom of
 * root in place of the system input method, and scrolls scrollView so visibleView clears the
 * keypad. initSafeKeyBoardParams has to run before focus for the keypad to appear, because the
 * focus handler needs root attached to a window. setUseSafeKeyBoard switches between the keypad
 * and the system input method. The popup is built on first show and reused, is dismissed on losing
 * focus or leaving the window, and its key taps come back through onClick, which edits the text at
 * the selection.
 */
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.wallet.core.utils.DisplayUtils;

/**
 * 安全键盘输入框：获得焦点时在页面底部弹出应用自己的数字键盘（不经系统输入法），
 * 并滚动页面使指定的视图留在键盘之上。关闭安全键盘后使用系统输入法。
 */
public class SafeKeyBoardEditText extends EditText implements View.OnClickListener {

    /**
     * Filled row by row into a three-column grid, giving 1-9, then a blank key, 0 and delete; the
     * blank key does nothing in onClick because its value is empty.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "⌫"};

    /**
     * True from the start, matching the constructor, which keeps the system input method off on
     * focus.
     */
    private boolean useSafeKeyBoard = true;
    private View root;
    private View scrollView;
    private View visibleView;
    private int gap;
    /**
     * Null until the first showKeyboard, then kept for the field's lifetime.
     */
    private PopupWindow keyboard;

    public SafeKeyBoardEditText(Context context) {
        this(context, null);
    }

    public SafeKeyBoardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stops the system input method opening on focus; setUseSafeKeyBoard(false) turns it back
        // on.
        setShowSoftInputOnFocus(false);
    }

    /**
     * The keyboard opens over root; scrollView is scrolled so visibleView (often the next button)
     * stays above it. showNow focuses the field at once and opens the keyboard once the window is
     * there, also when the field had the focus already.
     */
    public void initSafeKeyBoardParams(View root, View scrollView, View visibleView, boolean showNow) {
        this.root = root;
        this.scrollView = scrollView;
        this.visibleView = visibleView;
        if (showNow) {
            requestFocus();
            // requestFocus alone does not reopen the keypad when the field was focused already,
            // since onFocusChanged is then not called; posting also waits until root may have a
            // window token.
            post(new Runnable() {
                @Override
                public void run() {
                    if (isFocused() && useSafeKeyBoard && root.getWindowToken() != null) {
                        showKeyboard();
                    }
                }
            });
        }
    }

    /**
     * The space kept between visibleView and the keyboard, in dp.
     */
    public void setGap(int gap) {
        this.gap = gap;
    }

    public void setUseSafeKeyBoard(boolean use) {
        useSafeKeyBoard = use;
        // Keeps the two modes exclusive: keypad on means system input off, and the reverse.
        setShowSoftInputOnFocus(!use);
        if (!use) {
            hideKeyboard();
        }
    }

    /**
     * Without the long press nothing can be pasted.
     */
    public void setDisablePast(boolean disable) {
        setLongClickable(!disable);
    }

    public void dismissKeyBorad() {
        hideKeyboard();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Without a window token on root the popup cannot be shown, so focus before
        // initSafeKeyBoardParams or before attaching opens nothing.
        if (focused && useSafeKeyBoard && root != null && root.getWindowToken() != null) {
            showKeyboard();
        } else if (!focused) {
            hideKeyboard();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dismissed before detaching so the popup is not left over a page that is going away.
        hideKeyboard();
        super.onDetachedFromWindow();
    }

    private void showKeyboard() {
        if (keyboard == null) {
            GridLayout grid = new GridLayout(getContext());
            grid.setColumnCount(3);
            // Each key takes a third of the display width, so three keys fill a row.
            int width = DisplayUtils.getDisplayWidth(getContext()) / 3;
            for (String key : KEYS) {
                TextView keyView = new TextView(getContext());
                keyView.setText(key);
                keyView.setTag(key);
                keyView.setGravity(Gravity.CENTER);
                keyView.setTextSize(22);
                keyView.setOnClickListener(this);
                // Twelve keys at 50dp make four rows, 200dp in all, the height used below as the
                // keypad's.
                grid.addView(keyView, new ViewGroup.LayoutParams(width,
                        DisplayUtils.dip2px(getContext(), 50)));
            }
            grid.setBackgroundColor(0xffe8e8e8);
            keyboard = new PopupWindow(grid, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Shown only when hidden, so repeated focus or posts do not stack popups; the scroll below
        // still runs every time.
        if (!keyboard.isShowing()) {
            keyboard.showAtLocation(root, Gravity.BOTTOM, 0, 0);
        }
        if (scrollView != null && visibleView != null) {
            int[] at = new int[2];
            visibleView.getLocationOnScreen(at);
            // Example: display 1920px at density 3 gives keyboardTop = 1920 - 600 = 1320; with
            // visibleView's bottom at 1300 and gap 10dp (30px), below = 1300 + 30 - 1320 = 10, so
            // the page scrolls up 10px.
            int keyboardTop = DisplayUtils.getDisplayHeight(getContext()) - DisplayUtils.dip2px(getContext(), 200);
            int below = at[1] + visibleView.getHeight() + DisplayUtils.dip2px(getContext(), gap) - keyboardTop;
            // Zero or less means visibleView plus the gap already sits above the keypad.
            if (below > 0) {
                scrollView.scrollBy(0, below);
            }
        }
    }

    private void hideKeyboard() {
        if (keyboard != null && keyboard.isShowing()) {
            keyboard.dismiss();
        }
    }

    /**
     * A key of the safe keyboard: a digit is typed at the cursor, ⌫ deletes before it.
     */
    @Override
    public void onClick(View key) {
        String value = (String) key.getTag();
        // Selection offsets can be -1 with no selection; clamping to 0 keeps delete and replace in
        // range.
        int start = Math.max(getSelectionStart(), 0);
        int end = Math.max(getSelectionEnd(), 0);
        if ("⌫".equals(value)) {
            // A selection is removed whole; min and max cover one made backwards.
            if (start != end) {
                getText().delete(Math.min(start, end), Math.max(start, end));
            } else if (start > 0) {
                // With a plain cursor only the character before it goes; at position 0 nothing
                // happens.
                getText().delete(start - 1, start);
            }
        } else if (value.length() > 0) {
            // A digit replaces any selection, or is inserted at the cursor when start equals end.
            getText().replace(Math.min(start, end), Math.max(start, end), value);
        }
    }
}
