/*
 * Converts between dp and px using the display density, and measures or resizes views.
 */
package com.alroza.jmall.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

/**
 * 尺寸换算与 view 尺寸设置
 */
public class DensityUtils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 33 dp at density 1.5 is 49.5,
        // which gives 50.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 未加入布局的 view 按内容测量, 之后可读 getMeasuredWidth/Height
     */
    public static void measureView(View view) {
        // UNSPECIFIED lets the view take whatever size its content wants; the size of 0 is ignored
        // in this mode.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }

    public static void resizeView(int width, int height, View view) {
        // The view must already have layout params; they are changed in place and set back so that
        // a new layout pass happens.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    public static void resizeViewWidth(int width, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }
}
