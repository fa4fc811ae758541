/*
 * Title bar view that inflates its own layout into itself, shows the tb_title attribute as its
 * title, and finishes a bound activity when the back arrow is tapped.
 */
package com.alroza.jmall.fred.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alroza.jmall.R;

/**
 * 标题栏: 返回箭头和标题(属性 tb_title).
 */
public class TitleBar extends RelativeLayout {
    private TextView mTitleTv;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_title_bar, this);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        // When tb_title is absent, getString returns null and the title shows empty; recycle is
        // called after reading so the array can be reused.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        mTitleTv.setText(a.getString(R.styleable.TitleBar_tb_title));
        a.recycle();
    }

    /**
     * 返回箭头关闭 activity.
     */
    public void bindActivity(final Activity activity) {
        // Until this is called, the arrow has no click listener; calling it again replaces the
        // earlier activity.
        findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }
}
