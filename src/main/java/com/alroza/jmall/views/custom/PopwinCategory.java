/*
 * Builds a popup from the popwin_category layout, whose product and designer rows both report
 * clicks to the caller's listener. A null listener leaves both rows without one.
 */
package com.alroza.jmall.views.custom;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alroza.jmall.R;

public class PopwinCategory extends PopupWindow {

    public PopwinCategory(Activity mActivity, View.OnClickListener mClick) {
        super(mActivity);
        View mainView = LayoutInflater.from(mActivity).inflate(R.layout.popwin_category, null, false);
        LinearLayout llProduct = (LinearLayout) mainView.findViewById(R.id.ll_product);
        LinearLayout llDesigner = (LinearLayout) mainView.findViewById(R.id.ll_designer);
        if (mClick != null) {
            llProduct.setOnClickListener(mClick);
            llDesigner.setOnClickListener(mClick);
        }
        // The popup wraps its content, uses the AnimTools style for its transitions and has a
        // fully transparent ColorDrawable(0) background, so only the inflated layout shows.
        setContentView(mainView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.AnimTools);
        setBackgroundDrawable(new ColorDrawable(0));
    }

}
