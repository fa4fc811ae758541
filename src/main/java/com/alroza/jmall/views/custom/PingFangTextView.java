/*
 * TextView that applies the shared MyApplication.pingfangTypeface. Every constructor chains to the
 * three-argument one, so the typeface is set in one place.
 */
package com.alroza.jmall.views.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alroza.jmall.MyApplication;

/**
 * 使用苹方字体的 TextView
 */
public class PingFangTextView extends TextView {

    public PingFangTextView(Context context) {
        this(context, null);
    }

    public PingFangTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PingFangTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // If the shared typeface is null, setTypeface leaves the default font.
        setTypeface(MyApplication.pingfangTypeface);
    }
}
