/*
 * An EditText for a product quantity. It takes digits only, and it empties itself whenever the
 * number typed is zero or less.
 */
package com.alroza.jmall.fred.widget.product;

import android.content.Context;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.widget.EditText;

import com.alroza.jmall.fred.utils.StringUtil;

/**
 * 商品数量输入框
 */

public class CountEdit extends EditText {

    public CountEdit(Context context) {
        super(context);
        init();
    }

    public CountEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CountEdit(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * getInstance(false, false) allows neither a sign nor a decimal point, so only unsigned whole
     * numbers can be typed.
     */
    private void init() {
        // 设置只能输入整数
        setKeyListener(DigitsKeyListener.getInstance(false, false));
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // 数量不能小于等于0
        if (StringUtil.isNotBlankStr(text.toString())) {
            // setText("") calls this method again with blank text, which skips the check, so the
            // reset ends there. Text too large for an int throws; the exception is caught and
            // logged, and the text is kept.
            try {
                if (Integer.parseInt(text.toString()) <= 0) {
                    setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The superclass is called last, after a possible reset, with the original arguments.
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }
}
