/*
 * Sizes views from the screen's pixel width: full width with a height taken from a ratio, or an
 * equal share of the width.
 */
package com.alroza.jmall.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 按屏幕宽度设置 view 尺寸
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 宽为屏宽, 高按 宽:高 = widthRatio:heightRatio
     */
    public static void setWidthHeight(Context context, int widthRatio, int heightRatio, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = getScreenWidth(context);
        // Integer math truncates: 1080 px at 16:9 gives 1080*9/16 = 607; a widthRatio of 0 throws
        // ArithmeticException.
        params.height = params.width * heightRatio / widthRatio;
        view.setLayoutParams(params);
    }

    // 宽为屏宽的 1/count
    public static void setWidth(Context context, int count, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // count must be positive; for example, 1080 / 4 gives 270 px.
        params.width = getScreenWidth(context) / count;
        view.setLayoutParams(params);
    }
}
