/*
 * Applies the font asset at font/pingfang_medium.ttf to a TextView, loading it from assets again
 * on every call.
 */
package com.alroza.jmall.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontUtils {
    public static void setTypeface(Context context, TextView textView) {
        Typeface mTypeface = Typeface.createFromAsset(context.getAssets(),
                "font/pingfang_medium.ttf");
        textView.setTypeface(mTypeface);
    }
}
