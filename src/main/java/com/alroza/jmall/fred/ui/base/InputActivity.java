/*
 * Screen base that hides the soft keyboard when a touch starts outside the focused text field,
 * then lets the touch go on as normal.
 */
package com.alroza.jmall.fred.ui.base;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 输入页面: 点击输入框以外的地方收起键盘.
 */
public abstract class InputActivity extends BaseActivity {

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View focus = getCurrentFocus();
        if (ev.getAction() == MotionEvent.ACTION_DOWN && focus instanceof EditText) {
            Rect rect = new Rect();
            // Raw coordinates are screen-based, so they are compared with the field's global
            // visible rectangle rather than its local bounds.
            focus.getGlobalVisibleRect(rect);
            if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
        // The event is always passed on, so a tap outside the field still reaches its target.
        return super.dispatchTouchEvent(ev);
    }
}
