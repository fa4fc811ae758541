/*
 * Builds a packaging popup where colours and shapes are listed as plain text items, using the
 * dialog and dismiss handling of PopwinProduct. After construction, callers chain addColors and
 * addShapes, which append views to two flow layouts in the given layout. The confirm button closes
 * the popup through the parent's guarded dismissMenu.
 */
package com.alroza.jmall.views.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.utils.DensityUtils;

import java.util.List;

import cn.lankton.flowlayout.FlowLayout;

/**
 * 定制菜单
 */
public class PopwinGiftPacking extends PopwinProduct {

    private Context mContext;
    private int mLayoutId;

    public PopwinGiftPacking(Context context, int layoutId) {
        super(context, layoutId);
        this.mContext = context;
        this.mLayoutId = layoutId;
        initView();
    }

    /**
     * Both btn_confirm and tv_title must exist in the layout, because the calls on them would
     * throw on a null lookup. The title is forced visible whatever the layout sets.
     */
    private void initView() {
        Button confirm = (Button) findViewById(R.id.btn_confirm);
        confirm.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setVisibility(View.VISIBLE);
    }

    /**
     * Adds one inflated text item per entry to flow_colors and returns this for chaining. A null
     * or empty list adds nothing. Items are appended without clearing, so repeated calls
     * accumulate. For example, ["red","gold"] adds two items.
     */
    public PopwinGiftPacking addColors(List<String> items) {
        FlowLayout flowLayout_colors = (FlowLayout) findViewById(R.id.flow_colors);
        if (items != null && items.size() > 0) {
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            for (int i = 0; i < items.size(); i++) {
                TextView tv = (TextView) mInflater.inflate(R.layout.layout_flowlayout_item,
                        flowLayout_colors, false);
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                marginLayoutParams.setMargins(
                        DensityUtils.dip2px(getContext(), 10), 0,
                        DensityUtils.dip2px(getContext(), 10), 0);
                tv.setText(items.get(i));
                flowLayout_colors.addView(tv);
            }
        }
        return this;
    }

    /**
     * Follows the same rules as addColors, but on flow_shapes: null or empty adds nothing, items
     * are appended, and this is returned.
     */
    public PopwinGiftPacking addShapes(List<String> items) {
        FlowLayout flowLayout_shapes = (FlowLayout) findViewById(R.id.flow_shapes);
        if (items != null && items.size() > 0) {
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            for (int i = 0; i < items.size(); i++) {
                TextView tv = (TextView) mInflater.inflate(R.layout.layout_flowlayout_item,
                        flowLayout_shapes, false);
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                marginLayoutParams.setMargins(
                        DensityUtils.dip2px(getContext(), 10), 0,
                        DensityUtils.dip2px(getContext(), 10), 0);
                tv.setText(items.get(i));
                flowLayout_shapes.addView(tv);
            }
        }
        return this;
    }


    @Override
    public void onClick(View v) {
        // The parent handles the background, close and price clicks first. Confirm is then handled
        // here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_confirm:
                // dismissMenu checks the parent's dismissed flag, so a second confirm press after
                // closing does nothing.
                dismissMenu();
                break;
            default:
                break;
        }
    }


}
