/*
 * A single-line row that shows a label beside a value. Both texts may come from XML attributes,
 * and setValue can replace the value later. The constructor builds the two text views first and
 * only then fills them, so init must run before the attributes are read. Every text passes through
 * StringUtil.getTrueString before it is shown.
 */
package com.alroza.jmall.fred.widget.invoice;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.fred.utils.StringUtil;

/**
 * function : 显示标签和值的布局
 */

public class LabelValueLayout extends LinearLayout {

    private TextView labelTv,valueTv;

    public LabelValueLayout(Context context) {
        this(context, null);
    }

    public LabelValueLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelValueLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();

        // Indexes 0 and 1 are the first two attributes of the LabelValueLayout styleable.
        // getString returns null for an attribute that is not set.
        TypedArray top = context.obtainStyledAttributes(attrs, R.styleable.LabelValueLayout);
        String label = top.getString(0);
        String value = top.getString(1);

        labelTv.setText(StringUtil.getTrueString(label));
        valueTv.setText(StringUtil.getTrueString(value));
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        labelTv = new TextView(getContext());
        labelTv.setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        labelTv.setLines(1);
        labelTv.setTextColor(getResources().getColor(R.color.color_434343));
        addView(labelTv);

        valueTv = new TextView(getContext());
        // The value view spans the remaining width with right gravity, so it sits at the far edge
        // of the row. One line that ends in an ellipsis cuts off long values instead of wrapping
        // them.
        valueTv.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        valueTv.setGravity(Gravity.RIGHT);
        valueTv.setLines(1);
        valueTv.setEllipsize(TextUtils.TruncateAt.END);
        addView(valueTv);
    }

    public void setValue(String value){
        valueTv.setText(StringUtil.getTrueString(value));
    }
}
