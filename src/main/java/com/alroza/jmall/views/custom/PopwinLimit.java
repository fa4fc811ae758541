/*
 * Builds a product popup with style, material, pattern and size lists, plus buttons that open the
 * shopping cart or order confirmation. The dialog, dim background and close handling come from
 * PopwinProduct. Callers chain the add methods after construction; each fills one flow layout in
 * the given layout with one text item per entry.
 */
package com.alroza.jmall.views.custom;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.order.OrderConfirmActivity;
import com.alroza.jmall.activities.product.ShoppingCartActivity;
import com.alroza.jmall.utils.DensityUtils;

import java.util.List;

import cn.lankton.flowlayout.FlowLayout;

/**
 * 自定义弹窗
 */
public class PopwinLimit extends PopwinProduct {


    private Context mContext;
    private int mLayoutId;

    public PopwinLimit(Context context, int layoutId) {
        super(context, layoutId);
        this.mContext = context;
        this.mLayoutId = layoutId;
        initView();
    }

    /**
     * Both btn_chart and btn_buy must exist in the layout, or the listener calls throw. Their
     * clicks reach this class's onClick.
     */
    private void initView() {

        Button chart = (Button) findViewById(R.id.btn_chart);
        chart.setOnClickListener(this);
        Button buy = (Button) findViewById(R.id.btn_buy);
        buy.setOnClickListener(this);

    }

    /**
     * Adds one text item per style to flow_styles and returns this, so calls can chain as
     * addStyles(a).addMaterials(b). A null or empty list adds nothing. Each call appends rather
     * than replacing what is already there.
     */
    public PopwinLimit addStyles(List<String> items) {
        FlowLayout flow_styles = (FlowLayout) findViewById(R.id.flow_styles);
        if (items != null && items.size() > 0) {
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            for (int i = 0; i < items.size(); i++) {
                TextView tv = (TextView) mInflater.inflate(R.layout.layout_flowlayout_item,
                        flow_styles, false);
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                marginLayoutParams.setMargins(
                        DensityUtils.dip2px(getContext(), 10), 0,
                        DensityUtils.dip2px(getContext(), 10), 0);
                tv.setText(items.get(i));
                flow_styles.addView(tv);
            }
        }
        return this;
    }

    /**
     * Fills flow_materials under the same rules: null or empty is skipped, entries are appended,
     * and this is returned.
     */
    public PopwinLimit addMaterials(List<String> items) {
        FlowLayout flow_materials = (FlowLayout) findViewById(R.id.flow_materials);
        if (items != null && items.size() > 0) {
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            for (int i = 0; i < items.size(); i++) {
                TextView tv = (TextView) mInflater.inflate(R.layout.layout_flowlayout_item,
                        flow_materials, false);
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                marginLayoutParams.setMargins(
                        DensityUtils.dip2px(getContext(), 10), 0,
                        DensityUtils.dip2px(getContext(), 10), 0);
                tv.setText(items.get(i));
                flow_materials.addView(tv);
            }
        }
        return this;
    }

    /**
     * Fills flow_pattern under the same append-only, chainable rules.
     */
    public PopwinLimit addPattern(List<String> items) {
        FlowLayout flow_pattern = (FlowLayout) findViewById(R.id.flow_pattern);
        if (items != null && items.size() > 0) {
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            for (int i = 0; i < items.size(); i++) {
                TextView tv = (TextView) mInflater.inflate(R.layout.layout_flowlayout_item,
                        flow_pattern, false);
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                marginLayoutParams.setMargins(
                        DensityUtils.dip2px(getContext(), 10), 0,
                        DensityUtils.dip2px(getContext(), 10), 0);
                tv.setText(items.get(i));
                flow_pattern.addView(tv);
            }
        }
        return this;
    }

    /**
     * Fills flow_size under the same append-only, chainable rules.
     */
    public PopwinLimit addSize(List<String> items) {
        FlowLayout flow_size = (FlowLayout) findViewById(R.id.flow_size);
        if (items != null && items.size() > 0) {
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            for (int i = 0; i < items.size(); i++) {
                TextView tv = (TextView) mInflater.inflate(R.layout.layout_flowlayout_item,
                        flow_size, false);
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                marginLayoutParams.setMargins(
                        DensityUtils.dip2px(getContext(), 10), 0,
                        DensityUtils.dip2px(getContext(), 10), 0);
                tv.setText(items.get(i));
                flow_size.addView(tv);
            }
        }
        return this;
    }


    @Override
    public void onClick(View v) {
        // The parent runs first, so background, close and price clicks behave as in every popup.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_chart:
                // Starts the cart screen with an intent that carries no extras. The popup is not
                // dismissed here, so it stays open.
                getContext().startActivity(new Intent(getContext(),ShoppingCartActivity.class));
                break;
            case R.id.btn_buy:
                getContext().startActivity(new Intent(getContext(),OrderConfirmActivity.class));
                break;
            default:
                break;
        }
    }


}
