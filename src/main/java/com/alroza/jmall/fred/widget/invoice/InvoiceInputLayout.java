/*
 * A horizontal invoice form row, built in code: a right-aligned label on the left and an editable
 * field on the right. Callers set the label text through label(). The field starts empty and uses
 * a background drawable from resources.
 */
package com.alroza.jmall.fred.widget.invoice;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alroza.jmall.R;

/**
 * function : 发票编辑框
 */

public class InvoiceInputLayout extends LinearLayout {

    private TextView labelTv;
    private EditText valueEt;

    private int labelSize,valueSize;
    private int labelColor,valueColor;

    public InvoiceInputLayout(Context context) {
        this(context, null);
    }

    public InvoiceInputLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InvoiceInputLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);

        labelTv = new TextView(getContext());
        // The label has zero width and weight 1, so its width comes only from its share of spare
        // space and not from its own text.
        LayoutParams lp = new LayoutParams(0,
                LayoutParams.MATCH_PARENT);
        lp.weight = 1f;
        labelTv.setLayoutParams(lp);
        labelTv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        addView(labelTv);

        valueEt = new EditText(getContext());
        // The field first measures to its content, then takes two of three weight shares of any
        // width left over. For example, 300 px spare gives the field 200 px more and the label 100
        // px.
        LayoutParams lpValue = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT
        );
        lpValue.weight = 2f;
        valueEt.setLayoutParams(lpValue);
        valueEt.setBackgroundResource(R.drawable.input_value_bg);
        addView(valueEt);
    }

    public void label(String label){
        labelTv.setText(label);
    }

}
