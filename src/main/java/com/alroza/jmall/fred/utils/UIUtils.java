/*
 * Sets a TextView hint whose size does not depend on the view's own text size.
 */
package com.alroza.jmall.fred.utils;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

public class UIUtils {

    public static void setViewHintSize(Context con, TextView view, int textSize, @StringRes int resId) {
        setViewHintSize(view, textSize, con.getResources().getString(resId));
    }

    public static void setViewHintSize(TextView view, int textSize, String hint) {
        SpannableString stringSpan = new SpannableString(hint);
        // Passing true makes textSize a dp value, so 14 means 14dp on every screen. The span
        // covers the whole hint, from 0 to its length.
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(textSize, true);
        stringSpan.setSpan(span, 0, stringSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setHint(new SpannedString(stringSpan));
    }


}
